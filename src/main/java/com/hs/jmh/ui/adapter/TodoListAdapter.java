package com.hs.jmh.ui.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hs.jmh.R;
import com.hs.jmh.base.BaseActivity;
import com.hs.jmh.entity.PaymentBatsEntity;
import com.hs.jmh.ui.aty.TodoListDetailsActivity;

public class TodoListAdapter extends BrvahAdapter<PaymentBatsEntity> {

    public TodoListAdapter() {
        super(R.layout.item_work_wait);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // If the context is not a BaseActivity, the tap does nothing.
                if (mContext instanceof BaseActivity) {
                    PaymentBatsEntity paymentBatsEntity = getData().get(position);
                    Bundle bundle = new Bundle();
                    bundle.putInt("status", paymentBatsEntity.getPaymentStatus());
                    bundle.putInt("id", paymentBatsEntity.getId());
                    ((BaseActivity) mContext).jumpPage(TodoListDetailsActivity.class, bundle);
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, PaymentBatsEntity item) {
        TextView tv_to_do_list_status = (TextView) helper.getView(R.id.tv_to_do_list_status);
        helper.setText(R.id.tv_time, item.getCreatedAt());
        helper.setText(R.id.tv_name, item.getApplyUser());
        helper.setText(R.id.tv_money, item.getAmount());
        // A count of 5 shows 共5笔.
        helper.setText(R.id.tv_count, "共" + item.getCount() + "笔");
        helper.setText(R.id.tv_companyName_walletName, item.getCompanyName() + "-" + item.getWalletName());
        // These resets matter because a holder recycled from a status 0 row would otherwise keep
        // the swapped links.
        helper.getView(R.id.tv_go_details1).setVisibility(View.GONE);//默认隐藏，只有待审核显示
        helper.getView(R.id.tv_go_details2).setVisibility(View.VISIBLE);//默认显示，只有待审核隐藏
        helper.getView(R.id.ll_sp_name).setVisibility(View.VISIBLE);
        helper.setText(R.id.tv_sp_name,item.getOperator());
        // Statuses outside 0 to 3 keep the label from the previous bind. No case hides the
        // operator row.
        switch (item.getPaymentStatus()) {
            case 0://待审核
                tv_to_do_list_status.setText("待审核");
                tv_to_do_list_status.setTextColor(Color.parseColor("#FFFFC15E"));
                helper.getView(R.id.tv_go_details1).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_go_details2).setVisibility(View.GONE);
                break;
            case 1://已完成
                tv_to_do_list_status.setText("已完成");
                tv_to_do_list_status.setTextColor(Color.parseColor("#FF339999"));
                break;
            case 2://操作中
                tv_to_do_list_status.setText("操作中");
                tv_to_do_list_status.setTextColor(Color.parseColor("#FFFF9639"));
                break;
            case 3://已取消
                tv_to_do_list_status.setText("已取消");
                tv_to_do_list_status.setTextColor(Color.parseColor("#FFFA675C"));
                break;
        }

    }
}

/*
 * Binds payment record rows with a collapsible detail section and a status-dependent second block.
 * Tapping the top bar toggles the details and turns the arrow 180 degrees. For completed records
 * (status "1") the voucher button is a child click. The constructor's listener handles it by
 * putting the record's certificate list, as JSON under "imgs", into PaymentVoucherDialog, or shows
 * a toast when there are none.
 */
package com.hs.jmh.ui.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.hs.jmh.R;
import com.hs.jmh.base.BaseActivity;
import com.hs.jmh.entity.PaymentRecordEntity;
import com.hs.jmh.ui.df.PaymentVoucherDialog;
import com.hs.jmh.utils.ToastUtil;

import java.util.List;

public class PayeeListAdapter extends BrvahAdapter<PaymentRecordEntity> {

    /**
     * The activity is held by the listener for the adapter's lifetime and is used only for its
     * fragment manager.
     */
    public PayeeListAdapter(BaseActivity activity) {
        super(R.layout.item_payee_list);
        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A null or empty certificate list leads to the toast instead of the dialog.
                List<String> list =getData().get(position).getPaymentCertificate();
                if(list != null && list.size() >0){
                    Bundle bundle = new Bundle();
                    bundle.putString("imgs",new Gson().toJson(list));
                    PaymentVoucherDialog paymentVoucherDialog = new PaymentVoucherDialog();
                    paymentVoucherDialog.setArguments(bundle);
                    paymentVoucherDialog.show(activity.getSupportFragmentManager(), PaymentVoucherDialog.class.getName());
                }else{
                    ToastUtil.show("无付款凭证");
                }

            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, PaymentRecordEntity item) {
        View ll_payee_list_details = helper.getView(R.id.ll_payee_list_details);
        View bt_show_more_payee_list_details = helper.getView(R.id.bt_show_more_payee_list_details);
        // The listener is reattached on every bind, and each bind starts collapsed.
        ll_payee_list_details.setVisibility(View.GONE);
        bt_show_more_payee_list_details.setRotation(0);
        // The listener uses the two views fetched in this bind, so each toggle acts on its own
        // row.
        helper.getView(R.id.ll_payee_list_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ll_payee_list_details.getVisibility()==View.VISIBLE){
                    ll_payee_list_details.setVisibility(View.GONE);
                    bt_show_more_payee_list_details.setRotation(0);
                }else{
                    ll_payee_list_details.setVisibility(View.VISIBLE);
                    bt_show_more_payee_list_details.setRotation(180);
                }
            }
        });

        TextView tv_payee_status = helper.getView(R.id.tv_payee_status);
        TextView tv_payee_channel_results = helper.getView(R.id.tv_payee_channel_results);
        TextView bt_view_voucher = helper.getView(R.id.bt_view_voucher);

        helper.setText(R.id.tv_user_name, item.getName());
        helper.setText(R.id.tv_amount, item.getAmount());
        helper.setText(R.id.tv_id_card, item.getIdCard());
        helper.setText(R.id.tv_account, item.getAccount());
        helper.setText(R.id.tv_mobile, item.getMobile());
        helper.setText(R.id.tv_remark, item.getRemark());

        // Status 0 hides the second detail block; every other status shows it.
        helper.getView(R.id.ll_payee_list_details_2).setVisibility(View.VISIBLE);
        bt_view_voucher.setOnClickListener(null);
        // Status "0" sets no texts. Statuses outside "0" to "3" keep the status texts from the
        // previous bind.
        if("0".equals(item.getStatus())) {
            helper.getView(R.id.ll_payee_list_details_2).setVisibility(View.GONE);
        }else if("2".equals(item.getStatus()))  {//打款中
            // Dashes stand in for channel results and the voucher while the payment is in
            // progress.
            tv_payee_channel_results.setText("——————");
            bt_view_voucher.setText("——————");
            bt_view_voucher.setTextColor(Color.parseColor("#FF333333"));
            tv_payee_status.setText("打款中");
            tv_payee_status.setTextColor(Color.parseColor("#FFFF9639"));
        }else if("1".equals(item.getStatus()))  {//成功
            tv_payee_channel_results.setText(item.getChannelStatus());
            bt_view_voucher.setText("查看凭证");
            bt_view_voucher.setTextColor(Color.parseColor("#FF339999"));
            // Registers the voucher click only for completed payments; other binds clear it above.
            helper.addOnClickListener(R.id.bt_view_voucher);//设置点击事件
            tv_payee_status.setText("已完成");
            tv_payee_status.setTextColor(Color.parseColor("#FF42C3AF"));
        }else if("3".equals(item.getStatus()))  {//取消
            tv_payee_channel_results.setText(item.getChannelStatus());
            bt_view_voucher.setText("——————");
            bt_view_voucher.setTextColor(Color.parseColor("#FF333333"));
            tv_payee_status.setText("已取消");
            tv_payee_status.setTextColor(Color.parseColor("#FFFA675C"));
        }
    }


    private void viewVoucher(){

    }
}

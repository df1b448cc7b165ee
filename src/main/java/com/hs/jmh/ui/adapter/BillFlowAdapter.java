/*
 * Binds bill records to item_bill_flow rows. Type, update time and status text come straight from
 * the entity. Trade type 2 shows the amount with a minus sign, the expense colour and the fixed
 * label 付款批次. Every other type shows a plus sign, the income colour and the wallet name.
 */
package com.hs.jmh.ui.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.hs.jmh.R;
import com.hs.jmh.entity.BillRecordEntity;

public class BillFlowAdapter extends BrvahAdapter<BillRecordEntity> {
    public BillFlowAdapter() {
        super(R.layout.item_bill_flow);
    }

    @Override
    protected void convert(BaseViewHolder helper, BillRecordEntity item) {
            helper.setText(R.id.tv_type, item.getTradeTypeDesc());
            helper.setText(R.id.tv_time, item.getUpdatedAt());
            helper.setText(R.id.tv_status, item.getStatusDesc());
            TextView tv_amount =  helper.getView(R.id.tv_amount);
            TextView tv_to_who = helper.getView(R.id.tv_to_who);
            // Both branches set the sign, colour and label, so a recycled row never keeps the
            // other branch's look.
            if(item.getTradeType() == 2){//支出
                tv_amount.setText("-" + item.getAmount());
                tv_amount.setTextColor(Color.parseColor("#FFFA675C"));
                tv_to_who.setText("付款批次");
            }else {//收入
                tv_amount.setText("+" + item.getAmount());
                tv_amount.setTextColor(Color.parseColor("#FF42C3AF"));
                tv_to_who.setText(item.getWalletName());
            }
      
    }
}

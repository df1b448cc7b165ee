/*
 * Binds business message rows. Each row gets a line built from the type_of_enterprise_name format
 * with the company name and enterprise type name. It also gets a status label whose text comes
 * from the entity and whose colour is chosen by the status string.
 */
package com.hs.jmh.ui.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.hs.jmh.R;
import com.hs.jmh.entity.BusinessMessagesEntity;
import com.hs.jmh.utils.WordUtil;

public class BusinessNewsAdapter extends BrvahAdapter<BusinessMessagesEntity> {
    public BusinessNewsAdapter() {
        super(R.layout.item_business_news);
    }

    @Override
    protected void convert(BaseViewHolder helper, BusinessMessagesEntity item) {
            TextView tv_news_status =  helper.getView(R.id.tv_news_status);
            helper.setText(R.id.tv_typeOfEnterpriseName, String.format(WordUtil.getString(R.string.type_of_enterprise_name),item.getCompanyName(),item.getTypeOfEnterpriseName()));
            tv_news_status.setText(item.getStatusDesc());
            // Only statuses "0" to "3" set a colour. Any other value, including null, leaves the
            // colour from the recycled view or the layout.
            if("0".equals(item.getStatus())){
                tv_news_status.setTextColor(Color.parseColor("#FFFF9639"));
            }else if("1".equals(item.getStatus())){
                tv_news_status.setTextColor(Color.parseColor("#FFFFC15E"));
            }else if("2".equals(item.getStatus())){
                tv_news_status.setTextColor(Color.parseColor("#FF42C3AF"));
            }else if("3".equals(item.getStatus())){
                tv_news_status.setTextColor(Color.parseColor("#FFFA675C"));
            }
    }
}

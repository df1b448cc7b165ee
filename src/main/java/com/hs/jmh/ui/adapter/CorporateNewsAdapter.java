/*
 * Binds company invitation rows, with the type field choosing the wording. Type 0 formats
 * corporate_news_invites with the role name; any other value uses corporate_news_invites2 with the
 * nickname and role. The status label shows pending, accepted or rejected for status strings "0",
 * "1" and "2".
 */
package com.hs.jmh.ui.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.hs.jmh.R;
import com.hs.jmh.entity.CompanyInvitesEntity;
import com.hs.jmh.utils.WordUtil;

public class CorporateNewsAdapter extends BrvahAdapter<CompanyInvitesEntity> {

    /**
     * Read on every bind. setType only assigns it, so rows already shown keep their old wording
     * until they are rebound.
     */
    int type = 0;

    public CorporateNewsAdapter() {
        super(R.layout.item_corporate_news);
    }

    @Override
    protected void convert(BaseViewHolder helper, CompanyInvitesEntity item) {

        helper.setText(R.id.tv_companyName, item.getCompanyName());
        if(type == 0){
            helper.setText(R.id.tv_roleNameCn, String.format(WordUtil.getString(R.string.corporate_news_invites),item.getRoleNameCn()));
        }else{
            helper.setText(R.id.tv_roleNameCn, String.format(WordUtil.getString(R.string.corporate_news_invites2),item.getNickname(), item.getRoleNameCn()));
        }

        TextView tv_corporate_news_status = helper.getView(R.id.tv_corporate_news_status);
            // Reset on every bind so a row recycled from a hidden pending item shows its label
            // again. The label is hidden only for pending items when type is 0.
            tv_corporate_news_status.setVisibility(View.VISIBLE);
            // Statuses outside "0" to "2" keep the text and colour from the previous bind.
            if("0".equals(item.getStatus())) {
                if(type == 0){
                    tv_corporate_news_status.setVisibility(View.GONE);
                }
                tv_corporate_news_status.setText("待回复");
                tv_corporate_news_status.setTextColor(Color.parseColor("#FFFFC15E"));
            }else if("1".equals(item.getStatus())) {
                tv_corporate_news_status.setText("已同意");
                tv_corporate_news_status.setTextColor(Color.parseColor("#FF42C3AF"));
            }else if("2".equals(item.getStatus())) {
                tv_corporate_news_status.setText("已拒绝");
                tv_corporate_news_status.setTextColor(Color.parseColor("#fffa675c"));
            }

    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

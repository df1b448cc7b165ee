/*
 * Binds company user rows: avatar through ImgLoader, the name with a masked phone, and the role
 * name. The super-administrator role gets a highlight colour on both texts.
 */
package com.hs.jmh.ui.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.hs.jmh.R;
import com.hs.jmh.entity.CompanyUserEntity;
import com.hs.jmh.utils.ImgLoader;

public class EnterprisePersonnelAdapter extends BrvahAdapter<CompanyUserEntity> {
    public EnterprisePersonnelAdapter() {
        super(R.layout.item_enterprise_personnel);
    }

    @Override
    protected void convert(BaseViewHolder helper, CompanyUserEntity item) {

            ImgLoader.display(mContext, item.getAvatar(), (ImageView) helper.getView(R.id.iv_avatar));
            TextView tv_user = helper.getView(R.id.tv_user);
            TextView tv_roleName = helper.getView(R.id.tv_roleName);
            String phone = item.getMobilePhone();
            // Masks the middle digits, e.g. 13812345678 becomes 138****5678. A phone shorter than
            // three characters makes substring throw.
            if(!TextUtils.isEmpty(phone)) {
                helper.setText(R.id.tv_user, item.getName() + "(" + phone.substring(0, 3) + "****" + phone.substring(phone.length()-4) + ")");
            }else{
                helper.setText(R.id.tv_user, item.getName());
            }
            helper.setText(R.id.tv_roleName, item.getRoleName());

            // An exact match on the role text. The else branch resets both colours so recycled
            // rows drop the highlight.
            if("超级管理员".equals(item.getRoleName())){
                tv_user.setTextColor(Color.parseColor("#ffff9639"));
                tv_roleName.setTextColor(Color.parseColor("#ffff9639"));
            }else{
                tv_user.setTextColor(Color.parseColor("#FF333333"));
                tv_roleName.setTextColor(Color.parseColor("#FF333333"));

            }
    }
}

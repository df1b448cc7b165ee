/*
 * Read-only variant of the company invitation dialog. It decodes the same CompanyInvitesEntity
 * JSON from the "data" argument, fills a different layout and offers no agree or refuse buttons.
 * The only wired button is close, and a status of "1" or "2" shows the colored result label while
 * "0" or any other value leaves it untouched.
 */
package com.hs.jmh.ui.df;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hs.jmh.R;
import com.hs.jmh.base.BaseDialogFragment;
import com.hs.jmh.entity.CompanyInvitesEntity;
import com.hs.jmh.utils.ViewUtils;
import com.hs.jmh.utils.WordUtil;

public class CorporateNewsDialog2 extends BaseDialogFragment {
    TextView  tv_status;
    CompanyInvitesEntity  companyInvitesEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_corporate_news2;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog;
    }

    @Override
    protected boolean canCancel() {
        return true;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // status: 0:待处理 1:同意,2:拒绝
        String      data = getArguments().getString("data");
        // The same precondition as the answering dialog applies: "data" must be present and hold
        // valid JSON, or the following getStatus() call fails on a null bean.
        CompanyInvitesEntity  bean = new Gson().fromJson(data, CompanyInvitesEntity.class);
        companyInvitesEntity = bean;
        String status = bean.getStatus();
        tv_status        = (TextView)findViewById(R.id.tv_status);

        ViewUtils.setText(mRootView, R.id.tv_companyName,           bean.getCompanyName());
        // Uses corporate_news_invites2 with two arguments, nickname first and role name second, so
        // the resource's placeholders receive them in that order.
        ViewUtils.setText(mRootView, R.id.tv_roleNameCn, String.format(WordUtil.getString(R.string.corporate_news_invites2),bean.getNickname(),bean.getRoleNameCn()));
        ViewUtils.setText(mRootView, R.id.tv_principalName,         bean.getPrincipalName());
        ViewUtils.setText(mRootView, R.id.tv_principalMobile,       bean.getPrincipalMobile());


/**      //	0:待处理 1:同意,2:拒绝**/
        if(!"0".equals(status)){
            // This sits under the not-pending check, so for "0" the label is not touched and keeps
            // its layout state.
            if("1".equals(status)){   //	1:同意
                tv_status.setVisibility(View.VISIBLE);
                tv_status.setText("已同意");
                tv_status.setTextColor(Color.parseColor("#FF42C3AF"));

            }else if("2".equals(status)){   //	2:拒绝
                tv_status.setVisibility(View.VISIBLE);
                tv_status.setText("已拒绝");
                tv_status.setTextColor(Color.parseColor("#fffa675c"));
            }
        }

        // Close only dismisses; nothing is sent or saved.
        findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CorporateNewsDialog2.this.dismiss();
            }
        });


    }


}

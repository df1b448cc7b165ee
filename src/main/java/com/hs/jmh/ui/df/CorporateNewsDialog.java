/*
 * Shows one company invitation, decoded from the JSON string in the "data" argument, as a centered
 * full-width dialog, and lets the user answer it while it is still pending. onActivityCreated
 * fills the text fields and picks the UI from the status. "0" reveals the agree and refuse
 * buttons, "1" and "2" show a colored result label, and any other value shows neither. Either
 * button calls companyHandleInvites, which sends the answer, closes the dialog, then refetches the
 * unread invite count, saves it and broadcasts two EventBus events.
 */
package com.hs.jmh.ui.df;

import android.app.Dialog;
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
import com.hs.jmh.entity.BaseEntity;
import com.hs.jmh.entity.CompanyInvitesEntity;
import com.hs.jmh.event.CompanyHandleInvitesEvent;
import com.hs.jmh.event.CompanyMessageEvent;
import com.hs.jmh.http.ApiMethods;
import com.hs.jmh.http.ApiSubscribe;
import com.hs.jmh.http.ObserverOnNextListener;
import com.hs.jmh.utils.DialogUitl;
import com.hs.jmh.utils.SpUtil;
import com.hs.jmh.utils.ViewUtils;
import com.hs.jmh.utils.WordUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CorporateNewsDialog extends BaseDialogFragment {
    /**
     * Result label, looked up in onActivityCreated and made visible only for status "1" or "2".
     */
    TextView  tv_status;
    /**
     * Invitation parsed in onActivityCreated, whose id and company id companyHandleInvites sends;
     * the buttons are wired after this field is set, so a tap always finds it filled.
     */
    CompanyInvitesEntity  companyInvitesEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_corporate_news;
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
        // Starts from the window's current attributes, so only gravity and width change while
        // height and every other field keep their current values.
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
        // The arguments must hold "data" as CompanyInvitesEntity JSON. With no arguments
        // getArguments() returns null and this throws, and a null string makes Gson return null,
        // so bean.getStatus() throws.
        CompanyInvitesEntity  bean = new Gson().fromJson(data, CompanyInvitesEntity.class);
        companyInvitesEntity = bean;
        String status = bean.getStatus();
        tv_status        = (TextView)findViewById(R.id.tv_status);

        ViewUtils.setText(mRootView, R.id.tv_companyName, bean.getCompanyName());
        ViewUtils.setText(mRootView, R.id.tv_agencyName2, bean.getAgencyName());
        // The role name goes through String.format with corporate_news_invites, so it only appears
        // if that resource has a placeholder for it.
        ViewUtils.setText(mRootView, R.id.tv_roleNameCn, String.format(WordUtil.getString(R.string.corporate_news_invites),bean.getRoleNameCn()));
        ViewUtils.setText(mRootView, R.id.tv_principalName,     bean.getPrincipalName());
        ViewUtils.setText(mRootView, R.id.tv_principalMobile,   bean.getPrincipalMobile());
        ViewUtils.setText(mRootView, R.id.tv_subscriptionMail,  bean.getSubscriptionMail());

        // Status is compared as an exact string, and the agree/refuse row is only made visible in
        // this branch.
        if("0".equals(status)){//	0:待处理
            findViewById(R.id.ll_corporate_btn).setVisibility(View.VISIBLE);//同意 拒绝
            findViewById(R.id.bt_agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Agree sends 1 to the server.
                    companyHandleInvites(1);
                }
            });
            findViewById(R.id.bt_refuse).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Refuse sends 0, not the "2" that status uses for a refused invite, following
                    // the codes in companyHandleInvites' javadoc.
                    companyHandleInvites(0);
                }
            });

        }else if("1".equals(status)){//	1:同意
            tv_status.setVisibility(View.VISIBLE);
            tv_status.setText("已同意");
            tv_status.setTextColor(Color.parseColor("#FF42C3AF"));

        }else if("2".equals(status)){//	2:拒绝
            tv_status.setVisibility(View.VISIBLE);
            tv_status.setText("已拒绝");
            tv_status.setTextColor(Color.parseColor("#fffa675c"));
        }

        // The close button dismisses in every status, including pending, without sending any
        // answer.
        findViewById(R.id.bt_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CorporateNewsDialog.this.dismiss();
            }
        });



    }

    /**
     * 公司处理邀请
     * @param status  //	1同意,0拒绝
     */
    private void companyHandleInvites(int  status){

        // Posts the answer with the invite id and company id. onNext is the only result callback
        // overridden here, so the dialog closes only after a successful answer.
        ApiSubscribe.baseSubscribe(ApiMethods.companyHandleInvites(companyInvitesEntity.getId(), companyInvitesEntity.getCompanyId(), status), new ObserverOnNextListener() {
            @Override
            protected void onNext(BaseEntity baseEntity) {
                // Dismisses before the count refresh, whose callbacks use only SpUtil and EventBus
                // and not this dialog's views.
                CorporateNewsDialog.this.dismiss();

                // 刷新未读消息数
                ApiSubscribe.baseSubscribe(ApiMethods.companyInvitesMessages(), new ObserverOnNextListener() {

                    @Override
                    protected void onNext(BaseEntity baseEntity) {

                        // Unchecked cast: the response data must be a map with a "messages" entry,
                        // e.g. messages mapped to "3".
                        Map<String,String> map=(Map<String,String>)baseEntity.getData();//            map:messages:'0'
                        // Stored as the raw string under "messagesNum".
                        SpUtil.getInstance().setStringValue("messagesNum", map.get("messages"));

                        EventBus.getDefault().post(new CompanyHandleInvitesEvent());//更新机构成员
                        // Integer.parseInt turns "3" into 3 for the badge event. A missing or
                        // non-numeric value throws NumberFormatException after the first event was
                        // already posted.
                        EventBus.getDefault().post(new CompanyMessageEvent(Integer.parseInt(map.get("messages"))));//更新角标

                    }
                });

            }

            @Override
            public Dialog createLoadingDialog() {
                return DialogUitl.loadingDialog(mContext);
            }

            @Override
            public boolean showLoadingDialog() {
                return true;
            }

        });



    }

}

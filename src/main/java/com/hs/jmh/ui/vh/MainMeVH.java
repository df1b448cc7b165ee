/*
 * Fills the "me" tab from app state. It shows either a logged-out panel or a logged-in panel with
 * nickname, masked phone, avatar, company name and two message counts, plus contact hours and a
 * web address from the app config. setUI picks the panel, and the show helpers read AppConfig and
 * SpUtil, each returning early when no user is logged in. EventBus events call those helpers
 * again, so the view refreshes when login state, user info, company info or message counts change.
 * The registration in init is paired with the unregister in onDestroy.
 */
package com.hs.jmh.ui.vh;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hs.jmh.AppConfig;
import com.hs.jmh.R;
import com.hs.jmh.base.AbsViewHolder;
import com.hs.jmh.entity.CompanyDetailsEntity;
import com.hs.jmh.entity.UserInfo;
import com.hs.jmh.event.BusinessMessagesEvent;
import com.hs.jmh.event.CompanyInfoEvent;
import com.hs.jmh.event.CompanyMessageEvent;
import com.hs.jmh.event.UserInfoEvent;
import com.hs.jmh.event.UserLoginStatueEvent;
import com.hs.jmh.utils.ImgLoader;
import com.hs.jmh.utils.SpUtil;
import com.hs.jmh.utils.ViewUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainMeVH extends AbsViewHolder {

    TextView tv_nick_name;
    TextView tv_phone;
    ImageView iv_avatar;
    TextView tv_work_name;
    TextView tv_web_url;

    public MainMeVH(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.vh_main_me;
    }

    @Override
    public void init() {
        EventBus.getDefault().register(this);
        tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        tv_work_name = (TextView) findViewById(R.id.tv_work_name);
        tv_web_url = (TextView) findViewById(R.id.tv_web_url);
        // Operating hours come from the second contacts entry, and the web address from the first
        // webUrl entry. Each is set only when its list is long enough; otherwise the layout's own
        // text stays.
        if (AppConfig.getInstance().getConfig() != null && AppConfig.getInstance().getConfig().getContacts() != null && AppConfig.getInstance().getConfig().getContacts().size() >= 2) {
            ViewUtils.setText(mContentView, R.id.tv_operating_hours2, AppConfig.getInstance().getConfig().getContacts().get(1).getValue());
        }
        if (AppConfig.getInstance().getConfig() != null && AppConfig.getInstance().getConfig().getWebUrl() != null && AppConfig.getInstance().getConfig().getWebUrl().size() >= 1) {
            tv_web_url.setText(AppConfig.getInstance().getConfig().getWebUrl().get(0).getValue());
        }


        setUI();
    }

    /**
     * Blanks every logged-in field and sets both counts to "0", so nothing from a previous user
     * stays visible.
     */
    private void resetUI() {
        tv_nick_name.setText("");
        tv_phone.setText("");
        ImgLoader.displayAvatar(mContext, "", iv_avatar);
        ViewUtils.setText(mContentView, R.id.tv_messages_num, "0");
        ViewUtils.setText(mContentView, R.id.tv_business_messages_num, "0");
        tv_work_name.setText("");

    }

    private void showUserInfo() {
        if (AppConfig.getInstance().isNotLogin()) return;
        UserInfo user = AppConfig.getInstance().getUserInfo();

        if (user != null) {
            String nick_name = user.getNickname();
            String mobile_phone = user.getMobilePhone();
            String avatar = user.getAvatarInfo().getUrl();
            if (!TextUtils.isEmpty(nick_name)) {
                tv_nick_name.setText(nick_name);

            } else {
                // Without a nickname, the label becomes the prefix "用户" plus the phone's last four
                // digits, e.g. "12345678901" gives "用户8901". With neither value the label keeps
                // its earlier text.
                if (!TextUtils.isEmpty(mobile_phone)) {
                    tv_nick_name.setText("用户" + mobile_phone.substring(mobile_phone.length() - 4));
                }
            }
            if (!TextUtils.isEmpty(mobile_phone)) {
                // Masks the middle of the number, e.g. "12345678901" becomes "123****8901". The
                // number needs at least four characters for the substrings.
                tv_phone.setText(mobile_phone.substring(0, 3) + "****" + mobile_phone.substring(mobile_phone.length() - 4));
            }
            if (!TextUtils.isEmpty(avatar)) {
                ImgLoader.displayAvatar(mContext, avatar, iv_avatar);
            }
        }
    }

    private void showCompanyInfo() {
        if (AppConfig.getInstance().isNotLogin()) return;
        CompanyDetailsEntity company = AppConfig.getInstance().getCompany();
        if (company != null)
            tv_work_name.setText(company.getCompanyName());
    }

    private void showMessagesNum() {
        if (AppConfig.getInstance().isNotLogin()) return;
        // The count is read as a string saved in SpUtil, not taken from any event, and an empty
        // value shows "0".
        String messagesNum = SpUtil.getInstance().getStringValue("messagesNum");
        if (!TextUtils.isEmpty(messagesNum)) {
            ViewUtils.setText(mContentView, R.id.tv_messages_num, messagesNum);
        } else {
            ViewUtils.setText(mContentView, R.id.tv_messages_num, "0");
        }
    }

    private void showBusinessMessagesNum() {
        if (AppConfig.getInstance().isNotLogin()) return;
        String businessMessagesNum = SpUtil.getInstance().getStringValue("businessMessagesNum");
        if (!TextUtils.isEmpty(businessMessagesNum)) {
            ViewUtils.setText(mContentView, R.id.tv_business_messages_num, businessMessagesNum);
        } else {
            ViewUtils.setText(mContentView, R.id.tv_business_messages_num, "0");
        }
    }


    private void setUI() {
        // Only the logged-in branch fills data. Fields the show helpers skip keep whatever they
        // held before.
        if (AppConfig.getInstance().isNotLogin()) {
            findViewById(R.id.ll_not_login).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_is_login).setVisibility(View.GONE);
            resetUI();
        } else {
            findViewById(R.id.ll_is_login).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_not_login).setVisibility(View.GONE);
            showUserInfo();
            showCompanyInfo();
            showMessagesNum();
            showBusinessMessagesNum();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onCompanyMessageEvent(CompanyMessageEvent event) {
        showMessagesNum();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onBusinessMessagesEvent(BusinessMessagesEvent event) {
        showBusinessMessagesNum();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onUserLoginStatueEvent(UserLoginStatueEvent event) {
        // resetUI runs first because the logged-in path of setUI only overwrites fields that have
        // data. Without it, values from the prior account would stay.
        resetUI();
        setUI();
    }


    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onUserInfoEvent(UserInfoEvent event) {
        showUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onCompanyInfoEvent(CompanyInfoEvent event) {
        showCompanyInfo();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}

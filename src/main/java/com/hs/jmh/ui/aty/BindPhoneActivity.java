/*
 * Binds a phone number to a login that arrives as a wx_code intent extra: the user requests an SMS
 * code, enters it, accepts the protocol and submits. A successful bind stores the returned user
 * and login info in AppConfig and closes the screen. Requesting a code disables the button and
 * starts a countdown held in rxTime. The two protocol buttons open their configured URLs in
 * WebViewActivity, but only when the config and the URL are present.
 */
package com.hs.jmh.ui.aty;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.hs.jmh.AppConfig;
import com.hs.jmh.R;
import com.hs.jmh.base.BaseActivity;
import com.hs.jmh.entity.BaseEntity;
import com.hs.jmh.entity.UserInfo;
import com.hs.jmh.http.ApiMethods;
import com.hs.jmh.http.ApiSubscribe;
import com.hs.jmh.http.ObserverOnNextListener;
import com.hs.jmh.ui.widget.OvalTextView;
import com.hs.jmh.utils.DialogUitl;
import com.hs.jmh.utils.RxTime;
import com.hs.jmh.utils.ToastUtil;

/**
 * 绑定手机号界面
 */
public class BindPhoneActivity extends BaseActivity {
    EditText          et_phone, et_code;
    OvalTextView      bt_get_code;
    CheckBox          cb_check_protocol;
    /**
     * The countdown timer for the resend button. It stays null until the first code request
     * succeeds, which is why onDestroy checks it before cancelling.
     */
    RxTime            rxTime;

    @Override
    protected int getLayout() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void init() {
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        bt_get_code = findViewById(R.id.bt_get_code);
        cb_check_protocol = findViewById(R.id.cb_check_protocol);
    }

    public void bindClick(View v) {
        switch (v.getId()) {
        case R.id.bt_bind:
            // The checks run in this order: phone, code, protocol. The first failure shows a toast
            // and returns without sending a request. Only emptiness is checked here, not the phone
            // format.
            String login_phone = et_phone.getText().toString().trim();
            String code = et_code.getText().toString().trim();
            if (TextUtils.isEmpty(login_phone)) {
                ToastUtil.show("请输入正确手机号码");
                return;
            }
            if (TextUtils.isEmpty(code)) {
                ToastUtil.show("请输入验证码");
                return;
            }
            if (!cb_check_protocol.isChecked()) {
                ToastUtil.show("请先阅读协议");
                return;
            }
            // The wx_code extra is passed on unchanged, and it is null if the starting intent did
            // not supply it.
            String wx_code = getIntent().getStringExtra("wx_code");
            ApiSubscribe.baseSubscribe(ApiMethods.bindPhone(wx_code, login_phone, code), new ObserverOnNextListener<UserInfo>() {
                @Override
                public boolean showLoadingDialog() {
                    return true;
                }

                @Override
                public Dialog createLoadingDialog() {
                    return DialogUitl.loadingDialog(mContext);
                }

                @Override
                protected void onNext(BaseEntity<UserInfo> baseEntity) {
                    UserInfo userInfo = baseEntity.getData();
                    // The user info is stored first, and then the login info built from the same
                    // object's id and token.
                    AppConfig.getInstance().setUserInfo(userInfo);
                    AppConfig.getInstance().setLoginInfo(userInfo.getId(), userInfo.getToken(), true);
                    finish();
                }
            });
            break;
        case R.id.bt_get_code:
            login_phone = et_phone.getText().toString().trim();
            if (TextUtils.isEmpty(login_phone)) {
                ToastUtil.show("请输入正确手机号码");
                return;
            }
            // The code is requested with the "register" purpose string.
            ApiSubscribe.baseSubscribe(ApiMethods.code(login_phone, "register"), new ObserverOnNextListener() {

                @Override
                public boolean showLoadingDialog() {
                    return true;
                }

                @Override
                public Dialog createLoadingDialog() {
                    return DialogUitl.loadingDialog(mContext);
                }

                @Override
                protected void onNext(BaseEntity baseEntity) {
                    // The button is disabled only after the server accepts the request, so a
                    // failed request leaves it usable.
                    bt_get_code.setEnabled(false);
                    bt_get_code.setBackColor(getColor(R.color.global3));
                    //定时器
                    rxTime = new RxTime();
                    // Ticks every 1000 ms. The anonymous action keeps its own counter, so each new
                    // timer starts again from the full cooldown.
                    rxTime.interval(1000, new RxTime.RxAction() {
                        // This gives a 120 s cooldown. The first tick already shows 119, and at 0
                        // the button is restored and the timer cancelled, as onDestroy also does.
                        int time = 120;

                        @Override
                        public void action(long number) {
                            time--;
                            if (time == 0) {
                                bt_get_code.setBackColor(getColor(R.color.colorPrimary));
                                bt_get_code.setText("获取验证码");
                                bt_get_code.setEnabled(true);
                                rxTime.cancel();
                            } else {
                                bt_get_code.setText(time + "s后重发");
                            }
                        }
                    });
                    // The server's message is shown as a toast once the countdown has started.
                    ToastUtil.show(baseEntity.getMsg());
                }
            });
            break;
        case R.id.bt_service_contract:
            // Both protocol buttons do nothing when the config or its URL is missing.
            if (AppConfig.getInstance().getConfig() != null && !TextUtils.isEmpty(AppConfig.getInstance().getConfig().getServiceContract())) {
                WebViewActivity.forward(mContext, AppConfig.getInstance().getConfig().getServiceContract());
            }
            break;
        case R.id.bt_privacy_protocol:
            if (AppConfig.getInstance().getConfig() != null && !TextUtils.isEmpty(AppConfig.getInstance().getConfig().getPrivacyProtocol())) {
                WebViewActivity.forward(mContext, AppConfig.getInstance().getConfig().getPrivacyProtocol());
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rxTime != null) rxTime.cancel();
    }
}

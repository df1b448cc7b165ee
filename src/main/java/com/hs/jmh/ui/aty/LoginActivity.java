/*
 * Handles login by SMS code and by WeChat. loginClick dispatches the buttons: requesting a code
 * calls code with "register" and starts a 120-step countdown on the button, and logging in needs a
 * phone, a code and the agreement checkbox before quick_login is called. WeChat login also needs
 * the checkbox, then calls WXUtils.login; the result comes back as a WXLoginEvent through EventBus
 * and its code is exchanged through wx_login. Both successful logins store the UserInfo and the
 * login id and token in AppConfig, then finish. Error code 8000 forwards the WeChat code to
 * BindPhoneActivity instead.
 */
package com.hs.jmh.ui.aty;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.hs.jmh.AppConfig;
import com.hs.jmh.R;
import com.hs.jmh.base.BaseActivity;
import com.hs.jmh.entity.BaseEntity;
import com.hs.jmh.entity.UserInfo;
import com.hs.jmh.event.WXLoginEvent;
import com.hs.jmh.http.ApiMethods;
import com.hs.jmh.http.ApiSubscribe;
import com.hs.jmh.http.ObserverOnNextListener;
import com.hs.jmh.ui.widget.OvalTextView;
import com.hs.jmh.utils.BundleUtils;
import com.hs.jmh.utils.DialogUitl;
import com.hs.jmh.utils.RxTime;
import com.hs.jmh.utils.ToastUtil;
import com.hs.jmh.wxapi.WXUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BaseActivity {
    EditText et_phone;
    EditText et_code;
    OvalTextView bt_get_code;
    CheckBox cb_check_protocol;
    /**
     * Countdown timer; it is created only after a code request succeeds and stays null until then,
     * which is why onDestroy checks it.
     */
    RxTime rxTime;

    @Override
    protected int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void init() {
        // onWXLoginEvent receives the WeChat result only while this registration is active.
        EventBus.getDefault().register(this);
        et_phone = findViewById(R.id.et_phone);
        et_code = findViewById(R.id.et_code);
        bt_get_code = findViewById(R.id.bt_get_code);
        cb_check_protocol = findViewById(R.id.cb_check_protocol);
    }

    public void loginClick(View view) {
        switch (view.getId()) {
            case R.id.bt_get_code:
                String phone = et_phone.getText().toString().trim();
                // Only emptiness is checked here; the phone number's format is not validated
                // before the request.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show("请输入正确手机号码");
                    return;
                }
                ApiSubscribe.baseSubscribe(ApiMethods.code(phone, "register"), new ObserverOnNextListener() {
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
                        // The button is disabled before the countdown starts, so no second code
                        // request can be sent while it runs.
                        bt_get_code.setEnabled(false);
                        bt_get_code.setBackColor(getColor(R.color.global3));
                        rxTime = new RxTime();
                        // Ticks every 1000 ms. Each tick decrements before displaying, so the
                        // first tick shows "119s后重发", and the 120th tick reaches 0, which restores
                        // and re-enables the button: about two minutes in all.
                        rxTime.interval(1000, new RxTime.RxAction() {
                            int time = 120;
                            @Override
                            public void action(long number) {
                                time--;
                                if (time == 0) {
                                    bt_get_code.setBackColor(getColor(R.color.colorPrimary));
                                    bt_get_code.setText("获取验证码");
                                    bt_get_code.setEnabled(true);
                                    // Cancelling stops further ticks, so time never goes below
                                    // zero and the label is not overwritten.
                                    rxTime.cancel();
                                } else {
                                    bt_get_code.setText(time + "s后重发");
                                }
                            }
                        });
                        ToastUtil.show(baseEntity.getMsg());
                    }
                });
                break;
            case R.id.bt_login:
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
                // The agreement check runs last, after both inputs are present.
                if (!cb_check_protocol.isChecked()) {
                    ToastUtil.show("请先阅读协议");
                    return;
                }
                ApiSubscribe.baseSubscribe(ApiMethods.quick_login(login_phone, code), new ObserverOnNextListener<UserInfo>() {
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
                        AppConfig.getInstance().setUserInfo(userInfo);
                        AppConfig.getInstance().setLoginInfo(userInfo.getId(), userInfo.getToken(), true);

                        finish();

                    }
                });
                break;
            case R.id.bt_privacy_protocol:
                // The link opens only when the config is loaded and the URL is not empty;
                // otherwise the tap does nothing.
                if (AppConfig.getInstance().getConfig() != null && !TextUtils.isEmpty(AppConfig.getInstance().getConfig().getPrivacyProtocol()))
                    WebViewActivity.forward(mContext, AppConfig.getInstance().getConfig().getPrivacyProtocol());
                break;
            case R.id.bt_service_contract:
                if (AppConfig.getInstance().getConfig() != null && !TextUtils.isEmpty(AppConfig.getInstance().getConfig().getServiceContract()))
                    WebViewActivity.forward(mContext, AppConfig.getInstance().getConfig().getServiceContract());
                break;
            case R.id.bt_wx_login:
                if (!cb_check_protocol.isChecked()) {
                    ToastUtil.show("请先阅读协议");
                    return;
                }
                // No result is returned here; the outcome arrives later as a WXLoginEvent handled
                // by onWXLoginEvent.
                WXUtils.login();
                break;
        }
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread, so the request and the UI work run on the
     * UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onWXLoginEvent(WXLoginEvent wxLoginEvent) {
        String code = wxLoginEvent.getCode();
        ApiSubscribe.baseSubscribe(ApiMethods.wx_login(code), new ObserverOnNextListener<UserInfo>() {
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
                AppConfig.getInstance().setUserInfo(userInfo);
                AppConfig.getInstance().setLoginInfo(userInfo.getId(), userInfo.getToken(), true);

                finish();
            }

            @Override
            public void onError(BaseEntity baseEntity) {
                // 8000: WeChat account not yet bound to a phone number
                if (baseEntity.getCode() == 8000) {
                    // The same WeChat code is passed on as "wx_code", so BindPhoneActivity can
                    // finish the login, and this screen closes; any other error falls back to the
                    // default handling.
                    Bundle bundle = new BundleUtils().put("wx_code", code).bundle();
                    jumpPage(BindPhoneActivity.class, bundle);
                    finish();
                } else {
                    super.onError(baseEntity);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling the countdown stops ticks from updating this activity's button after it is
        // destroyed.
        if (rxTime != null) rxTime.cancel();
    }
}

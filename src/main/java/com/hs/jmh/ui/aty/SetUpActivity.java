/*
 * Shows the settings screen: the app version, links to the about, privacy and service pages, and
 * logout. init hides the logout button when no user is logged in. setUpClick dispatches on the
 * clicked view's id.
 */
package com.hs.jmh.ui.aty;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hs.jmh.AppConfig;
import com.hs.jmh.R;
import com.hs.jmh.base.BaseActivity;
import com.hs.jmh.http.ApiMethods;
import com.hs.jmh.http.ApiSubscribe;
import com.hs.jmh.utils.DialogUitl;
import com.hs.jmh.utils.RxTime;
import com.hs.jmh.utils.ToastUtil;

public class SetUpActivity extends BaseActivity {
    @Override
    protected int getLayout() {
        return R.layout.activity_setup;
    }

    @Override
    protected void init() {
        setTitleText("设置");

        tv_version = findViewById(R.id.tv_version);
        tv_version.setText("当前版本" + com.hs.jmh.utils.VersionUtil.getVersion());


        if (AppConfig.getInstance().isNotLogin()) {
            findViewById(R.id.bt_logout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.bt_logout).setVisibility(View.VISIBLE);
        }
    }

    TextView tv_version;


    /**
     * Each case matches one settings row or button by view id. Ids not listed here do nothing.
     */
    public void setUpClick(View view) {
        switch (view.getId()) {
            //检查版本更新
            case R.id.setup_check_version:
                // The version check makes no request and always shows the same toast.
                ToastUtil.show("已经是最新版了");
                break;
            //关于我们
            case R.id.setup_about_us:
                // A page opens only when the app config exists and the matching URL is non-empty.
                // Otherwise the click is ignored silently.
                if (AppConfig.getInstance().getConfig() != null && !TextUtils.isEmpty(AppConfig.getInstance().getConfig().getAboutUs())) {
                    WebViewActivity.forward(mContext, AppConfig.getInstance().getConfig().getAboutUs());
                }
                break;
            //隐私协议
            case R.id.setup_private_agreement:
                if (AppConfig.getInstance().getConfig() != null && !TextUtils.isEmpty(AppConfig.getInstance().getConfig().getPrivacyProtocol())) {
                                        WebViewActivity.forward(mContext, AppConfig.getInstance().getConfig().getPrivacyProtocol());
                }

                break;
            case R.id.setup_service_agreement:
                if (AppConfig.getInstance().getConfig() != null && !TextUtils.isEmpty(AppConfig.getInstance().getConfig().getServiceContract())) {
                                        WebViewActivity.forward(mContext, AppConfig.getInstance().getConfig().getServiceContract());
                }

                break;
            case R.id.bt_logout:
                // Logout asks for confirmation first. Cancelling leaves the login untouched.
                new DialogUitl.Builder(mContext)
                        .setTitle("退出登录")
                        .setContent("你确定要退出登录吗？")
                        .setConfrimString("退出登录")
                        .setCancelable(true)
                        .setBackgroundDimEnabled(true)
                        .setClickCallback(new DialogUitl.SimpleCallback() {

                            @Override
                            public void onConfirmClick(Dialog dialog, String content) {
                                // The logout request is sent with no result handler. Local login
                                // data is cleared 200 ms later whether or not the server replies,
                                // and then the app returns to the home screen.
                                ApiSubscribe.baseSubscribe(ApiMethods.logout());
                                new RxTime().timer(200, new RxTime.RxAction() {
                                    @Override
                                    public void action(long number) {
                                        AppConfig.getInstance().clearLoginInfo();
                                        AppConfig.getInstance().goHome();

                                    }
                                });


                            }
                        }).build().show();
                break;
        }
    }


}

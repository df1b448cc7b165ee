/*
 * Shows the service and privacy agreement as a sheet anchored to the bottom of the screen, 282 dp
 * high, sliding in with a bottom-to-top animation, and returns false from canCancel. Accepting
 * saves the "agreementProtocol" flag and dismisses; declining calls BaseActivity.exit(). The body
 * text comes from a string resource in which setUrl makes the two bracketed titles tappable, each
 * opening the matching URL from AppConfig in WebViewActivity.
 */
package com.hs.jmh.ui.df;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.hs.jmh.AppConfig;
import com.hs.jmh.R;
import com.hs.jmh.base.BaseActivity;
import com.hs.jmh.base.BaseDialogFragment;
import com.hs.jmh.ui.aty.WebViewActivity;
import com.hs.jmh.utils.DpUtil;
import com.hs.jmh.utils.SpUtil;
import com.hs.jmh.utils.WordUtil;

/**
 * @describe 注册   用户协议
 */
public class HomeUserAgreementDialog extends BaseDialogFragment {


    @Override
    protected int getLayoutId() {
        return R.layout.dialog_main_home_user_agreement;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog;
    }

    @Override
    protected boolean canCancel() {
        // Reports false to the base class, leaving the choice to the accept and decline buttons
        // wired below.
        return false;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        window.setWindowAnimations(R.style.bottomToTopAnim2);
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Height is fixed at 282 dp, converted to pixels for the screen density, e.g. 846 px at
        // density 3.0.
        params.height = DpUtil.dp2px(282);
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViewById(R.id.btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before dismissing, so it is saved even though the dialog
                // closes right after.
                SpUtil.getInstance().setBooleanValue("agreementProtocol",true);
                HomeUserAgreementDialog.this.dismiss();
            }
        });

        findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining does not dismiss; it hands off to BaseActivity.exit().
                BaseActivity.exit();
            }
        });

        TextView tv_content = (TextView)findViewById(R.id.tv_content);
        // The resource text must contain both bracketed titles exactly as passed to setUrl below,
        // or that title stays plain text.
        String content = WordUtil.getString(R.string.service_contract_privacy_protocol);


        SpannableString spannableString = new SpannableString(content);
        setUrl(spannableString,"《隐私政策》","1");
        setUrl(spannableString,"《服务协议》","2");

        tv_content.setText(spannableString);

        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod; without this
        // the titles would be colored but inert.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the tint LinkMovementMethod paints on a pressed span.
        tv_content.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Attaches a click span to the first occurrence of title. urlType "1" opens the privacy
     * protocol URL and "2" the service contract URL, and a title not found in the text is skipped.
     */
    private void setUrl(SpannableString spannableString,String title,String urlType){
        int startIndex = spannableString.toString().trim().indexOf(title);
        if (startIndex >= 0) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);

                    // Link text takes colorPrimary without an underline; Context.getColor(int)
                    // needs API level 23 or higher.
                    ds.setColor(mContext.getColor(R.color.colorPrimary));
                    ds.setUnderlineText(false);
                }
                @Override
                public void onClick(View widget) {
                    if (urlType.equals("1")) {
                        // The URL is read from AppConfig at click time, so a config loaded after
                        // the dialog opened is still used; a null config or empty URL makes the
                        // tap do nothing.
                        if(AppConfig.getInstance().getConfig()!=null && !TextUtils.isEmpty(AppConfig.getInstance().getConfig().getPrivacyProtocol())){
                            WebViewActivity.forward(mContext, AppConfig.getInstance().getConfig().getPrivacyProtocol());
                        }
                    } else if (urlType.equals("2")) {
                        if(AppConfig.getInstance().getConfig()!=null && !TextUtils.isEmpty(AppConfig.getInstance().getConfig().getServiceContract())){
                            WebViewActivity.forward(mContext, AppConfig.getInstance().getConfig().getServiceContract());
                        }
                    }
                }
            };
            int len = title.length();
            // The span covers exactly the title, e.g. a 6-character title found at index 10 spans
            // 10 to 16, and EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of it.
            int endIndex = startIndex + len;
            spannableString.setSpan(clickableSpan, startIndex, endIndex , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

}

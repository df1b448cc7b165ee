/*
 * Plays a WeChat sign-in without the WeChat app. Before each test, a package with the signature
 * the SDK checks is installed. tapWeChatLogin confirms that the SDK's auth request went to that
 * package. weChatAnswers sends a SendAuth response back through the SDK's own MMessageActV2, so
 * WXEntryActivity receives it. Code "wx_zhang" signs straight in, while "wx_guest" first passes
 * through BindPhoneActivity, whose checks and agreement links are tested too. Each test calls
 * tapWeChatLogin before weChatAnswers.
 */
package com.hs.jmh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.hs.jmh.base.Constants;
import com.hs.jmh.ui.aty.BindPhoneActivity;
import com.hs.jmh.ui.aty.LoginActivity;
import com.hs.jmh.ui.aty.WebViewActivity;
import com.hs.jmh.utils.SpUtil;
import com.hs.jmh.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** WeChat login and phone binding; the WeChat app's part is played with the SDK's own classes. */
public class WxLoginTest extends AppTestBase {
    /**
     * Package name the requests are addressed to and the installed package is given.
     */
    private static final String WX = "com.tencent.mm";

    /** Installs a WeChat app with the signature the SDK checks (read from the SDK's class), starts the app. */
    @Before
    public void installWeChatAndStart() throws Exception {
        // Reads the compiled SDK class file from the SDK jar as raw bytes.
        byte[] cls = IWXAPI.class.getResourceAsStream("WXApiImplComm.class").readAllBytes();
        // ISO-8859-1 maps each byte to exactly one char, so hex text stored in the class stays
        // intact for the regex; the match is the longest hex run that starts with the fixed
        // prefix.
        Matcher sig = Pattern.compile("308202eb[0-9a-f]+").matcher(new String(cls, StandardCharsets.ISO_8859_1));
        // If the class holds no such text, setup fails here rather than later, when the SDK checks
        // the package.
        assertTrue(sig.find());
        PackageInfo info = new PackageInfo();
        info.packageName = WX;
        info.signatures = new Signature[]{new Signature(sig.group())};
        // Registers the package with Robolectric's package manager, where the SDK's install and
        // signature checks look it up.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        startApp(true);
    }

    /** Taps the WeChat button and checks the SDK's auth request went to the WeChat app. */
    private LoginActivity tapWeChatLogin() {
        LoginActivity login = launch(LoginActivity.class, null);
        ((CheckBox) view(login, R.id.cb_check_protocol)).setChecked(true);
        tap(login, R.id.bt_wx_login);
        // The request is the next started activity; its component's package must be WeChat's.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WX, sent.getComponent().getPackageName());
        // Rebuilding SendAuth.Req from the extras reads back the scope the app asked for.
        assertEquals("snsapi_userinfo", new SendAuth.Req(sent.getExtras()).scope);
        return login;
    }

    /** Plays the WeChat app's answer: the SDK's own sender builds the intent to our WXEntryActivity. */
    private void weChatAnswers(String code) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // Adds the SDK's token key and value to the bundle alongside the serialized response.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        // Addressed to this app with its WeChat app id in the sendresp URI.
        args.content = "weixin://sendresp?appid=" + Constants.WX_APP_ID;
        args.bundle = bundle;
        args.flags = MMessageActV2.Args.INVALID_FLAGS;
        // Sent from a package context of the installed WeChat package, so the intent comes from
        // that package; send returning false fails the test here.
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication().createPackageContext(WX, 0), args));
        follow(WXEntryActivity.class);
    }

    @Test
    public void boundAccountSignsIn() throws Exception {
        LoginActivity login = tapWeChatLogin();
        weChatAnswers("wx_zhang");
        waitUntil(login::isFinishing);
        assertEquals("1", SpUtil.getInstance().getStringValue("uid"));
        assertTrue(SpUtil.getInstance().getStringValue("userInfo").contains("张经理"));
    }

    @Test
    public void unboundAccountBindsAPhoneAndThenSignsInAtOnce() throws Exception {
        LoginActivity login = tapWeChatLogin();
        weChatAnswers("wx_guest");
        // The unbound code opens BindPhoneActivity with the code as extra "wx_code", and
        // LoginActivity is already finishing.
        BindPhoneActivity bind = follow(BindPhoneActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("wx_guest", bind.getIntent().getStringExtra("wx_code"));
        type(bind, R.id.et_phone, "13700003333");
        tap(bind, R.id.bt_get_code);
        // The get-code button turns disabled once the code request has gone out, so a code exists
        // to read.
        waitUntil(() -> !view(bind, R.id.bt_get_code).isEnabled());
        // server.lastCode returns the code issued for that phone number.
        type(bind, R.id.et_code, server.lastCode("13700003333"));
        ((CheckBox) view(bind, R.id.cb_check_protocol)).setChecked(true);
        tap(bind, R.id.bt_bind);
        waitUntil(bind::isFinishing);
        SpUtil sp = SpUtil.getInstance();
        assertEquals("3", sp.getStringValue("uid"));
        assertTrue(sp.getStringValue("userInfo").contains("13700003333"));
        // Waits until both unread counts are stored, so they are not still arriving when the login
        // is cleared.
        waitUntil(() -> !sp.getStringValue("messagesNum").isEmpty() && !sp.getStringValue("businessMessagesNum").isEmpty());
        AppConfig.getInstance().clearLoginInfo();
        LoginActivity again = tapWeChatLogin();
        weChatAnswers("wx_guest");
        waitUntil(again::isFinishing);
        assertEquals("3", sp.getStringValue("uid"));
        // The second sign-in with the same code goes straight in as uid 3, and no bind screen is
        // started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void bindRefusesEmptyFieldsAndUncheckedBoxWithoutARequest() throws Exception {
        tapWeChatLogin();
        weChatAnswers("wx_guest");
        BindPhoneActivity bind = follow(BindPhoneActivity.class);
        tap(bind, R.id.bt_get_code);
        // With an empty phone, both get-code and bind stop at the phone check.
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        tap(bind, R.id.bt_bind);
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_phone, "13700003333");
        tap(bind, R.id.bt_bind);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // No code was issued yet, which shows the checks above ran before any request.
        assertNull(server.lastCode("13700003333"));
        tap(bind, R.id.bt_get_code);
        waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(bind, R.id.et_code, server.lastCode("13700003333"));
        tap(bind, R.id.bt_bind);
        // With phone and code filled, the unchecked agreement box is the last check to refuse.
        assertEquals("请先阅读协议", ShadowToast.getTextOfLatestToast());
        idle(300);
        // After idling, the screen is still open and no login was stored.
        assertFalse(bind.isFinishing());
        assertTrue(AppConfig.getInstance().isNotLogin());
    }

    /**
     * Taps an agreement link and expects WebViewActivity loading AppConfig.HOST + "pages/" + page.
     */
    private static void opensPage(Activity screen, int link, String page) {
        tap(screen, link);
        WebViewActivity web = follow(WebViewActivity.class);
        String url = shadowOf((WebView) view(web, R.id.web_view)).getLastLoadedUrl();
        assertEquals(AppConfig.HOST + "pages/" + page, url);
    }

    @Test
    public void agreementLinksOnLoginAndBindOpenPrivacyAndServicePages() throws Exception {
        // The link URLs come from the init config, so the test waits until it holds
        // "privacyProtocol".
        waitUntil(() -> SpUtil.getInstance().getStringValue("initConfig").contains("privacyProtocol"));
        LoginActivity login = tapWeChatLogin();
        opensPage(login, R.id.bt_privacy_protocol, "privacy.html");
        opensPage(login, R.id.bt_service_contract, "contract.html");
        weChatAnswers("wx_guest");
        BindPhoneActivity bind = follow(BindPhoneActivity.class);
        opensPage(bind, R.id.bt_privacy_protocol, "privacy.html");
        opensPage(bind, R.id.bt_service_contract, "contract.html");
    }
}

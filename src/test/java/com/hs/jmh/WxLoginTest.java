package com.hs.jmh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.hs.jmh.base.Constants;
import com.hs.jmh.ui.aty.BindPhoneActivity;
import com.hs.jmh.ui.aty.LoginActivity;
import com.hs.jmh.utils.SpUtil;
import com.hs.jmh.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** WeChat login: the SDK's auth request, WeChat's answer, a bound account, an unbound one binding a phone. */
public class WxLoginTest extends AppTestBase {
    private static final String WX = "com.tencent.mm";

    /** Installs a WeChat app with the signature the SDK checks for (read from the SDK's own class). */
    @Before
    public void installWeChat() throws Exception {
        byte[] cls = IWXAPI.class.getResourceAsStream("WXApiImplComm.class").readAllBytes();
        Matcher sig = Pattern.compile("308202eb[0-9a-f]+").matcher(new String(cls, StandardCharsets.ISO_8859_1));
        assertTrue(sig.find());
        PackageInfo info = new PackageInfo();
        info.packageName = WX;
        info.signatures = new Signature[]{new Signature(sig.group())};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Taps the WeChat button and checks the SDK's auth request went to the WeChat app. */
    private LoginActivity tapWeChatLogin() {
        LoginActivity login = launch(LoginActivity.class, null);
        ((CheckBox) view(login, R.id.cb_check_protocol)).setChecked(true);
        tap(login, R.id.bt_wx_login);
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WX, sent.getComponent().getPackageName());
        SendAuth.Req req = new SendAuth.Req(sent.getExtras());
        assertEquals("snsapi_userinfo", req.scope);
        return login;
    }

    /** Plays the WeChat app's answer: the SDK's own sender builds the intent to our WXEntryActivity. */
    private void weChatAnswers(String code) throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp?appid=" + Constants.WX_APP_ID;
        args.bundle = bundle;
        args.flags = MMessageActV2.Args.INVALID_FLAGS;
        Context weChat = RuntimeEnvironment.getApplication().createPackageContext(WX, 0);
        assertTrue(MMessageActV2.send(weChat, args));
        follow(WXEntryActivity.class);
    }

    @Test
    public void boundAccountSignsIn() throws Exception {
        startApp(true);
        LoginActivity login = tapWeChatLogin();
        weChatAnswers("wx_zhang");
        waitUntil(login::isFinishing);
        assertEquals("1", SpUtil.getInstance().getStringValue("uid"));
        assertTrue(SpUtil.getInstance().getStringValue("userInfo").contains("张经理"));
    }

    @Test
    public void unboundAccountBindsAPhoneAndThenSignsInAtOnce() throws Exception {
        startApp(true);
        LoginActivity login = tapWeChatLogin();
        weChatAnswers("wx_guest");
        BindPhoneActivity bind = follow(BindPhoneActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("wx_guest", bind.getIntent().getStringExtra("wx_code"));
        type(bind, R.id.et_phone, "13700003333");
        tap(bind, R.id.bt_get_code);
        waitUntil(() -> !view(bind, R.id.bt_get_code).isEnabled());
        type(bind, R.id.et_code, server.lastCode("13700003333"));
        ((CheckBox) view(bind, R.id.cb_check_protocol)).setChecked(true);
        tap(bind, R.id.bt_bind);
        waitUntil(bind::isFinishing);
        assertEquals("3", SpUtil.getInstance().getStringValue("uid"));
        assertTrue(SpUtil.getInstance().getStringValue("userInfo").contains("13700003333"));

        SpUtil sp = SpUtil.getInstance();
        waitUntil(() -> !sp.getStringValue("messagesNum").isEmpty() && !sp.getStringValue("businessMessagesNum").isEmpty());
        AppConfig.getInstance().clearLoginInfo();
        LoginActivity again = tapWeChatLogin();
        weChatAnswers("wx_guest");
        waitUntil(again::isFinishing);
        assertEquals("3", SpUtil.getInstance().getStringValue("uid"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void bindRefusesEmptyFieldsAndUncheckedBoxWithoutARequest() throws Exception {
        startApp(true);
        tapWeChatLogin();
        weChatAnswers("wx_guest");
        BindPhoneActivity bind = follow(BindPhoneActivity.class);
        tap(bind, R.id.bt_get_code);
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        tap(bind, R.id.bt_bind);
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_phone, "13700003333");
        tap(bind, R.id.bt_bind);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastCode("13700003333"));
        tap(bind, R.id.bt_get_code);
        waitUntil(() -> server.lastCode("13700003333") != null);
        type(bind, R.id.et_code, server.lastCode("13700003333"));
        tap(bind, R.id.bt_bind);
        assertEquals("请先阅读协议", ShadowToast.getTextOfLatestToast());
        idle(300);
        assertFalse(bind.isFinishing());
        assertTrue(AppConfig.getInstance().isNotLogin());
        ((CheckBox) view(bind, R.id.cb_check_protocol)).setChecked(true);
        tap(bind, R.id.bt_bind);
        waitUntil(bind::isFinishing);
    }
}

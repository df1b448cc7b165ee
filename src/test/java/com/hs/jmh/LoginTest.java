/*
 * Exercises SMS login on LoginActivity. The first test swaps RxJava's computation scheduler for a
 * TestScheduler, so the 120-second resend countdown can be stepped in virtual time. It then signs
 * in and checks the stored uid, token and user info, and what the me and work tabs show. The
 * second test walks the refusals in order: a bad phone, a missing code, the unchecked agreement
 * box, then a wrong code rejected by the server.
 */
package com.hs.jmh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hs.jmh.ui.aty.LoginActivity;
import com.hs.jmh.utils.SpUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** SMS login on LoginActivity: the code countdown, signing in, and the refusals. */
public class LoginTest extends AppTestBase {

    @After
    public void resetRx() {
        // Undoes the computation scheduler handler so the TestScheduler does not carry into later
        // tests.
        RxJavaPlugins.reset();
    }

    private static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    @Test
    public void smsLoginSignsInAndTheTabsShowIt() {
        MainActivity main = startApp(true);
        tapTab(main, 1);
        // Tapping the work tab while logged out opens LoginActivity.
        LoginActivity login = follow(LoginActivity.class);

        TestScheduler clock = new TestScheduler();
        // Installed after LoginActivity is up and before the code tap, so a countdown built on the
        // computation scheduler moves only when the clock is advanced.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        type(login, R.id.et_phone, PHONE);
        tap(login, R.id.bt_get_code);
        TextView getCode = view(login, R.id.bt_get_code);
        waitUntil(() -> !getCode.isEnabled());
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // One virtual second leaves 120 - 1 = 119 shown; idle runs the main looper so the label
        // update lands before it is read.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        idle(50);
        assertEquals("119s后重发", getCode.getText().toString());
        // After 1 + 118 = 119 seconds the label reads 1s and the button stays disabled. The 120th
        // second restores the label and enables the button.
        clock.advanceTimeBy(118, TimeUnit.SECONDS);
        idle(50);
        assertEquals("1s后重发", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        idle(50);
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        // server.lastCode is the code the server issued for this phone.
        type(login, R.id.et_code, server.lastCode(PHONE));
        ((CheckBox) view(login, R.id.cb_check_protocol)).setChecked(true);
        tap(login, R.id.bt_login);
        waitUntil(login::isFinishing);
        SpUtil sp = SpUtil.getInstance();
        assertEquals("1", sp.getStringValue("uid"));
        assertFalse(sp.getStringValue("token").isEmpty());
        // User info is stored as a string that contains the nickname.
        assertTrue(sp.getStringValue("userInfo").contains("张经理"));

        tapTab(main, 2);
        waitUntil(() -> text(main, R.id.tv_nick_name).equals("张经理"));
        assertEquals(View.VISIBLE, view(main, R.id.ll_is_login).getVisibility());
        tapTab(main, 1);
        waitUntil(() -> text(main, R.id.tv_work_money).equals("￥58,000.00"));
        assertEquals(View.VISIBLE, view(main, R.id.ll_work).getVisibility());
        // Login finished without main starting any further activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void loginRefusesEmptyFieldsUncheckedBoxAndAWrongCode() {
        startApp(true);
        LoginActivity login = launch(LoginActivity.class, null);
        // With an empty phone, both get-code and login stop at the phone-number toast.
        tap(login, R.id.bt_get_code);
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        tap(login, R.id.bt_login);
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, PHONE);
        tap(login, R.id.bt_login);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // lastCode is still null, so none of the refusals sent an SMS request.
        assertNull(server.lastCode(PHONE));

        tap(login, R.id.bt_get_code);
        waitUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        type(login, R.id.et_code, server.lastCode(PHONE));
        tap(login, R.id.bt_login);
        // With a valid code but the box unchecked, both login buttons stop at the agreement toast
        // and start nothing.
        assertEquals("请先阅读协议", ShadowToast.getTextOfLatestToast());
        tap(login, R.id.bt_wx_login);
        assertEquals("请先阅读协议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // Idling gives any late reply time to act; the screen must stay open and the user logged
        // out.
        idle(300);
        assertFalse(login.isFinishing());
        assertTrue(AppConfig.getInstance().isNotLogin());

        ((CheckBox) view(login, R.id.cb_check_protocol)).setChecked(true);
        // A five-digit code that the server rejects; its error comes back as a toast.
        type(login, R.id.et_code, "12345");
        tap(login, R.id.bt_login);
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertTrue(AppConfig.getInstance().isNotLogin());
    }
}

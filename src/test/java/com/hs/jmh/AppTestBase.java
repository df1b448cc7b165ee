package com.hs.jmh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hs.jmh.base.BaseActivity;
import com.hs.jmh.ui.aty.LoginActivity;
import com.hs.jmh.ui.aty.SplashActivity;
import com.hs.jmh.utils.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.schedulers.Schedulers;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the server stand-in, the way a user does: from the
 * launcher, typing and tapping. Static app state is reset before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String PHONE = "13800005678";
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // These static fields outlive a test in the same JVM. Nulling them keeps one test's
        // config, user and companies from leaking into the next.
        reset(AppConfig.class, "sInstance", "initEntity", "userInfo", "companiesListEntities", "companyInfoEntity");
        // A new default bus keeps subscribers registered by earlier tests' activities from getting
        // this test's events.
        reset(EventBus.class, "defaultInstance");
        ((List<?>) field(BaseActivity.class, "absActivities").get(null)).clear();
        // Port 18080 is the one the asserted page URLs carry.
        server = StubServer.start(18080);
    }

    @After
    public void stopServer() {
        server.stop();
        // Stops the timers the app left running (the login countdown, the banner), which would
        // otherwise tick into the next test's start.
        Schedulers.shutdown();
        // Restarted at once, because the next test's app uses the same static schedulers.
        Schedulers.start();
        Glide.tearDown();
    }

    protected static Field field(Class<?> c, String name) throws Exception {
        // Works for private fields; reset only passes static ones.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void reset(Class<?> c, String... names) throws Exception {
        // A null target only suits static fields; an instance field here would throw.
        for (String name : names) field(c, name).set(null, null);
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    protected static void waitUntil(BooleanSupplier condition) {
        // Wall-clock limit of 10 000 ms. fail throws, which ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling runs only the main looper's posted work. Network replies arrive on other
            // threads, hence the 10 ms sleep between polls.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) waitUntil(() -> true);
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume. The idle then runs what
        // those posted.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Waits for the app to start an activity of that class, then runs it. */
    protected static <T extends Activity> T follow(Class<T> cls) {
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda store the intent, since a captured local must stay
        // effectively final.
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Only the next started activity is checked. If the app started another one first, this
        // fails.
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return launch(cls, next[0]);
    }

    /** The start a phone makes: the Application is up, the launcher SplashActivity opens MainActivity. */
    protected static MainActivity startApp(boolean agreed) {
        // Pre-storing the flag skips the agreement dialog. With false, whatever is stored stays as
        // it is.
        if (agreed) SpUtil.getInstance().setBooleanValue("agreementProtocol", true);
        launch(SplashActivity.class, null);
        return follow(MainActivity.class);
    }

    protected static <V extends View> V view(Activity a, int id) {
        return a.findViewById(id);
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    protected static void tap(Activity a, int id) {
        view(a, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps tab 0 (home), 1 (work) or 2 (me) of the bottom bar. */
    protected static void tapTab(MainActivity main, int position) {
        ((ViewGroup) view(main, R.id.tab_group)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the item of the latest list dialog (DialogUitl.showStringArrayDialog) that shows the text. */
    protected static void pick(String text) {
        // Throws ClassCastException if the latest dialog is not an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        for (int i = 0; i < items.length; i++) {
            // contentEquals compares characters, so styled items still match plain text.
            if (text.contentEquals(items[i])) {
                shadowOf(dialog).clickOnItem(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** On an open LoginActivity: gets the SMS code for the phone, types it and logs in. */
    protected void signIn(LoginActivity login, String phone) {
        type(login, R.id.et_phone, phone);
        tap(login, R.id.bt_get_code);
        waitUntil(() -> server.lastCode(phone) != null);
        type(login, R.id.et_code, server.lastCode(phone));
        ((CheckBox) view(login, R.id.cb_check_protocol)).setChecked(true);
        tap(login, R.id.bt_login);
        // LoginActivity finishes only on a successful login.
        waitUntil(login::isFinishing);
    }

    /** Signs in by SMS code on LoginActivity, as a user does; returns the running MainActivity. */
    protected MainActivity loginBySms() {
        MainActivity main = startApp(true);
        signIn(launch(LoginActivity.class, null), PHONE);
        // Login counts as done only once a company is loaded; a user without one would time out
        // here.
        waitUntil(() -> AppConfig.getInstance().getCompany() != null);
        return main;
    }
}

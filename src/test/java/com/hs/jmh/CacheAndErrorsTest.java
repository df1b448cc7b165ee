/*
 * Checks how the app's network layer behaves against the StubServer on port 18080. A list screen
 * must fill from a cached answer when the server is gone, and a server error message must surface
 * as a toast. A 401 must wipe the token and send MainActivity back to page 0, and no request may
 * go out when Robolectric reports no active network. Tests that stop the server start a new one,
 * so the base class's @After always has a server to stop.
 */
package com.hs.jmh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hs.jmh.entity.CompanyInvitesEntity;
import com.hs.jmh.ui.aty.CorporateNewsActivity;
import com.hs.jmh.ui.aty.EditSecurityCodeActivity;
import com.hs.jmh.ui.aty.LoginActivity;
import com.hs.jmh.utils.SpUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The http plumbing: cached answers, server errors, HTTP 401, no network. */
public class CacheAndErrorsTest extends AppTestBase {

    /**
     * Reads the company name of the first invite in the news list's BaseQuickAdapter, or null
     * while the adapter holds no data, so it can serve as a waitUntil condition.
     */
    private static String firstInvite(CorporateNewsActivity a) {
        com.chad.library.adapter.base.BaseQuickAdapter adapter = (com.chad.library.adapter.base.BaseQuickAdapter)
                ((RecyclerView) view(a, R.id.rv_corporate_news_list)).getAdapter();
        return adapter.getData().isEmpty() ? null : ((CompanyInvitesEntity) adapter.getData().get(0)).getCompanyName();
    }

    @Test
    public void listOpenedAgainShowsItsLastAnswerAtOnce() {
        MainActivity main = loginBySms();
        tap(main, R.id.home_msg);
        CorporateNewsActivity first = follow(CorporateNewsActivity.class);
        // The first visit must finish loading so that its answer exists to be shown again later.
        waitUntil(() -> firstInvite(first) != null);
        assertEquals("深圳启明网络科技有限公司", firstInvite(first));
        first.finish();

        server.stop(); // the new answer never comes: what shows is the cached one
        tap(main, R.id.home_msg);
        CorporateNewsActivity second = follow(CorporateNewsActivity.class);
        // No waitUntil here: the row must already be present right after launch and one
        // main-looper idle, with the server down.
        assertEquals("深圳启明网络科技有限公司", firstInvite(second));
        // A new server replaces the stopped one so that the @After stopServer has one to stop.
        server = StubServer.start(18080);
    }

    @Test
    public void serverErrorMessageIsToasted() {
        loginBySms();
        EditSecurityCodeActivity edit = launch(EditSecurityCodeActivity.class, null);
        // The server rejects this old code, so tapping the title-bar action must toast the
        // server's message and leave the screen open.
        type(edit, R.id.et_old_code, "000000");
        type(edit, R.id.et_new_code1, "222222");
        type(edit, R.id.et_new_code2, "222222");
        tap(edit, R.id.tv_title_right);
        waitUntil(() -> "原安全码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void http401ClearsTheLoginAndGoesHome() {
        MainActivity main = loginBySms();
        server.stop();
        server = StubServer.start(18080); // a fresh stand-in no longer knows the token
        // Cleared so that the later wait picks up only the intent started by the 401 handling.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tapTab(main, 1);
        // The pager is already on page 1 before the 401 reply is handled, so the later return to
        // page 0 can only come from the to_home intent.
        assertEquals(1, ((ViewPager) view(main, R.id.viewPager)).getCurrentItem());
        waitUntil(() -> AppConfig.getInstance().isNotLogin());
        // The token is read back as an empty string once the login is cleared.
        assertEquals("", SpUtil.getInstance().getStringValue("token"));
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent home = next[0];
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("to_home", false));
        main.onNewIntent(home); // MainActivity is singleTask: the system hands it the intent
        // The pager moves back to the home page only after the intent is delivered, so it is
        // waited on.
        waitUntil(() -> ((ViewPager) view(main, R.id.viewPager)).getCurrentItem() == 0);
    }

    @Test
    public void withoutANetworkNoRequestIsSent() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the active network disconnected before the app starts. As a result, even the
        // startup init config is never fetched, as the last assertion checks.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        startApp(true);
        LoginActivity login = launch(LoginActivity.class, null);
        type(login, R.id.et_phone, PHONE);
        tap(login, R.id.bt_get_code);
        // Gives any request that would be sent half a second to reach the server before asserting
        // that no code was issued.
        idle(500);
        assertNull(server.lastCode(PHONE));
        assertEquals("", SpUtil.getInstance().getStringValue("initConfig"));
    }
}

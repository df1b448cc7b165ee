package com.hs.jmh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.hs.jmh.ui.aty.LoginActivity;
import com.hs.jmh.ui.aty.SetUpActivity;
import com.hs.jmh.utils.SpUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;

/** Logout on SetUpActivity: the confirm dialog signs out and brings the home tab back. */
public class LogoutTest extends AppTestBase {

    private static SetUpActivity openSettings(MainActivity main) {
        tapTab(main, 2);
        tap(main, R.id.me_bt_setup);
        return follow(SetUpActivity.class);
    }

    private static int get(String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.HOST + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        return c.getResponseCode();
    }

    @Test
    public void logoutSignsOutAndBringsTheHomeTabBack() throws Exception {
        MainActivity main = loginBySms();
        waitUntil(() -> view(main, R.id.home_msg_red).getVisibility() == View.VISIBLE);
        SetUpActivity setup = openSettings(main);
        assertEquals(View.VISIBLE, view(setup, R.id.bt_logout).getVisibility());
        String token = SpUtil.getInstance().getStringValue("token");
        // The token is accepted before logout.
        assertEquals(200, get("user", token));

        tap(setup, R.id.bt_logout);
        // The confirm dialog's positive button performs the logout.
        View confirm = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("退出登录", ((TextView) confirm).getText().toString());
        confirm.performClick();
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getBooleanExtra("to_home", false));
        assertTrue(AppConfig.getInstance().isNotLogin());
        assertEquals("", SpUtil.getInstance().getStringValue("token"));
        // The same token is refused after logout, so logout ended it on the server too.
        assertEquals(401, get("user", token));

        // MainActivity is singleTask: the running one gets the intent.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, next[0]);
        // Lets the new intent's work run before the checks.
        idle(100);
        assertEquals(View.GONE, view(main, R.id.home_msg_red).getVisibility());
        assertEquals(0, ((ViewPager) view(main, R.id.viewPager)).getCurrentItem());
        assertEquals(View.VISIBLE, view(main, R.id.ll_not_login).getVisibility());
        assertEquals(View.GONE, view(main, R.id.ll_is_login).getVisibility());

        tapTab(main, 1);
        follow(LoginActivity.class);
        tapTab(main, 2);
        tap(main, R.id.me_personal);
        follow(LoginActivity.class);
        // The logout button is hidden while logged out.
        assertEquals(View.GONE, view(openSettings(main), R.id.bt_logout).getVisibility());
    }
}

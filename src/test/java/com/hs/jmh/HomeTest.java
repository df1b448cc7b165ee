/*
 * Checks the home tab of an app started with the agreement already accepted. It waits for three
 * services and three banners and counts the indicator dots. It reads the first service's texts and
 * checks that tapping the service starts WebViewActivity with its URL and the close flag. The
 * second test checks that, logged out, a home button and the bell both lead to LoginActivity with
 * no red dot. After SMS login, the dot must appear and the bell must open the invites screen.
 */
package com.hs.jmh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hs.jmh.base.Constants;
import com.hs.jmh.ui.aty.CorporateNewsActivity;
import com.hs.jmh.ui.aty.LoginActivity;
import com.hs.jmh.ui.aty.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Home tab: banners with dots and the service list from the stand-in; its buttons and bell. */
public class HomeTest extends AppTestBase {

    /**
     * Clears pending started intents first, so the returned intent is the one the action started,
     * or null if it started none.
     */
    static Intent opened(Runnable action) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        action.run();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void homeShowsBannersAndServicesAndATappedServiceOpensItsPage() {
        MainActivity main = startApp(true);
        RecyclerView services = view(main, R.id.home_list);
        RecyclerView banners = view(main, R.id.rv_test);
        // Both adapters must reach three items; the counts come from the server's answer.
        waitUntil(() -> services.getAdapter().getItemCount() == 3 && banners.getAdapter().getItemCount() == 3);
        // One indicator dot per banner, so three banners give three children.
        assertEquals(3, ((ViewGroup) view(main, R.id.ll_home_banner_indicator)).getChildCount());
        View first = services.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("批量付款", ((TextView) first.findViewById(R.id.tv_service_title)).getText().toString());
        assertEquals("一键向多位收款人付款，实时查看打款进度",
                ((TextView) first.findViewById(R.id.tv_service_des)).getText().toString());

        Intent page = opened(first::performClick);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/pages/service-pay.html", page.getStringExtra(Constants.URL));
        // The default passed here is false, so a true result proves the extra was set.
        assertTrue(page.getBooleanExtra(Constants.WEB_CAN_CLOSE, false));
    }

    @Test
    public void loggedOutButtonsGoToLoginAndTheBellOpensInvitesOnceLoggedIn() {
        MainActivity main = startApp(true);
        assertEquals(LoginActivity.class.getName(), opened(() -> tap(main, R.id.home_btn_1)).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), opened(() -> tap(main, R.id.home_msg)).getComponent().getClassName());
        assertEquals(View.GONE, view(main, R.id.home_msg_red).getVisibility());

        // loginBySms starts the app again, so the logged-in checks use this new MainActivity
        // rather than main.
        MainActivity loggedIn = loginBySms();
        // user 1 has one pending invitation, so the bell gets its red dot
        waitUntil(() -> view(loggedIn, R.id.home_msg_red).getVisibility() == View.VISIBLE);
        assertEquals(CorporateNewsActivity.class.getName(),
                opened(() -> tap(loggedIn, R.id.home_msg)).getComponent().getClassName());
    }
}

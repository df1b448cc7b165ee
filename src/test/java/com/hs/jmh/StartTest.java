/*
 * Checks how the app starts. Launching shows MainActivity on page 0 and fills both home lists once
 * the init config is stored. The splash screen opens MainActivity only after 300 ms on the
 * computation scheduler. An activity recreated without finish() leaves BaseActivity's static
 * activity list.
 */
package com.hs.jmh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hs.jmh.base.BaseActivity;
import com.hs.jmh.ui.aty.SplashActivity;
import com.hs.jmh.utils.SpUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** Start: Application, then the launcher SplashActivity, which fetches /init and opens MainActivity. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensMainActivityOnTheHomeTab() {
        MainActivity main = startApp(true);
        assertEquals(0, ((ViewPager) view(main, R.id.viewPager)).getCurrentItem());
        // initConfig is stored asynchronously; waiting for a key inside it ensures the config has
        // arrived before the lists are checked.
        waitUntil(() -> SpUtil.getInstance().getStringValue("initConfig").contains("privacyProtocol"));
        RecyclerView services = view(main, R.id.home_list);
        waitUntil(() -> services.getAdapter() != null && services.getAdapter().getItemCount() >= 2);
        assertTrue(((RecyclerView) view(main, R.id.rv_test)).getAdapter().getItemCount() >= 2);
    }

    @Test
    public void mainActivityOpensAfter300Ms() {
        // With this scheduler as the computation scheduler, the splash timer moves only when
        // advanceTimeBy is called, so real idle time does not count toward the delay.
        TestScheduler clock = new TestScheduler(); // plays the time of the splash timer
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        try {
            launch(SplashActivity.class, null);
            // 299 ms is one short of the delay; idle(100) runs the main looper, and still no
            // activity has been started.
            clock.advanceTimeBy(299, TimeUnit.MILLISECONDS);
            idle(100);
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            // The last millisecond reaches 300 and fires the timer; follow then expects
            // MainActivity as the next started activity.
            clock.advanceTimeBy(1, TimeUnit.MILLISECONDS);
            follow(MainActivity.class);
        } finally {
            // Resets in finally so the replaced scheduler handler does not carry into other tests,
            // even when an assertion fails.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void aRecreatedScreenLeavesTheActivityList() throws Exception {
        MainActivity main = startApp(true);
        main.recreate(); // as on a configuration change: destroyed without finish()
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isDestroyed());
        // Reads the private static field absActivities by reflection; get(null) works because the
        // field is static.
        assertFalse(((List<?>) field(BaseActivity.class, "absActivities").get(null)).contains(main));
    }
}

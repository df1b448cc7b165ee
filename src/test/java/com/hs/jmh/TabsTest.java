/*
 * Checks the bottom tabs of MainActivity. A logged-in user moves freely between pages 0 to 2, a
 * logged-out tap on the work tab starts LoginActivity and leaves the pager where it was,
 * AppConfig.goHome brings page 0 back, and back must be pressed twice to finish.
 */
package com.hs.jmh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.hs.jmh.ui.aty.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Tabs home / work / me: login gate on work, to_home, and back pressed twice to exit. */
public class TabsTest extends AppTestBase {

    /**
     * The ViewPager's current page, compared with tab indexes 0 to 2.
     */
    private static int page(MainActivity main) {
        return ((ViewPager) view(main, R.id.viewPager)).getCurrentItem();
    }

    @Test
    public void loggedInUserSwitchesBetweenTheThreeTabs() {
        MainActivity main = loginBySms();
        tapTab(main, 1);
        assertEquals(1, page(main));
        // The tapped tab's button in tab_group is marked selected as well as its page shown.
        assertTrue(((ViewGroup) view(main, R.id.tab_group)).getChildAt(1).isSelected());
        tapTab(main, 2);
        assertEquals(2, page(main));
        tapTab(main, 0);
        assertEquals(0, page(main));
    }

    @Test
    public void workTabSendsALoggedOutUserToLoginAndToHomeBringsHomeBack() {
        MainActivity main = startApp(true);
        // HomeTest.opened captures the intent started by the tap; for a logged-out user it targets
        // LoginActivity and the pager stays on 0.
        Intent login = HomeTest.opened(() -> tapTab(main, 1));
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(0, page(main));

        tapTab(main, 2);
        assertEquals(2, page(main));
        Intent home = HomeTest.opened(() -> AppConfig.getInstance().goHome());
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The intent from goHome is passed straight to the running instance, and page 0 is
        // expected only after this call.
        main.onNewIntent(home); // MainActivity is singleTask: the system hands it the intent
        waitUntil(() -> true);
        assertEquals(0, page(main));
        assertTrue(((ViewGroup) view(main, R.id.tab_group)).getChildAt(0).isSelected());
    }

    @Test
    public void backPressedOnceShowsTheHintAndTwiceExits() {
        MainActivity main = startApp(true);
        // The two presses follow each other with no time passing in between; the first only shows
        // the hint toast.
        main.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}

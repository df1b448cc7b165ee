package com.hs.jmh.me;

import com.hs.jmh.AppTestBase;
import com.hs.jmh.MainActivity;
import com.hs.jmh.R;

/** Helper for the me-tab tests: opens the me tab. */
abstract class MeTestBase extends AppTestBase {

    /** Taps the "我的" tab of the bottom bar. */
    static void openMeTab(MainActivity main) {
        tapTab(main, 2);
        // The tab's views may attach later, so wait until the personal row exists.
        waitUntil(() -> view(main, R.id.me_personal) != null);
    }
}

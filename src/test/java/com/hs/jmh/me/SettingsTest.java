/*
 * Starts the app, opens the me tab and then the setup screen. It checks three things there: the
 * version row against BuildConfig.VERSION_NAME, the toast shown after a version check, and that
 * each of the three page rows opens WebViewActivity with the matching URL from AppConfig's config.
 * The arrays rows, pages and names are parallel and read with one index, so their orders must
 * match.
 */
package com.hs.jmh.me;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.hs.jmh.AppConfig;
import com.hs.jmh.BuildConfig;
import com.hs.jmh.MainActivity;
import com.hs.jmh.R;
import com.hs.jmh.base.Constants;
import com.hs.jmh.ui.aty.SetUpActivity;
import com.hs.jmh.ui.aty.WebViewActivity;
import com.hs.jmh.utils.SpUtil;

import org.junit.Test;

/** Settings: the version row, the update check and the three web pages. */
public class SettingsTest extends MeTestBase {

    @Test
    public void settingsShowVersionAndOpenThePages() {
        MainActivity main = startApp(true);
        // The page URLs are read from AppConfig further down, so the test first waits until the
        // stored initConfig string mentions aboutUs.
        waitUntil(() -> SpUtil.getInstance().getStringValue("initConfig").contains("aboutUs"));
        openMeTab(main);
        tap(main, R.id.me_bt_setup);
        SetUpActivity setup = follow(SetUpActivity.class);
        assertEquals("当前版本" + BuildConfig.VERSION_NAME, ((TextView) view(setup, R.id.tv_version)).getText().toString());

        tap(setup, R.id.setup_check_version);
        assertEquals("已经是最新版了", toast());

        int[] rows = {R.id.setup_about_us, R.id.setup_private_agreement, R.id.setup_service_agreement};
        String[] pages = {AppConfig.getInstance().getConfig().getAboutUs(),
                AppConfig.getInstance().getConfig().getPrivacyProtocol(),
                AppConfig.getInstance().getConfig().getServiceContract()};
        String[] names = {"about.html", "privacy.html", "contract.html"};
        for (int i = 0; i < rows.length; i++) {
            tap(setup, rows[i]);
            WebViewActivity web = follow(WebViewActivity.class);
            assertEquals(pages[i], web.getIntent().getStringExtra(Constants.URL));
            // Also pins each configured URL to the local test server's pages path ending in the
            // expected file name. A swapped getter then fails here even though the intent extra
            // matched.
            assertEquals("http://127.0.0.1:18080/pages/" + names[i], pages[i]);
        }
    }
}

package com.hs.jmh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hs.jmh.utils.SpUtil;

import org.junit.Test;

/** Start: Application, then the launcher SplashActivity, which fetches /init and opens MainActivity. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensMainActivityOnTheHomeTab() {
        MainActivity main = startApp(true);
        assertEquals(0, ((ViewPager) view(main, R.id.viewPager)).getCurrentItem());
        waitUntil(() -> SpUtil.getInstance().getStringValue("initConfig").contains("privacyProtocol"));
        RecyclerView services = view(main, R.id.home_list);
        waitUntil(() -> services.getAdapter() != null && services.getAdapter().getItemCount() >= 2);
        assertTrue(((RecyclerView) view(main, R.id.rv_test)).getAdapter().getItemCount() >= 2);
    }
}

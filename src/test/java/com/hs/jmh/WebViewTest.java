package com.hs.jmh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.hs.jmh.ui.aty.WebViewActivity;
import com.hs.jmh.utils.SpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** WebViewActivity: loads the URL it was given; tel:// links dial, copy:// links copy. */
public class WebViewTest extends AppTestBase {

    private WebViewActivity openIntroduction() {
        MainActivity main = startApp(true);
        // The button's URL comes from the stored init config, so the tap waits until initConfig is
        // non-empty.
        waitUntil(() -> !SpUtil.getInstance().getStringValue("initConfig").isEmpty());
        tap(main, R.id.home_btn_2);
        return follow(WebViewActivity.class);
    }

    @Test
    public void platformIntroductionOpensAndLoadsItsPage() {
        WebView web = view(openIntroduction(), R.id.web_view);
        assertEquals("http://127.0.0.1:18080/pages/introduction.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void telLinkDialsCopyLinkCopiesOtherLinksLoad() {
        WebViewActivity page = openIntroduction();
        WebView web = view(page, R.id.web_view);
        ShadowWebView shadow = shadowOf(web);

        Intent dial = HomeTest.opened(() -> shadow.getWebViewClient().shouldOverrideUrlLoading(web, "tel://400-800-1234"));
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getData().toString());

        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "copy://%E5%AE%A2%E6%9C%8D400-800-1234");
        ClipboardManager cm = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("客服400-800-1234", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已经复制到粘贴板", ShadowToast.getTextOfLatestToast());

        // A URL with neither scheme becomes the view's last loaded URL.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18080/pages/about.html");
        assertEquals("http://127.0.0.1:18080/pages/about.html", shadow.getLastLoadedUrl());
    }
}

/*
 * Drives the first-run agreement dialog that MainActivity shows, finding it by its fragment tag
 * through agreement(). One test starts the app, waits for the init config to land in SpUtil,
 * clicks each clickable span in the dialog text and records the URL extra of the WebViewActivity
 * intent each one starts. It then agrees and checks that the flag persists, so that a fresh start
 * shows no dialog. The other test declines and checks that MainActivity finishes with the flag
 * still false.
 */
package com.hs.jmh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.hs.jmh.base.Constants;
import com.hs.jmh.ui.aty.WebViewActivity;
import com.hs.jmh.ui.df.HomeUserAgreementDialog;
import com.hs.jmh.utils.SpUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** First-run agreement: shows until agreed, links open the init config's pages, decline exits. */
public class AgreementTest extends AppTestBase {

    /**
     * Looks the dialog fragment up by its class name, used as the tag. Returns null when no such
     * fragment is attached, so a caller can assert that the dialog is absent.
     */
    private static Dialog agreement(MainActivity main) {
        HomeUserAgreementDialog df = (HomeUserAgreementDialog) main.getSupportFragmentManager()
                .findFragmentByTag(HomeUserAgreementDialog.class.getName());
        return df == null ? null : df.getDialog();
    }

    @Test
    public void dialogShowsUntilAgreedAndItsLinksOpenThePages() {
        startApp(false);
        // Only the second start's MainActivity is inspected; the first start's instance is
        // dropped.
        MainActivity main = startApp(false);
        Dialog dialog = agreement(main);
        assertTrue(dialog.isShowing());
        // The span targets are read only after the init config string in SpUtil is non-empty, so
        // the clicks use the loaded config.
        waitUntil(() -> !SpUtil.getInstance().getStringValue("initConfig").isEmpty());
        TextView content = dialog.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[] pages = new String[2];
        for (ClickableSpan link : links) {
            String title = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
            // Cleared before each click so getNextStartedActivity returns the intent this click
            // started, not one left over from launching the app.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            link.onClick(content);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
            // Span order is not assumed: the span's own text picks the slot, with the
            // privacy-policy title going to 0 and any other title to 1.
            pages[title.equals("《隐私政策》") ? 0 : 1] = next.getStringExtra(Constants.URL);
        }
        assertEquals("http://127.0.0.1:18080/pages/privacy.html", pages[0]);
        assertEquals("http://127.0.0.1:18080/pages/contract.html", pages[1]);

        // Agreeing must both dismiss the dialog and store agreementProtocol as true. The third
        // start then finds no fragment at all.
        dialog.findViewById(R.id.btn_yes).performClick();
        waitUntil(() -> !dialog.isShowing());
        assertTrue(SpUtil.getInstance().getBooleanValue("agreementProtocol"));
        assertNull(agreement(startApp(false)));
    }

    @Test
    public void declineExitsTheApp() {
        MainActivity main = startApp(false);
        agreement(main).findViewById(R.id.btn_no).performClick();
        assertTrue(main.isFinishing());
        assertFalse(SpUtil.getInstance().getBooleanValue("agreementProtocol"));
    }
}

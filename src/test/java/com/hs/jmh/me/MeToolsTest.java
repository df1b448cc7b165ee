/*
 * Checks the me tab's copy row and customer service dialog, which show values from the init config
 * and copy them to the clipboard with a toast, and the work tab's three go-PC labels, which each
 * toast the same hint. Local helpers read the clipboard, read a TextView under any root view, and
 * collect views by their exact text.
 */
package com.hs.jmh.me;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.hs.jmh.MainActivity;
import com.hs.jmh.R;
import com.hs.jmh.ui.df.CustomerServiceDialog;
import com.hs.jmh.utils.SpUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The me tab's copy row and customer service dialog, and the work tab's go-PC views. */
public class MeToolsTest extends MeTestBase {

    /**
     * Text of the first item of the primary clip; there must already be a clip.
     */
    private static String clipboard() {
        ClipboardManager cm = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Reads a TextView under any root, here the window decor or a dialog's decor view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search adding each TextView whose text equals the given text exactly, in tree
     * order.
     */
    private static void collect(View v, String text, List<View> out) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), text, out);
        }
    }

    @Test
    public void copyAndCustomerServiceUseTheConfig() {
        MainActivity main = startApp(true);
        // The web URL comes from the init config, so the test waits for "webUrl" before opening
        // the tab.
        waitUntil(() -> SpUtil.getInstance().getStringValue("initConfig").contains("webUrl"));
        openMeTab(main);
        String web = "http://127.0.0.1:18080/pages/web.html";
        assertEquals(web, text(main.getWindow().getDecorView(), R.id.tv_web_url));
        tap(main, R.id.me_copy);
        assertEquals(web, clipboard());
        assertEquals("已经复制到粘贴板", toast());

        tap(main, R.id.me_customer_service);
        // The dialog fragment is found by its class name as tag.
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(CustomerServiceDialog.class.getName());
        View root = dialog.getDialog().getWindow().getDecorView();
        assertEquals("客服电话:400-800-1234", text(root, R.id.tv_contact_number));
        assertEquals("服务时间:", text(root, R.id.tv_operating_hours));
        assertEquals("工作日 09:00-18:00", text(root, R.id.tv_operating_hours2));
        // The earlier copy left the same toast text, so it is reset to prove this click made a new
        // one.
        ShadowToast.reset();
        root.findViewById(R.id.bt_copy_phone).performClick();
        assertEquals("400-800-1234", clipboard());
        assertEquals("已经复制到粘贴板", toast());
    }

    @Test
    public void goPcViewsToastTheHint() {
        MainActivity main = loginBySms();
        tapTab(main, 1);
        List<View> views = new ArrayList<>();
        // The work tab fills asynchronously; the list is cleared each round so repeated searches
        // add no duplicates, and the wait ends when exactly three labels are found.
        waitUntil(() -> {
            views.clear();
            for (String t : new String[]{"充值", "提现", "企业认证"}) collect(main.getWindow().getDecorView(), t, views);
            return views.size() == 3;
        });
        for (View v : views) {
            // Reset per view, so each click must show the hint itself.
            ShadowToast.reset();
            v.performClick();
            assertEquals("请前往PC端操作该功能", toast());
        }
    }
}

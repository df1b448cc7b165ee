package com.hs.jmh.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;

import com.hs.jmh.AppTestBase;
import com.hs.jmh.MainActivity;
import com.hs.jmh.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Helpers for the me-tab tests: the tab bar, list dialogs and toasts. */
abstract class MeTestBase extends AppTestBase {

    /** Taps the "我的" tab of the bottom bar. */
    static void openMeTab(MainActivity main) {
        ((ViewGroup) view(main, R.id.tab_group)).getChildAt(2).performClick();
        waitUntil(() -> view(main, R.id.me_personal) != null);
    }

    /** Taps the item of the latest list dialog (DialogUitl.showStringArrayDialog) that shows the text. */
    static void pick(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        for (int i = 0; i < items.length; i++) {
            if (text.contentEquals(items[i])) {
                shadowOf(dialog).clickOnItem(i);
                waitUntil(() -> true);
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}

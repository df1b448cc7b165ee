package com.hs.jmh;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hs.jmh.ui.aty.LoginActivity;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps shared by the company, news and admission tests (issue 7). */
public abstract class CompanySteps extends AppTestBase {
    protected static final String NO_COMPANY_PHONE = "13700003333";

    /** Signs in by SMS code with that phone, as loginBySms does; waits for the company list. */
    protected MainActivity loginAs(String phone) {
        MainActivity main = startApp(true);
        LoginActivity login = launch(LoginActivity.class, null);
        type(login, R.id.et_phone, phone);
        tap(login, R.id.bt_get_code);
        waitUntil(() -> server.lastCode(phone) != null);
        type(login, R.id.et_code, server.lastCode(phone));
        ((CheckBox) view(login, R.id.cb_check_protocol)).setChecked(true);
        tap(login, R.id.bt_login);
        waitUntil(login::isFinishing);
        waitUntil(() -> AppConfig.getInstance().getCompanies() != null);
        return main;
    }

    /** Taps the bottom tab (0 home, 1 work, 2 me) and returns its page. */
    protected static View tab(MainActivity main, int position) {
        ((ViewGroup) view(main, R.id.tab_group)).getChildAt(position).performClick();
        waitUntil(() -> true);
        return position == 1 ? main.mainWorkVH.getContentView() : main.mainMeVH.getContentView();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lays the list out and returns the row view at that position. */
    protected static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The number of rows of data (not counting the empty view). */
    protected static int size(RecyclerView rv) {
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size();
    }

    /** Taps the item with that text in the latest list dialog (the company picker). */
    protected static void pick(String item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].toString().equals(item)) {
                shadowOf(dialog).clickOnItem(i);
                waitUntil(() -> true);
                return;
            }
        }
        throw new AssertionError(item + " not in " + java.util.Arrays.toString(items));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}

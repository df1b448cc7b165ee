package com.hs.jmh;

import static com.hs.jmh.R.id.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hs.jmh.ui.aty.LoginActivity;
import com.hs.jmh.utils.SpUtil;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Steps for the issue 7 tests. */
public abstract class CompanySteps extends AppTestBase {
    static final String YUNFAN = "杭州云帆科技有限公司", XINGHE = "上海星河贸易有限公司";

    /** loginBySms with another phone; waits for the company list. */
    MainActivity loginAs(String phone) {
        MainActivity main = startApp(true);
        LoginActivity login = launch(LoginActivity.class, null);
        type(login, et_phone, phone);
        tap(login, bt_get_code);
        waitUntil(() -> server.lastCode(phone) != null);
        type(login, et_code, server.lastCode(phone));
        ((CheckBox) view(login, cb_check_protocol)).setChecked(true);
        tap(login, bt_login);
        waitUntil(login::isFinishing);
        waitUntil(() -> AppConfig.getInstance().getCompanies() != null);
        return main;
    }

    /** Taps tab 0 (home), 1 (work) or 2 (me); returns its page. */
    static View tab(MainActivity main, int position) {
        ((ViewGroup) view(main, tab_group)).getChildAt(position).performClick();
        waitUntil(() -> true);
        return (position == 0 ? main.mainHomeVH : position == 1 ? main.mainWorkVH : main.mainMeVH).getContentView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static View row(RecyclerView rv, int position) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 8000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for that many rows of data; the shown texts of those views. */
    static String rows(RecyclerView rv, int count, int... ids) {
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == count);
        String s = "";
        for (int i = 0; i < Math.max(count, 1); i++) {
            for (int id : ids) {
                View v = row(rv, i).findViewById(id);
                s += v != null && v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + "|" : "";
            }
            s += " ";
        }
        return s;
    }

    static String colour(RecyclerView rv, int position, int id) {
        return Integer.toHexString(((TextView) row(rv, position).findViewById(id)).getCurrentTextColor());
    }

    static void pick(String item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(item));
        waitUntil(() -> true);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String chosen() {
        return SpUtil.getInstance().getStringValue("select_company_id");
    }
}

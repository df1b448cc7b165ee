/*
 * Shared helpers for the company tests: logging in with a given phone, switching bottom tabs to
 * get each tab's page, and reading texts, row contents and text colours off views and
 * RecyclerViews. The row helpers force a measure and layout on a RecyclerView so it binds view
 * holders for the positions being read.
 */
package com.hs.jmh;

import static com.hs.jmh.R.id.*;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hs.jmh.ui.aty.LoginActivity;
import com.hs.jmh.utils.SpUtil;

/** Steps for the issue 7 tests. */
public abstract class CompanySteps extends AppTestBase {
    /**
     * Company names in the tests' expectations: YUNFAN is the company with id 1, and XINGHE the
     * one with id 2.
     */
    static final String YUNFAN = "杭州云帆科技有限公司", XINGHE = "上海星河贸易有限公司";

    /** loginBySms with another phone; waits for the company list. */
    MainActivity loginAs(String phone) {
        MainActivity main = startApp(true);
        signIn(launch(LoginActivity.class, null), phone);
        // Waits on the companies list rather than on a chosen company, because a user with no
        // company never gets one chosen.
        waitUntil(() -> AppConfig.getInstance().getCompanies() != null);
        return main;
    }

    /** Taps tab 0 (home), 1 (work) or 2 (me); returns its page. */
    static View tab(MainActivity main, int position) {
        tapTab(main, position);
        // Each tab page comes from a holder field on MainActivity; any position other than 0 or 1
        // gives the me page.
        return (position == 0 ? main.mainHomeVH : position == 1 ? main.mainWorkVH : main.mainMeVH).getContentView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static View row(RecyclerView rv, int position) {
        // measure(0, 0) passes UNSPECIFIED specs, and the layout then gives a 1080 by 8000 box,
        // tall enough for the few rows the tests read. This lets findViewHolderForAdapterPosition
        // return a bound holder.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 8000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for that many rows of data; the shown texts of those views. */
    static String rows(RecyclerView rv, int count, int... ids) {
        // Waits on the adapter's data size, not on how many views exist.
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == count);
        String s = "";
        // Each visible text is followed by a bar and each row by a space, so two rows read with
        // two ids give "a|b| c|d| ". Math.max still reads row 0 when count is 0.
        for (int i = 0; i < Math.max(count, 1); i++) {
            for (int id : ids) {
                View v = row(rv, i).findViewById(id);
                // An id that is missing from the row or not VISIBLE adds nothing, not even its
                // bar.
                s += v != null && v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() + "|" : "";
            }
            s += " ";
        }
        return s;
    }

    static String colour(RecyclerView rv, int position, int id) {
        // Integer.toHexString gives the ARGB colour without leading zeros, such as ff333333.
        return Integer.toHexString(((TextView) row(rv, position).findViewById(id)).getCurrentTextColor());
    }

    static String chosen() {
        // The company id the app stores as its current choice; the tests compare it as a string.
        return SpUtil.getInstance().getStringValue("select_company_id");
    }
}

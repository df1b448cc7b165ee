package com.hs.jmh.work;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hs.jmh.AppTestBase;
import com.hs.jmh.MainActivity;
import com.hs.jmh.R;
import com.hs.jmh.ui.aty.TodoListDetailsActivity;

/** Steps shared by the work-tab jobs. */
public abstract class WorkTestBase extends AppTestBase {

    /** Signs in, taps tab 1, waits for its figures and batches. */
    protected MainActivity openWorkTab() {
        MainActivity main = loginBySms();
        tapTab(main, 1);
        // Waits until the figures leave ￥0.00 and the first pending row is a batch rather than the
        // empty view.
        waitUntil(() -> !text(main, R.id.tv_work_money, R.id.tv_in_money).contains("￥0.00")
                && row(view(main, R.id.rv_work_wait), 0).findViewById(R.id.tv_time) != null);
        return main;
    }

    protected static <T extends Activity> T open(Activity a, int button, Class<T> cls) {
        tap(a, button);
        return follow(cls);
    }

    /** Taps row i of a batch list; waits for the details and payees. */
    protected static TodoListDetailsActivity details(RecyclerView list, int i) {
        row(list, i).performClick();
        TodoListDetailsActivity d = follow(TodoListDetailsActivity.class);
        // The details and the payee list load separately, so both are awaited.
        waitUntil(() -> !text(d, R.id.tv_companyName).isEmpty() && rows(view(d, R.id.rv_payee_list)) > 0);
        return d;
    }

    /** The views' texts (found from an Activity or a View) joined by "|". */
    protected static String text(Object root, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            // root must be an Activity or a View, and each id must name a TextView; otherwise a
            // cast fails.
            View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
            b.append("|").append(((TextView) v).getText());
        }
        // Drops the leading "|"; with no ids, substring(1) throws on the empty builder.
        return b.substring(1);
    }

    /** Lays the list out, counts its rows (an empty view is one). */
    protected static int rows(RecyclerView rv) {
        // A width of exactly 1080 and a height of up to 20000 lay out every row, so the child
        // count equals the row count.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.getChildCount();
    }

    protected static View row(RecyclerView rv, int i) {
        // Lays out first so that child i exists.
        rows(rv);
        return rv.getChildAt(i);
    }
}

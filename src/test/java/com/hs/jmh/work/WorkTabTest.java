package com.hs.jmh.work;

import static org.junit.Assert.assertEquals;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hs.jmh.MainActivity;
import com.hs.jmh.R;
import com.hs.jmh.ui.aty.BillFlowActivity;
import com.hs.jmh.ui.aty.TodoListActivity;

import org.junit.Test;

import java.lang.reflect.Method;
import java.time.Duration;

/** Job 1: the work tab. */
public class WorkTabTest extends WorkTestBase {

    @Test
    public void workTabShowsCompanyWalletTotalsAndPendingBatches() {
        MainActivity main = openWorkTab();
        assertEquals("杭州云帆科技有限公司", text(main, R.id.tv_work_name));
        assertEquals("招商银行代发钱包", text(main, R.id.tv_wallets_name));
        assertEquals("￥58,000.00", text(main, R.id.tv_work_money));
        waitUntil(() -> text(main, R.id.tv_in_money).equals("￥70,000.00"));
        assertEquals("￥8,048.00", text(main, R.id.tv_out_money));
        RecyclerView rv = view(main, R.id.rv_work_wait);
        assertEquals(3, rows(rv));
        assertEquals("2024-03-15 11:45:00", text(row(rv, 0), R.id.tv_time));
        assertEquals("2024-03-13 10:20:00", text(row(rv, 2), R.id.tv_time));
        assertEquals("待审核", text(row(rv, 0), R.id.tv_to_do_list_status));
        assertEquals("共2笔", text(row(rv, 0), R.id.tv_count));
        assertEquals("1500.00", text(row(rv, 0), R.id.tv_money));
    }

    @Test
    public void eachEyeMasksAndUnmasksItsFigure() {
        MainActivity main = openWorkTab();
        waitUntil(() -> text(main, R.id.tv_in_money).equals("￥70,000.00"));
        int[][] pairs = {{R.id.work_bt_show_money, R.id.tv_work_money},
                {R.id.bt_work_show_money2, R.id.tv_out_money}, {R.id.bt_work_show_money3, R.id.tv_in_money}};
        String[] figures = {"58,000.00", "8,048.00", "70,000.00"};
        for (int i = 0; i < 3; i++) {
            tap(main, pairs[i][0]);
            assertEquals("******", text(main, pairs[i][1]));
            tap(main, pairs[i][0]);
            assertEquals(figures[i], text(main, pairs[i][1]));
        }
    }

    @Test
    public void pullToRefreshReloadsThePendingBatches() throws Exception {
        MainActivity main = openWorkTab();
        RecyclerView rv = view(main, R.id.rv_work_wait);
        // Another member of the company cancels the newest pending batch meanwhile.
        actAs("13900001111", "PUT", "payment/confirm/4", "{\"action\":0}");
        assertEquals("2024-03-15 11:45:00", text(row(rv, 0), R.id.tv_time));
        pull(view(main, R.id.srl_Refresh));
        waitUntil(() -> text(row(rv, 0), R.id.tv_time).equals("2024-03-14 15:00:00"));
        assertEquals("2024-03-12 09:15:00", text(row(rv, 2), R.id.tv_time));
    }

    @Test
    public void moreOpensBillFlowAndBatchList() {
        MainActivity main = openWorkTab();
        tap(main, R.id.bt_more_bill_flow);
        follow(BillFlowActivity.class);
        tap(main, R.id.bt_more_to_do_list);
        follow(TodoListActivity.class);
    }

    /** A finger dragging the list down from its top. */
    private static void pull(View v) throws Exception {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 100, 0));
        for (int y = 120; y <= 1500; y += 20) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, 500, 1500, 0));
        assertTrue(((SwipeRefreshLayout) v).isRefreshing());
        // The spinner settles, and the end of its animation calls the listener. Robolectric runs the
        // animation but does not call View.onAnimationEnd, which the phone's drawing does: call it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        ViewGroup srl = (ViewGroup) v;
        for (int i = 0; i < srl.getChildCount(); i++) {
            if (srl.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) end.invoke(srl.getChildAt(i));
        }
        waitUntil(() -> true);
    }
}

/*
 * Covers the work tab's figures, eye toggles, pending batches and pull-to-refresh, plus the bill
 * flow screen's totals, amount colours, filters and date sort. One test changes server data behind
 * the app with the helper http: it signs in a second member by SMS code and cancels a batch on the
 * same local server. It then refreshes by dispatching touch events. EYES and FIGURES are parallel,
 * so each eye masks the figure at its own index.
 */
package com.hs.jmh.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.hs.jmh.MainActivity;
import com.hs.jmh.R;
import com.hs.jmh.ui.aty.BillFlowActivity;

import org.junit.Test;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/** Jobs 1 and 2: the work tab and the bill flow. */
public class WorkTabTest extends WorkTestBase {
    private static final int[] EYES = {R.id.work_bt_show_money, R.id.bt_work_show_money2, R.id.bt_work_show_money3};
    private static final int[] FIGURES = {R.id.tv_work_money, R.id.tv_out_money, R.id.tv_in_money};

    @Test
    public void workTabShowsFiguresPendingBatchesAndRefreshes() throws Exception {
        MainActivity main = openWorkTab();
        assertEquals("杭州云帆科技有限公司|招商银行代发钱包|￥58,000.00|￥8,048.00|￥70,000.00",
                text(main, R.id.tv_work_name, R.id.tv_wallets_name, FIGURES[0], FIGURES[1], FIGURES[2]));
        RecyclerView rv = view(main, R.id.rv_work_wait);
        assertEquals(3, rows(rv));
        assertEquals("2024-03-15 11:45:00|待审核|共2笔", text(row(rv, 0), R.id.tv_time, R.id.tv_to_do_list_status, R.id.tv_count));
        assertEquals("2024-03-13 10:20:00", text(row(rv, 2), R.id.tv_time));
        for (int eye : EYES) tap(main, eye);
        assertEquals("******|******|******", text(main, FIGURES));
        for (int eye : EYES) tap(main, eye);
        assertEquals("￥58,000.00|￥8,048.00|￥70,000.00", text(main, FIGURES));

        // Another member cancels batch 4 elsewhere; then a pull to refresh.
        http("code", "{\"mobile\":\"13900001111\"}", "");
        // The SMS code is read back from the test server with lastCode. The regex then pulls the
        // word-character token out of the login JSON for the Authorization header of the cancel
        // call.
        String login = http("quick_login", "{\"mobile\":\"13900001111\",\"code\":\"" + server.lastCode("13900001111") + "\"}", "");
        http("payment/confirm/4", "{\"action\":0}", login.replaceAll(".*\"token\":\"(\\w+)\".*", "$1"));
        SwipeRefreshLayout srl = view(main, R.id.srl_Refresh);
        // Each pair gives an action and a y position at x 100: press at 0, a small move to start
        // the drag, a long move to 600, and a release. That drag is long enough for isRefreshing
        // to be true afterwards.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 20}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            srl.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
        assertTrue(srl.isRefreshing());
        // Robolectric runs the spinner's animation but skips View.onAnimationEnd, which calls the listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The spinner's class is not public in the swiperefreshlayout library, so it is matched by
        // simple name, and the private View method is made accessible by reflection.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < srl.getChildCount(); i++) {
            if (srl.getChildAt(i).getClass().getSimpleName().equals("CircleImageView")) end.invoke(srl.getChildAt(i));
        }
        // With that batch cancelled on the server, the refreshed list shows different batches in
        // its first and third rows.
        waitUntil(() -> text(row(rv, 0), R.id.tv_time).equals("2024-03-14 15:00:00"));
        assertEquals("2024-03-12 09:15:00", text(row(rv, 2), R.id.tv_time));
    }

    @Test
    public void billFlowShowsTotalsAndRecordsFiltersAndSorts() {
        BillFlowActivity a = open(openWorkTab(), R.id.bt_more_bill_flow, BillFlowActivity.class);
        RecyclerView rv = view(a, R.id.rv_bill_flow);
        waitUntil(() -> rows(rv) == 7 && text(a, FIGURES[1], FIGURES[2]).equals("￥8,048.00|￥70,000.00"));
        tap(a, EYES[1]);
        tap(a, EYES[2]);
        assertEquals("******|******", text(a, FIGURES[1], FIGURES[2]));
        tap(a, EYES[1]);
        assertEquals("￥8,048.00", text(a, R.id.tv_out_money));
        int[] cells = {R.id.tv_type, R.id.tv_status, R.id.tv_time, R.id.tv_amount, R.id.tv_to_who};
        assertEquals("充值|已取消|2024-03-11 08:40:00|+5000.00|支付宝钱包", text(row(rv, 0), cells));
        assertEquals("转账|已取消|2024-03-10 15:00:00|-1206.00|付款批次", text(row(rv, 1), cells));
        // Incoming amounts and outgoing amounts use different colours. getCurrentTextColor returns
        // ARGB, so the expected values carry an FF alpha.
        assertEquals(Color.parseColor("#FF42C3AF"), ((TextView) row(rv, 0).findViewById(R.id.tv_amount)).getCurrentTextColor());
        assertEquals(Color.parseColor("#FFFA675C"), ((TextView) row(rv, 1).findViewById(R.id.tv_amount)).getCurrentTextColor());

        View shade = view(a, R.id.dialog_filter_bill_flow);
        tap(a, R.id.bt_down_more_type);
        assertTrue(shade.isShown());
        tap(a, R.id.dialog_filter_bill_flow);
        assertEquals(View.GONE, shade.getVisibility());
        // Type entry 2 picks transfers, narrowing the seven records to three. The shade closes
        // once an entry is chosen.
        choose(a, R.id.bt_down_more_type, 2);
        assertEquals("转账" + View.GONE, text(a, R.id.tv_bill_flow_type) + shade.getVisibility());
        waitUntil(() -> rows(rv) == 3 && text(row(rv, 0), R.id.tv_amount).equals("-1206.00"));
        choose(a, R.id.bt_down_more_status, 1);
        waitUntil(() -> rows(rv) == 1 && text(row(rv, 0), R.id.tv_status).equals("已完成"));
        // No transfer has status entry 4, so the adapter's empty view becomes row 0.
        choose(a, R.id.bt_down_more_status, 4);
        waitUntil(() -> row(rv, 0).findViewById(R.id.tv_empty_text) != null);
        assertEquals("暂无流水账单", text(row(rv, 0), R.id.tv_empty_text));
        // Entry 0 resets the header to its default label and reloads all three transfers.
        choose(a, R.id.bt_down_more_status, 0);
        assertEquals("状态", text(a, R.id.tv_bill_flow_status));
        waitUntil(() -> rows(rv) == 3 && row(rv, 0).findViewById(R.id.tv_amount) != null);
        tap(a, R.id.bt_down_more_date);
        // The date header reorders the records, bringing the -8048.00 transfer to the top.
        waitUntil(() -> text(row(rv, 0), R.id.tv_amount).equals("-8048.00"));
    }

    @Test
    public void filterPanelWithPaddingAndWrappedWidthLaysItsEntriesOutInRows() {
        BillFlowActivity a = open(openWorkTab(), R.id.bt_more_bill_flow, BillFlowActivity.class);
        tap(a, R.id.bt_down_more_status);
        ViewGroup panel = view(a, R.id.awl_select_bill_flow);
        // A 30 by 20 padding and a wrapped width make the panel measure itself. The asserts then
        // expect the first entry at the padding corner at its measured size, the second on the
        // same row, and the last inside the right padding and flush with the bottom padding.
        panel.setPadding(30, 20, 30, 20);
        panel.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        panel.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        View first = panel.getChildAt(0), last = panel.getChildAt(panel.getChildCount() - 1);
        assertEquals(30 + "," + 20 + "," + first.getMeasuredWidth() + "," + first.getMeasuredHeight(),
                first.getLeft() + "," + first.getTop() + "," + first.getWidth() + "," + first.getHeight());
        assertEquals(first.getTop(), panel.getChildAt(1).getTop());
        assertTrue(last.getRight() <= panel.getWidth() - 30 && last.getBottom() == panel.getHeight() - 20);
    }

    /** Opens a header's panel and taps its entry number i. */
    private static void choose(BillFlowActivity a, int header, int i) {
        tap(a, header);
        ((ViewGroup) view(a, R.id.awl_select_bill_flow)).getChildAt(i).performClick();
        waitUntil(() -> true);
    }

    private static String http(String path, String json, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/" + path).openConnection();
        // Paths starting with payment are sent as PUT, all others as POST. An empty token still
        // sends the header as a bare "Bearer ".
        c.setRequestMethod(path.startsWith("payment") ? "PUT" : "POST");
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", "Bearer " + token);
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes("UTF-8"));
        // getInputStream throws on an HTTP error status, so a refused request fails the test here.
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }
}

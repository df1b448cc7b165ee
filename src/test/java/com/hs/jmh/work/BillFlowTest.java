package com.hs.jmh.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hs.jmh.MainActivity;
import com.hs.jmh.R;
import com.hs.jmh.ui.aty.BillFlowActivity;

import org.junit.Test;

/** Job 2: the bill flow. */
public class BillFlowTest extends WorkTestBase {

    private BillFlowActivity openBillFlow() {
        MainActivity main = openWorkTab();
        tap(main, R.id.bt_more_bill_flow);
        BillFlowActivity a = follow(BillFlowActivity.class);
        waitUntil(() -> rows(view(a, R.id.rv_bill_flow)) == 7 && text(a, R.id.tv_in_money).equals("￥70,000.00"));
        return a;
    }

    @Test
    public void billFlowShowsTotalsAndRecords() {
        BillFlowActivity a = openBillFlow();
        assertEquals("￥8,048.00", text(a, R.id.tv_out_money));
        tap(a, R.id.bt_work_show_money2);
        tap(a, R.id.bt_work_show_money3);
        assertEquals("******", text(a, R.id.tv_out_money));
        assertEquals("******", text(a, R.id.tv_in_money));
        tap(a, R.id.bt_work_show_money2);
        tap(a, R.id.bt_work_show_money3);
        assertEquals("8,048.00", text(a, R.id.tv_out_money));
        assertEquals("70,000.00", text(a, R.id.tv_in_money));

        RecyclerView rv = view(a, R.id.rv_bill_flow);
        View income = row(rv, 0), expense = row(rv, 1);
        assertEquals("充值", text(income, R.id.tv_type));
        assertEquals("+5000.00", text(income, R.id.tv_amount));
        assertEquals(Color.parseColor("#FF42C3AF"), ((TextView) income.findViewById(R.id.tv_amount)).getCurrentTextColor());
        assertEquals("支付宝钱包", text(income, R.id.tv_to_who));
        assertEquals("已取消", text(income, R.id.tv_status));
        assertEquals("2024-03-11 08:40:00", text(income, R.id.tv_time));
        assertEquals("转账", text(expense, R.id.tv_type));
        assertEquals("-1206.00", text(expense, R.id.tv_amount));
        assertEquals(Color.parseColor("#FFFA675C"), ((TextView) expense.findViewById(R.id.tv_amount)).getCurrentTextColor());
        assertEquals("付款批次", text(expense, R.id.tv_to_who));
    }

    @Test
    public void filtersSortAndEmptyView() {
        BillFlowActivity a = openBillFlow();
        RecyclerView rv = view(a, R.id.rv_bill_flow);
        View shade = view(a, R.id.dialog_filter_bill_flow);
        tap(a, R.id.bt_down_more_type);
        assertEquals(View.VISIBLE, shade.getVisibility());
        tap(a, R.id.dialog_filter_bill_flow);
        assertEquals(View.GONE, shade.getVisibility());

        choose(a, R.id.bt_down_more_type, 2);
        assertEquals(View.GONE, shade.getVisibility());
        assertEquals("转账", text(a, R.id.tv_bill_flow_type));
        waitUntil(() -> rows(rv) == 3);
        assertEquals("-1206.00", text(row(rv, 0), R.id.tv_amount));
        assertEquals("-8048.00", text(row(rv, 2), R.id.tv_amount));

        choose(a, R.id.bt_down_more_status, 1);
        waitUntil(() -> rows(rv) == 1 && text(row(rv, 0), R.id.tv_status).equals("已完成"));
        assertEquals("-8048.00", text(row(rv, 0), R.id.tv_amount));

        choose(a, R.id.bt_down_more_status, 4);
        waitUntil(() -> row(rv, 0).findViewById(R.id.tv_empty_text) != null);
        assertEquals("暂无流水账单", text(row(rv, 0), R.id.tv_empty_text));

        choose(a, R.id.bt_down_more_status, 0);
        assertEquals("状态", text(a, R.id.tv_bill_flow_status));
        waitUntil(() -> rows(rv) == 3 && row(rv, 0).findViewById(R.id.tv_amount) != null);
        tap(a, R.id.bt_down_more_date);
        waitUntil(() -> text(row(rv, 0), R.id.tv_amount).equals("-8048.00"));
        assertEquals("-1206.00", text(row(rv, 2), R.id.tv_amount));

        choose(a, R.id.bt_down_more_type, 0);
        assertEquals("类型", text(a, R.id.tv_bill_flow_type));
        waitUntil(() -> rows(rv) == 7 && text(row(rv, 0), R.id.tv_time).equals("2024-03-01 09:30:00"));
    }

    /** Opens a header's panel and taps its entry number i. */
    private static void choose(BillFlowActivity a, int header, int i) {
        tap(a, header);
        ViewGroup panel = view(a, R.id.awl_select_bill_flow);
        assertNotNull(panel.getChildAt(i));
        panel.getChildAt(i).performClick();
        waitUntil(() -> true);
    }
}

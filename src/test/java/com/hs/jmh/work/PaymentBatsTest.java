package com.hs.jmh.work;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.hs.jmh.MainActivity;
import com.hs.jmh.R;
import com.hs.jmh.ui.aty.TodoListActivity;
import com.hs.jmh.ui.aty.TodoListDetailsActivity;

import org.junit.Test;

/** Job 3: the payment batch list with its five filter tabs. */
public class PaymentBatsTest extends WorkTestBase {

    @Test
    public void eachTabShowsOnlyItsBatchesAndARowOpensTheDetails() {
        MainActivity main = openWorkTab();
        tap(main, R.id.bt_more_to_do_list);
        TodoListActivity a = follow(TodoListActivity.class);
        RecyclerView rv = view(a, R.id.rv_to_do_list);
        waitUntil(() -> rows(rv) == 7);
        String[] all = {"待审核", "待审核", "待审核", "待审核", "已取消", "操作中", "已完成"};
        for (int i = 0; i < 7; i++) assertEquals(all[i], text(row(rv, i), R.id.tv_to_do_list_status));

        int[] tabs = {R.id.bt_to_di_list_type_2, R.id.bt_to_di_list_type_3, R.id.bt_to_di_list_type_4, R.id.bt_to_di_list_type_5};
        String[] status = {"待审核", "操作中", "已完成", "已取消"};
        int[] counts = {4, 1, 1, 1};
        for (int t = 0; t < 4; t++) {
            tap(a, tabs[t]);
            int n = counts[t];
            String s = status[t];
            waitUntil(() -> rows(rv) == n && text(row(rv, 0), R.id.tv_to_do_list_status).equals(s));
            for (int i = 0; i < n; i++) assertEquals(s, text(row(rv, i), R.id.tv_to_do_list_status));
        }
        assertEquals("2024-03-10 14:00:00", text(row(rv, 0), R.id.tv_time));
        assertEquals("共2笔", text(row(rv, 0), R.id.tv_count));
        assertEquals("张经理", text(row(rv, 0), R.id.tv_sp_name));
        tap(a, R.id.bt_to_di_list_type_1);
        waitUntil(() -> rows(rv) == 7);

        row(rv, 6).performClick();
        TodoListDetailsActivity details = follow(TodoListDetailsActivity.class);
        assertEquals(6, details.getIntent().getIntExtra("id", 0));
        waitUntil(() -> text(details, R.id.tv_to_do_list_status).equals("已完成"));
    }
}

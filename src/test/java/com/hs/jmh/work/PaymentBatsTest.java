/*
 * Checks the full batch list, its four status tabs, and the details, payees and voucher dialog of
 * a paid batch. batchList opens the list from the work tab and waits for all seven batches. panels
 * reduces a details screen to one string: its two status texts plus 1 or 0 for each of three
 * panels.
 */
package com.hs.jmh.work;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.hs.jmh.R;
import com.hs.jmh.ui.aty.PayeeListActivity;
import com.hs.jmh.ui.aty.TodoListActivity;
import com.hs.jmh.ui.aty.TodoListDetailsActivity;
import com.hs.jmh.ui.df.PaymentVoucherDialog;

import org.junit.Test;

/** Jobs 3, 4: batch list and tabs, details, payees, vouchers. */
public class PaymentBatsTest extends WorkTestBase {

    private RecyclerView batchList() {
        RecyclerView rv = view(open(openWorkTab(), R.id.bt_more_to_do_list, TodoListActivity.class), R.id.rv_to_do_list);
        // Seven is the unfiltered count; the tabs below split it as 4 + 1 + 1 + 1.
        waitUntil(() -> rows(rv) == 7);
        return rv;
    }

    /** Badge, payment status, and 1 per shown panel or button bar. */
    private static String panels(TodoListDetailsActivity d) {
        return text(d, R.id.tv_to_do_list_status, R.id.tv_to_do_list_status_2) + (view(d, R.id.ll_to_do_list_details_1).isShown()
                ? 1 : 0) + (view(d, R.id.ll_to_do_list_details_2).isShown() ? 1 : 0) + (view(d, R.id.ll_btn).isShown() ? 1 : 0);
    }

    @Test
    public void eachTabShowsOnlyItsBatchesAndTheirPanels() {
        RecyclerView rv = batchList();
        int[] tabs = {R.id.bt_to_di_list_type_2, R.id.bt_to_di_list_type_3, R.id.bt_to_di_list_type_4, R.id.bt_to_di_list_type_5};
        // Each expected string starts with the three-character badge the rows must show, then the
        // payment status and three panel digits. For the pending tab, substring(0, 3) takes 待审核
        // from 待审核|001, where only the button bar is shown.
        String[] panels = {"待审核|001", "操作中|正在打款100", "已完成|打款完成110", "已取消|打款取消110"};
        for (int t = 0; t < 4; t++) {
            tap((TodoListActivity) rv.getContext(), tabs[t]);
            int n = t == 0 ? 4 : 1;
            String s = panels[t].substring(0, 3);
            waitUntil(() -> rows(rv) == n && text(row(rv, 0), R.id.tv_to_do_list_status).equals(s));
            for (int i = 0; i < n; i++) assertEquals(s, text(row(rv, i), R.id.tv_to_do_list_status));
            TodoListDetailsActivity d = details(rv, 0);
            assertEquals(panels[t], panels(d));
            // Closes the details screen before the next tab is tapped on the list.
            d.finish();
        }
        // After the loop the cancelled tab is still selected, so row 0 is its one batch. Tapping
        // type 1 then restores all seven batches.
        assertEquals("2024-03-10 14:00:00|共2笔|张经理", text(row(rv, 0), R.id.tv_time, R.id.tv_count, R.id.tv_sp_name));
        tap((TodoListActivity) rv.getContext(), R.id.bt_to_di_list_type_1);
        waitUntil(() -> rows(rv) == 7);
    }

    @Test
    public void paidBatchShowsItsDetailsPayeesAndVouchers() {
        TodoListDetailsActivity d = details(batchList(), 6);
        assertEquals("杭州云帆科技有限公司|张伟|2024-03-05 09:00:00|招商银行代发钱包|48.00|58000.00|3笔|8000.00|张经理|审核通过|"
                + "2024-03-05 16:45:00|3笔|8000.00元", text(d, R.id.tv_companyName, R.id.tv_applyUserName, R.id.tv_createdAt,
                R.id.tv_walletName, R.id.tv_walletFee, R.id.tv_balance, R.id.tv_count, R.id.tv_amount, R.id.tv_operator,
                R.id.tv_approvalStatusDesc, R.id.tv_updatedAt, R.id.tv_paySuccessOrderCount, R.id.tv_successAmountDesc));

        // The payee list starts expanded. The first tap collapses it and hides the link to all
        // payees; the second tap expands it again.
        tap(d, R.id.bt_show_more_payee_list);
        assertEquals("展开false", text(d, R.id.bt_show_more_payee_list) + view(d, R.id.bt_go_all_payee_list).isShown());
        tap(d, R.id.bt_show_more_payee_list);
        assertEquals("收起true", text(d, R.id.bt_show_more_payee_list) + view(d, R.id.rv_payee_list).isShown());

        PayeeListActivity all = open(d, R.id.bt_go_all_payee_list, PayeeListActivity.class);
        waitUntil(() -> text(all, R.id.tv_count).equals("共3笔"));
        RecyclerView rv = view(all, R.id.rv_payee_list);
        assertEquals(3, rows(rv));
        View first = row(rv, 0), more = first.findViewById(R.id.ll_payee_list_details);
        assertEquals("马骏|4000.00false", text(first, R.id.tv_user_name, R.id.tv_amount) + more.isShown());
        first.findViewById(R.id.ll_payee_list_top).performClick();
        assertEquals("true330106198512121345|已完成|支付成功|查看凭证", more.isShown() + text(first, R.id.tv_id_card,
                R.id.tv_payee_status, R.id.tv_payee_channel_results, R.id.bt_view_voucher));

        // The third payee was paid, but no voucher was uploaded for him.
        row(rv, 2).findViewById(R.id.bt_view_voucher).performClick();
        assertEquals("无付款凭证", getTextOfLatestToast());
        first.findViewById(R.id.bt_view_voucher).performClick();
        // Waits until the voucher DialogFragment is the activity's only fragment before casting
        // it. Its one image loads asynchronously, so the last wait ends once a drawable is set.
        waitUntil(() -> all.getSupportFragmentManager().getFragments().size() == 1);
        PaymentVoucherDialog voucher = (PaymentVoucherDialog) all.getSupportFragmentManager().getFragments().get(0);
        ViewGroup images = voucher.getDialog().findViewById(R.id.ll_vouchers);
        assertEquals(1, images.getChildCount());
        waitUntil(() -> ((ImageView) images.getChildAt(0)).getDrawable() != null);
    }
}

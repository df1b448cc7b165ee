package com.hs.jmh.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.hs.jmh.MainActivity;
import com.hs.jmh.R;
import com.hs.jmh.ui.aty.PayeeListActivity;
import com.hs.jmh.ui.aty.TodoListActivity;
import com.hs.jmh.ui.aty.TodoListDetailsActivity;
import com.hs.jmh.ui.df.PaymentVoucherDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 4: batch details, the payee list and the vouchers. */
public class BatchDetailsTest extends WorkTestBase {

    /** Opens the batch list from the work tab. */
    private TodoListActivity openList() {
        MainActivity main = openWorkTab();
        tap(main, R.id.bt_more_to_do_list);
        TodoListActivity list = follow(TodoListActivity.class);
        waitUntil(() -> rows(view(list, R.id.rv_to_do_list)) == 7);
        return list;
    }

    /** Taps row i of the batch list and waits for the details the server sent. */
    private static TodoListDetailsActivity open(TodoListActivity list, int i, String status) {
        row(view(list, R.id.rv_to_do_list), i).performClick();
        TodoListDetailsActivity d = follow(TodoListDetailsActivity.class);
        waitUntil(() -> !text(d, R.id.tv_companyName).isEmpty() && rows(view(d, R.id.rv_payee_list)) > 0);
        assertEquals(status, text(d, R.id.tv_to_do_list_status));
        return d;
    }

    private static int[] panels(TodoListDetailsActivity d) {
        return new int[]{view(d, R.id.ll_to_do_list_details_1).getVisibility(),
                view(d, R.id.ll_to_do_list_details_2).getVisibility(), view(d, R.id.ll_btn).getVisibility()};
    }

    @Test
    public void paidBatchShowsItsDetailsPayeesAndVouchers() {
        TodoListDetailsActivity d = open(openList(), 6, "已完成");
        String[][] fields = {{"杭州云帆科技有限公司", "" + R.id.tv_companyName}, {"张伟", "" + R.id.tv_applyUserName},
                {"2024-03-05 09:00:00", "" + R.id.tv_createdAt}, {"招商银行代发钱包", "" + R.id.tv_walletName},
                {"48.00", "" + R.id.tv_walletFee}, {"58000.00", "" + R.id.tv_balance}, {"3笔", "" + R.id.tv_count},
                {"8000.00", "" + R.id.tv_amount}, {"打款完成", "" + R.id.tv_to_do_list_status_2},
                {"张经理", "" + R.id.tv_operator}, {"审核通过", "" + R.id.tv_approvalStatusDesc},
                {"2024-03-05 16:45:00", "" + R.id.tv_updatedAt}, {"3笔", "" + R.id.tv_paySuccessOrderCount},
                {"8000.00元", "" + R.id.tv_successAmountDesc}};
        for (String[] f : fields) assertEquals(f[0], text(d, Integer.parseInt(f[1])));
        assertEquals(View.VISIBLE + "," + View.VISIBLE + "," + View.GONE, join(panels(d)));

        RecyclerView payees = view(d, R.id.rv_payee_list);
        tap(d, R.id.bt_show_more_payee_list);
        assertEquals("展开", text(d, R.id.bt_show_more_payee_list));
        assertEquals(View.GONE, payees.getVisibility());
        assertEquals(View.GONE, view(d, R.id.bt_go_all_payee_list).getVisibility());
        tap(d, R.id.bt_show_more_payee_list);
        assertEquals("收起", text(d, R.id.bt_show_more_payee_list));
        assertEquals(View.VISIBLE, payees.getVisibility());

        tap(d, R.id.bt_go_all_payee_list);
        PayeeListActivity all = follow(PayeeListActivity.class);
        waitUntil(() -> text(all, R.id.tv_count).equals("共3笔"));
        RecyclerView rv = view(all, R.id.rv_payee_list);
        assertEquals(3, rows(rv));
        View first = row(rv, 0), details = first.findViewById(R.id.ll_payee_list_details);
        assertEquals("马骏", text(first, R.id.tv_user_name));
        assertEquals("4000.00", text(first, R.id.tv_amount));
        assertEquals(View.GONE, details.getVisibility());
        first.findViewById(R.id.ll_payee_list_top).performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals("330106198512121345", text(first, R.id.tv_id_card));
        assertEquals("已完成", text(first, R.id.tv_payee_status));
        assertEquals("支付成功", text(first, R.id.tv_payee_channel_results));
        assertEquals("查看凭证", text(first, R.id.bt_view_voucher));

        first.findViewById(R.id.bt_view_voucher).performClick();
        waitUntil(() -> all.getSupportFragmentManager().findFragmentByTag(PaymentVoucherDialog.class.getName()) != null);
        PaymentVoucherDialog voucher = (PaymentVoucherDialog) all.getSupportFragmentManager()
                .findFragmentByTag(PaymentVoucherDialog.class.getName());
        ViewGroup images = voucher.getDialog().findViewById(R.id.ll_vouchers);
        assertEquals(1, images.getChildCount());
        waitUntil(() -> ((ImageView) images.getChildAt(0)).getDrawable() != null);
        voucher.getDialog().findViewById(R.id.btn_close).performClick();
        waitUntil(() -> all.getSupportFragmentManager().getFragments().isEmpty());

        // The third payee was paid, but no voucher was uploaded for him.
        row(rv, 2).findViewById(R.id.bt_view_voucher).performClick();
        assertEquals("无付款凭证", ShadowToast.getTextOfLatestToast());
        assertTrue(all.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void eachStatusShowsItsBadgeAndPanels() {
        TodoListActivity list = openList();
        String[][] cases = {{"0", "待审核", "", View.GONE + "," + View.GONE + "," + View.VISIBLE},
                {"5", "操作中", "正在打款", View.VISIBLE + "," + View.GONE + "," + View.GONE},
                {"4", "已取消", "打款取消", View.VISIBLE + "," + View.VISIBLE + "," + View.GONE}};
        for (String[] c : cases) {
            TodoListDetailsActivity d = open(list, Integer.parseInt(c[0]), c[1]);
            if (!c[2].isEmpty()) assertEquals(c[2], text(d, R.id.tv_to_do_list_status_2));
            assertEquals(c[3], join(panels(d)));
            d.finish();
        }
    }

    private static String join(int[] v) {
        return v[0] + "," + v[1] + "," + v[2];
    }
}

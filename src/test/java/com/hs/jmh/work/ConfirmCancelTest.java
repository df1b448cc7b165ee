package com.hs.jmh.work;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.hs.jmh.MainActivity;
import com.hs.jmh.R;
import com.hs.jmh.ui.aty.BillFlowActivity;
import com.hs.jmh.ui.aty.TodoListActivity;
import com.hs.jmh.ui.aty.TodoListDetailsActivity;

import org.junit.Test;

/** Jobs 5 and 6: cancel and confirm a pending batch. */
public class ConfirmCancelTest extends WorkTestBase {

    /**
     * getLatestAlertDialog gives whichever AlertDialog was shown last, so this is only right if
     * the tapped button itself opens one.
     */
    private static AlertDialog dialog(TodoListDetailsActivity d, int button) {
        tap(d, button);
        return (AlertDialog) getLatestAlertDialog();
    }

    /**
     * The dialog's EditText must carry the id android.R.id.input. The positive button is pressed
     * whatever the code's length, so any check on the code is left to the app.
     */
    private static void enter(AlertDialog input, String code) {
        ((EditText) input.findViewById(android.R.id.input)).setText(code);
        input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void cancelShowsTheBatchCancelledEverywhere() {
        MainActivity main = openWorkTab();
        // Switch to 上海星河, whose only pending batch is 8.
        tap(main, R.id.bt_work_right);
        shadowOf(getLatestAlertDialog()).clickOnItem(1);
        RecyclerView work = view(main, R.id.rv_work_wait);
        waitUntil(() -> rows(work) == 1 && text(row(work, 0), R.id.tv_time).equals("2024-03-11 16:30:00"));

        TodoListActivity list = open(main, R.id.bt_more_to_do_list, TodoListActivity.class);
        tap(list, R.id.bt_to_di_list_type_2);
        RecyclerView rv = view(list, R.id.rv_to_do_list);
        waitUntil(() -> rows(rv) == 1 && text(row(rv, 0), R.id.tv_time).equals("2024-03-11 16:30:00"));
        TodoListDetailsActivity d = details(rv, 0);
        AlertDialog confirm = dialog(d, R.id.btn_cancel);
        assertEquals("您确认取消付款吗？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text(d, R.id.tv_to_do_list_status).equals("已取消"));
        // The second status, operator and button-bar visibility are joined into one string, so a
        // single assert reports all three. The trailing false means ll_btn is hidden once the
        // batch is cancelled.
        assertEquals("打款取消|张经理|false", text(d, R.id.tv_to_do_list_status_2, R.id.tv_operator) + "|" + view(d, R.id.ll_btn).isShown());
        waitUntil(() -> text(row(view(d, R.id.rv_payee_list), 0), R.id.tv_payee_status).equals("已取消"));

        // This company had only the one pending batch, so the work tab's list falls back to its
        // single empty row.
        waitUntil(() -> row(work, 0).findViewById(R.id.tv_empty_text) != null);
        // The list reloaded under 待审核, still selected.
        waitUntil(() -> row(rv, 0).findViewById(R.id.tv_empty_text) != null);
        tap(list, R.id.bt_to_di_list_type_5);
        waitUntil(() -> rows(rv) == 1 && row(rv, 0).findViewById(R.id.tv_time) != null && text(row(rv, 0), R.id.tv_time).equals("2024-03-11 16:30:00"));
    }

    @Test
    public void securityCodePaysTheBatch() {
        MainActivity main = openWorkTab();
        RecyclerView work = view(main, R.id.rv_work_wait);
        TodoListDetailsActivity d = details(work, 1);

        AlertDialog input = dialog(d, R.id.btn_confirm);
        enter(input, "123");
        // A three-character code gives a toast while the dialog stays open; the toast text and
        // isShowing are concatenated, hence the trailing true.
        assertEquals("请输入6位安全码true", getTextOfLatestToast() + input.isShowing());
        enter(input, "000000");
        waitUntil(() -> "安全码错误".equals(getTextOfLatestToast()) && !input.isShowing());
        // Lets half a second pass before checking that the wrong code left the batch pending.
        idle(500);
        assertEquals("待审核", text(d, R.id.tv_to_do_list_status));

        enter(dialog(d, R.id.btn_confirm), "123456");
        waitUntil(() -> text(d, R.id.tv_to_do_list_status).equals("已完成"));
        assertEquals("49952.00|2笔|8000.00元", text(d, R.id.tv_balance, R.id.tv_paySuccessOrderCount, R.id.tv_successAmountDesc));
        waitUntil(() -> text(row(view(d, R.id.rv_payee_list), 0), R.id.tv_payee_status, R.id.bt_view_voucher).equals("已完成|查看凭证"));
        assertEquals(View.VISIBLE, row(view(d, R.id.rv_payee_list), 0).findViewById(R.id.ll_payee_list_details_2).getVisibility());

        // 58,000.00 minus the paid 8,048.00 gives the new balance of 49,952.00. The outgoing total
        // doubles from 8,048.00 to 16,096.00, and row 1 moves on to the next pending batch.
        waitUntil(() -> text(main, R.id.tv_work_money, R.id.tv_out_money).equals("￥49,952.00|￥16,096.00")
                && text(row(work, 1), R.id.tv_time).equals("2024-03-13 10:20:00"));
        RecyclerView rv = view(open(main, R.id.bt_more_to_do_list, TodoListActivity.class), R.id.rv_to_do_list);
        waitUntil(() -> rows(rv) == 7 && text(row(rv, 1), R.id.tv_to_do_list_status).equals("已完成"));
        BillFlowActivity bills = open(main, R.id.bt_more_bill_flow, BillFlowActivity.class);
        RecyclerView flow = view(bills, R.id.rv_bill_flow);
        waitUntil(() -> rows(flow) == 8 && text(bills, R.id.tv_out_money).equals("￥16,096.00"));
        assertEquals("-8048.00|已完成|付款批次", text(row(flow, 0), R.id.tv_amount, R.id.tv_status, R.id.tv_to_who));
    }
}

/*
 * Changes the security code from the personal centre and shows that payment confirmation on a
 * to-do batch then rejects the old code and accepts the new one. save types the three fields and
 * returns the toast the save gives. pay enters a code in the confirmation dialog. Both reset the
 * toast first, so each check sees only its own result.
 */
package com.hs.jmh.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.hs.jmh.MainActivity;
import com.hs.jmh.R;
import com.hs.jmh.ui.aty.EditSecurityCodeActivity;
import com.hs.jmh.ui.aty.PersonalActivity;
import com.hs.jmh.ui.aty.TodoListDetailsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Changing the security code from the personal centre; payment confirmation then takes the new one. */
public class SecurityCodeTest extends MeTestBase {

    /**
     * Logs in, goes me tab, then personal centre, and opens the security code editor from the
     * title menu.
     */
    private EditSecurityCodeActivity openEditor() {
        MainActivity main = loginBySms();
        openMeTab(main);
        tap(main, R.id.me_personal);
        PersonalActivity personal = follow(PersonalActivity.class);
        tap(personal, R.id.btn_title_right);
        pick("修改安全码");
        return follow(EditSecurityCodeActivity.class);
    }

    /** Types the three codes, taps 保存 and waits for the toast it gives. */
    private static String save(EditSecurityCodeActivity a, String old, String new1, String new2) {
        // Reset so the wait below ends on this save's toast, not an earlier one.
        ShadowToast.reset();
        type(a, R.id.et_old_code, old);
        type(a, R.id.et_new_code1, new1);
        type(a, R.id.et_new_code2, new2);
        tap(a, R.id.tv_title_right);
        waitUntil(() -> toast() != null);
        return toast();
    }

    /** Taps 确认 on the batch and enters the code in the input dialog. */
    private static void pay(TodoListDetailsActivity details, String code) {
        ShadowToast.reset();
        tap(details, R.id.btn_confirm);
        // The confirmation dialog is an AlertDialog with an EditText under android.R.id.input.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.input)).setText(code);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void newCodeIsTheOnePaymentConfirmationAccepts() {
        EditSecurityCodeActivity editor = openEditor();
        // Old code "123456" is accepted and the new code "246810" is saved.
        assertEquals("安全码修改成功", save(editor, "123456", "246810", "246810"));
        waitUntil(editor::isFinishing);

        // Opens batch id 1 in status 0 directly.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TodoListDetailsActivity.class)
                .putExtra("status", 0).putExtra("id", 1);
        TodoListDetailsActivity details = launch(TodoListDetailsActivity.class, intent);
        TextView status = view(details, R.id.tv_to_do_list_status);
        // Waits until the batch has loaded, shown by a non-empty company name.
        waitUntil(() -> ((TextView) view(details, R.id.tv_companyName)).length() > 0);
        // The old code is refused; after idling, the status is still the pending text.
        pay(details, "123456");
        waitUntil(() -> "安全码错误".equals(toast()));
        idle(300);
        assertEquals("待审核", status.getText().toString());
        // The new code is accepted, and the status changes to done.
        pay(details, "246810");
        waitUntil(() -> status.getText().toString().equals("已完成"));
    }

    @Test
    public void saveRefusesBadEntriesAndToastsTheServersRefusal() {
        EditSecurityCodeActivity editor = openEditor();
        // A single space counts as unfilled, like an empty field.
        assertEquals("请完成填写", save(editor, "", "246810", "246810"));
        assertEquals("请完成填写", save(editor, "123456", " ", "246810"));
        assertEquals("请完成填写", save(editor, "123456", "246810", ""));
        assertEquals("两次安全码不一致", save(editor, "123456", "246810", "246811"));
        assertEquals("新安全码与旧安全码一样", save(editor, "123456", "123456", "123456"));
        // Local checks pass here, so the wrong old code is refused by the server, and the editor
        // stays open.
        assertEquals("原安全码错误", save(editor, "654321", "246810", "246810"));
        assertFalse(editor.isFinishing());
    }
}

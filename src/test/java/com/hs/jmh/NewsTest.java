/*
 * Checks the corporate news screen, opened from the home tab's bell, and the business news screen,
 * opened from the me tab, by comparing the text their lists, dialogs and counters show. open,
 * tapRow and answer all work on the activity held in field a. open must get a MainActivity once
 * before any call with null and before tapRow or answer. The expected strings join a row's texts
 * with "|" and end each row with a space.
 */
package com.hs.jmh;

import static com.hs.jmh.R.id.*;
import static org.junit.Assert.*;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hs.jmh.ui.aty.BusinessNewsActivity;
import com.hs.jmh.ui.aty.CorporateNewsActivity;
import com.hs.jmh.ui.df.CorporateNewsDialog;
import com.hs.jmh.ui.df.CorporateNewsDialog2;
import com.hs.jmh.utils.SpUtil;

import org.junit.Test;

/** Corporate and business news (issue 7, jobs 4-5). */
public class NewsTest extends CompanySteps {
    /**
     * The corporate news screen that the last open with a non-null main followed to; later
     * open(null, ...), tapRow and answer calls in the same test reuse it.
     */
    CorporateNewsActivity a;

    /** Its rows after tapping that tab (screen opened from the bell). */
    String open(MainActivity main, int tabId, int count) {
        // A null main skips opening the screen again and only switches the tab on the activity
        // already in a, so an earlier non-null call is required.
        if (main != null) {
            tab(main, 0).findViewById(home_msg).performClick();
            a = follow(CorporateNewsActivity.class);
        }
        tap(a, tabId);
        return rows(view(a, rv_corporate_news_list), count, tv_roleNameCn, tv_corporate_news_status, tv_empty_text);
    }

    View tapRow(int i, Class<?> dialogClass) {
        row(view(a, rv_corporate_news_list), i).performClick();
        // The condition is already true, so waitUntil returns after one pass; the lookup below
        // needs the dialog fragment already added under its class name tag.
        waitUntil(() -> true);
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(dialogClass.getName())).getDialog()
                .getWindow().getDecorView();
    }

    void answer(int button) {
        View d = tapRow(0, CorporateNewsDialog.class);
        d.findViewById(button).performClick();
        // Waits for the dialog to close and for the stored unread count "messagesNum" to reach "0"
        // before the list is read again.
        waitUntil(() -> !d.isShown() && "0".equals(SpUtil.getInstance().getStringValue("messagesNum")));
        // With its only invitation answered, the list now shows just the empty text.
        assertEquals("暂无相关消息| ", rows(view(a, rv_corporate_news_list), 0, tv_empty_text));
    }

    @Test
    public void threeTabsAndTheirDialogs() {
        // Tab 1 shows one invitation whose dialog has the answer buttons visible; tab 2 shows two
        // answered ones, and tab 3 shows three sent ones, the third opening CorporateNewsDialog2.
        assertEquals("邀请您成为财务| ", open(loginBySms(), bt_corporate_type_1, 1));
        View d = tapRow(0, CorporateNewsDialog.class);
        assertEquals("启明网络", text(d, tv_agencyName2));
        assertEquals(View.VISIBLE, d.findViewById(ll_corporate_btn).getVisibility());
        d.findViewById(bt_close).performClick();
        // open(null, ...) reuses the screen opened on the line above and only taps another tab.
        assertEquals("邀请您成为出纳|已拒绝| 邀请您成为审核员|已同意| ", open(null, bt_corporate_type_2, 2));
        assertEquals("您邀请13600006666成为出纳|已拒绝| 您邀请李会计成为财务|已同意| 您邀请用户3333成为财务|待回复| ",
                open(null, bt_corporate_type_3, 3));
        assertEquals("您邀请用户3333成为财务", text(tapRow(2, CorporateNewsDialog2.class), tv_roleNameCn));
    }

    @Test
    public void refusingUpdatesListBellAndMeTab() {
        MainActivity main = loginBySms();
        View me = tab(main, 2), bell = tab(main, 0).findViewById(home_msg_red);
        // The me tab count and the bell dot are filled asynchronously after login, so both are
        // awaited before the screen is opened.
        waitUntil(() -> text(me, tv_messages_num).equals("1") && bell.getVisibility() == View.VISIBLE);
        open(main, bt_corporate_type_1, 1);
        answer(bt_refuse);
        assertEquals(View.GONE, bell.getVisibility());
        assertEquals("0", text(me, tv_messages_num));
        // Tab 2 now has three rows, and the refused invitation comes last.
        assertTrue(open(null, bt_corporate_type_2, 3).endsWith(" 邀请您成为财务|已拒绝| "));
    }

    @Test
    public void acceptedCompanyIsListedAtNextStart() {
        open(loginAs("13700003333"), bt_corporate_type_1, 1);
        answer(bt_agree);
        // A fresh start with startApp(true); the company from the accepted invitation loads
        // asynchronously, so the work name is read only once AppConfig holds a company.
        MainActivity next = startApp(true);
        waitUntil(() -> AppConfig.getInstance().getCompany() != null);
        assertEquals(YUNFAN, text(tab(next, 2), tv_work_name));
    }

    /** Business news rows, colours, me tab count. */
    static String business(MainActivity main, int count) {
        View me = tab(main, 2);
        me.findViewById(me_business_news).performClick();
        RecyclerView list = view(follow(BusinessNewsActivity.class), rv_business_news);
        idle(300);
        String s = rows(list, count, tv_typeOfEnterpriseName, tv_news_status, tv_empty_text);
        // Appends each row's status colour in row order, then the me tab's business count; four
        // rows give four colour values followed by "4".
        for (int i = 0; i < count; i++) s += colour(list, i, tv_news_status) + " ";
        return s + text(me, tv_business_messages_num);
    }

    @Test
    public void businessNewsWithColoursAndCount() {
        assertEquals("杭州云帆数据服务有限公司的企业申请|待审核| 张伟个人工作室的个人申请|已驳回| 上海星河贸易有限公司的小微企业申请|审核中| "
                + "杭州云帆科技有限公司的企业申请|已通过| ffff9639 fffa675c ffffc15e ff42c3af 4", business(loginBySms(), 4));
    }

    @Test
    public void businessNewsEmptyView() {
        // With count 0 the loop adds nothing, so the result is just the empty text and the count
        // "0".
        assertEquals("暂无相关消息| 0", business(loginAs("13700003333"), 0));
    }
}

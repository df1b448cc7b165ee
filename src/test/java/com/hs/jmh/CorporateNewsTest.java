package com.hs.jmh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hs.jmh.ui.aty.CorporateNewsActivity;
import com.hs.jmh.ui.df.CorporateNewsDialog;
import com.hs.jmh.ui.df.CorporateNewsDialog2;
import com.hs.jmh.utils.SpUtil;

import org.junit.Test;

/** Corporate news: invitations to me, answered ones, sent ones, and answering one (issue 7, job 4). */
public class CorporateNewsTest extends CompanySteps {

    private static CorporateNewsActivity open(MainActivity main) {
        main.mainHomeVH.getContentView().findViewById(R.id.home_msg).performClick();
        return follow(CorporateNewsActivity.class);
    }

    private static RecyclerView list(CorporateNewsActivity a) {
        return view(a, R.id.rv_corporate_news_list);
    }

    /** Taps the row and returns the dialog the screen opened. */
    private static Dialog tapRow(CorporateNewsActivity a, int position, Class<?> dialogClass) {
        row(list(a), position).performClick();
        waitUntil(() -> true);
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(dialogClass.getName());
        return f.getDialog();
    }

    private static String rowText(CorporateNewsActivity a, int position) {
        View row = row(list(a), position);
        View status = row.findViewById(R.id.tv_corporate_news_status);
        return text(row, R.id.tv_companyName) + "|" + text(row, R.id.tv_roleNameCn) + "|"
                + (status.getVisibility() == View.VISIBLE ? text(row, R.id.tv_corporate_news_status) : "");
    }

    @Test
    public void threeTabsListTheInvitesAndRowsOpenTheirDialogs() {
        MainActivity main = loginBySms();
        View bell = main.mainHomeVH.getContentView().findViewById(R.id.home_msg_red);
        waitUntil(() -> bell.getVisibility() == View.VISIBLE);
        CorporateNewsActivity a = open(main);
        waitUntil(() -> size(list(a)) == 1);
        assertEquals("深圳启明网络科技有限公司|邀请您成为财务|", rowText(a, 0));
        assertEquals("1", SpUtil.getInstance().getStringValue("messagesNum"));
        Dialog d = tapRow(a, 0, CorporateNewsDialog.class);
        assertEquals("启明网络", text(d.getWindow().getDecorView(), R.id.tv_agencyName2));
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_corporate_btn).getVisibility());
        d.findViewById(R.id.bt_close).performClick();
        waitUntil(() -> !d.isShowing());

        tap(a, R.id.bt_corporate_type_2);
        waitUntil(() -> size(list(a)) == 2);
        assertEquals("深圳启明网络科技有限公司|邀请您成为出纳|已拒绝", rowText(a, 0));
        assertEquals("上海星河贸易有限公司|邀请您成为审核员|已同意", rowText(a, 1));
        Dialog answered = tapRow(a, 1, CorporateNewsDialog.class);
        assertEquals("已同意", text(answered.getWindow().getDecorView(), R.id.tv_status));
        assertEquals(View.GONE, answered.findViewById(R.id.ll_corporate_btn).getVisibility());
        answered.findViewById(R.id.bt_close).performClick();

        tap(a, R.id.bt_corporate_type_3);
        waitUntil(() -> size(list(a)) == 3);
        assertEquals("杭州云帆科技有限公司|您邀请13600006666成为出纳|已拒绝", rowText(a, 0));
        assertEquals("杭州云帆科技有限公司|您邀请李会计成为财务|已同意", rowText(a, 1));
        assertEquals("杭州云帆科技有限公司|您邀请用户3333成为财务|待回复", rowText(a, 2));
        Dialog sent = tapRow(a, 2, CorporateNewsDialog2.class);
        assertEquals("您邀请用户3333成为财务", text(sent.getWindow().getDecorView(), R.id.tv_roleNameCn));
        assertEquals(View.GONE, sent.findViewById(R.id.tv_status).getVisibility());
    }

    @Test
    public void refusingAPendingInviteRefreshesTheListAndTheCount() {
        MainActivity main = loginBySms();
        View me = tab(main, 2);
        waitUntil(() -> text(me, R.id.tv_messages_num).equals("1"));
        CorporateNewsActivity a = open(main);
        waitUntil(() -> size(list(a)) == 1);
        Dialog d = tapRow(a, 0, CorporateNewsDialog.class);
        d.findViewById(R.id.bt_refuse).performClick();
        waitUntil(() -> !d.isShowing() && "0".equals(SpUtil.getInstance().getStringValue("messagesNum")));
        waitUntil(() -> size(list(a)) == 0);
        assertEquals("暂无相关消息", text(row(list(a), 0), R.id.tv_empty_text));
        assertEquals(View.GONE, main.mainHomeVH.getContentView().findViewById(R.id.home_msg_red).getVisibility());
        assertEquals("0", text(me, R.id.tv_messages_num));

        tap(a, R.id.bt_corporate_type_2);
        waitUntil(() -> size(list(a)) == 3);
        assertEquals("深圳启明网络科技有限公司|邀请您成为财务|已拒绝", rowText(a, 2));
    }

    @Test
    public void anAcceptedCompanyIsAmongTheUsersCompaniesAtTheNextStart() {
        MainActivity main = loginAs(NO_COMPANY_PHONE);
        CorporateNewsActivity a = open(main);
        waitUntil(() -> size(list(a)) == 1);
        assertEquals("杭州云帆科技有限公司|邀请您成为财务|", rowText(a, 0));
        Dialog d = tapRow(a, 0, CorporateNewsDialog.class);
        d.findViewById(R.id.bt_agree).performClick();
        waitUntil(() -> !d.isShowing() && "0".equals(SpUtil.getInstance().getStringValue("messagesNum")));
        waitUntil(() -> size(list(a)) == 0);
        assertNull(AppConfig.getInstance().getCompany());

        MainActivity next = startApp(true);
        waitUntil(() -> AppConfig.getInstance().getCompany() != null);
        assertEquals(1, AppConfig.getInstance().getCompanies().get(0).getCompanyId());
        assertEquals("杭州云帆科技有限公司", text(tab(next, 2), R.id.tv_work_name));
    }
}

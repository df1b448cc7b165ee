package com.hs.jmh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hs.jmh.ui.aty.MyEnterpriseActivity;
import com.hs.jmh.utils.SpUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Company choice at login and switching company from the work tab (issue 7, jobs 1 and 2). */
public class CompanyChoiceTest extends CompanySteps {
    private static final String YUNFAN = "杭州云帆科技有限公司", XINGHE = "上海星河贸易有限公司";

    private static String chosen() {
        return SpUtil.getInstance().getStringValue("select_company_id");
    }

    @Test
    public void loginChoosesTheFirstCompanyWhenTheStoredOneIsNotListed() {
        SpUtil.getInstance().setStringValue("select_company_id", "3");
        MainActivity main = loginBySms();
        assertEquals("1", chosen());
        assertEquals(YUNFAN, AppConfig.getInstance().getCompany().getCompanyName());
        View work = tab(main, 1);
        waitUntil(() -> text(work, R.id.tv_wallets_name).equals("招商银行代发钱包"));
        assertEquals(YUNFAN, text(work, R.id.tv_work_name));
        assertEquals(YUNFAN, text(tab(main, 2), R.id.tv_work_name));
    }

    @Test
    public void loginKeepsTheStoredChoiceWhileItIsListed() {
        SpUtil.getInstance().setStringValue("select_company_id", "2");
        MainActivity main = loginBySms();
        assertEquals("2", chosen());
        View work = tab(main, 1);
        waitUntil(() -> text(work, R.id.tv_wallets_name).equals("工商银行代发钱包"));
        assertEquals(XINGHE, text(work, R.id.tv_work_name));
        assertEquals(XINGHE, text(tab(main, 2), R.id.tv_work_name));
    }

    @Test
    public void userWithoutCompanySeesTheEmptyWorkTabAndIsRefused() {
        MainActivity main = loginAs(NO_COMPANY_PHONE);
        idle(300);
        assertEquals(0, AppConfig.getInstance().getCompanies().get(0).getCompanyId());
        assertNull(AppConfig.getInstance().getCompany());
        View work = tab(main, 1);
        assertEquals(View.VISIBLE, work.findViewById(R.id.ll_no_work).getVisibility());
        assertEquals(View.GONE, work.findViewById(R.id.ll_work).getVisibility());

        work.findViewById(R.id.bt_work_right).performClick();
        pick("未认证主体");
        assertEquals("该主体未认证", toast());
        assertEquals("", chosen());

        tab(main, 2).findViewById(R.id.me_my_work).performClick();
        assertEquals("请前往PC端操作或者加入其他主体方可使用该功能", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void switchingFromTheWorkTabShowsTheOtherCompanysData() {
        MainActivity main = loginBySms();
        View work = tab(main, 1);
        waitUntil(() -> text(work, R.id.tv_wallets_name).equals("招商银行代发钱包"));

        work.findViewById(R.id.bt_work_right).performClick();
        pick(YUNFAN);
        idle(300);
        assertEquals("1", chosen());
        assertEquals(YUNFAN, text(work, R.id.tv_work_name));

        work.findViewById(R.id.bt_work_right).performClick();
        pick(XINGHE);
        waitUntil(() -> text(work, R.id.tv_wallets_name).equals("工商银行代发钱包"));
        waitUntil(() -> text(work, R.id.tv_out_money).equals("￥4,020.00"));
        assertEquals("2", chosen());
        assertEquals(XINGHE, text(work, R.id.tv_work_name));
        assertEquals("￥30,000.00", text(work, R.id.tv_work_money));
        assertEquals("￥30,000.00", text(work, R.id.tv_in_money));
        RecyclerView batches = work.findViewById(R.id.rv_work_wait);
        waitUntil(() -> size(batches) == 1);
        View batch = row(batches, 0);
        assertEquals("王强", text(batch, R.id.tv_name));
        assertEquals("3500.00", text(batch, R.id.tv_money));
        assertEquals(XINGHE + "-工商银行代发钱包", text(batch, R.id.tv_companyName_walletName));

        View me = tab(main, 2);
        assertEquals(XINGHE, text(me, R.id.tv_work_name));
        me.findViewById(R.id.me_my_work).performClick();
        MyEnterpriseActivity enterprise = follow(MyEnterpriseActivity.class);
        assertEquals("星河贸易", text(enterprise.getWindow().getDecorView(), R.id.tv_agencyName));
        RecyclerView people = view(enterprise, R.id.rv_enterprise_personnel);
        waitUntil(() -> size(people) == 2);
        assertEquals("王强(135****4444)", text(row(people, 1), R.id.tv_user));
    }
}

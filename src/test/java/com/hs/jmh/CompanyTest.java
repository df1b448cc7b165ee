/*
 * Covers choosing the current company after SMS login. A stored id that is not in the user's list
 * falls back to the first company, a listed id is kept, and a user with no company is refused.
 * Switching from the work tab or from My Enterprise must update the stored id, the wallet, totals
 * and pending rows, and the enterprise details and staff list. login() seeds select_company_id
 * before signing in and checks that the work and me tabs show the expected company.
 */
package com.hs.jmh;

import static com.hs.jmh.R.id.*;
import static org.junit.Assert.*;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hs.jmh.ui.aty.MyEnterpriseActivity;
import com.hs.jmh.utils.SpUtil;

import org.junit.Test;

/** Company choice, switching, My Enterprise (issue 7, jobs 1-3). */
public class CompanyTest extends CompanySteps {
    MainActivity main;

    /**
     * The stored choice must be in place before login, since the app reads it when the companies
     * arrive.
     */
    View login(String stored, String wallet, String company) {
        SpUtil.getInstance().setStringValue("select_company_id", stored);
        main = loginBySms();
        View work = tab(main, 1);
        // The wallet name is the wait condition; only then is the company name compared on both
        // tabs, which share the tv_work_name id.
        waitUntil(() -> text(work, tv_wallets_name).equals(wallet));
        assertEquals(company, text(work, tv_work_name));
        assertEquals(company, text(tab(main, 2), tv_work_name));
        return work;
    }

    MyEnterpriseActivity myEnterprise() {
        // The My Enterprise entry lives on the me page, so this switches to tab 2 first.
        tab(main, 2).findViewById(me_my_work).performClick();
        return follow(MyEnterpriseActivity.class);
    }

    @Test
    public void unlistedStoredChoiceFallsBackToFirstCompany() {
        // Stored id 3 is not among this user's companies, so the first company is chosen and its
        // id, 1, is written back.
        login("3", "招商银行代发钱包", YUNFAN);
        assertEquals("1", chosen());
    }

    @Test
    public void listedStoredChoiceIsKept() {
        // Id 2 is in the list, so it is kept and the second company's wallet and name show.
        login("2", "工商银行代发钱包", XINGHE);
    }

    @Test
    public void userWithoutCompanyIsRefused() {
        main = loginAs("13700003333");
        View work = tab(main, 1);
        assertEquals(View.VISIBLE, work.findViewById(ll_no_work).getVisibility());
        assertEquals(View.GONE, work.findViewById(ll_work).getVisibility());
        // Picking the unverified entity from the switch dialog only toasts; no id is stored.
        work.findViewById(bt_work_right).performClick();
        pick("未认证主体");
        assertEquals("该主体未认证", toast());
        assertEquals("", chosen());
        tab(main, 2).findViewById(me_my_work).performClick();
        // With no company, the My Enterprise entry toasts instead of opening the screen.
        assertEquals("请前往PC端操作或者加入其他主体方可使用该功能", toast());
    }

    @Test
    public void myEnterpriseDetailsAndPersonnel() {
        login("", "招商银行代发钱包", YUNFAN);
        MyEnterpriseActivity a = myEnterprise();
        assertEquals("云帆科技|浙江省杭州市西湖区文三路 90 号 8 楼", text(a, tv_agencyName) + "|" + text(a, tv_address));
        RecyclerView people = view(a, rv_enterprise_personnel);
        tap(a, btn_enterprise_personnel);
        assertEquals(View.GONE, view(a, ll_enterprise_details).getVisibility());
        assertEquals(View.VISIBLE, people.getVisibility());
        // The staff list holds two rows of name and role; the colour check then tells the first
        // row's name colour from the second's.
        assertEquals("张伟(138****5678)|超级管理员| 李娜(139****1111)|财务| ", rows(people, 2, tv_user, tv_roleName));
        assertEquals("ffff9639 ff333333", colour(people, 0, tv_user) + " " + colour(people, 1, tv_user));
        tap(a, btn_enterprise_details);
        assertEquals(View.VISIBLE, view(a, ll_enterprise_details).getVisibility());
        assertEquals(View.GONE, people.getVisibility());
    }

    @Test
    public void switchFromWorkTabAndMyEnterprise() {
        View work = login("", "招商银行代发钱包", YUNFAN);
        work.findViewById(bt_work_right).performClick();
        pick(YUNFAN);
        // Re-picking the company already chosen must leave the id at 1; idle gives any resulting
        // work time to run.
        idle(300);
        assertEquals("1", chosen());
        work.findViewById(bt_work_right).performClick();
        pick(XINGHE);
        // Waits on both the paid-out amount and the wallet name, so the work tab has taken the
        // second company's data before the totals and pending rows are checked.
        waitUntil(() -> text(work, tv_out_money).equals("￥4,020.00") && text(work, tv_wallets_name).equals("工商银行代发钱包"));
        assertEquals("2", chosen());
        assertEquals(XINGHE + "|￥30,000.00|￥30,000.00", text(work, tv_work_name) + "|" + text(work, tv_work_money) + "|" + text(work, tv_in_money));
        assertEquals("王强|3500.00| ", rows(work.findViewById(rv_work_wait), 1, tv_name, tv_money));

        MyEnterpriseActivity a = myEnterprise();
        RecyclerView people = view(a, rv_enterprise_personnel);
        // The staff list now belongs to the second company.
        assertEquals("张伟(138****5678)| 王强(135****4444)| ", rows(people, 2, tv_user));
        assertEquals("星河贸易", text(a, tv_agencyName));
        tap(a, tv_title_right);
        pick(YUNFAN);
        // Switching back from inside My Enterprise must reload the details and staff in place.
        waitUntil(() -> text(a, tv_agencyName).equals("云帆科技") && rows(people, 2, tv_user).contains("李娜"));
        assertEquals("1", chosen());
        a.finish();
        // Leaving and re-entering the work tab makes it show the company chosen inside My
        // Enterprise.
        tab(main, 0);
        tab(main, 1);
        waitUntil(() -> text(work, tv_wallets_name).equals("招商银行代发钱包"));
    }
}

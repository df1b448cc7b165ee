package com.hs.jmh;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hs.jmh.ui.aty.MyEnterpriseActivity;
import com.hs.jmh.utils.SpUtil;

import org.junit.Test;

/** My Enterprise: details, personnel, the two tabs, and switching company there (issue 7, jobs 2 and 3). */
public class MyEnterpriseTest extends CompanySteps {

    private MyEnterpriseActivity open(MainActivity main) {
        tab(main, 2).findViewById(R.id.me_my_work).performClick();
        return follow(MyEnterpriseActivity.class);
    }

    private static String shown(MyEnterpriseActivity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    @Test
    public void showsDetailsAndPersonnelInTwoTabs() {
        MyEnterpriseActivity a = open(loginBySms());
        assertEquals("云帆科技", shown(a, R.id.tv_agencyName));
        assertEquals("杭州云帆科技有限公司", shown(a, R.id.tv_agencyName2));
        assertEquals("91330106MA2AB1234X", shown(a, R.id.tv_taxIdentificationNumber));
        assertEquals("浙江省杭州市西湖区文三路 90 号 8 楼", shown(a, R.id.tv_address));
        assertEquals("5719 0801 2345 678", shown(a, R.id.tv_bankAccount));
        assertEquals(View.VISIBLE, view(a, R.id.ll_enterprise_details).getVisibility());

        tap(a, R.id.btn_enterprise_personnel);
        RecyclerView people = view(a, R.id.rv_enterprise_personnel);
        assertEquals(View.GONE, view(a, R.id.ll_enterprise_details).getVisibility());
        assertEquals(View.VISIBLE, people.getVisibility());
        waitUntil(() -> size(people) == 2);
        TextView admin = row(people, 0).findViewById(R.id.tv_user);
        assertEquals("张伟(138****5678)", admin.getText().toString());
        assertEquals("超级管理员", text(row(people, 0), R.id.tv_roleName));
        assertEquals(Color.parseColor("#ffff9639"), admin.getCurrentTextColor());
        TextView member = row(people, 1).findViewById(R.id.tv_user);
        assertEquals("李娜(139****1111)", member.getText().toString());
        assertEquals("财务", text(row(people, 1), R.id.tv_roleName));
        assertEquals(Color.parseColor("#FF333333"), member.getCurrentTextColor());

        tap(a, R.id.btn_enterprise_details);
        assertEquals(View.VISIBLE, view(a, R.id.ll_enterprise_details).getVisibility());
        assertEquals(View.GONE, people.getVisibility());
    }

    @Test
    public void switchingCompanyReloadsDetailsPersonnelAndWorkTab() {
        MainActivity main = loginBySms();
        View work = tab(main, 1);
        MyEnterpriseActivity a = open(main);
        RecyclerView people = view(a, R.id.rv_enterprise_personnel);
        waitUntil(() -> size(people) == 2);

        tap(a, R.id.tv_title_right);
        pick("杭州云帆科技有限公司");
        idle(300);
        assertEquals("云帆科技", shown(a, R.id.tv_agencyName));

        tap(a, R.id.tv_title_right);
        pick("上海星河贸易有限公司");
        waitUntil(() -> shown(a, R.id.tv_agencyName).equals("星河贸易"));
        assertEquals("2", SpUtil.getInstance().getStringValue("select_company_id"));
        assertEquals("上海市上海市浦东新区张江路 200 号", shown(a, R.id.tv_address));
        waitUntil(() -> text(row(people, 0), R.id.tv_user).equals("张伟(138****5678)")
                && text(row(people, 0), R.id.tv_roleName).equals("审核员"));
        assertEquals("王强(135****4444)", text(row(people, 1), R.id.tv_user));

        a.finish();
        tab(main, 0);
        tab(main, 1);
        waitUntil(() -> text(work, R.id.tv_wallets_name).equals("工商银行代发钱包"));
        assertEquals("上海星河贸易有限公司", text(work, R.id.tv_work_name));
        assertEquals("上海星河贸易有限公司", text(tab(main, 2), R.id.tv_work_name));
    }
}

package com.hs.jmh;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hs.jmh.ui.aty.BusinessNewsActivity;

import org.junit.Test;

/** Business news: the review messages with their status colours, and the me tab's count (issue 7, job 5). */
public class BusinessNewsTest extends CompanySteps {

    private static String rowText(RecyclerView list, int position) {
        View row = row(list, position);
        TextView status = row.findViewById(R.id.tv_news_status);
        return text(row, R.id.tv_typeOfEnterpriseName) + "|" + status.getText() + "|"
                + Integer.toHexString(status.getCurrentTextColor()).toUpperCase();
    }

    @Test
    public void listsTheMessagesWithTheirStatusColoursAndCountsThem() {
        MainActivity main = loginBySms();
        View me = tab(main, 2);
        me.findViewById(R.id.me_business_news).performClick();
        BusinessNewsActivity a = follow(BusinessNewsActivity.class);
        RecyclerView list = view(a, R.id.rv_business_news);
        waitUntil(() -> size(list) == 4);
        assertEquals("杭州云帆数据服务有限公司的企业申请|待审核|FFFF9639", rowText(list, 0));
        assertEquals("张伟个人工作室的个人申请|已驳回|FFFA675C", rowText(list, 1));
        assertEquals("上海星河贸易有限公司的小微企业申请|审核中|FFFFC15E", rowText(list, 2));
        assertEquals("杭州云帆科技有限公司的企业申请|已通过|FF42C3AF", rowText(list, 3));
        waitUntil(() -> text(me, R.id.tv_business_messages_num).equals("4"));
    }

    @Test
    public void showsTheEmptyViewWhenThereAreNone() {
        MainActivity main = loginAs(NO_COMPANY_PHONE);
        View me = tab(main, 2);
        me.findViewById(R.id.me_business_news).performClick();
        BusinessNewsActivity a = follow(BusinessNewsActivity.class);
        RecyclerView list = view(a, R.id.rv_business_news);
        idle(500);
        assertEquals(0, size(list));
        assertEquals("暂无相关消息", text(row(list, 0), R.id.tv_empty_text));
        assertEquals("0", text(me, R.id.tv_business_messages_num));
    }
}

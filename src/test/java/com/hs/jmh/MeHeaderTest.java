/*
 * Checks the me tab header. loginFromMeTab walks up from the header to its ViewPager page, checks
 * the logged-out state, taps the log-in header and signs in from there, so later reads are scoped
 * to that page. One test waits for the company name and counts and for the avatar image. The other
 * uses a user without a nickname, checking the fallback name, the masked phone, an empty company
 * and a zero count.
 */
package com.hs.jmh;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.hs.jmh.ui.aty.LoginActivity;

import org.junit.Test;

/** The me tab's header: the "log in" header logged out, the user, company and counts logged in. */
public class MeHeaderTest extends AppTestBase {

    /** Opens the me tab, taps its "log in" header and signs in there by SMS with that phone. */
    private View loginFromMeTab(MainActivity main, String phone) {
        tapTab(main, 2);
        View page = view(main, R.id.ll_is_login);
        while (!(page.getParent() instanceof ViewPager)) page = (View) page.getParent();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_not_login).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_is_login).getVisibility());
        tap(main, R.id.ll_not_login);
        // signIn returns once LoginActivity is finishing, so the header must already have switched
        // by then.
        signIn(follow(LoginActivity.class), phone);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_is_login).getVisibility());
        return page;
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void loggedInHeaderShowsUserCompanyAndCounts() {
        View me = loginFromMeTab(startApp(true), PHONE);
        // The company name and business message count arrive with later replies, so both are
        // waited on.
        waitUntil(() -> text(me, R.id.tv_work_name).equals("杭州云帆科技有限公司")
                && text(me, R.id.tv_business_messages_num).equals("4"));
        assertEquals("张经理", text(me, R.id.tv_nick_name));
        assertEquals("138****5678", text(me, R.id.tv_phone));
        assertEquals("1", text(me, R.id.tv_messages_num));
        ImageView avatar = me.findViewById(R.id.iv_avatar);
        // The avatar drawable is set asynchronously, so it is polled rather than read once.
        waitUntil(() -> avatar.getDrawable() != null);
    }

    @Test
    public void withoutNicknameHeaderShowsUserAndLastFourDigits() {
        View me = loginFromMeTab(startApp(true), "13700003333");
        // This user has no nickname, so the header builds one from a fixed prefix and the last
        // four digits of the phone.
        waitUntil(() -> text(me, R.id.tv_nick_name).equals("用户3333") && text(me, R.id.tv_messages_num).equals("1"));
        assertEquals("137****3333", text(me, R.id.tv_phone));
        // No company: the company name is empty and the business message count is 0.
        assertEquals("", text(me, R.id.tv_work_name));
        assertEquals("0", text(me, R.id.tv_business_messages_num));
    }
}

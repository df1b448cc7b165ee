package com.hs.jmh.work;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonParser;
import com.hs.jmh.AppTestBase;
import com.hs.jmh.MainActivity;
import com.hs.jmh.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Shared steps of the work-tab jobs: sign in, open the work tab, read list rows. */
public abstract class WorkTestBase extends AppTestBase {

    /** Signs in, taps tab 1 and waits for the work tab's wallet and pending batches. */
    protected MainActivity openWorkTab() {
        MainActivity main = loginBySms();
        ((ViewGroup) view(main, R.id.tab_group)).getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) view(main, R.id.viewPager)).getCurrentItem());
        waitUntil(() -> text(main, R.id.tv_work_money).startsWith("￥") && !text(main, R.id.tv_work_money).equals("￥0.00")
                && rows(view(main, R.id.rv_work_wait)) > 0);
        return main;
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Laid-out rows of a list (the empty view counts as one). */
    protected static int rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.getChildCount();
    }

    protected static View row(RecyclerView rv, int i) {
        rows(rv);
        return rv.getChildAt(i);
    }

    /** Another user of the stand-in, signed in by SMS outside the app, sends one request. */
    protected void actAs(String phone, String method, String path, String json) throws Exception {
        call("POST", "code", "{\"mobile\":\"" + phone + "\"}", null);
        String login = call("POST", "quick_login", "{\"mobile\":\"" + phone + "\",\"code\":\"" + server.lastCode(phone) + "\"}", null);
        String token = JsonParser.parseString(login).getAsJsonObject().getAsJsonObject("data").get("token").getAsString();
        call(method, path, json, token);
    }

    private static String call(String method, String path, String json, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

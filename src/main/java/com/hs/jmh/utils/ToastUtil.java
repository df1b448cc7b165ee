package com.hs.jmh.utils;

import android.text.TextUtils;
import android.widget.Toast;

import com.hs.jmh.base.BaseAppContext;

/**
 * Short toasts on the app context; empty or null text shows nothing.
 */
public class ToastUtil {
    public static void show(String text) {
        if (!TextUtils.isEmpty(text)) {
            // The application context lets this run without an Activity. The call still needs a
            // thread with a Looper.
            Toast.makeText(BaseAppContext.sInstance, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void show(int resId) {
        show(WordUtil.getString(resId));
    }

    /**
     * For features that only the PC site offers.
     */
    public static void goPC() {
        show("请前往PC端操作该功能");
    }
}

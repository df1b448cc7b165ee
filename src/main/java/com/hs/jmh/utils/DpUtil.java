package com.hs.jmh.utils;

import android.content.res.Resources;

/**
 * dp to px by the screen density; needs no Context, so it works before any Activity exists.
 */
public class DpUtil {
    public static int dp2px(int dp) {
        // Adding 0.5f rounds to the nearest pixel: 3dp at density 1.5 is 4.5, which gives 5.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}

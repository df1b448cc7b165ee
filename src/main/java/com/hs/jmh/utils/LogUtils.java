package com.hs.jmh.utils;

import android.util.Log;

/**
 * Error-level log that prints only when the debug switch is on.
 */
public class LogUtils {
    private static final String TAG = "jmh";
    private static boolean sDeBug;

    public static void setDeBug(boolean deBug) {
        sDeBug = deBug;
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (sDeBug) {
            // String.valueOf prints "null" for a null msg instead of passing null to Log.e.
            Log.e(tag, String.valueOf(msg));
        }
    }
}

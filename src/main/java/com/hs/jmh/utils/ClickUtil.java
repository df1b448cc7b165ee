package com.hs.jmh.utils;

/**
 * Guards against repeated clicks: canClick is true at most once per 500 ms.
 */
public class ClickUtil {
    private static long sLastClickTime;

    public static boolean canClick() {
        long now = System.currentTimeMillis();
        // A refused click does not move the window. Only an accepted one resets the 500 ms count.
        if (now - sLastClickTime < 500) {
            return false;
        }
        sLastClickTime = now;
        return true;
    }
}

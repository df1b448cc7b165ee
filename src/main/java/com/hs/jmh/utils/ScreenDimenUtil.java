/*
 * Reads the status bar height from the platform's own dimen resource, through the application
 * context held in BaseAppContext.sInstance.
 */
package com.hs.jmh.utils;

import android.content.res.Resources;

import com.hs.jmh.base.BaseAppContext;

/**
 * Screen dimensions read from the app context.
 */
public class ScreenDimenUtil {
    private static final ScreenDimenUtil sInstance = new ScreenDimenUtil();

    public static ScreenDimenUtil getInstance() {
        return sInstance;
    }

    public int getStatusBarHeight() {
        Resources res = BaseAppContext.sInstance.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist, and the height is then 0.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}

package com.hs.jmh.utils;

import com.hs.jmh.base.BaseAppContext;

/**
 * String resources read from the app context.
 */
public class WordUtil {
    public static String getString(int resId) {
        // This needs BaseAppContext.sInstance set before the first call.
        return BaseAppContext.sInstance.getString(resId);
    }
}

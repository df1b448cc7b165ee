package com.hs.jmh.base;

import android.app.Application;
import android.content.Context;

/**
 * Base Application; sInstance is set in attachBaseContext, before any class that reads it at
 * class init (AppConfig.HOST, Constants) can load.
 */
public class BaseAppContext extends Application {
    public static BaseAppContext sInstance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set after super so sInstance is already a usable Context when any class reads it.
        sInstance = this;
    }
}

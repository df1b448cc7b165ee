package com.hs.jmh.utils;

import com.hs.jmh.BuildConfig;

/**
 * The app's version name.
 */
public class VersionUtil {
    public static String getVersion() {
        // This is fixed at build time from the Gradle versionName.
        return BuildConfig.VERSION_NAME;
    }
}

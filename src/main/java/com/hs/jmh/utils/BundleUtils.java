package com.hs.jmh.utils;

import android.os.Bundle;

/**
 * Builds a Bundle of String extras by chained put calls.
 */
public class BundleUtils {
    private final Bundle mBundle = new Bundle();

    /**
     * Each call adds or replaces one String extra under key and returns this, so calls chain.
     */
    public BundleUtils put(String key, String value) {
        mBundle.putString(key, value);
        return this;
    }

    public Bundle bundle() {
        return mBundle;
    }
}

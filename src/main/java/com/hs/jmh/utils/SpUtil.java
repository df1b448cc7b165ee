/*
 * Wraps the app's private preferences file "jmh", fetched again on each call from
 * BaseAppContext.sInstance, so the application context must exist before any read or write. Every
 * write commits with apply(), which saves in the background. The batch methods put all their keys
 * into one editor, so those keys are saved together.
 */
package com.hs.jmh.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.hs.jmh.base.BaseAppContext;

import java.util.Map;

/**
 * SharedPreferences of the app. Missing strings read as "", the brightness as -1f (system
 * brightness). The constants are prefixes of the keys that cache server answers.
 */
public class SpUtil {
    public static final String ADMISSION_DETAIL = "cache_admission_detail";
    public static final String BILL_RECORD_DETAIL = "cache_bill_record_detail";
    public static final String BILL_RECORD_LIST = "cache_bill_record_list";
    public static final String BUSINESS_MESSAGES_LIST = "cache_business_messages_list";
    public static final String COMPANY_INVITES_LIST = "cache_company_invites_list";
    public static final String COMPANY_USER_LIST = "cache_company_user_list";
    public static final String HOME_BANNER_LIST = "cache_home_banner_list";
    public static final String HOME_SERVER_LIST = "cache_home_server_list";
    public static final String PAYMENT_BATS_HOME = "cache_payment_bats_home";
    public static final String PAYMENT_BATS_LIST = "cache_payment_bats_list";
    public static final String USER_WALLETS = "cache_user_wallets";

    /**
     * Holds no state; the instance only groups the methods.
     */
    private static final SpUtil sInstance = new SpUtil();

    public static SpUtil getInstance() {
        return sInstance;
    }

    private SharedPreferences sp() {
        return BaseAppContext.sInstance.getSharedPreferences("jmh", Context.MODE_PRIVATE);
    }

    public String getStringValue(String key) {
        return sp().getString(key, "");
    }

    public void setStringValue(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public boolean getBooleanValue(String key) {
        // A missing boolean reads as false.
        return sp().getBoolean(key, false);
    }

    public void setBooleanValue(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /**
     * Values come back in the order of the keys, and each missing key gives ""; e.g. two keys with
     * only the first set give {value, ""}.
     */
    public String[] getMultiStringValue(String... keys) {
        String[] values = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            values[i] = getStringValue(keys[i]);
        }
        return values;
    }

    public void setMultiStringValue(Map<String, String> map) {
        SharedPreferences.Editor editor = sp().edit();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // A null value passed to putString removes that key from the preferences.
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    public void removeValue(String... keys) {
        SharedPreferences.Editor editor = sp().edit();
        for (String key : keys) {
            // Removing a key that does not exist does nothing.
            editor.remove(key);
        }
        editor.apply();
    }

    public float getBrightness() {
        return sp().getFloat("brightness", -1f);
    }
}

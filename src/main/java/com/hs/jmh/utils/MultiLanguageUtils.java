/*
 * Stores a language and country pair in SpUtil and applies it by changing the locale in a
 * Context's Resources configuration. changeLanguage saves the pair and applies it to the given
 * context at once. The lifecycle callbacks reapply the saved pair in each activity's
 * onActivityCreated, so they must be registered on the Application for new screens to follow the
 * choice. An empty saved language skips both paths and leaves the current locale as it is.
 */
package com.hs.jmh.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;

import com.hs.jmh.base.Constants;

import java.util.Locale;

/**
 * App language kept in SpUtil; an empty language means the system default.
 */
public class MultiLanguageUtils {
    /**
     * Applies the saved language to every activity as it is created.
     */
    public static Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Checked first, so a Locale is never built from an empty saved language.
            if (isSet()) {
                setLocale(activity, SpUtil.getInstance().getStringValue(Constants.SP_LANGUAGE),
                        SpUtil.getInstance().getStringValue(Constants.SP_COUNTRY));
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public static boolean isSet() {
        return !TextUtils.isEmpty(SpUtil.getInstance().getStringValue(Constants.SP_LANGUAGE));
    }

    public static void changeLanguage(Context context, String language, String country) {
        SpUtil.getInstance().setStringValue(Constants.SP_LANGUAGE, language);
        SpUtil.getInstance().setStringValue(Constants.SP_COUNTRY, country);
        // An empty language is still saved, which makes isSet false for later activities, but the
        // given context keeps its current locale.
        if (!TextUtils.isEmpty(language)) {
            setLocale(context, language, country);
        }
    }

    private static void setLocale(Context context, String language, String country) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // The Configuration from getResources is changed in place, and updateConfiguration pushes
        // it back, so strings read from these resources afterwards use the new locale.
        configuration.setLocale(new Locale(language, country));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}

package com.hs.jmh.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * Sets the text of a TextView found by id; does nothing when the root or the view is missing.
 */
public class ViewUtils {
    public static void setText(View root, int id, String text) {
        if (root != null) {
            // The view found by id is cast to TextView, so any other view type throws
            // ClassCastException.
            setText((TextView) root.findViewById(id), text);
        }
    }

    public static void setText(Activity activity, int id, String text) {
        if (activity != null) {
            setText((TextView) activity.findViewById(id), text);
        }
    }

    private static void setText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }
}

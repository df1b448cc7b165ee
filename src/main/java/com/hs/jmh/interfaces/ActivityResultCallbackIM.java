package com.hs.jmh.interfaces;

import android.content.Intent;

/**
 * onFailure is optional and does nothing unless overridden.
 */
public abstract class ActivityResultCallbackIM {
    public abstract void onSuccess(Intent data);
    public void onFailure() {
    }
}

/*
 * Abstract result handler: onSuccess is required, and onFailure does nothing by default.
 */
package com.hs.jmh.interfaces;

import android.content.Intent;

public abstract class ActivityResultCallback {
    public abstract void onSuccess(Intent data);
    public void onFailure() {
    }
}

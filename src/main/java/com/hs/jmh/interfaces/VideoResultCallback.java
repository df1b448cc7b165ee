/*
 * Callback delivering a captured video File, or a bare failure signal.
 */
package com.hs.jmh.interfaces;

import java.io.File;

public interface VideoResultCallback {
    void onSuccess(File file);

    void onFailure();
}

/*
 * Callback for image capture: a pre-camera hook, then a File on success or a bare failure.
 */
package com.hs.jmh.interfaces;

import java.io.File;

public interface ImageResultCallback {
    void beforeCamera();
    void onSuccess(File file);
    void onFailure();
}

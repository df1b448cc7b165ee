package com.hs.jmh.interfaces;

import java.io.File;

/**
 * Delivers the recorded or picked video file, or reports failure.
 */
public interface VideoResultCallbackIM {
    void onSuccess(File file);

    void onFailure();
}

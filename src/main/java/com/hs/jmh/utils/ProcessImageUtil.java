/*
 * Lets a FragmentActivity pick a gallery image through a ProcessFragment added without a view,
 * which handles the permission request and the activity result. getImageByAlumb asks for read
 * access, and pickImage then calls beforeCamera and starts the picker. The chosen Uri is copied by
 * FileUtils.uriToFile into Constants.CAMERA_IMAGE_PATH before onSuccess or onFailure reports the
 * result. setImageResultCallback must be called before picking, because pickImage and both result
 * branches call the callback directly.
 */
package com.hs.jmh.utils;

import android.Manifest;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.hs.jmh.base.Constants;
import com.hs.jmh.interfaces.ActivityResultCallback;
import com.hs.jmh.interfaces.ImageResultCallback;
import com.hs.jmh.ui.fm.ProcessFragment;

import java.io.File;

/**
 * Picks an image from the gallery through a headless ProcessFragment and hands back a copy of it
 * under Constants.CAMERA_IMAGE_PATH.
 */
public class ProcessImageUtil {
    private final FragmentActivity mActivity;
    private final ProcessFragment mFragment;
    private ImageResultCallback mResultCallback;

    public ProcessImageUtil(FragmentActivity activity) {
        mActivity = activity;
        mFragment = new ProcessFragment(activity);
        // commit() is asynchronous, so the fragment is attached only after the transaction runs.
        activity.getSupportFragmentManager().beginTransaction().add(mFragment, "ProcessImageUtil").commit();
    }

    public void setImageResultCallback(ImageResultCallback callback) {
        mResultCallback = callback;
    }

    /**
     * Asks for the storage permission, then opens the gallery picker.
     */
    public void getImageByAlumb() {
        mFragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, this::pickImage);
    }

    private void pickImage() {
        mResultCallback.beforeCamera();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        mFragment.startActivityForResult(intent, new ActivityResultCallback() {
            @Override
            public void onSuccess(Intent data) {
                // A missing Uri and a failed copy both end in onFailure. Only the single getData()
                // Uri is read.
                File file = data == null || data.getData() == null ? null
                        : FileUtils.uriToFile(mActivity, data.getData(), new File(Constants.CAMERA_IMAGE_PATH));
                if (file != null) {
                    mResultCallback.onSuccess(file);
                } else {
                    mResultCallback.onFailure();
                }
            }

            @Override
            public void onFailure() {
                mResultCallback.onFailure();
            }
        });
    }
}

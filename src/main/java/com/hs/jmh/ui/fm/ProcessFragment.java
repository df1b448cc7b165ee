/*
 * Wraps runtime permission requests and activity launches in a fragment, so callers pass a
 * Runnable or ActivityResultCallback instead of handling results themselves. requestPermissions
 * runs the Runnable at once when every permission is already held. Otherwise it stores the
 * Runnable, and onRequestPermissionsResult runs it only if all were granted, showing a toast for
 * the first denial. startActivityForResult stores a callback that onActivityResult picks by result
 * code. Both flows use request code 0 and keep one pending callback each, so a second call before
 * the result replaces the first; release drops both.
 */
package com.hs.jmh.ui.fm;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.hs.jmh.R;
import com.hs.jmh.interfaces.ActivityResultCallback;
import com.hs.jmh.utils.ToastUtil;

public class ProcessFragment extends Fragment {
    private Context mContext;
    private ActivityResultCallback mActivityResultCallback;
    private Runnable mPermissionCallback;

    /**
     * checkPermissions uses this context until onCreate replaces it with the host activity.
     */
    public ProcessFragment(Context context) {
        this.mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

    }

    /**
     * Returns true only when every entry is granted. An empty array returns true, so
     * requestPermissions runs the callback at once.
     */
    private boolean checkPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (isAllGranted(permissions, grantResults)) {
            if (mPermissionCallback != null) mPermissionCallback.run();
        }
        // Cleared whether or not the callback ran, so a later result never reruns it.
        mPermissionCallback = null;
    }

    private boolean isAllGranted(String[] permissions, int[] grantResults) {
        // Stops at the first denial, so only that permission's tip is shown. An empty result array
        // (a cancelled request) counts as not granted.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                showTip(permissions[i]);
                return false;
            }

        }
        return grantResults.length > 0;
    }

    /**
     * Permissions not listed here produce no toast, and both storage permissions share one
     * message.
     */
    private void showTip(@NonNull String permission) {
        switch (permission) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                ToastUtil.show(R.string.permission_storage_refused);
                break;
            case Manifest.permission.CAMERA:
                ToastUtil.show(R.string.permission_camera_refused);
                break;
            case Manifest.permission.RECORD_AUDIO:
                ToastUtil.show(R.string.permission_record_audio_refused);
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                ToastUtil.show(R.string.permission_location_refused);
                break;
            case Manifest.permission.READ_PHONE_STATE:
                ToastUtil.show(R.string.permission_read_phone_state_refused);
                break;
        }
    }

    public void requestPermissions(String[] permissions, Runnable runnable) {
        if (checkPermissions(permissions)) {
            if (null != runnable) {
                runnable.run();
            }
        } else {
            mPermissionCallback = runnable;
            // Goes through the fragment's own request so the result is delivered to
            // onRequestPermissionsResult here.
            this.requestPermissions(permissions, 0);
        }
    }

    public void startActivityForResult(Intent intent, ActivityResultCallback callback) {
        mActivityResultCallback = callback;
        super.startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // requestCode is not checked. The callback stays set after it fires until the next
        // startActivityForResult or release.
        if (null != mActivityResultCallback)
            if (resultCode == Activity.RESULT_OK) {
                mActivityResultCallback.onSuccess(data);
            } else {
                mActivityResultCallback.onFailure();
            }
    }

    public void release() {
        mPermissionCallback = null;
        mActivityResultCallback = null;
    }
}

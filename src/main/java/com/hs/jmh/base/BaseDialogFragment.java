/*
 * Builds a Dialog with the style from getDialogStyle and the layout from getLayoutId as its
 * content, then lets the subclass set cancelability and window attributes. Subclasses find their
 * views through findViewById.
 */
package com.hs.jmh.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog fragment whose content is the layout from getLayoutId(), shown in a Dialog of
 * getDialogStyle(); subclasses find their views in onActivityCreated.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected Context mContext;
    protected View mRootView;

    protected abstract int getLayoutId();

    protected abstract int getDialogStyle();

    protected abstract boolean canCancel();

    protected abstract void setWindowAttributes(Window window);

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The host activity is the context for both the inflater and the Dialog.
        mContext = getActivity();
        mRootView = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        Dialog dialog = new Dialog(mContext, getDialogStyle());
        dialog.setContentView(mRootView);
        // Set on the fragment rather than the dialog, so DialogFragment applies it to the dialog
        // it shows.
        setCancelable(canCancel());
        setWindowAttributes(dialog.getWindow());
        return dialog;
    }

    /**
     * Only works after onCreateDialog has run, since mRootView is null before then.
     */
    protected <T extends View> T findViewById(int id) {
        return mRootView.findViewById(id);
    }
}

/*
 * Builds the app's dialogs on the platform Dialog and AlertDialog: a spinner, a tappable list
 * keyed by a SparseArray, a confirm dialog made by the nested Builder, and an input dialog.
 * Results reach callers through SimpleCallback (dialog plus text) or StringArrayDialogCallback
 * (text plus key). The confirm dialog is closed by the platform after its callback returns. The
 * input dialog stays open because its positive button listener is replaced after show(), so its
 * callback must dismiss it.
 */
package com.hs.jmh.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.util.SparseArray;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.hs.jmh.R;

/**
 * Common dialogs: loading, item list, confirm and input.
 */
public class DialogUitl {

    /**
     * A spinner that a tap outside does not close; the caller shows and dismisses it.
     */
    public static Dialog loadingDialog(Context context) {
        // The R.style.dialog theme is applied, and the bare ProgressBar is the whole content, so
        // the dialog has no title or buttons.
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static void showStringArrayDialog(Context context, SparseArray<String> array, StringArrayDialogCallback callback) {
        // Passes a null title to the titled overload.
        showStringArrayDialog(context, array, null, callback);
    }

    /**
     * Lists the values; a tap closes the dialog and passes the value and its key as tag.
     */
    public static void showStringArrayDialog(Context context, SparseArray<String> array, String title, StringArrayDialogCallback callback) {
        // Values are copied in SparseArray index order, which is ascending key order, so
        // items[which] and keyAt(which) name the same entry; e.g. {5:"a", 2:"b"} lists "b","a",
        // and tapping "a" gives tag 5.
        String[] items = new String[array.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = array.valueAt(i);
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, (dialog, which) -> callback.onItemClick(items[which], array.keyAt(which)))
                .show();
    }

    /**
     * Confirm dialog that closes itself after the callback.
     */
    public static void showSimpleDialog(Context context, String title, String content, boolean cancelable, SimpleCallback callback) {
        new Builder(context).setTitle(title).setContent(content).setCancelable(cancelable)
                .setClickCallback(callback).build().show();
    }

    /**
     * Input dialog (id android.R.id.input). Confirm passes the typed text and leaves the dialog
     * open: the callback dismisses it.
     */
    public static void showSimpleInputDialog(Context context, String title, String content, String hint, int inputType, int maxLength, SimpleCallback callback) {
        EditText editText = new EditText(context);
        // The fixed id lets code holding only the Dialog find the field by android.R.id.input.
        editText.setId(android.R.id.input);
        editText.setHint(hint);
        editText.setInputType(inputType);
        // LengthFilter stops input past maxLength characters; a maxLength of 0 accepts no text.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", null)
                .create();
        // The field gets 20dp of spacing on the left and right, converted to pixels by DpUtil.
        dialog.setView(editText, DpUtil.dp2px(20), 0, DpUtil.dp2px(20), 0);
        dialog.show();
        // getButton returns the button only after show(). Setting the listener on the button
        // itself replaces the dialog's own click handling, which is why confirming does not
        // dismiss.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                v -> callback.onConfirmClick(dialog, editText.getText().toString()));
    }

    /**
     * Holds the confirm-dialog settings. The defaults give a cancelable, dimmed dialog with the
     * standard confirm text and no callback.
     */
    public static class Builder {
        private final Context mContext;
        private String mTitle;
        private String mContent;
        private String mConfirmString = "确定";
        private boolean mCancelable = true;
        private boolean mBackgroundDimEnabled = true;
        private SimpleCallback mClickCallback;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setContent(String content) {
            mContent = content;
            return this;
        }

        public Builder setConfrimString(String confirmString) {
            mConfirmString = confirmString;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setBackgroundDimEnabled(boolean backgroundDimEnabled) {
            mBackgroundDimEnabled = backgroundDimEnabled;
            return this;
        }

        public Builder setClickCallback(SimpleCallback clickCallback) {
            mClickCallback = clickCallback;
            return this;
        }

        /**
         * The confirm button runs the callback, then the dialog closes itself.
         */
        public Dialog build() {
            AlertDialog dialog = new AlertDialog.Builder(mContext)
                    .setTitle(mTitle)
                    .setMessage(mContent)
                    .setCancelable(mCancelable)
                    .setNegativeButton("取消", null)
                    .setPositiveButton(mConfirmString, (d, which) -> {
                        if (mClickCallback != null) {
                            // The callback receives the dialog and the message text given to
                            // setContent, not any user input.
                            mClickCallback.onConfirmClick((Dialog) d, mContent);
                        }
                    })
                    .create();
            // The dialog's window already exists after create(), so the dim flag can be cleared
            // before the caller shows it.
            if (!mBackgroundDimEnabled) {
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            return dialog;
        }
    }

    /**
     * content is the message text for the confirm dialog and the typed text for the input dialog.
     */
    public interface SimpleCallback {
        void onConfirmClick(Dialog dialog, String content);
    }

    public interface StringArrayDialogCallback {
        /**
         * tag is the SparseArray key of the tapped value.
         */
        void onItemClick(String text, int tag);
    }
}

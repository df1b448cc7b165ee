/*
 * Shows support contact details from the shared AppConfig as a centered full-width dialog and lets
 * the user copy the first contact's value to the clipboard. Both the copy action and the text
 * filling require a config whose contact list has at least two entries; entry 0 supplies the
 * number and entry 1 the hours. With fewer entries the copy tap does nothing and the texts keep
 * their layout values.
 */
package com.hs.jmh.ui.df;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.hs.jmh.AppConfig;
import com.hs.jmh.R;
import com.hs.jmh.base.BaseDialogFragment;
import com.hs.jmh.utils.ToastUtil;
import com.hs.jmh.utils.ViewUtils;

public class CustomerServiceDialog extends BaseDialogFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_customer_service;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.dialog;
    }

    @Override
    protected boolean canCancel() {
        return true;
    }

    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        findViewById(R.id.bt_copy_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same two-entry guard as the text filling below, even though only entry 0 is
                // copied; when the guard fails there is no toast either.
                if(AppConfig.getInstance().getConfig()!=null && AppConfig.getInstance().getConfig().getContacts()!=null && AppConfig.getInstance().getConfig().getContacts().size()>=2){
                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    ClipData clip = ClipData.newPlainText("text", AppConfig.getInstance().getConfig().getContacts().get(0).getValue());
                    // Replaces whatever the clipboard held with the contact value, under the label
                    // "text".
                    cm.setPrimaryClip(clip);
                    ToastUtil.show("已经复制到粘贴板");
                }
            }
        });

        // The know button and the close button below do the same thing: dismiss with no other
        // effect.
        findViewById(R.id.bt_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerServiceDialog.this.dismiss();
            }
        });

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerServiceDialog.this.dismiss();
            }
        });

        // Entry 0 renders as title, colon, value in one view, e.g. title A with value B gives
        // "A:B". Entry 1 is split, with its title plus colon in one view and its value in another.
        if(AppConfig.getInstance().getConfig()!=null && AppConfig.getInstance().getConfig().getContacts()!=null && AppConfig.getInstance().getConfig().getContacts().size()>=2){
            ViewUtils.setText(mRootView, R.id.tv_contact_number,    AppConfig.getInstance().getConfig().getContacts().get(0).getTitle()+":" +AppConfig.getInstance().getConfig().getContacts().get(0).getValue());
            ViewUtils.setText(mRootView, R.id.tv_operating_hours,         AppConfig.getInstance().getConfig().getContacts().get(1).getTitle()+":");
            ViewUtils.setText(mRootView, R.id.tv_operating_hours2,         AppConfig.getInstance().getConfig().getContacts().get(1).getValue());
        }

    }
}

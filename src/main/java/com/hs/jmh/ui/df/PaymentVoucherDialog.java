/*
 * Reads the "imgs" argument as a JSON list of image URLs. For each URL it adds a full-width
 * ImageView to the vertical list and loads the image into it. The dialog is centered at full
 * width, can be cancelled, and closes from its close button.
 */
package com.hs.jmh.ui.df;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hs.jmh.R;
import com.hs.jmh.base.BaseDialogFragment;
import com.hs.jmh.utils.DpUtil;
import com.hs.jmh.utils.ImgLoader;

import java.util.List;

/**
 * Shows the payment voucher images passed as a JSON list of URLs under "imgs", one below another.
 */
public class PaymentVoucherDialog extends BaseDialogFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_payment_voucher;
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
        // Width is set to match the screen here because the Dialog's style alone sets the size
        // otherwise.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The arguments must hold "imgs" as a JSON array string; for example, ["u1","u2"] yields
        // two image views.
        List<String> imgs = new Gson().fromJson(getArguments().getString("imgs"), new TypeToken<List<String>>() {
        }.getType());
        LinearLayout ll_vouchers = (LinearLayout) findViewById(R.id.ll_vouchers);
        for (String url : imgs) {
            ImageView imageView = new ImageView(mContext);
            // With full width and wrapped height, adjusting view bounds lets each image's height
            // follow its aspect ratio.
            imageView.setAdjustViewBounds(true);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each image gets a 10 dp gap below it, converted to pixels for this screen.
            params.bottomMargin = DpUtil.dp2px(10);
            ll_vouchers.addView(imageView, params);
            // The image is loaded into a view already in the layout, so it appears once loading
            // finishes.
            ImgLoader.display(mContext, url, imageView);
        }

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentVoucherDialog.this.dismiss();
            }
        });
    }
}

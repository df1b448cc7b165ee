/*
 * Loads the url from the intent into a JavaScript-enabled WebView. Every link is handled in
 * shouldOverrideUrlLoading: it dials, copies, or reloads in this same view. The back button moves
 * through the page history unless closing was requested.
 */
package com.hs.jmh.ui.aty;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hs.jmh.R;
import com.hs.jmh.base.BaseActivity;
import com.hs.jmh.base.Constants;
import com.hs.jmh.utils.ToastUtil;

/**
 * Shows a web page with the page title in the title bar. Links starting with tel:// open the
 * dialer and links starting with copy:// copy their text.
 */
public class WebViewActivity extends BaseActivity {
    WebView web_view;
    boolean canClose;

    /**
     * Defaults to back navigating the page history.
     */
    public static void forward(Context context, String url) {
        forward(context, url, 0, false);
    }

    /**
     * With canClose true the back button closes the page at once instead of going back in the
     * page history. The int is not used.
     */
    public static void forward(Context context, String url, int type, boolean canClose) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(Constants.URL, url);
        intent.putExtra(Constants.WEB_CAN_CLOSE, canClose);
        // Starting an activity from a context that is not an Activity requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void init() {
        canClose = getIntent().getBooleanExtra(Constants.WEB_CAN_CLOSE, false);
        web_view = findViewById(R.id.web_view);
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The title bar follows the title of whichever page is loaded.
                setTitleText(title);
            }
        });
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(Constants.TEL_PREFIX)) {
                    // The prefix is stripped and the rest is passed to the dialer under the tel:
                    // scheme. Only the dialer opens; no call is placed.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + url.substring(Constants.TEL_PREFIX.length()))));
                } else if (url.startsWith(Constants.COPY_PREFIX)) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Uri.decode turns percent escapes back into text, so "%20" is copied as a
                    // space.
                    cm.setPrimaryClip(ClipData.newPlainText("text", Uri.decode(url.substring(Constants.COPY_PREFIX.length()))));
                    ToastUtil.show("已经复制到粘贴板");
                } else {
                    view.loadUrl(url);
                }
                // Returning true stops the WebView from loading the url itself. Ordinary links are
                // loaded above, so they stay in this view.
                return true;
            }
        });
        String url = getIntent().getStringExtra(Constants.URL);
        // A missing or empty url leaves the view blank.
        if (!TextUtils.isEmpty(url)) {
            web_view.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // The page closes when closing was requested or when there is no history left.
        if (!canClose && web_view.canGoBack()) {
            web_view.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

/*
 * Shows a dialog with a web page loaded from the given URL and two buttons: accept and exit app. A
 * click on accept records the privacy-policy flag in AuthzConfig before telling the listener.
 * Either button then closes the dialog. The listener is optional and can be set after
 * construction, because it is only read at click time.
 */
package com.minolia.authorize.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.minolia.authorize.R;
import com.minolia.authorize.common.AuthzConfig;

import app.ui.dialog.WaitingDialog;

public class RightGuideDialog extends WaitingDialog implements View.OnClickListener {

    public interface OnClickListener {
        void accept();
        void exitApp();
    }

    public OnClickListener listener = null;
    public String url;

    public RightGuideDialog(Context context, String url) {
        super(context);
        this.url = url;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreateContentView() {
        setContentView(R.layout.dialog_right_guide);
        ((TextView) findViewById(R.id.btAccept)).setOnClickListener(this);
        ((TextView) findViewById(R.id.btExitApp)).setOnClickListener(this);

        WebView webView = findViewById(R.id.webView);
        // A null or empty URL leaves the web view blank instead of loading anything.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btExitApp) {
            if (null != listener) {
                listener.exitApp();
            }
        } else if (id == R.id.btAccept) {
            // The flag is set before the listener runs, so a listener that reads it already sees
            // true.
            AuthzConfig.setPrivacyPolicyFlag(true);
            if (null != listener) {
                listener.accept();
            }
        } else {
            // Clicks from other views leave the dialog open
            return;
        }
        dismiss();
    }
}

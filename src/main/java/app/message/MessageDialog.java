/*
 * Shows a title plus either plain text or a web page in a dialog whose only visible button closes
 * it. The constructors only store title, content and type. The views are built from those fields
 * in onCreateContentView, so any change to them must happen before that call to show up.
 */
package app.message;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.minolia.syncword_3_0.R;

import app.ui.dialog.WaitingDialog;

/**
 * An information box with an OK button: a text, or with type 1 a page loaded from a URL.
 */
public class MessageDialog extends WaitingDialog implements View.OnClickListener {
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_URL = 1;

    public String title;
    public String content;
    public int type;

    public MessageDialog(Context context, String title, String message) {
        // With three arguments the type defaults to TYPE_TEXT, so the content is shown as text.
        this(context, title, message, TYPE_TEXT);
    }

    public MessageDialog(Context context, String title, String content, int type) {
        super(context);
        this.title = title;
        this.content = content;
        this.type = type;
    }

    @Override
    public void onCreateContentView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.title)).setText(title);
        // Only TYPE_URL treats content as a URL: the scroll view is hidden and the web view is
        // shown and loads it. Any other type value puts content into textView as text.
        if (type == TYPE_URL) {
            findViewById(R.id.scrollView).setVisibility(View.GONE);
            WebView webView = findViewById(R.id.webView);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(content);
        } else {
            ((TextView) findViewById(R.id.textView)).setText(content);
        }
        findViewById(R.id.btPositive).setOnClickListener(this);
        // Hiding the negative button leaves OK as the only button, and its click just dismisses
        // the dialog.
        findViewById(R.id.btNegative).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}

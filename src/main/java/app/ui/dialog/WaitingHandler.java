/*
 * Runs WaitingDialog's requests on the looper it is given: -3 changes the loading dialog's
 * message, -2 dismisses and clears it, and -1 shows a short toast. Arrow cases do not fall
 * through, so each code runs only its own block.
 */
package app.ui.dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.widget.TextView;
import android.widget.Toast;

import loading.LoadingDialog;

/**
 * 等待对话框消息处理器
 */
public final class WaitingHandler extends Handler {

    public final WaitingDialog dialog;

    public WaitingHandler(WaitingDialog dialog, Looper looper) {
        super(looper);
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -3 -> {
                // With no loading dialog, or one that is not showing, break leaves the switch and
                // the new text is dropped.
                if (null == dialog.loadingDialog
                        || !dialog.loadingDialog.isShowing()) {
                    break;
                }
                // A String goes through setMessage, while spannable text is stored in
                // messageBuilder and written straight to messageView when that view exists.
                if (msg.obj instanceof String) {
                    dialog.loadingDialog.setMessage((String) msg.obj);
                } else if (msg.obj instanceof SpannableString) {
                    LoadingDialog loading = dialog.loadingDialog;
                    // Copies the SpannableString into a new builder so messageBuilder always holds a
                    // SpannableStringBuilder.
                    SpannableStringBuilder text = loading.messageBuilder =
                            new SpannableStringBuilder((SpannableString) msg.obj);
                    TextView messageView = loading.messageView;
                    if (null != messageView) {
                        messageView.setText(text);
                    }
                } else if (msg.obj instanceof SpannableStringBuilder) {
                    LoadingDialog loading = dialog.loadingDialog;
                    // The caller's builder itself is stored, so later edits to it change the
                    // stored message too.
                    SpannableStringBuilder text = loading.messageBuilder =
                            (SpannableStringBuilder) msg.obj;
                    TextView messageView = loading.messageView;
                    if (null != messageView) {
                        messageView.setText(text);
                    }
                }
            }
            case -2 -> {  // msgBoxDismiss
                if (null != dialog.loadingDialog
                        && dialog.loadingDialog.isShowing()) {
                    dialog.loadingDialog.dismiss();
                }
                // Cleared even when the dialog was not showing, so the next showWaitingDialog
                // starts fresh.
                dialog.loadingDialog = null;
            }
            case -1 -> {  // shortToast
                if (null != dialog.mMainActivity) {
                    // The cast requires a String payload, which is all showShortToast sends.
                    Toast.makeText(dialog.mMainActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}

package app.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.progress.ProgressDialog;

/**
 * Shows a ProgressTask's result in its dialog: arg1 the overall percentage, obj the unit lines.
 */
public final class DialogHandler extends Handler {
    public final ProgressDialog dialog;

    public DialogHandler(ProgressDialog dialog, Looper looper) {
        super(looper);
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only what 0 is handled; other messages are ignored.
        if (msg.what == 0) {
            // Kept on the dialog so a recreated content view shows the last percentage.
            dialog.progress = msg.arg1;
            dialog.progressBar.setProgress(msg.arg1);
            dialog.percentView.setText(msg.arg1 + "%");
            dialog.messageView.setText((String) msg.obj);
        }
    }
}

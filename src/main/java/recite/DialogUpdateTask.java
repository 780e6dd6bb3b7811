/*
 * Main-thread step that moves the fragment's record dialog between states, chosen by mode. Mode 0
 * creates and shows the dialog, 1 shows the prepare-record prompt, 2 starts a one-second countdown
 * timer, 3 returns to standby, 4 shows recording playback, and any other mode dismisses it. The
 * dialog and the timer are stored on the fragment, so RecordCallback and later tasks see the same
 * instances. Every mode except 0 acts only while the stored dialog is showing, so updates that
 * arrive after dismissal are dropped.
 */
package recite;

import android.app.Dialog;
import android.widget.TextView;

import com.minolia.syncword_3_0.R;
import com.minolia.zwflib.BaseActivity;

import java.util.Timer;

import app.loadingdialog.LoadingDialog;

public final class DialogUpdateTask implements Runnable {

    public final int mode;
    public final RecordCallback callback;

    public DialogUpdateTask(RecordCallback callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int i = this.mode;
        Dialog dialog;
        switch (i) {
            case 0:

                // Any dialog still showing is dismissed first so that two record dialogs never
                // stack; the field is then overwritten with the new one.
                dialog = callback.fragment.recordDialog;
                if (dialog != null && dialog.isShowing()) {
                    callback.fragment.recordDialog.dismiss();
                }

                BaseActivity mainActivity = callback.fragment.mMainActivity;
                String standardPrompt = callback.fragment.getString(R.string.prompt_rfm_play_standard_void);
                LoadingDialog loadingDialog = new LoadingDialog(mainActivity);
                loadingDialog.messageView = null;
                loadingDialog.animationView = null;
                loadingDialog.payload = null;
                loadingDialog.imageResId = R.drawable.anim_play;
                loadingDialog.message = standardPrompt;
                // The dialog cannot be cancelled until read-after-me reaches standby.
                loadingDialog.setCancelable(false);
                loadingDialog.setCanceledOnTouchOutside(false);
                // The dialog is stored before it is shown, so that later modes and RecordCallback
                // find it on the fragment.
                callback.fragment.recordDialog = loadingDialog;
                loadingDialog.show();
                return;
            case 1:
                dialog = callback.fragment.recordDialog;
                if (dialog != null && dialog.isShowing()) {
                    callback.fragment.recordDialog.switchAnimation(R.drawable.anim_rfm);
                    LoadingDialog prepareDialog = callback.fragment.recordDialog;
                    String prepareText = callback.fragment.getString(R.string.prompt_rfm_prepare_record);
                    TextView textView = prepareDialog.messageView;
                    if (textView != null) {
                        textView.setText(prepareText);
                    }
                }
                return;
            case 2:
                dialog = callback.fragment.recordDialog;
                Timer timer;
                if (dialog != null && dialog.isShowing()) {
                    // The timer is kept on the fragment so that RecordCallback.dismissDialog and
                    // resetToStandby can cancel it.
                    timer = new Timer();
                    callback.fragment.timer = timer;
                    CountdownTask task = new CountdownTask(this);
                    long delay = 0L;
                    // The first tick runs at once and then every 1000 ms, and each tick posts back
                    // to the main thread through CountdownTask.
                    timer.schedule(task, delay, 1000L);
                }
                return;
            case 3:
                dialog = callback.fragment.recordDialog;
                // Mode 3 is posted by RecordCallback.resetToStandby after it has cancelled the
                // countdown timer.
                if (dialog != null && dialog.isShowing()) {
                    LoadingDialog standbyDialog = callback.fragment.recordDialog;
                    String standbyText = callback.fragment.getString(R.string.prompt_rfm_play_standard_void);
                    TextView textView = standbyDialog.messageView;
                    if (textView != null) {
                        textView.setText(standbyText);
                    }

                    callback.fragment.recordDialog.switchAnimation(R.drawable.anim_play);
                }
                return;
            case 4:
                dialog = callback.fragment.recordDialog;
                if (dialog != null && dialog.isShowing()) {
                    LoadingDialog playDialog = callback.fragment.recordDialog;
                    String playText = callback.fragment.getString(R.string.prompt_rfm_play_record);
                    TextView textView = playDialog.messageView;
                    if (textView != null) {
                        textView.setText(playText);
                    }

                    callback.fragment.recordDialog.switchAnimation(R.drawable.anim_play_rec);
                }
                return;
            default:
                // Covers mode 5 from RecordCallback.dismissDialog and any other value; the field
                // is cleared only when the dialog was showing.
                dialog = callback.fragment.recordDialog;
                if (dialog != null && dialog.isShowing()) {
                    callback.fragment.recordDialog.dismiss();
                    callback.fragment.recordDialog = null;
                }
        }
    }
}

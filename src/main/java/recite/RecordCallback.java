/*
 * Shared callback for the recite screen, whose mode sets its role. Mode 0 animates the play icon
 * during playback, every other mode posts a delayed message 2 when playback finishes, and as a
 * dialog click callback it exits the fragment. It also drives the record-dialog transitions,
 * cancelling the fragment's timer before posting DialogUpdateTask on the main thread.
 */
package recite;

import android.content.SharedPreferences;
import android.os.Handler;

import java.util.Timer;

import app.audio.PlaybackListener;
import app.loadingdialog.LoadingDialog;
import dialog.ClickCallback;
import prefs.AppPrefs;

public final class RecordCallback implements PlaybackListener, ClickCallback {

    public final int mode;
    public final ReciteFragment fragment;

    public RecordCallback(ReciteFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    /**
     * Errors from cancel are ignored, and the timer field is cleared either way so that a later
     * countdown starts fresh.
     */
    public final void dismissDialog() {
        Timer timer = fragment.timer;
        if (timer != null) {
            try {
                timer.cancel();
            } catch (Exception e) {
            }

            fragment.timer = null;
        }

        fragment.runOnMainThread((new DialogUpdateTask(this, 5)));
    }

    public final void resetToStandby() {
        Timer timer = fragment.timer;
        if (timer != null) {
            try {
                timer.cancel();
            } catch (Exception e) {
            }

            fragment.timer = null;
        }
        fragment.runOnMainThread((new DialogUpdateTask(this, 3)));
    }

    public final void updateRemainingTime(long millis) {
        LoadingDialog dialog = fragment.recordDialog;
        if (dialog != null) {
            // Stores the whole seconds remaining in the dialog payload, so 4500 ms gives 4.
            dialog.payload = millis / 1000L;
        }
        fragment.runOnMainThread((new DialogUpdateTask(this, 2)));
    }

    @Override
    public final void onStart() {
        switch (this.mode) {
            case 0: {
                PlayAnimTask animTask = new PlayAnimTask(this, 0);
                this.fragment.runOnMainThread((animTask));
                return;
            }
            default: {

            }
        }
    }

    @Override
    public final void onFinish() {
        switch (this.mode) {
            case 0: {
                PlayAnimTask animTask = new PlayAnimTask(this, 1);
                this.fragment.runOnMainThread((animTask));
                return;
            }
            default: {
                Handler handler = this.fragment.handler;
                SharedPreferences prefs = AppPrefs.prefs;
                // The interval is read in seconds with a default of 3 and scaled to milliseconds,
                // so a setting of 5 delays the advance by 5000 ms.
                handler.sendEmptyMessageDelayed(2, (prefs != null ? prefs.getInt("key_auto_review_interval", 3) : 3) * 1000);
            }
        }
    }

    @Override
    public final void onClick() {
        // Runs for any mode; only the mode 3 instance is attached to a dialog button in the shown
        // code.
        this.fragment.exitFragment();
    }
}

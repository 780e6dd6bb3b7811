/*
 * Serves as the playback listener that paces dictation and as the click handler of the exit
 * confirmation, chosen by action: 1 leaves the fragment, others resume the session.
 */
package dictation;

import android.content.SharedPreferences;

import app.audio.PlaybackListener;
import prefs.AppPrefs;
import dialog.ClickCallback;

public final class DictationTimer implements PlaybackListener, ClickCallback {
    public final int action;
    public final DictationFragment fragment;

    public DictationTimer(DictationFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onFinish() {
        // Nothing is scheduled once dictation is paused or the fragment is detached, which stops
        // the message chain.
        if (this.fragment.mMainActivity != null && this.fragment.dictating) {
            // each word is played twice before moving on to the next one
            if (this.fragment.phase % 2 == 0) {
                this.fragment.phase++;
                this.fragment.handler.sendEmptyMessageDelayed(2, 1000);
            } else if (this.fragment.wordIndex + 1 < this.fragment.words.size()) {
                SharedPreferences prefs = AppPrefs.prefs;
                this.fragment.handler.sendEmptyMessageDelayed(3, (prefs != null ? prefs.getInt("key_dictation_interval", 10) : 10) * 1000);
            } else {
                SharedPreferences prefs = AppPrefs.prefs;
                this.fragment.handler.sendEmptyMessageDelayed(5, (prefs != null ? prefs.getInt("key_dictation_interval", 10) : 10) * 1000);
            }
        }
    }

    @Override
    public final void onClick() {
        switch (this.action) {
            case 1:
                this.fragment.exitFragment();
                return;
            default:
                this.fragment.dictating = true;
                this.fragment.handler.sendEmptyMessage(4);
                return;
        }
    }
}

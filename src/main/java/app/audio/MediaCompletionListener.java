/*
 * When any playback completes, releases the shared MediaPlayer held in DictationUtils rather than
 * the player passed in, clears that field, and tells the registered playback listener it finished;
 * nothing happens if the shared player is already null.
 */
package app.audio;

import android.media.MediaPlayer;

import util.DictationUtils;

public final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    @Override
    public final void onCompletion(MediaPlayer mp) {
        MediaPlayer mediaPlayer = DictationUtils.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            DictationUtils.mediaPlayer = null;
            PlaybackListener listener = DictationUtils.playbackListener;
            if (listener != null) {
                listener.onFinish();
            }
        }
    }
}

/*
 * Holds process-wide audio state in static fields and tears it down in release. Release resets the
 * session id, empties the pending list, stops shared audio, frees the recorder and the track, and
 * dismisses the engine's dialog.
 */
package app.audio;

import android.media.AudioRecord;
import android.media.AudioTrack;

import java.util.ArrayList;

import recite.RecordCallback;
import textstate.CheckableTextState;
import util.DictationUtils;

public abstract class AudioResources {
    /**
     * -1 marks no active session, and release puts it back to that value.
     */
    public static int sessionId = -1;
    public static RecordSession currentWord;
    public static final ArrayList pendingItems = new ArrayList();
    public static RecordCallback engine;
    public static AudioRecord recorder;
    public static int counter = 0;
    public static long lastTime = 0;
    public static final CheckableTextState buffer = new CheckableTextState(20, 0);
    public static AudioTrack track;
    /** The read-after-me round: FragmentTask 1 plays the standard word with it. */
    public static final PlaybackListener playCallback = new ReadAfterMeListener();

    /**
     * Each native object is read into a local first, so the null check and the state check see one
     * value. Errors while stopping or releasing are printed and swallowed, and the field is
     * cleared either way, so a second call skips the recorder and the track.
     */
    public static void release() {
        sessionId = -1;
        pendingItems.clear();
        DictationUtils.stopAudio();
        AudioRecord recorder = AudioResources.recorder;

        if (recorder != null) {
            try {
                // Stop is only called while recording.
                if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    AudioResources.recorder.stop();
                }

                AudioResources.recorder.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            AudioResources.recorder = null;
        }

        AudioTrack track = AudioResources.track;

        if (track != null) {
            try {
                // A stopped or paused track goes straight to release.
                if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                    AudioResources.track.stop();
                }

                AudioResources.track.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            AudioResources.track = null;
        }

        RecordCallback callback = AudioResources.engine;
        if (callback != null) {
            callback.dismissDialog();
        }
    }
}

package util;

import android.media.MediaPlayer;

import com.minolia.zwflib.common.ComUtils;

import java.io.File;

import app.audio.MediaCompletionListener;
import app.audio.PlaybackListener;
import app.audio.RecordSession;

/**
 * The word player and the app's folders. The work folder is the app's external files folder; the
 * word data (syncword.dat and one clip per word, named by the entry's audio field) lies in its
 * "data" subfolder.
 */
public final class DictationUtils {
    /**
     * At most one player exists at a time. playWord and stopAudio both change this field under the
     * class lock.
     */
    public static MediaPlayer mediaPlayer = null;
    public static PlaybackListener playbackListener = null;

    public static String getWorkFolder() {
        return ComUtils.getSdkContext().getExternalFilesDir(null).getAbsolutePath();
    }

    public static String getDataDir() {
        File dir = new File(getWorkFolder(), "data");
        // The folder is created on first use, so callers can open files in it directly.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Plays the word's clip; MediaCompletionListener hands the end to the listener. Mode 0 is the
     * plain word, 1 and 2 are the same clip played while the explanation is on screen (dictation
     * with meaning, recite with the explanation shown): the one clip a word has serves all three.
     */
    public static synchronized void playWord(RecordSession word, PlaybackListener listener, int mode) {
        // The previous player is stopped and released first, so only one word plays at a time. Its
        // listener is replaced without receiving a finish.
        stopAudio();
        playbackListener = listener;
        try {
            MediaPlayer player = new MediaPlayer();
            // The clip is named by the entry's audioOffset; for example, 7 plays data/7.wav.
            player.setDataSource(new File(getDataDir(), word.audioOffset + ".wav").getAbsolutePath());
            player.setOnCompletionListener(new MediaCompletionListener());
            player.prepare();
            // The player is published only after prepare() succeeds. A missing or unreadable clip
            // leaves mediaPlayer null and calls no listener.
            mediaPlayer = player;
            if (listener != null) {
                // onStart fires before start(), synchronously inside playWord.
                listener.onStart();
            }
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized void stopAudio() {
        MediaPlayer player = mediaPlayer;
        if (player != null) {
            // The field is cleared before stop(), so a stopped player is never reached through it
            // again, and release() still runs if stop() throws.
            mediaPlayer = null;
            try {
                player.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            player.release();
        }
    }
}

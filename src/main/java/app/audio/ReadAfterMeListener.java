package app.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.minolia.zwflib.common.ThreadPoolUtils;

import java.util.Arrays;

import app.loadingdialog.LoadingDialog;
import recite.DialogUpdateTask;
import recite.RecordCallback;

/**
 * The read-after-me round held in AudioResources.playCallback. When the standard word has played,
 * it records the user for RECORD_MS while the dialog counts down, stops the countdown, plays the
 * recording back and returns the dialog to standby, where back or a tap outside closes it. A round
 * that a newer one replaced (lastTime) or that release() ended (sessionId) stops where it is.
 */
public final class ReadAfterMeListener implements PlaybackListener, Runnable {
    public static final int SAMPLE_RATE = 16000;
    public static final long RECORD_MS = 3000L;

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
        // Reached on the main thread when the standard word ends; the round goes on in the pool.
        ThreadPoolUtils.getInstance().execute(this);
    }

    @Override
    public void run() {
        RecordCallback engine = AudioResources.engine;
        // Session and round are taken once; a later release() or a newer round makes every
        // isCurrent check below fail.
        int session = AudioResources.sessionId;
        long round = AudioResources.lastTime;
        // No engine or a negative session means nothing is set up to record.
        if (engine == null || session < 0) {
            return;
        }

        try {
            engine.fragment.runOnMainThread(new DialogUpdateTask(engine, 1));
            // At least 2048 bytes, even when the minimum size is smaller or an error code.
            byte[] buf = new byte[Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 2048)];
            AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, buf.length * 2);
            AudioResources.recorder = recorder;
            recorder.startRecording();
            engine.updateRemainingTime(RECORD_MS);
            // 16-bit mono: two bytes a sample. Blocking reads pace the loop to RECORD_MS.
            int left = (int) (SAMPLE_RATE * 2 * RECORD_MS / 1000L);
            while (left > 0 && isCurrent(session, round)) {
                // The last read takes only what is left, so the total never exceeds the target.
                int n = recorder.read(buf, 0, Math.min(buf.length, left));
                // A read error or empty read ends recording early; what was read still plays.
                if (n <= 0) {
                    break;
                }
                // Copied because buf is reused for the next read.
                AudioResources.pendingItems.add(Arrays.copyOf(buf, n));
                left -= n;
            }
            // A superseded round returns here, before playback and before the standby reset.
            if (!isCurrent(session, round)) {
                return;
            }
            recorder.stop();

            // The countdown stops with the recording, before the playback text; a tick already on
            // its way finds no seconds left to show.
            engine.fragment.runOnMainThread(() -> {
                if (engine.fragment.timer != null) {
                    engine.fragment.timer.cancel();
                    engine.fragment.timer = null;
                }
                if (engine.fragment.recordDialog != null) {
                    engine.fragment.recordDialog.payload = null;
                }
            });
            engine.fragment.runOnMainThread(new DialogUpdateTask(engine, 4));
            AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, buf.length * 2,
                    AudioTrack.MODE_STREAM);
            AudioResources.track = track;
            track.play();
            // Iterates a snapshot array of the recorded chunks.
            for (Object item : AudioResources.pendingItems.toArray()) {
                if (!isCurrent(session, round)) {
                    return;
                }
                byte[] data = (byte[]) item;
                track.write(data, 0, data.length);
            }
            // A streaming track stops once the data written so far has played.
            track.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Also reached after an exception, so a failed current round still returns to standby.
        if (isCurrent(session, round)) {
            engine.resetToStandby();
            // At standby the dialog may be closed with back or a touch outside it.
            engine.fragment.runOnMainThread(() -> {
                LoadingDialog dialog = engine.fragment.recordDialog;
                if (dialog != null) {
                    dialog.setCanceledOnTouchOutside(true);
                }
            });
        }
    }

    private static boolean isCurrent(int session, long round) {
        return AudioResources.sessionId == session && AudioResources.lastTime == round;
    }
}

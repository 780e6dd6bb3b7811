/*
 * A lazily built singleton that loads two short raw sounds into one SoundPool on first use, plays
 * them by index and remembers the stream id of each sound's last playback.
 */
package app.audio;

import android.media.AudioAttributes;
import android.media.SoundPool;

import com.minolia.syncword_3_0.R;
import com.minolia.zwflib.common.ComUtils;

public final class SoundEffectPlayer {
    public static SoundEffectPlayer instance;
    public SoundPool soundPool = null;
    public final int[] resourceIds = {R.raw.du, R.raw.right};
    public int[] soundIds = null;
    public int[] streamIds = null;

    public SoundEffectPlayer() {
        SoundPool.Builder builder = new SoundPool.Builder();
        AudioAttributes attrs = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        builder.setAudioAttributes(attrs);
        this.soundPool = builder.build();
        soundIds = new int[resourceIds.length];
        for (int i = 0; i < resourceIds.length; i++) {
            // Sound ids line up with resourceIds by position, so index 0 plays du and index 1
            // plays right.
            soundIds[i] = soundPool.load(ComUtils.getSdkContext(), resourceIds[i], 1);
        }
        streamIds = new int[resourceIds.length];
    }

    public static synchronized SoundEffectPlayer getInstance() {
        if (instance == null) {
            instance = new SoundEffectPlayer();
        }
        return instance;
    }

    /**
     * soundIndex must be 0 or 1, or the array access throws. It plays at full volume on both
     * channels with priority 0, no loop and normal rate, and a stored stream id of 0 means
     * SoundPool could not play.
     */
    public final void play(int soundIndex) {
        int streamId = soundPool.play(soundIds[soundIndex], 1.0F, 1.0F, 0, 0, 1.0F);
        streamIds[soundIndex] = streamId;
    }
}

/*
 * Callback pair marking when a playback starts and when it finishes.
 */
package app.audio;

public interface PlaybackListener {

    void onStart();

    void onFinish();
}

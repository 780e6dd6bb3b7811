/*
 * Main-thread task that toggles the play-word icon. Mode 0 sets the animated play background and
 * starts it, and any other mode stops the animation and restores the static play image.
 */
package recite;

import android.graphics.drawable.AnimationDrawable;

import com.minolia.syncword_3_0.R;

public final class PlayAnimTask implements Runnable {

    public final int mode;
    public final RecordCallback owner;

    public PlayAnimTask(RecordCallback owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int i = this.mode;
        switch (i) {
            case 0:
                // Exceptions, such as a ClassCastException when the background is not an
                // AnimationDrawable, are printed and ignored.
                try {
                    owner.fragment.playWordIcon.setBackgroundResource(R.drawable.anim_play);
                    ((AnimationDrawable) owner.fragment.playWordIcon.getBackground()).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    ((AnimationDrawable) owner.fragment.playWordIcon.getBackground()).stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // This runs even if stopping failed, so the static image is restored either way.
                owner.fragment.playWordIcon.setBackgroundResource(R.drawable.play);
                break;
        }
    }
}

package callback;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swallows touches on a fragment's root so they do not reach the fragment beneath it.
 */
public final class RootTouchListener implements View.OnTouchListener {
    public final int id;

    public RootTouchListener(int id) {
        this.id = id;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event is consumed whatever the id. The id selects no behaviour.
        return true;
    }
}

package app.ui.compat;

import android.view.MotionEvent;
import android.view.View;

import app.popup.PopupMenuHolder;

/**
 * The touch interceptors of the app's popup windows, one case per id.
 */
public final class PopupTouchListener implements View.OnTouchListener {
    public final int id;
    public final Object target;

    public PopupTouchListener(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (this.id) {
            // Id 1 expects a PopupMenuHolder target.
            case 1:
                // A touch outside the function popup closes it.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    ((PopupMenuHolder) this.target).popupWindow.dismiss();
                    // True consumes the outside touch. Every other event returns false, so the
                    // window handles it as usual.
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}

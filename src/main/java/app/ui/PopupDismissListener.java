package app.ui;

import android.widget.PopupWindow;

/**
 * The dismiss listeners of the app's popup windows, one case per id.
 */
public final class PopupDismissListener implements PopupWindow.OnDismissListener {
    public final int id;
    public final Object target;

    public PopupDismissListener(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public void onDismiss() {
        switch (this.id) {
            default:
                break;
        }
    }
}

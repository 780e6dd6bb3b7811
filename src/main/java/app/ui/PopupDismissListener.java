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
        // The id fixes the target's type: 2 expects a SearchPopup, 1 a PopupMenuHolder, and a
        // mismatched pair throws ClassCastException. Any other id does nothing.
        switch (this.id) {
            case 2: {
                // A search popup closed: undo the dimming its showPopup put on the activity window.
                android.view.Window window = ((app.ui.dialog.SearchPopup) this.target).activity.getWindow();
                android.view.WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 1f;
                window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                // The changed alpha and cleared dim take effect only once the attributes are set
                // back on the window.
                window.setAttributes(lp);
                break;
            }
            case 1: {
                // The function popup of the main menu is closed: the activity stops tracking it.
                app.popup.PopupMenuHolder holder = (app.popup.PopupMenuHolder) this.target;
                holder.activity.removeBackupDialog(holder.popupWindow);
                break;
            }
            default:
                break;
        }
    }
}

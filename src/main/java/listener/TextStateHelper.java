package listener;

import android.app.Activity;

import dialog.ClickCallback;

/**
 * Dialog button actions of the base activity, one case per id.
 */
public final class TextStateHelper implements ClickCallback {
    public final int id;
    public final Object target;

    public TextStateHelper(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public void onClick() {
        // Id 0 expects an Activity target. Any other id does nothing.
        switch (this.id) {
            case 0:
                // The expiry dialog's only button closes the app.
                ((Activity) this.target).finish();
                break;
            default:
                break;
        }
    }
}

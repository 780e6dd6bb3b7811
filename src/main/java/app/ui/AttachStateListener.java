/*
 * Detaches a popup's layout tracking once its anchor view leaves the window, so no listener stays
 * registered on a view tree the popup no longer sits in. It depends on the owner's treeObserver
 * and globalLayoutListener fields, which StandardMenuPopup.show() fills in.
 */
package app.ui;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Cleans up when the anchor leaves the window: removes the owner's global-layout listener, then
 * this listener itself. The owner is a
 * StandardMenuPopup.
 */
public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public final int type;
    public final BaseMenuPopup owner;

    public AttachStateListener(BaseMenuPopup owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        int type = this.type;
        BaseMenuPopup target = this.owner;
        // Every type value takes the same default path, so the cast below fails for any owner that
        // is not a StandardMenuPopup.
        switch (type) {
            default:
                StandardMenuPopup standardMenuPopup = (StandardMenuPopup) target;
                ViewTreeObserver observer = standardMenuPopup.treeObserver;
                if (observer != null) {
                    // A ViewTreeObserver that is no longer alive throws IllegalStateException on
                    // removal calls, so the view's current observer is used instead.
                    if (!observer.isAlive()) {
                        standardMenuPopup.treeObserver = view.getViewTreeObserver();
                    }
                    standardMenuPopup.treeObserver.removeGlobalOnLayoutListener(standardMenuPopup.globalLayoutListener);
                }
                view.removeOnAttachStateChangeListener(this);
                return;
        }
    }
}

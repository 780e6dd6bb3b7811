package app.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import app.ui.compat.ListPopup;

import recite.ReciteFragment;

/**
 * Global-layout listener whose behaviour depends on type. target must be the class that type casts
 * to, or the cast throws ClassCastException.
 */
public final class ViewTreeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int type;
    public final Object target;

    public ViewTreeListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            // A non-modal list popup closes when its anchor is gone or hidden; otherwise it is
            // shown again so it re-positions after layout.
            case 1:
                StandardMenuPopup standardMenuPopup = (StandardMenuPopup) target;
                if (standardMenuPopup.isShowing()) {
                    ListPopup listPopup = standardMenuPopup.popup;
                    if (!listPopup.modal) {
                        View anchor = standardMenuPopup.anchorView;
                        if (anchor == null || !anchor.isShown()) {
                            standardMenuPopup.dismiss();
                            return;
                        } else {
                            listPopup.show();
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            case 4: // move the text after the last space onto a second line when the word and icon no longer fit
                ReciteFragment rf = (ReciteFragment) target;
                android.view.View part = rf.getView();
                if (part != null) {
                    int width = part.getWidth();
                    int width2 = rf.wordText.getWidth();
                    // Only the last space is replaced, so "a b c" becomes "a b\nc".
                    if (rf.playWordIcon.getWidth() + width2 > width) {
                        String str = rf.wordText.getText().toString();
                        int lastIndexOf = str.lastIndexOf(" ");
                        if (lastIndexOf != -1) {
                            rf.wordText.setText(str.substring(0, lastIndexOf) + "\n" + str.substring(lastIndexOf + 1));
                        }
                    }
                    // Removed after the first pass that finds a view, so the split happens at most
                    // once. While getView() is null, the listener stays registered and retries on
                    // the next layout.
                    part.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                return;
        }
    }

}

/*
 * Reacts to global layout passes for two kinds of target chosen by type: kind 1 keeps a
 * StandardMenuPopup in step with its anchor, kind 4 wraps a word on a ReciteFragment. Any other
 * type does nothing.
 */
package app.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import app.ui.compat.ListPopup;

import recite.ReciteFragment;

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
                // Popups that are not showing, or modal ones, need nothing here;
                // StandardMenuPopup.show() sets modal to true before showing, so its popups return
                // at this check.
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
                ReciteFragment fragment = (ReciteFragment) target;
                View root = fragment.getView();
                if (root != null) {
                    int rootWidth = root.getWidth();
                    int wordWidth = fragment.wordText.getWidth();
                    // Example: root 300, word 220 and icon 100 give 320 > 300, so "ice cream"
                    // becomes "ice" over "cream"; a word with no space stays as it is.
                    if (fragment.playWordIcon.getWidth() + wordWidth > rootWidth) {
                        String word = fragment.wordText.getText().toString();
                        int lastSpace = word.lastIndexOf(" ");
                        if (lastSpace != -1) {
                            fragment.wordText.setText(word.substring(0, lastSpace) + "\n" + word.substring(lastSpace + 1));
                        }
                    }
                    // The listener removes itself after the first pass that finds the root view,
                    // so the split happens at most once; while getView() returns null it stays
                    // registered and tries again on the next layout.
                    root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                return;
        }
    }

}

package app.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.activity.b_2;

import com.minolia.zwflib.common.ThreadPoolUtils;

import app.screen.AutoLoadFragment;
import app.ui.compat.CompatSpinner;
import app.ui.compat.ListPopup;
import app.ui.compat.SpinnerDropdownPopup;
import app.viewcompat.ViewAttachHelper;
import app.viewcompat.ViewCompatHelper;

import recite.ReciteFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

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
            // Only non-modal cascading menus track their anchor. If the anchor is gone or hidden,
            // the whole cascade closes; otherwise every open level is shown again so it
            // re-positions after layout.
            case 0:
                CascadingPopup cascadingPopup = (CascadingPopup) target;
                if (cascadingPopup.isShowing()) {
                    ArrayList arrayList = cascadingPopup.showingMenus;
                    if (arrayList.size() > 0 && !((CascadingMenuInfo) arrayList.get(0)).window.modal) {
                        View view = cascadingPopup.shownAnchorView;
                        if (view == null || !view.isShown()) {
                            cascadingPopup.dismiss();
                            return;
                        }
                        Iterator it = arrayList.iterator();
                        while (it.hasNext()) {
                            ((CascadingMenuInfo) it.next()).window.show();
                        }
                        return;
                    }
                    return;
                }
                return;
            // Same rule as type 0, for a single list popup.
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
            // Shows the spinner's popup once layout has run, then unregisters so this fires only
            // once.
            case 2:
                CompatSpinner spinner = (CompatSpinner) target;
                if (!spinner.getInternalPopup().isShowing()) {
                    spinner.popup.show(spinner.getTextDirection(), spinner.getTextAlignment());
                }
                ViewTreeObserver viewTreeObserver = spinner.getViewTreeObserver();
                if (viewTreeObserver != null) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                    return;
                }
                return;
            // The dropdown is re-measured and re-shown only while the spinner is attached and has
            // some visible area; otherwise it is dismissed.
            case 3:
                SpinnerDropdownPopup dropdownPopup = (SpinnerDropdownPopup) target;
                View view2 = dropdownPopup.spinner;
                WeakHashMap weakHashMap = ViewCompatHelper.animatorMap;
                if (ViewAttachHelper.isAttachedToWindow(view2) && view2.getGlobalVisibleRect(dropdownPopup.visibleRect)) {
                    dropdownPopup.computeContentWidth();
                    dropdownPopup.show();
                    return;
                } else {
                    dropdownPopup.dismiss();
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
            // Unregisters first so the work below starts only once per registration, then hands
            // the load to ThreadPoolUtils.
            default:
                AutoLoadFragment fg = (AutoLoadFragment) target;
                fg.layoutRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                fg.showAnimWaitingDialog(false);
                ThreadPoolUtils.getInstance().execute(new b_2(21, fg));
                return;
        }
    }

}

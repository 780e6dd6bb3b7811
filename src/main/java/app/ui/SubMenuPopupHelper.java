package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.SubMenuBuilder;

/**
 * Opens a submenu of a StandardMenuPopup with appcompat's MenuPopupHelper. The popup hands over
 * its callback, icon spacing and dismiss listener in the fields; showPopup applies them.
 */
public final class SubMenuPopupHelper extends MenuPopupHelper {
    public MenuPresenter.Callback callback;
    /** The submenu's own popup while this helper holds one; none before it is shown. */
    public BaseMenuPopup popup;
    public boolean forceShowIcon;
    public PopupWindow.OnDismissListener dismissListener;
    public final View anchorView;

    /**
     * The arguments are reordered for super as (context, subMenu, anchorView, showIcons,
     * defStyleAttr, defStyleRes), while callers pass the two style ids first.
     */
    public SubMenuPopupHelper(int defStyleAttr, int defStyleRes, Context context, View anchorView, SubMenuBuilder subMenu, boolean showIcons) {
        super(context, subMenu, anchorView, showIcons, defStyleAttr, defStyleRes);
        this.anchorView = anchorView;
    }

    /** True while the submenu is already showing; otherwise the caller shows it with showPopup. */
    @Override
    public boolean tryShow() {
        return isShowing();
    }

    /** Shows the submenu, with its title, at the given offsets from the anchor. */
    public void showPopup(int xOffset, int yOffset, boolean useOffsets, boolean showTitle) {
        // All three fields are applied before tryShow(x, y), so the popup it builds uses them. A
        // field left unset passes its default, null or false, on.
        setPresenterCallback(this.callback);
        setForceShowIcon(this.forceShowIcon);
        setOnDismissListener(this.dismissListener);
        // The offsets are measured from anchorView, which the constructor fixes.
        tryShow(xOffset, yOffset);
    }
}

package app.ui;

import app.ui.compat.DropDownList;

/**
 * Common surface of the menu popups in this package.
 */
public interface MenuPopup {
    boolean isShowing();

    void dismiss();

    void show();

    DropDownList getListView();
}

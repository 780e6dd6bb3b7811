/*
 * Contract for a popup whose entries sit in a ListView.
 */
package app.ui;

import android.widget.ListView;

public interface MenuPopup {
    boolean isShowing();

    void dismiss();

    void show();

    ListView getListView();
}

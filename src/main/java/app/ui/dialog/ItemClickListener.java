/*
 * Callback fired when an item in a SearchPopup list is clicked.
 */
package app.ui.dialog;

import android.view.View;

public interface ItemClickListener {

    /**
     * @param popup 当前SearchPopup对象实例
     */
    void onClicked(SearchPopup popup, View view, int pos, int id);

}

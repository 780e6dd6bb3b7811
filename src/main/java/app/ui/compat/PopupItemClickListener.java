package app.ui.compat;

import android.view.View;
import android.widget.AdapterView;

import app.ui.dialog.ListItem;
import app.ui.dialog.SearchPopup;

/**
 * The item-click listeners of the app's popup lists, one case per id.
 */
public final class PopupItemClickListener implements AdapterView.OnItemClickListener {
    public final int id;
    public final Object target;

    public PopupItemClickListener(int id, Object target) {
        this.id = id;
        this.target = target;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        switch (this.id) {
            // Id 2 expects a SearchPopup target. Any other id does nothing.
            case 2: {
                // A search popup row: report the entry's index in the full list and its id, then close.
                SearchPopup popup = (SearchPopup) this.target;
                // position counts rows in the adapter as shown. item.index is the entry's place in
                // the full list, so ids are looked up by index.
                ListItem item = (ListItem) parent.getAdapter().getItem(position);
                if (popup.itemClickListener != null) {
                    // Without itemIds the index also serves as the id. With them, itemIds must
                    // have an entry for every index in the full list.
                    popup.itemClickListener.onClicked(popup, view, item.index,
                            popup.itemIds != null ? popup.itemIds[item.index] : item.index);
                }
                // The popup closes even when no listener is set.
                popup.dismiss();
                break;
            }
            default:
                break;
        }
    }
}

/*
 * Rebuilds the popup's filteredItems on a background thread by matching each item against the
 * trimmed search text. It then switches to the UI thread to dismiss the loading dialog and copy
 * the result into the list adapter.
 */
package app.ui.dialog;

import android.text.TextUtils;

/**
 * 菜单数据过滤线程
 */
public final class FilterThread extends Thread {

    public final SearchPopup popup;

    public FilterThread(SearchPopup popup) {
        super();
        this.popup = popup;
    }

    @Override
    public void run() {
        popup.filteredItems.clear();
        final String strKey = popup.searchEditor.getText().toString().trim();

        ListItem listItem = null;
        for (int i = 0; i < popup.items.length; i++) {
            // An empty key keeps every item; otherwise the match is a case-sensitive substring
            // test, and index keeps the position in the original items array.
            if (TextUtils.isEmpty(strKey) || popup.items[i].contains(strKey)) {
                listItem = new ListItem();
                listItem.text = popup.items[i];
                listItem.index = i;
                popup.filteredItems.add(listItem);
            }
        }

        // Adapter contents and notifyDataSetChanged are touched only on the UI thread, as ListView
        // requires.
        popup.activity.runOnUiThread(() -> {
            popup.loadingDialog.dismiss();
            PopupAdapter adapter = (PopupAdapter) popup.listView.getAdapter();
            adapter.items.clear();
            adapter.items.addAll(popup.filteredItems);
            adapter.notifyDataSetChanged();
        });
    }
}

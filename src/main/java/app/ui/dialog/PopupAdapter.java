/*
 * Feeds the SearchPopup's ListView from its own items list of ListItem objects, which FilterThread
 * refills on the UI thread. Rows are recycled through an ItemViewHolder stored as the view tag,
 * and each row shows only the item's text.
 */
package app.ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minolia.syncword_3_0.R;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 适配器
 */
public final class PopupAdapter extends BaseAdapter {
    /**
     * 要显示过滤item后的集合
     */
    public final CopyOnWriteArrayList items;

    /**
     * SearchPopup实例
     */
    public final SearchPopup popup;

    public PopupAdapter(SearchPopup popup) {
        super();

        this.items = new CopyOnWriteArrayList();
        this.popup = popup;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position in the filtered list, not the ListItem's index in the
        // original array.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        ListItem listItem = null;

        // A holder is created only when a fresh row is inflated; recycled rows already carry one
        // in their tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(popup.activity)
                    .inflate(R.layout.listpopupwindow_item, parent, false);
            holder = new ItemViewHolder();
            holder.textView = convertView.findViewById(R.id.lpwi_textView);
            convertView.setTag(holder);
        }
        // Read back from the tag on both paths, so new and recycled rows are handled the same way.
        holder = (ItemViewHolder) convertView.getTag();

        // The cast requires that only ListItem objects are ever put into items.
        listItem = (ListItem) items.get(position);
        holder.textView.setText(listItem.text);

        return convertView;
    }
}

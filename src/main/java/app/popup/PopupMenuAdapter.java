/*
 * Supplies the rows of the function popup's list from a copy-on-write item list. Each row gets its
 * icon, title, summary and action text, and is tinted from three colour arrays. The fields are
 * public and set by the caller, and all five must be non-null before the list asks for a row. An
 * empty colour array leaves that colour as the layout defines it.
 */
package app.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minolia.syncword_3_0.R;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Rows of the function popup; row, icon and button colours go round the three colour arrays by
 * position.
 */
public final class PopupMenuAdapter extends BaseAdapter {
    public Context context;
    public CopyOnWriteArrayList<PopupMenuItem> items;
    public int[] itemBackgrounds;
    public int[] iconBackgrounds;
    public int[] buttonTextColors;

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
        // Items have no id of their own, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is rebound in full below, so no text from its former position remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_popup_menu_item, parent, false);
        }
        PopupMenuItem item = items.get(position);
        ImageView icon = convertView.findViewById(R.id.iconView);
        icon.setImageResource(item.iconResId);
        ((TextView) convertView.findViewById(R.id.titleView)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.textView)).setText(item.summary);
        TextView button = convertView.findViewById(R.id.btEnter);
        button.setText(item.actionText);
        // Colours cycle by position modulo the array length: with three backgrounds, position 4
        // takes index 1. The length check keeps an empty array from causing a modulo by zero.
        if (itemBackgrounds.length > 0) {
            convertView.setBackgroundResource(itemBackgrounds[position % itemBackgrounds.length]);
        }
        if (iconBackgrounds.length > 0) {
            icon.setBackgroundResource(iconBackgrounds[position % iconBackgrounds.length]);
        }
        if (buttonTextColors.length > 0) {
            button.setTextColor(buttonTextColors[position % buttonTextColors.length]);
        }
        return convertView;
    }
}

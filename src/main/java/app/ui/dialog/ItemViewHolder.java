package app.ui.dialog;

import android.widget.TextView;

/**
 * adapter holder item style
 */
public final class ItemViewHolder {
    /**
     * Text view of one row, looked up once and kept in the row's tag.
     */
    public TextView textView;
}

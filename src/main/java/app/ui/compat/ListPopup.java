package app.ui.compat;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.ListPopupWindow;

/**
 * appcompat's ListPopupWindow taking the settings a menu popup hands it as fields; show() applies
 * them before it shows (or re-positions) the list.
 */
public class ListPopup extends ListPopupWindow {
    public AdapterView.OnItemClickListener itemClickListener;
    public boolean modal;
    public View anchorView;
    public int dropDownGravity;
    public Rect epicenterBounds;
    public int horizontalOffset;

    public ListPopup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Every show() re-applies all six fields, so a field changed between calls takes effect on the
     * next show or re-position. Fields never set pass null or 0.
     */
    @Override
    public void show() {
        setOnItemClickListener(this.itemClickListener);
        setModal(this.modal);
        // super.show() places the list against this anchor, so it has to be set first.
        setAnchorView(this.anchorView);
        setDropDownGravity(this.dropDownGravity);
        setEpicenterBounds(this.epicenterBounds);
        setHorizontalOffset(this.horizontalOffset);
        super.show();
    }
}

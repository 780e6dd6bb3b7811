package app.ui.compat;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list popup a StandardMenuPopup shows its menu in.
 */
public final class MenuListPopup extends ListPopup {
    public MenuListPopup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}

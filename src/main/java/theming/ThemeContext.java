package theming;

import android.content.Context;

import androidx.appcompat.view.ContextThemeWrapper;

/**
 * A ContextThemeWrapper that remembers the style it applies.
 */
public final class ThemeContext extends ContextThemeWrapper {
    public final int styleId;

    public ThemeContext(Context base, int styleId) {
        super(base, styleId);
        this.styleId = styleId;
    }
}

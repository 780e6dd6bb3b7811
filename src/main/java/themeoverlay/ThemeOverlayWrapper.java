package themeoverlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.huawei.hms.pay.R;

import theming.ThemeContext;

/**
 * Wraps a Context in a ThemeContext when the view's attributes name a theme overlay.
 */
public abstract class ThemeOverlayWrapper {

    public static final int[] materialThemeIds;
    public static final int[] themeIds;

    static {
        // Index 0 is android.R.attr.theme and index 1 is the library theme attribute. The code
        // below relies on this order.
        themeIds = new int[]{android.R.attr.theme, R.attr.theme};
        materialThemeIds = new int[]{com.minolia.syncword_3_0.R.attr.materialThemeOverlay};
    }

    /**
     * Returns the original context unchanged when no overlay is set or the same overlay is already
     * applied.
     */
    public static Context wrapWithThemeOverlay(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attributeSet, materialThemeIds, defStyleAttr, defStyleRes);
        int overlayId = ta.getResourceId(0, 0);
        // Recycle before any early return so the TypedArray is not leaked.
        ta.recycle();
        // Skipping a context already wrapped with this style stops the same overlay from stacking
        // on each nested view.
        if (!(context instanceof ThemeContext) || ((ThemeContext) context).styleId != overlayId) {
            if (overlayId != 0) {
                ThemeContext ctx = new ThemeContext(context, overlayId);
                TypedArray ta1 = context.obtainStyledAttributes(attributeSet, themeIds);
                int themeId1 = ta1.getResourceId(0, 0);
                int themeId2 = ta1.getResourceId(1, 0);
                ta1.recycle();
                // The platform theme attribute wins; the library one is used only when the
                // platform one is 0.
                int finalThemeId = themeId1 != 0 ? themeId1 : themeId2;
                if (finalThemeId != 0) {
                    // force=true lets the view's own theme override the values the overlay just
                    // set.
                    ctx.getTheme().applyStyle(finalThemeId, true);
                }

                context = ctx;
            }

            return context;
        } else {
            return context;
        }
    }
}

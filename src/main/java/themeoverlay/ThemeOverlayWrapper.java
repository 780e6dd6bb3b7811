/*
 * Reads materialThemeOverlay from the view's attributes and default style. If an overlay is set
 * and not already applied, it builds a ContextThemeWrapper on it and layers any android:theme or
 * library theme attribute on top; otherwise it returns the context unchanged.
 */
package themeoverlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.huawei.hms.pay.R;

import androidx.appcompat.view.ContextThemeWrapper;

/**
 * Wraps a Context in a ContextThemeWrapper when the view's attributes name a theme overlay.
 */
public abstract class ThemeOverlayWrapper {

    public static final int[] materialThemeIds;
    public static final int[] themeIds;

    static {
        themeIds = new int[]{android.R.attr.theme, R.attr.theme};
        materialThemeIds = new int[]{com.minolia.syncword_3_0.R.attr.materialThemeOverlay};
    }

    public static Context wrapWithThemeOverlay(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray overlayAttrs = context.obtainStyledAttributes(attributeSet, materialThemeIds, defStyleAttr, defStyleRes);
        int overlayId = overlayAttrs.getResourceId(0, 0);
        overlayAttrs.recycle();
        // A context that already wraps the same overlay is returned as is, so nested views do not
        // stack the same overlay twice.
        if (!(context instanceof ContextThemeWrapper) || ((ContextThemeWrapper) context).getThemeResId() != overlayId) {
            if (overlayId != 0) {
                ContextThemeWrapper themedContext = new ContextThemeWrapper(context, overlayId);
                TypedArray themeAttrs = context.obtainStyledAttributes(attributeSet, themeIds);
                int platformThemeId = themeAttrs.getResourceId(0, 0);
                int libraryThemeId = themeAttrs.getResourceId(1, 0);
                themeAttrs.recycle();
                // android:theme takes precedence over the library theme attribute, and applying it
                // with force true lets it override values from the overlay.
                int themeId = platformThemeId != 0 ? platformThemeId : libraryThemeId;
                if (themeId != 0) {
                    themedContext.getTheme().applyStyle(themeId, true);
                }

                context = themedContext;
            }

            return context;
        } else {
            return context;
        }
    }
}

package app.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Colour lookups for TextAppearance.
 */
public final class DictationUtils {
    private DictationUtils() {
    }

    /**
     * The colour at index: a colour state list when the attribute names one, else the plain
     * colour, or null when the attribute is not set.
     */
    public static ColorStateList getColorStateList(Context context, TypedArray attrs, int index) {
        int resId = attrs.getResourceId(index, 0);
        // 0 means the attribute is no resource reference, so the plain colour is read below.
        if (resId != 0) {
            ColorStateList list = AppCompatResources.getColorStateList(context, resId);
            // A failed AppCompat lookup falls back to the TypedArray's own value.
            if (list != null) {
                return list;
            }
        }
        // Null when the attribute is not set.
        return attrs.getColorStateList(index);
    }
}

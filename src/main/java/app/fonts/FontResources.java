package app.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

/**
 * Font resources, loaded through ResourcesCompat.
 */
public final class FontResources {
    /** A TypedValue per thread for resource lookups. */
    public static final ThreadLocal<TypedValue> threadCache = new ThreadLocal<>();

    private FontResources() {
    }

    public static Typeface getFont(Context context, int resId) {
        return ResourcesCompat.getFont(context, resId);
    }

    /**
     * With cachedOnly, returns the font only if it is already loaded (null otherwise) and calls
     * nothing back. Otherwise the load is started and its result reaches the callback; this
     * returns null.
     */
    public static Typeface loadFont(Context context, int resId, TypedValue value, int style, FontCallback callback,
                                    boolean fromLayoutInflater, boolean cachedOnly) {
        if (cachedOnly) {
            return ResourcesCompat.getCachedFont(context, resId);
        }
        ResourcesCompat.getFont(context, resId, callback, null);
        return null;
    }
}

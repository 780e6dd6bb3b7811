package textlayout;

import android.graphics.Typeface;

import app.text.TypefaceCallback;

/**
 * Text that is drawn with a typeface loaded in the background: it keeps the typeface and the
 * pending load's callback, and refresh() redraws it once the typeface changes.
 */
public abstract class TypefaceTarget {
    public Typeface typeface;
    public TypefaceCallback pendingCallback;

    /**
     * Subclasses draw with the current typeface field; call this after assigning it.
     */
    public abstract void refresh();
}

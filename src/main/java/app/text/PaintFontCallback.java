/*
 * Forwards font results to a wrapped callback, but first applies a ready typeface to one TextPaint
 * through TextAppearance. The paint's faked style, size and spacing are therefore set before the
 * caller is told.
 */
package app.text;

import android.graphics.Typeface;
import android.text.TextPaint;

import app.fonts.FontCallback;

public final class PaintFontCallback extends FontCallback {
    public final TextAppearance appearance;
    public final TextPaint paint;
    public final FontCallback callback;

    public PaintFontCallback(TextAppearance textAppearance, TextPaint textPaint, FontCallback callback) {
        this.appearance = textAppearance;
        this.paint = textPaint;
        this.callback = callback;
    }

    /**
     * Failures pass straight through; the paint keeps whatever typeface it already had.
     */
    @Override
    public final void onFontFailed(int reason) {
        this.callback.onFontFailed(reason);
    }

    @Override
    public final void onTypefaceReady(Typeface typeface, boolean synchronous) {
        this.appearance.applyTypefaceToPaint(this.paint, typeface);
        this.callback.onTypefaceReady(typeface, synchronous);
    }
}

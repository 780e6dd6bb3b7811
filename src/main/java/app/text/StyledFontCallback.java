/*
 * Takes a font that finished loading asynchronously, applies the appearance's style bits, stores
 * it on the TextAppearance and marks it resolved before calling the wrapped callback with
 * synchronous false.
 */
package app.text;

import android.graphics.Typeface;

import app.fonts.FontCallback;

public final class StyledFontCallback extends FontCallback {
    public final TextAppearance textAppearance;
    public final FontCallback callback;

    public StyledFontCallback(TextAppearance textAppearance, FontCallback callback) {
        this.textAppearance = textAppearance;
        this.callback = callback;
    }

    /**
     * A failure also marks the font resolved, so later loadFont calls return the fallback typeface
     * instead of retrying.
     */
    @Override
    public final void onFontFailed(int reason) {
        this.textAppearance.fontResolved = true;
        this.callback.onFontFailed(reason);
    }

    @Override
    public final void onFontLoaded(Typeface typeface) {
        TextAppearance appearance = this.textAppearance;
        appearance.typeface = Typeface.create(typeface, appearance.style);
        appearance.fontResolved = true;
        Typeface resolved = appearance.typeface;
        this.callback.onTypefaceReady(resolved, false);
    }
}

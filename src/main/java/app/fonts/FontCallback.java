package app.fonts;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

/**
 * Callback of a font load: ResourcesCompat's, whose results arrive as onFontLoaded and
 * onFontFailed, plus onTypefaceReady for the typeface a text appearance settles on (synchronous
 * when it was at hand without waiting for a load).
 */
public abstract class FontCallback extends ResourcesCompat.FontCallback {

    public void onFontLoaded(Typeface typeface) {
    }

    public void onFontFailed(int reason) {
    }

    public void onTypefaceReady(Typeface typeface, boolean synchronous) {
    }

    /**
     * Final, so a load's result always arrives as onFontLoaded; subclasses override that instead.
     */
    @Override
    public final void onFontRetrieved(Typeface typeface) {
        onFontLoaded(typeface);
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        onFontFailed(reason);
    }

    /** Reports the failure on the main thread. */
    public final void postFailure(int reason) {
        // A null handler makes ResourcesCompat post the failure on the main looper.
        callbackFailAsync(reason, null);
    }
}

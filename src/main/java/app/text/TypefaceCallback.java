/*
 * Delivers a font result to the TypefaceTarget owned by the helper, and changes and refreshes the
 * target only when the typeface differs. Either outcome marks the target's pending callback
 * cancelled, which may be this callback itself. A cancelled callback ignores every later result,
 * so a newer request silences an older one.
 */
package app.text;

import android.graphics.Typeface;

import app.fonts.FontCallback;
import support.TextStateHelper;
import textlayout.TypefaceTarget;

public final class TypefaceCallback extends FontCallback {
    public final Typeface typeface;
    public final TextStateHelper holder;
    public boolean cancelled;

    public TypefaceCallback(TextStateHelper textStateHelper, Typeface typeface) {
        this.typeface = typeface;
        this.holder = textStateHelper;
    }

    @Override
    public final void onFontFailed(int reason) {
        if (!this.cancelled) {
            TypefaceTarget target = (TypefaceTarget) this.holder.owner;
            TypefaceCallback pending = target.pendingCallback;
            if (pending != null) {
                pending.cancelled = true;
            }
            // On failure, fall back to the typeface given at construction.
            Typeface current = target.typeface;
            Typeface newTypeface = this.typeface;
            // The comparison is by reference, so an equal but distinct Typeface object still
            // triggers a refresh.
            if (current != newTypeface) {
                target.typeface = newTypeface;
                target.refresh();
            }
        }
    }

    @Override
    public final void onTypefaceReady(Typeface typeface, boolean synchronous) {
        if (!this.cancelled) {
            TypefaceTarget target = (TypefaceTarget) this.holder.owner;
            TypefaceCallback pending = target.pendingCallback;
            if (pending != null) {
                pending.cancelled = true;
            }
            if (target.typeface != typeface) {
                target.typeface = typeface;
                target.refresh();
            }
        }
    }
}

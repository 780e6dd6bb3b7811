/*
 * Reads a text style resource into size, colours, shadow, style bits, font choice and letter
 * spacing, and applies them to a TextPaint. Fonts resolve in layers: a cached font resource, else
 * a family name, else a generic family picked by typefaceIndex. An uncached font resource is
 * fetched asynchronously and reported through StyledFontCallback and PaintFontCallback. The
 * fontResolved flag is shared by all these paths; once it is true, loadFont just returns the
 * stored typeface.
 */
package app.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.provider.FontsContractCompat.FontRequestCallback;

import app.fonts.FontCallback;
import styles.Styleables;

public final class TextAppearance {
    public final String fontFamily;
    public final ColorStateList textColor;
    public float textSize;
    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public final int style;
    public final boolean hasLetterSpacing;
    public final float letterSpacing;
    public Typeface typeface;
    public final int typefaceIndex;
    public final int fontResId;
    public boolean fontResolved = false;

    /**
     * Indices are positions in Styleables.textAppearanceAttrs. The font comes from index 12 when
     * that is set and from 10 otherwise, and both its resource id and its string are read from
     * that one index.
     */
    public TextAppearance(Context context, int styleResId) {
        TypedArray attrs = context.obtainStyledAttributes(styleResId, Styleables.textAppearanceAttrs);
        this.textSize = attrs.getDimension(0, 0.0F);
        this.textColor = DictationUtils.getColorStateList(context, attrs, 3);
        DictationUtils.getColorStateList(context, attrs, 4);
        DictationUtils.getColorStateList(context, attrs, 5);
        this.style = attrs.getInt(2, 0);
        this.typefaceIndex = attrs.getInt(1, 1);
        int fontAttr = 12;
        if (!attrs.hasValue(12)) {
            fontAttr = 10;
        }
        this.fontResId = attrs.getResourceId(fontAttr, 0);
        this.fontFamily = attrs.getString(fontAttr);
        attrs.getBoolean(14, false);
        this.shadowColor = DictationUtils.getColorStateList(context, attrs, 6);
        this.shadowDx = attrs.getFloat(7, 0.0F);
        this.shadowDy = attrs.getFloat(8, 0.0F);
        this.shadowRadius = attrs.getFloat(9, 0.0F);
        // Letter spacing is read from its own attribute set; hasLetterSpacing records whether it
        // was given, so an absent value leaves the paint's spacing alone.
        attrs.recycle();
        TypedArray spacingAttrs = context.obtainStyledAttributes(styleResId, Styleables.letterSpacingAttrs);
        this.hasLetterSpacing = spacingAttrs.hasValue(0);
        this.letterSpacing = spacingAttrs.getFloat(0, 0.0F);
        spacingAttrs.recycle();
    }

    /**
     * Acts only while typeface is null: first from the family name, then from typefaceIndex, where
     * 1 is sans serif, 2 serif, 3 monospace and anything else the default, with the style applied.
     */
    public final void ensureTypeface() {
        Typeface typeface = this.typeface;
        int style = this.style;
        if (typeface == null) {
            String fontFamily = this.fontFamily;
            if (fontFamily != null) {
                this.typeface = Typeface.create(fontFamily, style);
            }
        }
        if (this.typeface == null) {
            int index = this.typefaceIndex;
            if (index != 1) {
                if (index != 2) {
                    if (index != 3) {
                        this.typeface = Typeface.DEFAULT;
                    } else {
                        this.typeface = Typeface.MONOSPACE;
                    }
                } else {
                    this.typeface = Typeface.SERIF;
                }
            } else {
                this.typeface = Typeface.SANS_SERIF;
            }
            this.typeface = Typeface.create(this.typeface, style);
        }
    }

    /**
     * A restricted context skips the load. Not-found and unsupported errors are ignored and other
     * errors are logged. ensureTypeface then supplies a fallback, so the result is not null, and
     * later calls return it at once.
     */
    public final Typeface loadFont(Context context) {
        if (this.fontResolved) {
            return this.typeface;
        }
        if (!context.isRestricted()) {
            try {
                Typeface loaded = ResourcesCompat.getFont(context, this.fontResId);
                this.typeface = loaded;
                if (loaded != null) {
                    this.typeface = Typeface.create(this.typeface, this.style);
                }
            } catch (UnsupportedOperationException | Resources.NotFoundException e) {
                // font load failed
            } catch (Exception e) {
                Log.d("TextAppearance", "Error loading font " + this.fontFamily, e);
            }
        }
        ensureTypeface();
        this.fontResolved = true;
        return this.typeface;
    }

    /**
     * A typeface is set at once, from the cache or a fallback. With fontResId 0, or after loadFont
     * has run, the callback is told synchronously. Otherwise StyledFontCallback receives the fetch
     * result, and a restricted context reports a security failure through it. Lookup errors mark
     * the font resolved and report not-found or load-error.
     */
    public final void loadFontAsync(Context context, FontCallback callback) {
        if (isFontAvailable(context)) {
            loadFont(context);
        } else {
            ensureTypeface();
        }
        int resId = this.fontResId;
        if (resId == 0) {
            this.fontResolved = true;
        }
        if (this.fontResolved) {
            callback.onTypefaceReady(this.typeface, true);
            return;
        }
        try {
            FontCallback styledCallback = new StyledFontCallback(this, callback);
            if (context.isRestricted()) {
                styledCallback.postFailure(FontRequestCallback.FAIL_REASON_SECURITY_VIOLATION);
            } else {
                ResourcesCompat.getFont(context, resId, styledCallback, null);
            }
        } catch (Resources.NotFoundException e) {
            this.fontResolved = true;
            callback.onFontFailed(FontRequestCallback.FAIL_REASON_FONT_NOT_FOUND);
        } catch (Exception e) {
            Log.d("TextAppearance", "Error loading font " + this.fontFamily, e);
            this.fontResolved = true;
            callback.onFontFailed(FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
        }
    }

    /**
     * True only for a non-zero font resource already cached for an unrestricted context; callers
     * use it to pick the synchronous path.
     */
    public final boolean isFontAvailable(Context context) {
        int resId = this.fontResId;
        Typeface typeface = null;
        if (resId != 0) {
            if (!context.isRestricted()) {
                typeface = ResourcesCompat.getCachedFont(context, resId);
            }
        }
        return typeface != null;
    }

    public final void applyToPaint(Context context, TextPaint textPaint, FontCallback callback) {
        applyFont(context, textPaint, callback);
        ColorStateList color = this.textColor;
        // Colours are picked for the paint's current drawable state. A missing text colour gives
        // black, and a missing shadow colour gives 0, which is fully transparent.
        textPaint.setColor(color != null ? color.getColorForState(textPaint.drawableState, color.getDefaultColor()) : Color.BLACK);
        ColorStateList shadowStateList = this.shadowColor;
        int shadowColorValue = shadowStateList != null
                ? shadowStateList.getColorForState(textPaint.drawableState, shadowStateList.getDefaultColor())
                : 0;
        textPaint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, shadowColorValue);
    }

    /**
     * The fallback is applied now, and PaintFontCallback reapplies the real font to the same paint
     * when the fetch finishes.
     */
    public final void applyFont(Context context, TextPaint textPaint, FontCallback callback) {
        if (isFontAvailable(context)) {
            applyTypefaceToPaint(textPaint, loadFont(context));
        } else {
            ensureTypeface();
            applyTypefaceToPaint(textPaint, this.typeface);
            loadFontAsync(context, new PaintFontCallback(this, textPaint, callback));
        }
    }

    public final void applyTypefaceToPaint(TextPaint paint, Typeface typeface) {
        paint.setTypeface(typeface);
        // Style bits requested but missing from the typeface are faked on the paint.
        int flags = ~typeface.getStyle() & this.style;
        // For example, style 3 (bold italic) on a typeface whose style is 1 (bold) gives ~1 & 3 =
        // 2, so only italic is faked, with a -0.25 skew.
        paint.setFakeBoldText((flags & Typeface.BOLD) != 0);
        paint.setTextSkewX((flags & Typeface.ITALIC) != 0 ? -0.25F : 0.0F);
        paint.setTextSize(this.textSize);
        if (this.hasLetterSpacing) {
            paint.setLetterSpacing(this.letterSpacing);
        }
    }
}

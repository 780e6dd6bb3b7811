/*
 * Wraps a TextView with an EmojiTextViewHelper and turns emoji replacement on or off from the
 * view's styled attributes. Construct it with the view, then call loadAttributes with the
 * attribute set and default style attribute; setAllCaps and setEnabled pass straight through to
 * the emoji helper.
 */
package app.ui.compat;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.emoji2.viewsintegration.EmojiTextViewHelper;

import styles.Styleables;

public final class TextViewHelper {

    public final EmojiTextViewHelper helper;

    public final TextView textView;

    public TextViewHelper(TextView textView) {
        this.textView = textView;
        this.helper = new EmojiTextViewHelper(textView);
    }

    public void loadAttributes(final AttributeSet attrs, final int defStyleAttr) {
        final Context context = textView.getContext();
        // Passing 0 as the default style resource means values come only from the attribute set,
        // the theme and the style named by defStyleAttr.
        final TypedArray a = context.obtainStyledAttributes(attrs, Styleables.textViewAttrs, defStyleAttr, 0);
        final boolean emojiEnabled;
        try {
            // Emoji replacement is enabled by default when the attribute is missing.
            emojiEnabled = a.hasValue(14) ?
                    a.getBoolean(14, true) : true;
        } finally {
            // Recycling in finally returns the TypedArray to the pool even if reading the value
            // throws.
            a.recycle();
        }
        // Applied after the array is recycled, because only the boolean read from it is needed.
        setEnabled(emojiEnabled);
    }

    /**
     * helper.setAllCaps follows the allCaps setting, setEnabled switches emoji replacement.
     */
    public void setAllCaps(boolean allCaps) {
        helper.setAllCaps(allCaps);
    }

    public void setEnabled(boolean enabled) {
        helper.setEnabled(enabled);
    }
}

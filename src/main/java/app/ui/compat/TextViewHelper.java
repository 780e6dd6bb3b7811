package app.ui.compat;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import styles.Styleables;

import helper.TextStateHelper;

import state.CheckableTextState;

public final class TextViewHelper {

    public final TextStateHelper helper;

    public final TextView textView;

    public TextViewHelper(TextView textView) {
        this.textView = textView;
        this.helper = new TextStateHelper(textView);
    }

    public void loadAttributes(final AttributeSet attrs, final int defStyleAttr) {
        final Context context = textView.getContext();
        // Index 14 refers to the entry at that position in Styleables.textViewAttrs.
        final TypedArray a = context.obtainStyledAttributes(attrs, Styleables.textViewAttrs, defStyleAttr, 0);
        final boolean filterEnabled;
        try {
            // The filter is active by default when the attribute is missing.
            filterEnabled = a.hasValue(14) ?
                    a.getBoolean(14, true) : true;
        } finally {
            // The TypedArray is recycled in finally, so it is released even if reading fails.
            a.recycle();
        }
        setFilterActive(filterEnabled);
    }

    /**
     * helper.state must be a CheckableTextState, or these casts throw.
     */
    public void setFilterEnabled(boolean enabled) {
        ((CheckableTextState) helper.state).setFilterEnabled(enabled);
    }

    public void setFilterActive(boolean active) {
        ((CheckableTextState) helper.state).setFilterActive(active);
    }
}

package helper;

import android.widget.TextView;

import state.CheckableTextState;

/**
 * Emoji support of a text view; its state is the view's emoji2 helper.
 */
public final class TextStateHelper {
    public final CheckableTextState state;

    public TextStateHelper(TextView textView) {
        this.state = new CheckableTextState(textView);
    }
}

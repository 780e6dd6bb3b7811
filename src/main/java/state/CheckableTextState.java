package state;

import android.widget.TextView;

import androidx.emoji2.viewsintegration.EmojiTextViewHelper;

/**
 * A text view's emoji processing on emoji2's EmojiTextViewHelper: the active flag turns emoji
 * replacement on or off, the enabled flag sets whether its all-caps input filter applies.
 */
public final class CheckableTextState {
    public final EmojiTextViewHelper helper;

    public CheckableTextState(TextView textView) {
        this.helper = new EmojiTextViewHelper(textView);
    }

    public void setFilterEnabled(boolean enabled) {
        this.helper.setAllCaps(enabled);
    }

    public void setFilterActive(boolean active) {
        this.helper.setEnabled(active);
    }
}

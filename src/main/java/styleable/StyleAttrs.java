package styleable;

import com.minolia.syncword_3_0.R;

/**
 * The styled attributes of the app's custom widgets, in the order their readers index them.
 */
public final class StyleAttrs {
    public static final int[] EDIT_TEXT_EXT = R.styleable.EditTextExt;
    public static final int[] INT_PICKER = R.styleable.IntPicker;
}

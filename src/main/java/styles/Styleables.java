package styles;

import com.minolia.syncword_3_0.R;

/**
 * Attribute sets the text copies read with obtainStyledAttributes, from the generated R.
 */
public final class Styleables {
    public static final int[] textAppearanceAttrs = R.styleable.TextAppearance;
    /**
     * A one-entry set built from the platform attribute, so the value sits at index 0.
     */
    public static final int[] letterSpacingAttrs = {android.R.attr.letterSpacing};
    public static final int[] textViewAttrs = R.styleable.AppCompatTextView;

    private Styleables() {
    }
}

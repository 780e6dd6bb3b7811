/*
 * Rejects typed or pasted text if any of its characters is missing from the EditTextExt's
 * acceptChars set.
 */
package app.ui.dialog;

import android.text.InputFilter;
import android.text.Spanned;

import com.minolia.zwflib.widget.EditTextExt;

public final class EditFilter implements InputFilter {

    public final EditTextExt editText;

    public EditFilter(EditTextExt editText) {
        this.editText = editText;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {

        for (int i = start; i < end; i++) {
            String indexChar = String.valueOf(source.charAt(i));
            // One bad character rejects the whole insert: pasting "ab" when only "a" is accepted
            // inserts nothing.
            if (!editText.acceptChars.contains(indexChar)) {
                return "";
            }
        }

        // Null tells the framework to keep the source text unchanged.
        return null;
    }

}

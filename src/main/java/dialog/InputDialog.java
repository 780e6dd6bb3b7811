/*
 * Builds its whole content in the constructor, so the fields can be set before the dialog is
 * shown. OK dismisses the dialog and then passes the typed text to the listener; cancel only
 * dismisses it.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.minolia.syncword_3_0.R;

/**
 * A titled text input with OK and cancel; OK hands the typed text to positiveListener.
 */
public class InputDialog extends Dialog implements View.OnClickListener {
    /**
     * Told the text when OK is pressed.
     */
    public interface OnInputDialogOkClickedListener {
        void onInputDialogOkClicked(InputDialog dialog, String text);
    }

    public EditText input;
    public TextView positiveButton;
    public TextView negativeButton;
    /**
     * While this is null, OK only closes the dialog.
     */
    public OnInputDialogOkClickedListener positiveListener = null;

    public InputDialog(Context context, String title) {
        super(context);
        // This must come before setContentView, because the platform rejects a window feature
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input);
        ((TextView) findViewById(R.id.title)).setText(title);
        input = findViewById(R.id.editor);
        positiveButton = findViewById(R.id.btPositive);
        negativeButton = findViewById(R.id.btNegative);
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the dialog first, so the listener runs with this dialog already
        // dismissed.
        dismiss();
        if (v == positiveButton && positiveListener != null) {
            positiveListener.onInputDialogOkClicked(this, input.getText().toString());
        }
    }
}

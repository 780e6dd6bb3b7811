/*
 * A waiting dialog configured through its public fields before it is first shown. onCreate reads
 * type, gravity, layoutGravity and cancelable once, so later changes to them are not applied.
 * setMessage can update the text at any time.
 */
package loading;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.minolia.syncword_3_0.R;

/**
 * The waiting box: type 0 shows only the message, type 1 only the spinning wheel, type 2 both.
 */
public class LoadingDialog extends Dialog {
    public final int type;
    /** Alignment of the message text. */
    public int gravity = Gravity.CENTER;
    /** Where the box sits on the screen. */
    public int layoutGravity = Gravity.CENTER;
    public boolean cancelable = false;
    public SpannableStringBuilder messageBuilder = new SpannableStringBuilder();
    public TextView messageView = null;

    public LoadingDialog(Context context, int type) {
        super(context);
        this.type = type;
    }

    public void setMessage(String message) {
        // A null message becomes empty text. Before onCreate the text is only stored here, and
        // onCreate puts it into the view.
        messageBuilder = new SpannableStringBuilder(message == null ? "" : message);
        if (messageView != null) {
            messageView.setText(messageBuilder);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        ProgressBar progress = findViewById(R.id.progressBar);
        // Type 0 hides the wheel and type 1 hides the text. Any other value, such as 2, leaves
        // both visible.
        progress.setVisibility(type == 0 ? View.GONE : View.VISIBLE);
        messageView = findViewById(R.id.textView);
        messageView.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        messageView.setGravity(gravity);
        messageView.setText(messageBuilder);
        // Back closes the dialog only if cancelable was set before it was shown, and a touch
        // outside never closes it.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
        // The window's gravity places the whole box on the screen, apart from the text alignment
        // set above.
        if (getWindow() != null) {
            getWindow().setGravity(layoutGravity);
        }
    }
}

package dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.minolia.syncword_3_0.R;

import app.ui.dialog.WaitingDialog;

/**
 * A message with a confirm button and an optional cancel button. A button closes the dialog and
 * then runs its callback; with no button set, a plain OK closes it.
 */
public class BackupDialog extends WaitingDialog implements View.OnClickListener {
    public String title;
    public String message;
    public String positiveText = null;
    public ClickCallback positiveCallback = null;
    public ClickCallback negativeCallback = null;
    /**
     * This is separate from the callback, so a cancel button can show with no action behind it.
     */
    public boolean hasNegative = false;

    public BackupDialog(Context context, String title, String message) {
        super(context);
        this.title = title;
        this.message = message;
    }

    /**
     * A null text shows the default "OK"; a null callback only closes the dialog.
     */
    public void setPositiveButton(String text, ClickCallback callback) {
        positiveText = text;
        positiveCallback = callback;
    }

    public void setNegativeButton(ClickCallback callback) {
        hasNegative = true;
        negativeCallback = callback;
    }

    @Override
    public void onCreateContentView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.textView)).setText(message);
        TextView positive = findViewById(R.id.btPositive);
        // Null or empty text keeps the layout's default label.
        if (!TextUtils.isEmpty(positiveText)) {
            positive.setText(positiveText);
        }
        positive.setOnClickListener(this);
        TextView negative = findViewById(R.id.btNegative);
        // The buttons are read when the content is built, so set them before the dialog is shown.
        negative.setVisibility(hasNegative ? View.VISIBLE : View.GONE);
        negative.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than btPositive counts as the negative button.
        ClickCallback callback = v.getId() == R.id.btPositive ? positiveCallback : negativeCallback;
        // The dialog closes before the callback runs, so a callback that opens another dialog or
        // leaves the screen finds this one already gone.
        dismiss();
        if (callback != null) {
            callback.onClick();
        }
    }
}

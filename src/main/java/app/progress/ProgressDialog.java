package app.progress;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.minolia.syncword_3_0.MainActivity;
import com.minolia.syncword_3_0.R;
import com.minolia.zwflib.common.ThreadPoolUtils;

import java.util.concurrent.CopyOnWriteArrayList;

import app.callback.DialogHandler;
import app.ui.dialog.WaitingDialog;

/**
 * Study progress: per unit the latest dictation's right/total in messageView, the overall share in
 * progressBar and percentView. The query runs as one of {@code tasks} off the UI thread and posts
 * to {@code handler}; a task no longer in the list when the dialog has stopped posts nothing.
 */
public final class ProgressDialog extends WaitingDialog {
    public ProgressBar progressBar;
    public TextView messageView;
    public TextView percentView;
    public int progress;
    public CopyOnWriteArrayList<Runnable> tasks;
    public DialogHandler handler;

    public ProgressDialog(MainActivity activity) {
        super(activity);
    }

    @Override
    public void onCreateContentView() {
        setContentView(R.layout.dialog_progress);
        progressBar = findViewById(R.id.progressBar);
        messageView = findViewById(R.id.messageView);
        percentView = findViewById(R.id.percentView);
        // Shows the last known percentage until the new result arrives.
        percentView.setText(progress + "%");
        ProgressTask task = new ProgressTask(this);
        // Added before execute, so the task finds itself in the list when it finishes; otherwise
        // it would post nothing.
        tasks.add(task);
        ThreadPoolUtils.getInstance().execute(task);
    }

    @Override
    public void onDestroy() {
        // A task still running after this finds itself gone and posts nothing.
        tasks.clear();
    }
}

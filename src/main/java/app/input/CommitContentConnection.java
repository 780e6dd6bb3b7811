package app.input;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

public final class CommitContentConnection extends InputConnectionWrapper {
    public final InputConnectionCompat.OnCommitContentListener listener;

    public CommitContentConnection(InputConnection connection, InputConnectionCompat.OnCommitContentListener commitListener) {
        super(connection, false);
        listener = commitListener;
    }

    @Override
    public final boolean commitContent(InputContentInfo info, int flags, Bundle bundle) {
        // Content is wrapped only on API 25 and above with non-null info; otherwise the listener
        // receives null.
        InputContentInfoCompat content = (info != null && Build.VERSION.SDK_INT >= 25) ?
                InputContentInfoCompat.wrap(info) : null;
        if (listener.onCommitContent(content, flags, bundle)) {
            return true;
        }
        // When the listener declines, the wrapped connection handles the commit.
        return super.commitContent(info, flags, bundle);
    }
}

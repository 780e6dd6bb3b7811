package app.input;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

public final class CommitContentConnection extends InputConnectionWrapper {
    public final common.TextStateHelper helper;

    public CommitContentConnection(InputConnection connection, common.TextStateHelper state) {
        super(connection, false);
        helper = state;
    }

    @Override
    public final boolean commitContent(InputContentInfo info, int flags, Bundle bundle) {
        // Content is wrapped only on API 25 and above with non-null info; otherwise the helper
        // receives null.
        common.TextStateHelper state = (info != null && Build.VERSION.SDK_INT >= 25) ?
                new common.TextStateHelper(15, new InputContentInfoApi25(info)) : null;
        if (helper.handleCommitContent(state, flags, bundle)) {
            return true;
        }
        // When the helper declines, the wrapped connection handles the commit.
        return super.commitContent(info, flags, bundle);
    }
}

package common;

import android.os.Bundle;

/**
 * What a CommitContentConnection passes on: built with type 15 it carries committed content (an
 * InputContentInfoApi25); as the connection's helper it decides whether to take a commit.
 */
public class TextStateHelper {
    public final int type;
    public final Object value;

    public TextStateHelper(int type, Object value) {
        this.type = type;
        this.value = value;
    }

    /** Takes no content itself: false lets the wrapped connection commit it. */
    public boolean handleCommitContent(TextStateHelper content, int flags, Bundle options) {
        return false;
    }
}

/*
 * Implements the content-info interface by holding a platform InputContentInfo and passing each
 * call to it, while getInputContentInfo returns that held object itself. The Object constructor
 * casts its argument, so any other type throws ClassCastException.
 */
package app.input;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoApi25 implements InputContentInfoCompat {
    public final InputContentInfo info;

    public InputContentInfoApi25(Object object) {
        this.info = (InputContentInfo) object;
    }

    /**
     * Builds the platform object directly from a content URI, its description and a link URI.
     */
    public InputContentInfoApi25(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.info = new InputContentInfo(contentUri, description, linkUri);
    }

    @Override
    public final void requestPermission() {
        this.info.requestPermission();
    }

    @Override
    public final Uri getLinkUri() {
        return this.info.getLinkUri();
    }

    @Override
    public final ClipDescription getDescription() {
        return this.info.getDescription();
    }

    @Override
    public final Object getInputContentInfo() {
        return this.info;
    }

    @Override
    public final Uri getContentUri() {
        return this.info.getContentUri();
    }
}

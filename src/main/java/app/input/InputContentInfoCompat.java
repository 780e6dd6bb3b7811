/*
 * Declares the content URI, description, link URI, permission request and raw-object accessors a
 * content-info wrapper provides.
 */
package app.input;

import android.content.ClipDescription;
import android.net.Uri;

public interface InputContentInfoCompat {
    void requestPermission();

    Uri getLinkUri();

    ClipDescription getDescription();

    Object getInputContentInfo();

    Uri getContentUri();
}

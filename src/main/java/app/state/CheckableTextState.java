package app.state;

import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * Looks up the signatures of the package that provides the emoji font.
 */
public interface CheckableTextState {
    Signature[] getSigningSignatures(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException;
}

/*
 * Closes out the two dialogs of the dictation screen. Action 0, used for the exit confirmation,
 * unregisters that dialog from the main activity if the fragment is still attached. Any other
 * action, used for the results dialog, leaves the fragment.
 */
package dictation;

import android.content.DialogInterface;

import com.minolia.syncword_3_0.MainActivity;

public final class DictationDismissListener implements DialogInterface.OnDismissListener {
    public final int action;
    public final DictationFragment fragment;

    public DictationDismissListener(DictationFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        switch (this.action) {
            case 0:
                if (this.fragment.mMainActivity != null) {
                    ((MainActivity) this.fragment.mMainActivity).removeBackupDialog(this.fragment.confirmDialog);
                    return;
                }
                return;
            default:
                this.fragment.exitFragment();
                return;
        }
    }
}

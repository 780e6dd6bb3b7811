/*
 * Dismiss listener that takes a BackupDialog back out of the MainActivity's backup-dialog list
 * once it closes, matching the addBackupDialog call CorrectFragment makes before showing it.
 */
package app.dictation;

import android.content.DialogInterface;

import com.minolia.syncword_3_0.MainActivity;

import dialog.BackupDialog;

public final class BackupDialogListener implements DialogInterface.OnDismissListener {

    public final int type;
    public final CorrectFragment fragment;
    /**
     * The removal uses this stored reference, not the DialogInterface passed to onDismiss.
     */
    public final BackupDialog dialog;

    public BackupDialogListener(CorrectFragment fragment,BackupDialog dialog, int type) {
        this.type=type;
        this.fragment=fragment;
        this.dialog=dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Every type removes the dismissed dialog from the activity's backup list
        switch (type) {
            case 0:
                // Skipped when the fragment holds no activity reference, so a late dismissal does
                // nothing.
                if (fragment.mMainActivity != null) {
                    ((MainActivity)fragment.mMainActivity).removeBackupDialog(this.dialog);
                }
                break;
            default:
                if (fragment.mMainActivity != null) {
                    ((MainActivity)fragment.mMainActivity).removeBackupDialog(this.dialog);
                }
        }
    }
}

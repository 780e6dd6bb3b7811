/*
 * Dismiss listener that unregisters a backup dialog from the main activity once the dialog closes,
 * so the activity stops tracking it. The mode picks how the activity is reached: mode 0 reads it
 * straight from a ReciteFragment, and any other mode goes through a DeferredClick whose holder is
 * an ActivityHolder.
 */
package recite;

import android.content.DialogInterface;
import android.view.View;

import com.minolia.syncword_3_0.MainActivity;
import com.minolia.zwflib.BaseActivity;

import action.DeferredClick;
import dialog.BackupDialog;
import ui.ActivityHolder;

public final class BackupDismissListener implements DialogInterface.OnDismissListener {

    public final int mode;
    public final View.OnClickListener listener;
    public final BackupDialog dialog;

    public BackupDismissListener(View.OnClickListener listener, BackupDialog dialog, int mode) {
        this.mode = mode;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        int i = this.mode;
        BackupDialog backupDialog = this.dialog;
        // The casts below require the listener type to match the mode, or a ClassCastException is
        // thrown. A null activity, as after detaching, skips the removal.
        switch (i) {
            case 0:

                BaseActivity activity = ((ReciteFragment) listener).mMainActivity;
                if (activity != null) {
                    ((MainActivity) activity).removeBackupDialog(backupDialog);
                }
                break;
            default:
                BaseActivity pageActivity = ((ActivityHolder) ((DeferredClick) listener).holder).mMainActivity;
                if (pageActivity != null) {
                    ((MainActivity) pageActivity).removeBackupDialog(backupDialog);
                }
        }

    }
}

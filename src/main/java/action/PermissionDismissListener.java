package action;

import android.content.DialogInterface;
import android.view.View;

import ui.fragment.BaseFragment;

/**
 * Closing the permission-settings prompt hides the permission description; the result itself is
 * reported when the user comes back from the settings page.
 */
public final class PermissionDismissListener implements DialogInterface.OnDismissListener {
    public final int requestCode;
    public final BaseFragment fragment;

    public PermissionDismissListener(int requestCode, BaseFragment fragment) {
        this.requestCode = requestCode;
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The fragment may have no description view; closing the prompt then changes nothing.
        if (fragment.permissionDescView != null) {
            fragment.permissionDescView.setVisibility(View.GONE);
        }
    }
}

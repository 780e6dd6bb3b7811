package com.minolia.authorize;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.minolia.authorize.fragment.StateConfig;
import com.minolia.zwflib.BaseActivity;
import com.minolia.zwflib.common.ComUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base activity of the authorized app: the app-specific settings its subclass supplies, and the
 * dialogs and popups it tracks so a return to the login screen closes them all.
 */
public abstract class BaseWorkActivity extends BaseActivity {
    /**
     * Open dialogs and popup windows, added by their owners and removed when they are dismissed.
     */
    public CopyOnWriteArrayList<Object> backupDialogs = new CopyOnWriteArrayList<>();

    public abstract void checkVersion();

    public abstract String getIp();

    public abstract int getVersionCode();

    public abstract String getChannelName();

    public abstract String getWorkFolder();

    public abstract String getPrivacyPolicy();

    public abstract String getChildPrivacyPolicy();

    public abstract String getPolicyGuide();

    public abstract String getAppRight();

    public abstract String getAppUpgradeRemoteProject();

    public abstract Fragment getLoginFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The context and the login state are needed by the subclass as soon as super returns.
        ComUtils.init(getApplicationContext());
        StateConfig.init(getApplicationContext());
        super.onCreate(savedInstanceState);
    }

    /**
     * Null and an already tracked dialog are ignored, so an owner may add the same dialog on each
     * show.
     */
    public void addBackupDialog(Object dialog) {
        if (dialog != null && !backupDialogs.contains(dialog)) {
            backupDialogs.add(dialog);
        }
    }

    public void removeBackupDialog(Object dialog) {
        // Removing a dialog that is not tracked, or null, changes nothing.
        backupDialogs.remove(dialog);
    }

    /**
     * Closes every tracked dialog and popup, clears the back stack and shows the login screen again.
     */
    public void resumeLoginView() {
        // The windows close before the fragments are popped, so none stays over the login screen.
        dismissBackupDialogs();
        // Queued rather than immediate, so messages the leaving screens already queued (such as a
        // toast) still reach them first.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // A login screen kept under the back stack comes back with the pop; otherwise it is added.
        Fragment login = getLoginFragment();
        // The login fragment is recognised only by its class name as tag.
        if (getSupportFragmentManager().findFragmentByTag(login.getClass().getName()) == null) {
            switchFragment(login, false);
        }
    }

    public void dismissBackupDialogs() {
        // The loop walks a snapshot of the list. A dismiss listener that calls removeBackupDialog
        // during the loop does not disturb it.
        for (Object dialog : backupDialogs) {
            // Entries that are neither a Dialog nor a PopupWindow, or are already hidden, are left
            // as they are and dropped by the clear.
            if (dialog instanceof Dialog && ((Dialog) dialog).isShowing()) {
                ((Dialog) dialog).dismiss();
            } else if (dialog instanceof PopupWindow && ((PopupWindow) dialog).isShowing()) {
                ((PopupWindow) dialog).dismiss();
            }
        }
        backupDialogs.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tracked windows close when the activity is destroyed, so none outlives it.
        dismissBackupDialogs();
    }
}

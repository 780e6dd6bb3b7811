/*
 * Builds the settings page as rows of a SettingsFragment list: four spinner rows whose summaries
 * show the saved preference value, two button rows for the version and the complaint notice, and a
 * logout button as the footer. The version check runs through upgradeListener. A local check that
 * fails falls through to checkVersion on the server. Each end result removes the listener and
 * closes the waiting dialog, and the install or dialog cases switch to the main thread before
 * touching the activity. installListener is handed to the activity just before a cached APK is
 * installed.
 */
package ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.minolia.authorize.upgrade.Upgrade;
import com.minolia.authorize.upgrade.Upgrade.UpdateInfo;
import com.minolia.authorize.upgrade.UpgradeDialog;
import com.minolia.syncword_3_0.MainActivity;
import com.minolia.syncword_3_0.R;

import action.DeferredClick;
import callback.CameraSettings;
import install.InstallListener;
import optionlist.ButtonOption;
import optionlist.SpinnerOption;
import prefs.AppPrefs;
import ui.fragment.SettingsFragment;

/**
 * The settings page: the study options (saved by OptionChangeListener), the version check, the
 * complaint notice and, at the foot, logging out.
 */
public class ActivityHolder extends SettingsFragment<MainActivity> {

    /**
     * The version check: a verified cached APK is installed, else the server is asked; a newer
     * version opens the upgrade dialog. Called on pool threads.
     */
    public final Upgrade.OnUpgradeListener upgradeListener = new Upgrade.OnUpgradeListener() {
        // The listener removes itself first, so later Upgrade events no longer reach this page.
        // The install is posted to the main thread and skipped if the page has lost its activity
        // in the meantime. The install listener is set before installApk so that a failed install
        // can clear the cache.
        @Override
        public void onCheckLocalCompleted(UpdateInfo info, final String apkFilePath) {
            Upgrade.getInstance(mMainActivity).removeOnUpgradeListener(this);
            cancelWaitingDialog();
            runOnMainThread(() -> {
                if (mMainActivity != null) {
                    mMainActivity.setOnInstallListener(installListener);
                    mMainActivity.installApk(apkFilePath);
                }
            });
        }

        // The listener is not removed here. The server check started below can still deliver its
        // result to the methods that do remove it.
        @Override
        public void onCheckLocalFails() {
            Upgrade.getInstance(mMainActivity).checkVersion();
        }

        @Override
        public void onFoundNewVersion(UpdateInfo info) {
            Upgrade.getInstance(mMainActivity).removeOnUpgradeListener(this);
            cancelWaitingDialog();
            runOnMainThread(() -> {
                if (mMainActivity != null) {
                    new UpgradeDialog(mMainActivity).show();
                }
            });
        }

        // A failed server check closes the waiting dialog like the other endings but shows only a
        // toast. BaseShellTest shows that toasts requested from a pool thread still appear on the
        // UI thread.
        @Override
        public void onCheckVersionFails() {
            Upgrade.getInstance(mMainActivity).removeOnUpgradeListener(this);
            cancelWaitingDialog();
            showShortToast(R.string.prompt_not_found_new_version);
        }
    };

    /** A failed install of the cached APK clears the cache, so the next check asks the server. */
    public final InstallListener installListener = new InstallListener() {
        @Override
        public void onSucceeded() {
        }

        @Override
        public void onFailed() {
            Upgrade.getInstance(mMainActivity).clearLocalFolder();
        }
    };

    /**
     * Both listeners are set in the constructor, before onCreateWorkView builds any row that could
     * use them.
     */
    public ActivityHolder() {
        // The spinner rows are handled by OptionChangeListener, which finds this page as the host.
        spinnerListener = new CameraSettings(15, this);
        // OptionClickHandler only carries this page, so the button rows can reach it.
        buttonListener = new OptionClickHandler(this);
    }

    /**
     * All rows are added in display order before super.onCreateWorkView is called and its view
     * returned. The version row's summary reads the version code from mMainActivity, so the
     * activity must already be attached here.
     */
    @Override
    public View onCreateWorkView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(container, R.string.set);
        enableTitleBack(container, true);
        addSpinner(R.string.setting_title_study_range, "key_study_range", 0,
                getResources().getStringArray(R.array.study_range_entries), new int[]{0, 1});
        addSpinner(R.string.setting_title_study_mode, "key_study_mode", 0,
                getResources().getStringArray(R.array.study_mode_entries), new int[]{0, 1});
        // The auto-review interval offers 1 to 10 seconds with default 3, and the dictation
        // interval offers 1 to 60 with default 10. The null entries make addSpinner build the
        // labels from R.string.seconds.
        addSpinner(R.string.setting_title_autoreview_interval, "key_auto_review_interval", 3, null, seconds(1, 10));
        addSpinner(R.string.setting_title_dictation_interval, "key_dictation_interval", 10, null, seconds(1, 60));
        addButton(R.string.title_version_info, getString(R.string.current_version, mMainActivity.getVersionCode()),
                R.string.check_version);
        addButton(R.string.complaint_title, null, R.string.view);
        return super.onCreateWorkView(inflater, container, savedInstanceState);
    }

    @Override
    public View createFooterView(LayoutInflater inflater, ViewGroup container) {
        Button logout = new Button(getActivity());
        logout.setText(R.string.logout);
        logout.setOnClickListener(new DeferredClick(17, this));
        return logout;
    }

    /**
     * Returns every integer from from to to inclusive; for example, seconds(1, 10) gives ten
     * values, 1 through 10. When to equals from - 1 the array is empty, and when to is any lower,
     * the array size is negative and construction throws.
     */
    private static int[] seconds(int from, int to) {
        int[] values = new int[to - from + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = from + i;
        }
        return values;
    }

    /**
     * A spinner row showing the entry of the saved value; null entries name the values in seconds.
     */
    private void addSpinner(int titleId, String key, int defValue, String[] entries, int[] values) {
        SpinnerOption option = new SpinnerOption();
        option.title = getString(titleId);
        option.titleResId = titleId;
        option.popupTitle = option.title;
        option.entryValues = values;
        // Each generated label takes the value at the same index, so entries and values always
        // have equal length on this path.
        if (entries == null) {
            entries = new String[values.length];
            for (int i = 0; i < values.length; i++) {
                entries[i] = getString(R.string.seconds, values[i]);
            }
        }
        option.entries = entries;
        // AppPrefs.prefs may still be null here, and then the default alone picks the summary.
        SharedPreferences prefs = AppPrefs.prefs;
        int value = prefs != null ? prefs.getInt(key, defValue) : defValue;
        // The loop does not stop at the first match, so with duplicate values the last matching
        // entry wins. A saved value that appears in no position leaves the summary unset; for
        // example, a stored 0 on the 1 to 10 interval row matches nothing.
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                option.summary = entries[i];
            }
        }
        addOption(option);
    }

    /**
     * summary may be null, as it is for the complaint row, which shows only its title and button.
     */
    private void addButton(int titleId, String summary, int buttonTextId) {
        ButtonOption option = new ButtonOption();
        option.type = ButtonOption.BUTTON;
        option.title = getString(titleId);
        option.titleResId = titleId;
        option.summary = summary;
        option.buttonText = getString(buttonTextId);
        addOption(option);
    }
}

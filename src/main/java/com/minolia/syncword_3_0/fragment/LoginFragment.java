/*
 * Specializes the shared login screen for this app. It supplies the register and main-menu
 * fragments and its header, footer and logo views, and it changes the window's soft-input mode
 * while the screen is shown. In developer mode, set by a stored flag, init also creates a log
 * folder under the work folder and points logging at it.
 */
package com.minolia.syncword_3_0.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.minolia.authorize.BaseWorkActivity;
import com.minolia.syncword_3_0.MainActivity;
import com.minolia.syncword_3_0.R;

import action.DeferredClick;

import app.zalrezo.HwLoginFragmentBase;
import app.zalrezo.HwRegisterCodeFragment;

import prefs.AppPrefs;

import app.ui2.MainMenuFragment;

import util.DictationUtils;

import java.io.File;

public class LoginFragment extends HwLoginFragmentBase {

    public LoginFragment(BaseWorkActivity activity) {
        super(activity);
    }

    @Override
    public Fragment getRegisterAccountFragment() {
        return new HwRegisterCodeFragment(this);
    }

    @Override
    public Fragment getMainFragment() {
        return new MainMenuFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) mMainActivity).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((MainActivity) mMainActivity).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void init() {
        super.init();
        // When the preferences are not opened or the flag is unset, logging keeps its existing
        // path.
        if (null != AppPrefs.prefs && AppPrefs.prefs.getBoolean("key_dev_mode", false)) {
            File logPath = new File(DictationUtils.getWorkFolder(), "log");
            if (!logPath.exists()) {
                // mkdirs also creates any missing parent folders of the log folder.
                logPath.mkdirs();
            }
            AppPrefs.setLogPath(logPath.getAbsolutePath());
        }
    }

    @Override
    public View onInsertHeaderView(LayoutInflater inflater, ViewGroup container) {
        View headerView = inflater.inflate(R.layout.view_header, container, false);
        TextView tvTryUse = headerView.findViewById(R.id.tvTryUse);
        tvTryUse.setOnClickListener(new DeferredClick(6, this));

        return headerView;
    }

    @Override
    public View onInsertFooterView(LayoutInflater inflater, ViewGroup container) {
        // The view is inflated with a null parent, so the footer root's layout parameters are
        // dropped until the caller adds it to a container.
        return inflater.inflate(R.layout.app_info, null);
    }

    @Override
    public View onInsertLogoView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.view_logo, container, false);
    }
}

/*
 * Runs a delayed login check for each work screen: 300 ms after the view is created, a main-thread
 * handler calls checkLoginValidity, which reads StateConfig.getState(). State 1 sends the activity
 * back to the login view. State 0 keeps the login if the stored login time is within three days,
 * and otherwise shows an overdue toast before returning to login. onDestroy cancels a check that
 * has not fired yet.
 */
package com.minolia.authorize.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minolia.authorize.BaseWorkActivity;
import com.minolia.authorize.R;
import com.minolia.authorize.common.AuthzConfig;

import prefs.AppPrefs;

import ui.fragment.BaseFragment;

public class BaseWorkFragment<T extends BaseWorkActivity> extends BaseFragment<T> {
    /**
     * Bound to the main looper so the check, which may show a toast and switch views, runs on the
     * UI thread.
     */
    public Handler handler3 = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0)
                checkLoginValidity(BaseWorkFragment.this);
        }
    };

    public static void checkLoginValidity(BaseWorkFragment fragment) {
        AppPrefs.log("BaseWorkFragment", "checkLoginValidity");
        // States other than 0 and 1 do nothing.
        switch (StateConfig.getState()) {
            case 1:
                ((BaseWorkActivity) fragment.mMainActivity).resumeLoginView();
                break;
            case 0:
                AppPrefs.log("BaseWorkFragment", "login invalid");
                long curtime = System.currentTimeMillis();
                long eltime = AuthzConfig.getLoginTimeMs();
                // a login stays usable for 3 days (259200000 ms)
                if (eltime + 259200000L >= curtime) {
                    AuthzConfig.setLoginTimeMs();
                } else {
                    fragment.showShortToast(R.string.prompt_login_overdue);
                    ((BaseWorkActivity) fragment.mMainActivity).resumeLoginView();
                }
                break;
        }
    }

    public BaseWorkFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateWorkView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handler3.sendEmptyMessageDelayed(0, 300L);
    }

    @Override
    public void onDestroy() {
        // Removes a pending check so it does not run against a destroyed fragment.
        handler3.removeMessages(0);
        super.onDestroy();
    }
}

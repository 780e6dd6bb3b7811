/*
 * Adds a second login panel to the account-and-password login of BaseLoginFragment, with buttons
 * that switch between the two panels. Its layout is supplied through fetchLoginView, so the base
 * class inserts it into the login zone before onCreateWorkView here looks up its views. Subclasses
 * implement hwLogin for the panel's own button. They can also call loginExt, which runs the native
 * login with the activity's IP and package name instead of typed text.
 */
package com.minolia.authorize.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.minolia.authorize.BaseWorkActivity;
import com.minolia.authorize.R;
import com.minolia.authorize.common.AuthzConfig;

public abstract class BaseHwLoginFragment<T extends BaseWorkActivity> extends BaseLoginFragment<T> {

    /**
     * Both are set in onCreateWorkView and toggled in onClick.
     */
    public View hwLoginView = null;
    public View otherLoginView = null;

    public BaseHwLoginFragment(BaseWorkActivity activity) {
        super(activity);
    }

    public abstract void hwLogin();

    /**
     * Passes the IP and package name as the two arguments of the native login, on the caller's
     * thread. Success stamps the login time; failure clears it and shows a toast. Nothing happens
     * when no activity is attached.
     */
    public void loginExt() {
        if (mMainActivity != null) {
            if (login(((BaseWorkActivity) mMainActivity).getIp(), ((BaseWorkActivity) mMainActivity).getPackageName())) {
                AuthzConfig.setLoginTimeMs();
            } else {
                AuthzConfig.clearLoginTimeMs();
                showShortToast(R.string.fails_to_login);
            }
        }
    }

    @Nullable
    @Override
    public View fetchLoginView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.layout_hw_login, container, false);
    }

    @Override
    public View onCreateWorkView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Super must run first, because it builds the shared layout and inserts the panel from
        // fetchLoginView, whose ids are looked up below.
        View rootView = super.onCreateWorkView(inflater, container, savedInstanceState);

        hwLoginView = rootView.findViewById(R.id.loginView_0);
        otherLoginView = rootView.findViewById(R.id.loginView_1);

        TextView btHwLogin = rootView.findViewById(R.id.btHwLogin);
        btHwLogin.setOnClickListener(this);
        TextView btOtherLogin = rootView.findViewById(R.id.btOtherLogin);
        btOtherLogin.setOnClickListener(this);
        TextView guideHwLogin = rootView.findViewById(R.id.guideHwLogin);
        guideHwLogin.setOnClickListener(this);

        return rootView;
    }

    @Override
    public Fragment getMainFragment() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Shared ids such as btLogin are handled by the base class first. The cases below only
        // touch ids from this layout.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btHwLogin:
                hwLogin();
                break;
            case R.id.btOtherLogin:
                // Each switch hides one panel and shows the other, so after a click the two panels
                // are never visible together.
                hwLoginView.setVisibility(View.GONE);
                otherLoginView.setVisibility(View.VISIBLE);
                break;
            case R.id.guideHwLogin:
                otherLoginView.setVisibility(View.GONE);
                hwLoginView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}

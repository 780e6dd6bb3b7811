/*
 * Drives an account login screen and the native library behind it. The native layer is set up in
 * onCreate with the package name, IP and channel, told the login state on every resume, and
 * released in onDestroy. Once the view exists, the user must accept the privacy dialog (unless
 * already accepted) and the permission check must pass before startAuthorize runs the init hook
 * and the version check. Login, password retrieval and the register or change-password screens are
 * launched from clicks. Login and retrieval run their native calls on a pool thread and hand UI
 * work back to the main thread. Subclasses supply getMainFragment and may override the view,
 * permission and payment hooks.
 */
package com.minolia.authorize.fragment;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.minolia.authorize.BaseWorkActivity;
import com.minolia.authorize.R;
import com.minolia.authorize.common.AccountInfo;
import com.minolia.authorize.common.AuthzConfig;
import com.minolia.authorize.common.Utils;
import com.minolia.authorize.widget.RightGuideDialog;
import com.minolia.zwflib.common.ThreadPoolUtils;
import com.minolia.zwflib.widget.EditTextExt;

import prefs.AppPrefs;
import dialog.BackupDialog;
import dialog.ClickCallback;
import ui.fragment.BaseFragment;

import org.json.JSONObject;

import java.util.Map;

public abstract class BaseLoginFragment<T extends BaseWorkActivity> extends BaseFragment<T> implements View.OnClickListener {

    /**
     * Default list returned by getNeedPermissions. A subclass that returns null there skips the
     * check and goes straight to startAuthorize.
     */
    public String[] permissions = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE
    };

    public BaseWorkActivity mAttachedActivity;
    public EditTextExt accountInput = null;
    public EditTextExt pwdInput = null;
    /**
     * String resource ids for the input hints, where -1 skips setHint. They are read only while
     * the view is built, so the setters below take effect only if called before that.
     */
    public int accountHint = R.string.hint_account;
    public int pwdHint = R.string.hint_pwd;

    public BaseLoginFragment(BaseWorkActivity mAttachedActivity) {
        this.mAttachedActivity = mAttachedActivity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        AppPrefs.logDebug("BaseLoginFragment", "onCreate()");
        super.onCreate(savedInstanceState);
        // Sets up the native layer once per fragment instance with the activity's package name, IP
        // and channel; onDestroy undoes this with uninitNdk.
        initNdk((((BaseWorkActivity) mMainActivity).getPackageName()),
                ((BaseWorkActivity) mMainActivity).getIp(),
                ((BaseWorkActivity) mMainActivity).getChannelName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, so the native login state is refreshed each
        // time the screen returns.
        loginStateEnter();
    }

    @Override
    public void onDestroy() {
        AppPrefs.logDebug("BaseLoginFragment", "onDestroy()");
        super.onDestroy();
        uninitNdk();
    }

    /**
     * Hook run at the start of startAuthorize; it does nothing here.
     */
    public void init() {
    }

    public void setAccountFocus() {
        if (accountInput != null) {
            accountInput.focusEditor();
        }
    }

    public void setPwdFocus() {
        if (pwdInput != null) {
            pwdInput.focusEditor();
        }
    }

    public void setAccountEditorHint(int redId) {
        accountHint = redId;
    }

    public void setPwdEditorHint(int redId) {
        pwdHint = redId;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Until the privacy policy is accepted, a dialog that can't be dismissed blocks the flow.
        // Accepting leads to the same permission check as the else branch, and declining finishes
        // the activity.
        if (!AuthzConfig.getPrivacyPolicy()) {
            RightGuideDialog dialog = new RightGuideDialog(mMainActivity, ((BaseWorkActivity) mMainActivity).getPolicyGuide());
            dialog.setOnClickListener(new RightGuideDialog.OnClickListener() {
                @Override
                public void accept() {
                    String[] permissions = getNeedPermissions();
                    // When checkPermissions returns false, startAuthorize is not called here;
                    // afterRequestPermission can call it later.
                    if (permissions == null || checkPermissions(permissions)) {
                        startAuthorize();
                    }
                }

                @Override
                public void exitApp() {
                    ((BaseWorkActivity) mMainActivity).finish();
                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            String[] permissions = getNeedPermissions();
            if (permissions == null || checkPermissions(permissions)) {
                startAuthorize();
            }
        }
    }

    /**
     * Final, so every subclass keeps this order: init hook, info logs, then the activity's version
     * check. It can be reached from onViewCreated, the privacy dialog or afterRequestPermission.
     */
    public final void startAuthorize() {
        init();
        AppPrefs.logInfo("zwfAuthorize", "######");
        AppPrefs.logInfo("zwfAuthorize", "zwfAuthorize Info:");
        AppPrefs.logInfo("zwfAuthorize", "version : " + Utils.getVersion());
        AppPrefs.logInfo("zwfAuthorize", "copyright : " + Utils.getCopyright());
        AppPrefs.logInfo("zwfAuthorize", "channelName : " + ((BaseWorkActivity) mMainActivity).getChannelName());
        AppPrefs.logInfo("zwfAuthorize", "app upgrade remote project :" + ((BaseWorkActivity) mMainActivity).getAppUpgradeRemoteProject());
        AppPrefs.logInfo("zwfAuthorize", "######");

        if (mMainActivity != null) {
            ((BaseWorkActivity) mMainActivity).checkVersion();
        }
    }

    @Override
    public View onCreateWorkView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        hideTitleBar(container);
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);
        // 加载登录视图
        ViewGroup loginZone = (ViewGroup) rootView.findViewById(R.id.loginZone);
        if (loginZone != null) {
            loginZone.addView(fetchLoginView(inflater, loginZone));
        }
        // 头部视图
        ViewGroup headerZone = (ViewGroup) rootView.findViewById(R.id.headerContainer);
        // Each zone gets a view only when its hook returns one. The header, footer and logo hooks
        // return null by default, so those zones stay empty.
        View header = onInsertHeaderView(inflater, headerZone);
        if (header != null) {
            headerZone.addView(header);
        }
        // 尾部视图
        ViewGroup footerZone = (ViewGroup) rootView.findViewById(R.id.footerContainer);
        View footer = onInsertFooterView(inflater, footerZone);
        if (footer != null) {
            footerZone.addView(footer);
        }
        // logo 视图
        ViewGroup logoZone = (ViewGroup) rootView.findViewById(R.id.logoContainer);
        View logo = onInsertLogoView(inflater, logoZone);
        if (logo != null) {
            logoZone.addView(logo);
        }
        // 加载内容视图
        accountInput = (EditTextExt) rootView.findViewById(R.id.etAccount);
        Utils.setEditTextExtAccountStyle(accountInput);
        // -1 skips setHint, so the editor keeps whatever hint it already has.
        if (accountHint != -1) {
            accountInput.setHint(accountHint);
        }
        pwdInput = (EditTextExt) rootView.findViewById(R.id.etPwd);
        Utils.setEditTextExtPwdStyle(pwdInput);
        if (pwdHint != -1) {
            pwdInput.setHint(pwdHint);
        }
        TextView btLogin = (TextView) rootView.findViewById(R.id.btLogin);
        btLogin.setOnClickListener(this);
        TextView tvRegisterAccount = (TextView) rootView.findViewById(R.id.tvRegisterAccount);
        tvRegisterAccount.setOnClickListener(this);
        TextView tvModifyPwd = (TextView) rootView.findViewById(R.id.tvModifyPwd);
        tvModifyPwd.setOnClickListener(this);
        TextView privacyPolicy = (TextView) rootView.findViewById(R.id.privacyPolicy);
        privacyPolicy.setOnClickListener(this);
        TextView appRight = (TextView) rootView.findViewById(R.id.appRight);
        appRight.setOnClickListener(this);
        // The child policy row stays hidden unless the activity supplies a child policy link.
        if (((BaseWorkActivity) mMainActivity).getChildPrivacyPolicy() != null) {
            ViewGroup childPolicyZone = (ViewGroup) rootView.findViewById(R.id.childPolicyZone);
            childPolicyZone.setVisibility(View.VISIBLE);
            TextView childPolicy = (TextView) rootView.findViewById(R.id.childPolicy);
            childPolicy.setOnClickListener(this);
        }
        return rootView;
    }

    public String[] getNeedPermissions() {
        return permissions;
    }

    @Override
    public final void afterRequestPermission(int requestCode, boolean allGranted) {
        super.afterRequestPermission(requestCode, allGranted);
        boolean ok = afterCustomRequestPermission(requestCode, allGranted);
        if (!ok) {
            if (!allGranted) {
                ((BaseWorkActivity) mMainActivity).finish();
            } else {
                startAuthorize();
            }
        }
    }

    /**
     * Returning true makes this class skip its own handling of the result; the default false keeps
     * it.
     */
    public boolean afterCustomRequestPermission(int requestCode, boolean allGranted) {
        return false;
    }

    public View fetchLoginView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.layout_default_login, container, false);
    }

    public View onInsertHeaderView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return null;
    }

    public View onInsertLogoView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return null;
    }

    public View onInsertFooterView(LayoutInflater inflater, @Nullable ViewGroup container) {
        return null;
    }

    public abstract Fragment getMainFragment();

    /**
     * Override to open a different registration screen from the register link.
     */
    public Fragment getRegisterAccountFragment() {
        return new RegisterAccountFragment(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btLogin:
                login();
                break;
            case R.id.tvModifyPwd:
                // The typed password is cleared before leaving for another screen, both here and
                // for registration.
                pwdInput.setText("");
                if (mMainActivity != null) {
                    ((BaseWorkActivity) mMainActivity).switchFragment(new ModifyPwdFragment(this), true);
                }
                break;
            case R.id.tvRegisterAccount:
                pwdInput.setText("");
                if (mMainActivity != null) {
                    Fragment fragment = getRegisterAccountFragment();
                    ((BaseWorkActivity) mMainActivity).switchFragment(fragment, true);
                }
                break;
            case R.id.privacyPolicy:
                String privacyPolicy = ((BaseWorkActivity) mMainActivity).getPrivacyPolicy();
                // Each policy link opens through ACTION_VIEW only when the activity returns a
                // non-empty string; otherwise the click does nothing.
                if (!TextUtils.isEmpty(privacyPolicy)) {
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setData(Uri.parse(privacyPolicy));
                    startActivity(it);
                }
                break;
            case R.id.childPolicy:
                String csl = ((BaseWorkActivity) mMainActivity).getChildPrivacyPolicy();
                if (!TextUtils.isEmpty(csl)) {
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setData(Uri.parse(csl));
                    startActivity(it);
                }
                break;
            case R.id.appRight:
                String appRight = ((BaseWorkActivity) mMainActivity).getAppRight();
                if (!TextUtils.isEmpty(appRight)) {
                    Intent it = new Intent(Intent.ACTION_VIEW);
                    it.setData(Uri.parse(appRight));
                    startActivity(it);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure: empty account, empty password, then the
     * preLogin hook. Only after that does the waiting dialog appear and the native login run on a
     * pool thread, which reads the inputs again. An exception counts as a failed login. On failure
     * the login time is cleared and a dialog offers password retrieval; on success the login time
     * is set. The waiting dialog is cancelled on both paths.
     */
    public void login() {
        String account = accountInput.getText().toString();
        String pwd = pwdInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            setAccountFocus();
            showShortToast(R.string.prompt_empty_account);
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            setPwdFocus();
            showShortToast(R.string.prompt_empty_pwd);
            return;
        }

        if (!preLogin()) {
            return;
        }

        showAnimWaitingDialog(false);
        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                boolean loggedIn = false;
                try {
                    loggedIn = login(getAccountInput(BaseLoginFragment.this).getText().toString(),
                            getPwdInput(BaseLoginFragment.this).getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!loggedIn) {
                    AuthzConfig.clearLoginTimeMs();
                    // Dialogs must be built on the main thread, so the failure dialog is posted
                    // there while this thread goes on to cancel the waiting dialog.
                    runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            BackupDialog backupDialog = new BackupDialog(mMainActivity, getString(R.string.prompt), getString(R.string.prompt_fails_to_login));
                            backupDialog.setPositiveButton(getString(R.string.retrieve_pwd), new ClickCallback() {
                                @Override
                                public void onClick() {
                                    retrieveAccount(BaseLoginFragment.this);
                                }
                            });
                            backupDialog.setNegativeButton(null);
                            backupDialog.show();
                        }
                    });
                    cancelWaitingDialog();
                } else {
                    AuthzConfig.setLoginTimeMs();
                    cancelWaitingDialog();
                }
            }
        });
    }

    /**
     * Static accessors that the anonymous runnables and retrieveAccount use to read the input
     * fields.
     */
    public static EditTextExt getPwdInput(final BaseLoginFragment fragment) {
        return fragment.pwdInput;
    }

    public static EditTextExt getAccountInput(final BaseLoginFragment fragment) {
        return fragment.accountInput;
    }

    /**
     * Hook that can veto a login after both fields are filled. Returning false ends login() with
     * no toast or dialog from this class.
     */
    public boolean preLogin() {
        return true;
    }

    /**
     * Set in the static block, which also loads the native library when the class is initialized,
     * so the native methods are bound before any instance can call them.
     */
    public static final int defaultFlag;

    static {
        defaultFlag = 0;
        // native implementation of the methods declared below
        System.loadLibrary("Authz");
    }

    /**
     * Static and given the fragment. It clears the password, shows the waiting dialog and looks up
     * the typed account in the native layer on a pool thread. The result must be JSON with
     * userName, registerCode, userPwd, questionType as an int, and questionAnswer. An empty
     * result, bad JSON, a missing key or a wrong type all show the not-found toast. On success the
     * retrieval screen opens on the main thread, and the waiting dialog is cancelled after every
     * path.
     */
    public static void retrieveAccount(final BaseLoginFragment fragment) {
        fragment.pwdInput.setText("");
        fragment.showAnimWaitingDialog(false);
        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String res = fragment.queryAccountInfoByUserName(getAccountInput(fragment).getText());
                if (!TextUtils.isEmpty(res)) {
                    try {
                        JSONObject jsonObject = new JSONObject(res);
                        AccountInfo accountInfo = new AccountInfo();
                        accountInfo.mUserName = jsonObject.getString("userName");
                        accountInfo.mRegisterCode = jsonObject.getString("registerCode");
                        accountInfo.mUserPwd = jsonObject.getString("userPwd");
                        accountInfo.mQuestionType = jsonObject.getInt("questionType");
                        accountInfo.mQuestionAnswer = jsonObject.getString("questionAnswer");
                        fragment.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ((BaseWorkActivity) fragment.mMainActivity).switchFragment(new RetrieveAccountFragment(fragment, accountInfo), true);
                            }
                        });
                    } catch (Exception e) {
                        fragment.showShortToast(R.string.prompt_not_find_account);
                    }
                } else {
                    fragment.showShortToast(R.string.prompt_not_find_account);
                }
                fragment.cancelWaitingDialog();
            }
        });
    }

    /**
     * Payment hook that AliPayFragment.startPay calls on a worker thread, reading resultStatus and
     * memo from the map. The default null makes every payment fail there.
     */
    public Map<String, String> preAlipay(String orderInfo) {
        return null;
    }

    /**
     * Native methods bound from the library loaded in the static block. Of these, this class calls
     * initNdk, loginStateEnter, login, queryAccountInfoByUserName and uninitNdk;
     * verifyOrderIdValidity and login are also called from the other fragments.
     */
    public native int registerAccountInfo(String account,
                                          String pwd,
                                          String registerCode,
                                          int questionType,
                                          String questionAnswer);

    public native String queryAccountInfoByUserName(String userName);

    public native String queryAccountInfoBySecureQuestion(String userName,
                                                          int questionType,
                                                          String questionAnswer);

    public native int modifyPassword(String userName, String oldPwd, String newPwd);

    public native String fetchAliOrderInfo();

    public native String parse(String value);

    public native void initNdk(String packageName, String ip, String channelName);

    public native void tryUse();

    public native void rollback();

    public native void loginStateEnter();

    /**
     * Called with the typed credentials by login() and with the IP and package name by
     * BaseHwLoginFragment.loginExt.
     */
    public native boolean login(String account, String pwd);

    /**
     * Called by AliPayFragment after its countdown; only a true result lets the pay listener run.
     */
    public native boolean verifyOrderIdValidity(String orderId, String channelName, String packageName);

    public native void uninitNdk();
}

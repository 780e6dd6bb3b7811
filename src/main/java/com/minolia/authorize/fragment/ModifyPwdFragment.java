/*
 * Lets a user change a password through a form that collects the account, the current password, a
 * new password and its confirmation. Pressing the modify button runs validateInput, then a
 * confirmation dialog, and only its positive button calls startModifyPassword. That method shows a
 * waiting dialog and calls the BaseLoginFragment given to the constructor on a pool thread. It
 * then maps the returned status: 200 returns to the login view, 206 clears the form, and anything
 * else shows a failure toast.
 */
package com.minolia.authorize.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minolia.authorize.BaseWorkActivity;
import com.minolia.authorize.R;
import com.minolia.authorize.common.Utils;
import com.minolia.zwflib.common.ThreadPoolUtils;
import com.minolia.zwflib.widget.EditTextExt;

import dialog.BackupDialog;
import dialog.ClickCallback;

import ui.fragment.BaseFragment;

/**
 * The edit fields stay null until onCreateWorkView runs, so validation and the request depend on
 * the view having been built.
 */
public class ModifyPwdFragment extends BaseFragment<BaseWorkActivity> implements View.OnClickListener {
    public EditTextExt accountEdit = null;
    public EditTextExt pwdEdit = null;
    public EditTextExt newPwdEdit = null;
    public EditTextExt newPwdConfirmEdit = null;
    public BaseLoginFragment loginFragment = null;

    public ModifyPwdFragment(BaseLoginFragment fragment) {
        loginFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The request starts only after validation passes and the user confirms in the dialog.
        if (id == R.id.btModifyPwd) {
            if (validateInput()) {
                BackupDialog dialog = new BackupDialog(mMainActivity, getString(R.string.prompt),
                        getString(R.string.prompt_modify_pwd));
                dialog.setPositiveButton(null, new ClickCallback() {
                    @Override
                    public void onClick() {
                        startModifyPassword(ModifyPwdFragment.this);
                    }
                });
                dialog.setNegativeButton(null);
                dialog.show();
            }
        }
    }

    @Override
    public View onCreateWorkView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(container, R.string.modify_pwd);
        enableTitleBack(container, true);

        View parentView = inflater.inflate(R.layout.fragment_modify_pwd, container, false);
        accountEdit = parentView.findViewById(R.id.eteAccount);
        Utils.setEditTextExtAccountStyle(accountEdit);
        accountEdit.focusEditor();

        pwdEdit = parentView.findViewById(R.id.etePwd);
        Utils.setEditTextExtPwdStyle(pwdEdit);

        newPwdEdit = parentView.findViewById(R.id.eteNewPwd);
        Utils.setEditTextExtPwdStyle(newPwdEdit);

        newPwdConfirmEdit = parentView.findViewById(R.id.eteNewPwdConfirm);
        Utils.setEditTextExtPwdStyle(newPwdConfirmEdit);

        TextView modifyBtn = parentView.findViewById(R.id.btModifyPwd);
        modifyBtn.setOnClickListener(this);

        return parentView;
    }

    /**
     * Checks the fields in order and stops at the first problem, with one toast and focus on that
     * field; for example, with both the account and the new password empty, only the account
     * prompt appears.
     */
    public final boolean validateInput() {
        boolean validate = false;
        if (TextUtils.isEmpty(accountEdit.getText())) {
            showShortToast(R.string.prompt_input_account);
            accountEdit.focusEditor();
        } else if (TextUtils.isEmpty(pwdEdit.getText())) {
            showShortToast(R.string.prompt_input_pwd);
            pwdEdit.focusEditor();
        } else if (TextUtils.isEmpty(newPwdEdit.getText())) {
            showShortToast(R.string.prompt_input_new_pwd);
            newPwdEdit.focusEditor();
        } else if (TextUtils.isEmpty(newPwdConfirmEdit.getText())) {
            showShortToast(R.string.prompt_input_new_pwd_confirm);
            newPwdConfirmEdit.focusEditor();
        } else if (!newPwdEdit.getText().equals(newPwdConfirmEdit.getText())) {
            showShortToast(R.string.prompt_input_new_pwd_diff);
            newPwdEdit.setText("");
            newPwdEdit.focusEditor();
            newPwdConfirmEdit.setText("");
        } else {
            validate = true;
        }
        return validate;
    }

    /**
     * Static and given the fragment explicitly; the request blocks, so it runs on the pool and
     * view changes go through runOnMainThread.
     */
    public static void startModifyPassword(ModifyPwdFragment fragment) {
        fragment.showAnimWaitingDialog(false);

        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The field texts are read on the pool thread; only statuses 200 and 206 get their
                // own handling.
                int bs = fragment.loginFragment.modifyPassword(fragment.accountEdit.getText(),
                        fragment.pwdEdit.getText(), fragment.newPwdEdit.getText());
                if (bs == 200) {
                    fragment.showShortToast(R.string.prompt_modify_pwd_success);
                    fragment.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            fragment.mMainActivity.resumeLoginView();
                        }
                    });
                } else {
                    if (bs == 206) {
                        fragment.showShortToast(R.string.prompt_account_not_exist);
                        fragment.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // An unknown account empties all four fields and puts focus back
                                // on the account.
                                fragment.accountEdit.setText("");
                                fragment.pwdEdit.setText("");
                                fragment.newPwdEdit.setText("");
                                fragment.newPwdConfirmEdit.setText("");
                                fragment.accountEdit.focusEditor();
                            }
                        });
                    } else {
                        fragment.showShortToast(R.string.fails_to_modify_password);
                    }
                }
                // Reached after every status branch, so the waiting dialog opened above is closed
                // whichever status came back.
                fragment.cancelWaitingDialog();
            }
        });
    }
}

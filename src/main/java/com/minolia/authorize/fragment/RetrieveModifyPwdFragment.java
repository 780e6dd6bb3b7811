/*
 * Lets the user set a new password for an account passed in at construction. A tap on the button
 * validates the two masked fields on the UI thread, then a pool thread sends the account's stored
 * name and password with the new value through the login fragment's modifyPassword. A result of
 * 200 shows a success toast and, back on the main thread, returns the activity to its login view;
 * any other result shows a failure toast. The waiting dialog shown before the request is cancelled
 * after either outcome.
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
import com.minolia.authorize.common.AccountInfo;
import com.minolia.authorize.common.Utils;
import com.minolia.zwflib.common.ThreadPoolUtils;
import com.minolia.zwflib.widget.EditTextExt;

import ui.fragment.BaseFragment;

public class RetrieveModifyPwdFragment extends BaseFragment<BaseWorkActivity> implements View.OnClickListener {

    public BaseLoginFragment loginFragment = null;
    public AccountInfo accountInfo = null;

    public EditTextExt newPwdEditText = null;
    public EditTextExt confirmPwdEditText = null;

    /**
     * Both arguments are kept as given; onClick dereferences them, so neither may be null by the
     * time the button is tapped.
     */
    public RetrieveModifyPwdFragment(BaseLoginFragment baseLoginFragment, AccountInfo accountInfo) {
        loginFragment = baseLoginFragment;
        this.accountInfo = accountInfo;
    }

    @Override
    public View onCreateWorkView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        enableTitleBack(container, true);
        setTitle(container, R.string.modify_pwd);

        View view = inflater.inflate(R.layout.fragment_retrieve_modify_pwd, container, false);

        newPwdEditText = view.findViewById(R.id.eteNewPwd);
        Utils.setEditTextExtPwdStyle(newPwdEditText);
        newPwdEditText.focusEditor();
        confirmPwdEditText = view.findViewById(R.id.eteNewPwdConfirm);
        Utils.setEditTextExtPwdStyle(confirmPwdEditText);

        TextView modifyBtn = view.findViewById(R.id.btModifyPwd);
        modifyBtn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.btModifyPwd) {
            if (validateInput()) {
                // The waiting dialog stays up while the request runs and is cancelled at the end
                // of the worker in both outcomes.
                showAnimWaitingDialog(false);

                ThreadPoolUtils.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The request runs on a pool thread, off the UI thread; only the
                        // resumeLoginView step is posted back to the main thread.
                        int code = loginFragment.modifyPassword(
                                loginFragment.parse(accountInfo.mUserName),
                                loginFragment.parse(accountInfo.mUserPwd),
                                newPwdEditText.getText());

                        if (code == 200) {
                            showShortToast(R.string.prompt_modify_pwd_success);
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    mMainActivity.resumeLoginView();
                                }
                            });
                        } else {
                            showShortToast(R.string.fails_to_modify_password);
                        }

                        cancelWaitingDialog();
                    }
                });

            }
        }
    }

    /**
     * Checks run in order: empty new password, empty confirmation, then mismatch. The first
     * failure shows its toast, moves focus and returns false, so only one message appears per tap.
     */
    public final boolean validateInput() {

        if (TextUtils.isEmpty(newPwdEditText.getText())) {
            showShortToast(R.string.prompt_input_new_pwd);
            newPwdEditText.focusEditor();
            return false;
        }

        if (TextUtils.isEmpty(confirmPwdEditText.getText())) {
            showShortToast(R.string.prompt_input_new_pwd_confirm);
            confirmPwdEditText.focusEditor();
            return false;
        }

        // On a mismatch both fields are cleared and focus goes back to the first, so the user
        // retypes both values.
        if (!newPwdEditText.getText().equals(confirmPwdEditText.getText())) {
            showShortToast(R.string.prompt_input_new_pwd_diff);
            newPwdEditText.setText("");
            newPwdEditText.focusEditor();
            confirmPwdEditText.setText("");
            return false;
        }

        return true;
    }
}

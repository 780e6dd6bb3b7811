/*
 * Recovers an account through its security question: the view shows the question and the parsed
 * user name from the given AccountInfo, and asks for the answer. When the button is pressed, a
 * non-empty answer is compared with the stored one after loginFragment.parse. A match opens
 * RetrieveModifyPwdFragment with the same account info; otherwise a wrong-answer toast appears.
 */
package com.minolia.authorize.fragment;

import android.content.res.Resources;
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
import com.minolia.zwflib.widget.EditTextExt;

import ui.fragment.BaseFragment;

public class RetrieveAccountFragment extends BaseFragment<BaseWorkActivity> implements View.OnClickListener {
    public AccountInfo accountInfo = null;
    public EditTextExt answerEdit = null;
    public BaseLoginFragment loginFragment = null;

    /**
     * The account info must be set before onCreateWorkView, which reads its question type and user
     * name.
     */
    public RetrieveAccountFragment(BaseLoginFragment fragment, AccountInfo accountInfo) {
        super();
        this.loginFragment = fragment;
        this.accountInfo = accountInfo;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btRetrieveAccount) {
            if (validateInput()) {
                String answer = loginFragment.parse(accountInfo.mQuestionAnswer);
                // Both sides are trimmed and compared ignoring case, so a parsed answer " Blue"
                // matches a typed "blue ".
                if (answer.trim().equalsIgnoreCase(answerEdit.getText().trim())) {
                    mMainActivity.switchFragment(new RetrieveModifyPwdFragment(loginFragment, accountInfo), true);
                } else {
                    showShortToast(R.string.prompt_wrong_answer);
                }
            }
        }
    }

    @Override
    public View onCreateWorkView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        enableTitleBack(container, true);
        setTitle(container, R.string.retrieve_account);

        View parentView = inflater.inflate(R.layout.fragment_retrieve_account, container, false);
        answerEdit = parentView.findViewById(R.id.eteAnswer);
        Utils.setEditTextExtAnswerStyle(answerEdit);

        Resources res = getResources();
        final String[] questions = res.getStringArray(R.array.questions);
        TextView questionText = parentView.findViewById(R.id.tvQuestion);
        // mQuestionType is used as an index into R.array.questions, so it must lie within that
        // array.
        questionText.setText(questions[accountInfo.mQuestionType]);
        TextView accountText = parentView.findViewById(R.id.tvAccount);
        accountText.setText(loginFragment.parse(accountInfo.mUserName));
        TextView retrieveBtn = parentView.findViewById(R.id.btRetrieveAccount);
        retrieveBtn.setOnClickListener(this);

        answerEdit.focusEditor();

        return parentView;
    }

    /**
     * Only checks that the answer is not empty; whether it is correct is decided in onClick.
     */
    public final boolean validateInput() {
        boolean validate = true;
        if (TextUtils.isEmpty(answerEdit.getText())) {
            validate = false;
            showShortToast(R.string.prompt_input_answer);
            answerEdit.focusEditor();
        }
        return validate;
    }
}

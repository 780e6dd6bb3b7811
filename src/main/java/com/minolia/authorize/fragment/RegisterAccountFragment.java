/*
 * Drives account registration through a form that takes a register code, an account, a password
 * with confirmation, a security question picked from a popup, and its answer. When the view is
 * created, checkPaidOrder looks for a stored paid register code and verifies it on a pool thread;
 * if it is valid, it fills and locks the code field and hides the buy button. For the payAli
 * channel, the buy button fetches an order in the background and posts it as message 0, which
 * handleSelfMessage turns into a switch to AliPayFragment. The register button validates the form
 * and asks for confirmation. startRegister then sends everything, including questionType, through
 * the BaseLoginFragment and reacts to status 200, 205 or any other code.
 */
package com.minolia.authorize.fragment;

import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minolia.authorize.BaseWorkActivity;
import com.minolia.authorize.R;
import com.minolia.authorize.common.AuthzConfig;
import com.minolia.authorize.common.RequestOrderInfo;
import com.minolia.authorize.common.Utils;
import com.minolia.zwflib.common.ComUtils;
import com.minolia.zwflib.common.ThreadPoolUtils;
import com.minolia.zwflib.widget.EditTextExt;

import app.ui.dialog.ItemClickListener;
import app.ui.dialog.SearchPopup;

import dialog.BackupDialog;
import dialog.ClickCallback;

import org.json.JSONObject;

import ui.fragment.BaseFragment;
import ui.fragment.FragmentHandler;

public class RegisterAccountFragment<T extends BaseWorkActivity> extends BaseFragment<T> implements View.OnClickListener {
    public EditTextExt registerCodeEdit = null;
    public EditTextExt accountEdit = null;
    public EditTextExt pwdEdit = null;
    public EditTextExt pwdConfirmEdit = null;
    public TextView questionView = null;
    public EditTextExt answerEdit = null;
    public TextView buyButton = null;
    /**
     * Serves both as the index into R.array.questions for the label and as the question id sent by
     * startRegister; the value 0 preselects the first question.
     */
    public int questionType = 0;
    public BaseLoginFragment loginFragment = null;
    /**
     * Message 0 carrying a RequestOrderInfo is posted here from the order-fetch thread;
     * handleSelfMessage handles what 0.
     */
    public FragmentHandler registerHandler = null;

    public RegisterAccountFragment(BaseLoginFragment fragment) {
        super();
        this.registerHandler = getBaseHandler();
        loginFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvQuestion) {
            Resources res = getResources();
            String[] questions = res.getStringArray(R.array.questions);
            int[] questionTypes = res.getIntArray(R.array.questionTypes);
            int itemWidthMin = res.getDimensionPixelSize(R.dimen.listwindow_min_width);
            int itemWidthMax = res.getDimensionPixelSize(R.dimen.listwindow_max_width);
            Point screenSz = ComUtils.getScreenSize();
            // Two thirds of the screen width, clamped to the min and max dimensions and then to
            // the screen width; for example, a 1080 px screen gives 720, which drops to 600 if the
            // max is 600 px.
            int itemWidth = (screenSz.x * 2) / 3;
            itemWidth = (itemWidth < itemWidthMin ? itemWidthMin : itemWidth);
            itemWidth = (itemWidth > itemWidthMax ? itemWidthMax : itemWidth);
            // This clamp comes last, so a screen narrower than the minimum still gets a popup no
            // wider than the screen.
            itemWidth = (itemWidth > screenSz.x ? screenSz.x : itemWidth);
            SearchPopup popup = new SearchPopup(mMainActivity, itemWidth,
                    getString(R.string.dlgtitle_select_question), questions, questionTypes);
            popup.itemClickListener = new ItemClickListener() {
                @Override
                public void onClicked(SearchPopup parent, View view, int position, int id) {
                    // The chosen id is used as an index into the questions array, so each entry of
                    // questionTypes must be a valid index there. Picking the current question
                    // changes nothing; a different one updates the label and clears the answer
                    // typed for the old question.
                    if (id != questionType) {
                        questionType = id;
                        Resources res = getResources();
                        String[] questions = res.getStringArray(R.array.questions);
                        questionView.setText(questions[questionType]);
                        answerEdit.setText("");
                    }
                }
            };
            popup.showPopup();
        } else if (id == R.id.btRegister) {
            if (validateInput()) {
                BackupDialog dialog = new BackupDialog(mMainActivity, getString(R.string.prompt),
                        getString(R.string.prompt_register_account));
                dialog.setPositiveButton(null, new ClickCallback() {
                    @Override
                    public void onClick() {
                        startRegister(RegisterAccountFragment.this);
                    }
                });
                dialog.setNegativeButton(null);
                dialog.show();
            }
        } else if (id == R.id.btBuy) {
            buyRegisterCode();
        }
    }

    @Override
    public View onCreateWorkView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle(container, R.string.register_account);
        enableTitleBack(container, true);

        View parentView = inflater.inflate(R.layout.fragment_register_account, container, false);

        registerCodeEdit = parentView.findViewById(R.id.eteRegisterCode);
        Utils.setEditTextExtRegisterCodeStyle(registerCodeEdit);
        registerCodeEdit.focusEditor();

        accountEdit = parentView.findViewById(R.id.eteAccount);
        Utils.setEditTextExtAccountStyle(accountEdit);

        pwdEdit = parentView.findViewById(R.id.etePwd);
        Utils.setEditTextExtPwdStyle(pwdEdit);

        pwdConfirmEdit = parentView.findViewById(R.id.etePwdConfirm);
        Utils.setEditTextExtPwdStyle(pwdConfirmEdit);

        Resources res = getResources();
        String[] questions = res.getStringArray(R.array.questions);
        questionView = parentView.findViewById(R.id.tvQuestion);
        questionView.setText(questions[questionType]);
        questionView.setOnClickListener(this);

        answerEdit = parentView.findViewById(R.id.eteAnswer);
        Utils.setEditTextExtAnswerStyle(answerEdit);

        TextView registerBtn = parentView.findViewById(R.id.btRegister);
        registerBtn.setOnClickListener(this);

        buyButton = parentView.findViewById(R.id.btBuy);
        buyButton.setOnClickListener(this);

        // The buy button is made visible only for the payAli and payHuawei channels, and payHuawei
        // also swaps the register-code title; other or empty channels keep whatever visibility the
        // layout sets.
        String channel = ((BaseWorkActivity) mMainActivity).getChannelName();
        if (!TextUtils.isEmpty(channel)) {
            if (channel.equals("payAli")) {
                buyButton.setVisibility(View.VISIBLE);
            } else if (channel.equals("payHuawei")) {
                buyButton.setVisibility(View.VISIBLE);
                TextView registerCodeTitle = parentView.findViewById(R.id.registerCodeTitle);
                registerCodeTitle.setText(R.string.title_registercode_hw);
            }
        }
        return parentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Called after the view exists because a valid paid code is written into the edit fields
        // and the buy button.
        checkPaidOrder();
    }

    @Override
    public void handleSelfMessage(Message msg) {
        super.handleSelfMessage(msg);
        switch (msg.what) {
            case 0:
                // obj is the RequestOrderInfo assembled in buyRegisterCode; the pay fragment
                // shares this screen's login fragment.
                AliPayFragment payFragment = new AliPayFragment(this.loginFragment, (RequestOrderInfo) msg.obj);
                BaseWorkActivity mainActivity = (BaseWorkActivity) this.mMainActivity;
                mainActivity.switchFragment(payFragment, true);
                break;
        }
    }

    public final boolean validateInput() {
        boolean validate = false;
        if (TextUtils.isEmpty(registerCodeEdit.getText())) {
            // An empty code gets one of two prompts: type it in when the field is enabled, or buy
            // one when it is disabled, with separate wording for payHuawei.
            if (registerCodeEdit.getEditText().isEnabled()) {
                showShortToast(R.string.prompt_input_registercode);
            } else {
                String channel = ((BaseWorkActivity) mMainActivity).getChannelName();
                if (channel.equals("payHuawei")) {
                    showShortToast(R.string.prompt_buy_registercode_hw);
                } else {
                    showShortToast(R.string.prompt_buy_registercode);
                }
            }
            registerCodeEdit.focusEditor();
        } else if (TextUtils.isEmpty(accountEdit.getText())) {
            showShortToast(R.string.prompt_input_account);
            accountEdit.focusEditor();
        } else if (TextUtils.isEmpty(pwdEdit.getText())) {
            showShortToast(R.string.prompt_input_pwd0);
            pwdEdit.focusEditor();
        } else if (TextUtils.isEmpty(pwdConfirmEdit.getText())) {
            showShortToast(R.string.prompt_input_pwd1);
            pwdConfirmEdit.focusEditor();
        } else if (TextUtils.isEmpty(answerEdit.getText())) {
            showShortToast(R.string.prompt_input_answer);
            answerEdit.focusEditor();
        } else if (!pwdEdit.getText().equals(pwdConfirmEdit.getText())) {
            showShortToast(R.string.prompt_input_pwd_diff);
            pwdEdit.setText("");
            pwdEdit.focusEditor();
            pwdConfirmEdit.setText("");
        } else {
            validate = true;
        }
        return validate;
    }

    public void setRegisterCodeEditEnable(boolean enable) {
        // Does nothing before onCreateWorkView has set the field; disabling moves focus to the
        // account field, which is also skipped if that field is not built yet.
        if (registerCodeEdit != null) {
            registerCodeEdit.setEnabled(enable);
            if (!enable) {
                if (accountEdit != null) {
                    accountEdit.focusEditor();
                }
            }
        }
    }

    /**
     * 购买注册码
     */
    public void buyRegisterCode() {
        String channel = ((BaseWorkActivity) mMainActivity).getChannelName();
        // Only payAli starts a request; any other channel, payHuawei included, makes this a no-op.
        if (channel.equals("payAli")) {
            showAnimWaitingDialog(false);

            ThreadPoolUtils.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // 向服务器请求订单Info信息
                    String orderinfo = loginFragment.fetchAliOrderInfo();
                    if (!TextUtils.isEmpty(orderinfo)) {
                        try {
                            // The reply is read as JSON with orderInfo, price and orderId, the
                            // last two passed through loginFragment.parse. All three must be
                            // non-empty to post message 0; an empty reply, a parse exception or
                            // any empty field ends in the same failure toast.
                            JSONObject jsonObj = new JSONObject(orderinfo);
                            RequestOrderInfo orderInfo = new RequestOrderInfo();
                            orderInfo.mOrderInfo = jsonObj.optString("orderInfo");
                            orderInfo.mOrderPrice = loginFragment.parse(jsonObj.optString("price"));
                            orderInfo.mOrderId = loginFragment.parse(jsonObj.optString("orderId"));
                            if (!TextUtils.isEmpty(orderInfo.mOrderId)
                                    && !TextUtils.isEmpty(orderInfo.mOrderPrice)
                                    && !TextUtils.isEmpty(orderInfo.mOrderInfo)) {
                                // The switch to the pay fragment is handed to the handler instead
                                // of being done on this pool thread.
                                registerHandler.sendMessage(registerHandler.obtainMessage(0, orderInfo));
                            } else {
                                showShortToast(R.string.fails_request_order);
                            }
                        } catch (Exception e) {
                            showShortToast(R.string.fails_request_order);
                        }
                    } else {
                        showShortToast(R.string.fails_request_order);
                    }
                    // Runs on every path, including after a caught exception.
                    cancelWaitingDialog();
                }
            });
        }
    }

    /**
     * 查询已支付的订单
     */
    public void checkPaidOrder() {
        showAnimWaitingDialog(false);

        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The stored code is checked against the channel and package name, and only one
                // that passes is applied, on the main thread. When there is no stored code or the
                // check fails, the form is left unchanged.
                String orderId = AuthzConfig.getPaidRegisterCode();
                if (!TextUtils.isEmpty(orderId)) {
                    if (loginFragment.verifyOrderIdValidity(orderId, mMainActivity.getChannelName(),
                            ((BaseWorkActivity) mMainActivity).getPackageName())) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                applyPaidRegisterCode(RegisterAccountFragment.this);
                            }
                        });
                    }
                }
                cancelWaitingDialog();
            }
        });
    }

    public void saveEncryptRegisterCode(String encryptOrderId) {
        // The value is stored after loginFragment.parse, and that stored form is what
        // checkPaidOrder verifies and applyPaidRegisterCode writes into the field.
        String decryptOrderId = loginFragment.parse(encryptOrderId);
        AuthzConfig.setPaidRegisterCode(decryptOrderId);
    }

    public static void startRegister(RegisterAccountFragment fragment) {
        fragment.showAnimWaitingDialog(false);

        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The field texts and questionType are read on the pool thread; 200 returns to
                // login, and 205 means the account already exists.
                int bs = fragment.loginFragment.registerAccountInfo(fragment.registerCodeEdit.getText(),
                        fragment.accountEdit.getText(), fragment.pwdEdit.getText(),
                        fragment.questionType, fragment.answerEdit.getText());
                if (bs == 200) {
                    fragment.showShortToast(R.string.prompt_register_account_success);
                    fragment.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ((BaseWorkActivity) fragment.mMainActivity).resumeLoginView();
                        }
                    });
                } else {
                    if (bs == 205) {
                        fragment.showShortToast(R.string.prompt_account_exist);
                        fragment.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the account field is cleared, so the code, passwords and
                                // answer remain for a retry with another name.
                                fragment.accountEdit.setText("");
                                fragment.accountEdit.focusEditor();
                            }
                        });
                    } else {
                        fragment.showShortToast(R.string.fails_to_register_account);
                    }
                }
                // Closes the waiting dialog whatever status came back.
                fragment.cancelWaitingDialog();
            }
        });
    }

    /**
     * checkPaidOrder posts this to the main thread because it changes views. It rereads the code
     * from AuthzConfig instead of taking it as a parameter, then hides the buy button and locks
     * the filled field.
     */
    public static void applyPaidRegisterCode(RegisterAccountFragment fragment) {
        fragment.buyButton.setVisibility(View.GONE);
        String registerCode = AuthzConfig.getPaidRegisterCode();
        fragment.registerCodeEdit.setText(registerCode);
        fragment.setRegisterCodeEditEnable(false);
    }
}

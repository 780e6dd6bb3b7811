/*
 * Shows a checkout screen for one order, runs the payment once the user confirms, and then checks
 * the order with the server after a delay. The pay button opens a confirm dialog. Confirming calls
 * startPay, which runs the login fragment's preAlipay on a pool thread and, for the accepted
 * status codes, posts message 0 to the fragment's handler. handleSelfMessage then records the
 * order id, counts down on a worker thread and asks the login fragment whether the order id is
 * valid. It posts the answer back as message 1, which either notifies the PayOkListener and closes
 * the screen or shows a failure dialog whose button closes it. orderInfo and loginFragment are
 * shared by every step and are dereferenced without checks once payment starts.
 */
package com.minolia.authorize.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.minolia.authorize.BaseWorkActivity;
import com.minolia.authorize.R;
import com.minolia.authorize.common.AuthzConfig;
import com.minolia.authorize.common.RequestOrderInfo;
import com.minolia.zwflib.common.ThreadPoolUtils;

import prefs.AppPrefs;
import dialog.BackupDialog;
import dialog.ClickCallback;
import ui.fragment.BaseFragment;
import ui.fragment.FragmentHandler;

import java.util.Map;

public class AliPayFragment<T extends BaseWorkActivity> extends BaseFragment<T> implements View.OnClickListener {

    /**
     * Order to pay. When null, the view still builds with an empty price and onViewCreated closes
     * the screen at once.
     */
    public RequestOrderInfo orderInfo = null;
    /**
     * Supplies the calls used here: preAlipay to pay and verifyOrderIdValidity to check the order
     * afterwards.
     */
    public BaseLoginFragment loginFragment = null;
    /**
     * Optional, and called with the order id only after the server check returns true.
     */
    public PayOkListener payOkListener = null;
    /**
     * Taken from the base class at construction. Background runnables post messages 0 and 1 to it
     * so that the follow-up work comes back through handleSelfMessage.
     */
    public FragmentHandler handler2 = getBaseHandler();

    public AliPayFragment(BaseLoginFragment loginFragment, RequestOrderInfo orderInfo) {
        this.loginFragment = loginFragment;
        this.orderInfo = orderInfo;
    }

    public void setPayOkListener(PayOkListener listener) {
        this.payOkListener = listener;
    }

    @Override
    public View onCreateWorkView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        enableTitleBack(container, true);
        setTitle(container, R.string.checkout_counter);
        View rootView = inflater.inflate(R.layout.fragment_alipay, container, false);
        TextView tvAmount = (TextView) rootView.findViewById(R.id.tvAmount);
        if (orderInfo != null) {
            tvAmount.setText(orderInfo.mOrderPrice);
        }
        TextView btPay = (TextView) rootView.findViewById(R.id.btPay);
        // The label is a format string filled with the price, or with an empty string when there
        // is no order, so it never shows the text null.
        btPay.setText(String.format(getString(R.string.bt_pay), orderInfo == null ? "" : orderInfo.mOrderPrice));
        btPay.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (orderInfo == null) {
            // Without an order nothing can be paid, so the screen closes as soon as its view
            // exists.
            exitFragment();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btPay) {
            // Payment starts only from this dialog's positive button, never directly from the pay
            // button.
            BackupDialog backupDialog = new BackupDialog(mMainActivity, getString(R.string.prompt), getString(R.string.prompt_pay));
            backupDialog.setPositiveButton(getString(R.string.confirm_pay), new ClickCallback() {
                @Override
                public void onClick() {
                    startPay(AliPayFragment.this);
                }
            });
            backupDialog.setNegativeButton(null);
            backupDialog.show();
        }
    }

    /**
     * Static and given the fragment explicitly, so the runnable reaches its fields only through
     * that reference. The result map is read for resultStatus and memo. A missing or non-numeric
     * resultStatus makes Integer.valueOf throw, which is caught and falls through to the failure
     * toast. Example: status 9000 posts message 0 and returns, while status 1234 with memo "x"
     * shows the failure text followed by "(x)".
     */
    public static void startPay(final AliPayFragment fragment) {
        AppPrefs.logDebug("AliPayFragment", "start pay");
        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = fragment.loginFragment.preAlipay(fragment.orderInfo.mOrderInfo);
                // A null map, which the default preAlipay returns, gives the plain failure toast
                // without a memo.
                if (map != null) {
                    String memo = map.get("memo");
                    String resultStatus = map.get("resultStatus");
                    try {
                        int status = Integer.valueOf(resultStatus);
                        // these result codes go on to the order verification
                        if (status == 6004 || status == 8000 || status == 9000) {
                            fragment.handler2.sendEmptyMessage(0);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    StringBuilder sb = new StringBuilder(fragment.getString(R.string.fails_pay));
                    if (!TextUtils.isEmpty(memo)) {
                        sb.append("(");
                        sb.append(memo);
                        sb.append(")");
                    }
                    fragment.showShortToast(sb.toString());
                } else {
                    fragment.showShortToast(R.string.fails_pay);
                }
            }
        });
    }

    @Override
    public void handleSelfMessage(Message msg) {
        super.handleSelfMessage(msg);
        switch (msg.what) {
            // Message 0 comes from startPay after an accepted status.
            case 0:
                // Shows the waiting dialog whose text the countdown below rewrites each second.
                showTextAnimWaitingDialog(false);
                // 调用查询之前记录单号。
                AuthzConfig.setPaidRegisterCode(orderInfo.mOrderId);
                ThreadPoolUtils.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Counts i from 8 down to 1 with a one-second sleep each time, so the
                        // verify call starts about eight seconds later. An interrupted sleep is
                        // ignored and the count goes on.
                        for (int i = 8; i > 0; i--) {
                            changeWaitingDialogMsg(String.format(getString(R.string.order_verifying), i));
                            try {
                                Thread.sleep(1000);
                            } catch (Exception e) {
                            }
                        }

                        // Runs on the worker thread with the order id, the activity's channel name
                        // and its package name.
                        boolean validityOrderId = loginFragment.verifyOrderIdValidity(
                                orderInfo.mOrderId, mMainActivity.getChannelName(), mMainActivity.getPackageName()
                        );

                        cancelWaitingDialog();
                        // The boolean is boxed into msg.obj and unboxed again in case 1.
                        handler2.sendMessage(handler2.obtainMessage(1, validityOrderId));
                    }
                });
                break;
            // Message 1 carries the verification result posted above.
            case 1:
                boolean isOrderIdValidity = (boolean) msg.obj;
                if (isOrderIdValidity) {
                    if (payOkListener != null) {
                        payOkListener.payOk(orderInfo.mOrderId);
                    }
                    exitFragment();
                } else {
                    // The dialog ignores back and outside touches, so its button is the only way
                    // out, and that button closes this screen.
                    BackupDialog backupDialog = new BackupDialog(mMainActivity, getString(R.string.prompt), getString(R.string.fails_verify_order));
                    backupDialog.setPositiveButton(null, new ClickCallback() {
                        @Override
                        public void onClick() {
                            exitFragment();
                        }
                    });
                    backupDialog.setCancelable(false);
                    backupDialog.setCanceledOnTouchOutside(false);
                    backupDialog.show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callback for a verified payment; payOk receives the order id just before this screen exits.
     */
    public static interface PayOkListener {
        void payOk(String orderId);
    }
}

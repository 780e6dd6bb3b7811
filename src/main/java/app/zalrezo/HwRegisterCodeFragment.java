/*
 * Register-code screen that sells a code through Huawei IAP instead of letting the user type one.
 * buyRegisterCode shows a confirm dialog whose button starts the purchase chain in
 * HwRegisterCodeCallback. The payment page returns through onActivityResult, and a successful
 * payment goes to deliverProduct, which verifies it on a background thread. Owned or failed
 * results fall back to an owned-purchases query handled by OwnedPurchasesCallback. iapClient,
 * created in onCreate, is read by every one of these steps.
 */
package app.zalrezo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import dialog.BackupDialog;
import app.ui.OrderVerifyTask;
import app.util.ProUtil;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.minolia.authorize.fragment.BaseLoginFragment;
import com.minolia.authorize.fragment.RegisterAccountFragment;
import com.minolia.syncword_3_0.R;
import com.minolia.zwflib.common.ThreadPoolUtils;

import ui.fragment.FragmentHandler;

/**
 * 华为充值页面
 */
public final class HwRegisterCodeFragment extends RegisterAccountFragment {
    /**
     * Price in hundredths as a decimal string, plus its currency, written by
     * HwRegisterCodeCallback before the purchase intent is requested.
     */
    public String productPrice = null;
    public String productCurrency = null;
    /**
     * Null until onCreate runs, yet onActivityResult and the callbacks dereference it.
     */
    public IapClient iapClient = null;

    public final FragmentHandler handler7 = getBaseHandler();

    public HwRegisterCodeFragment(BaseLoginFragment fragLogin) {
        super(fragLogin);
    }

    @Override
    public void buyRegisterCode() {
        // customized the messageDialog for purchase confirm
        BackupDialog messageDialog = new BackupDialog(mMainActivity,
                getString(R.string.prompt), getString(R.string.prompt_buy));
        // The type 0 callback's onClick starts the product-details request.
        messageDialog.setPositiveButton(getString(R.string.confirm_buy),
                new HwRegisterCodeCallback(this, 0));
        messageDialog.setNegativeButton(null);
        messageDialog.show();
    }

    @Override
    public void handleSelfMessage(Message msg) {
        super.handleSelfMessage(msg);
        switch (msg.what) {
            // Message 0 triggers checkPaidOrder; other messages get only the inherited handling.
            case 0:
                checkPaidOrder();
                break;
            default:
                break;
        }
    }

    public void deliverProduct(String inAppPurchaseData, String inAppPurchaseDataSignature, String signatureAlgorithm) {
        // Empty data or an empty signature stops delivery with only a log line.
        if (TextUtils.isEmpty(inAppPurchaseData) || TextUtils.isEmpty(inAppPurchaseDataSignature)) {
            ProUtil.log("HwRegisterCodeFragment", "deliverProduct is invalid");
            return;
        }
        // verify signature of payment result
        showTextAnimWaitingDialog(R.string.prompt_hw_verify_order, false);
        // Owned-purchase deliveries pass null, so they always verify with SHA256WithRSA.
        if (TextUtils.isEmpty(signatureAlgorithm)) {
            signatureAlgorithm = "SHA256WithRSA";
        }
        // This screen passes 3 as the last argument; the login screen passes 2.
        ThreadPoolUtils.getInstance().execute(new OrderVerifyTask(this, signatureAlgorithm,
                inAppPurchaseData, inAppPurchaseDataSignature, 3));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ProUtil.log("HwRegisterCodeFragment", "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4002) {
            if (data == null) {
                ProUtil.log("HwRegisterCodeFragment", "data is null");
                return;
            }
            // 处理华为的支付结果
            PurchaseResultInfo purchaseResultInfo = iapClient.parsePurchaseResultInfoFromIntent(data);
            switch (purchaseResultInfo.getReturnCode()) {
                case OrderStatusCode.ORDER_STATE_SUCCESS:
                    // 支付成功 校验数据并发放商品
                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    String inAppPurchaseDataSignature = purchaseResultInfo.getInAppDataSignature();
                    String signatureAlgorithm = purchaseResultInfo.getSignatureAlgorithm();
                    deliverProduct(inAppPurchaseData, inAppPurchaseDataSignature, signatureAlgorithm);
                    break;
                case OrderStatusCode.ORDER_STATE_CANCEL:
                    ProUtil.log("HwRegisterCodeFragment", "Order has been canceled!");
                    showShortToast(R.string.ORDER_STATE_CANCEL);
                    break;
                // Already-owned, failed and code 1 results share one path: an owned-purchases
                // query that delivers or consumes what is pending.
                case OrderStatusCode.ORDER_PRODUCT_OWNED:
                    // The user has already owned the product.
                case OrderStatusCode.ORDER_STATE_FAILED:
                case 1:
                    // Check if there is an unconsumed product.
                    ProUtil.obtainOwnedPurchases(0, iapClient, new OwnedPurchasesCallback(this), null);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iapClient = Iap.getIapClient(mMainActivity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 不需要输入充值码
        setRegisterCodeEditEnable(false);
    }
}

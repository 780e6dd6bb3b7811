/*
 * Runs the Huawei IAP side of the login screen. onCreate creates the IapClient that every later
 * call uses, init checks that IAP is ready, and hwLogin queries owned purchases. Each result comes
 * back through HwLoginResultCallback, and its type code picks the next step: a paid login product
 * is verified, and otherwise product details are fetched and a purchase intent is launched. The
 * payment page reports back to onActivityResult under request code 4002, where a successful
 * payment is verified on a background thread.
 */
package app.zalrezo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.iap.IapRequestHelper;
import app.ui.OrderVerifyTask;
import app.util.ProUtil;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.minolia.authorize.BaseWorkActivity;
import com.minolia.authorize.fragment.BaseHwLoginFragment;
import com.minolia.syncword_3_0.R;
import com.minolia.zwflib.common.ThreadPoolUtils;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 华为渠道登录页面的基类
 */
public abstract class HwLoginFragmentBase extends BaseHwLoginFragment {
    private static final String TAG = "HwLoginFragment";
    private final String PRODUCT_ID = "RC_SyncWord_30_HW";
    private final int PRICE_TYPE = 1;
    /**
     * 缓存商品信息的价格(分)和货币类型
     */
    public String mProductPrice = null;
    public String mProductCurrency = null;

    /**
     * Null until onCreate assigns it, so init, hwLogin and the static helpers need onCreate to
     * have run first.
     */
    private IapClient mClient = null;

    public HwLoginFragmentBase(BaseWorkActivity act) {
        super(act);
    }

    /**
     * 查询已购记录中是否有已支付的登录商品
     */
    public static boolean checkProductPurchased(HwLoginFragmentBase fragment, OwnedPurchasesResult result) {
        // Stops at the first record for the login product and returns true only when its purchase
        // state is 0; later records for the same product are not read. Records that are not valid
        // JSON are logged and skipped, and a null result or null record list gives false.
        boolean purchased = false;
        if (result != null && result.getInAppPurchaseDataList() != null) {
            List<String> inAppPurchaseDataList = result.getInAppPurchaseDataList();
            for (int i = 0; i < inAppPurchaseDataList.size(); i++) {
                try {
                    InAppPurchaseData purchaseData = new InAppPurchaseData(inAppPurchaseDataList.get(i));
                    if ("RC_SyncWord_30_HW".equals(purchaseData.getProductId())) {
                        if (purchaseData.getPurchaseState() == 0) {
                            purchased = true;
                        }
                        return purchased;
                    }
                } catch (JSONException e) {
                    String message = "checkProductPurchased:" + e.getMessage();
                    // The error goes to the log file only when one is open, and to logcat only
                    // when that file exists and debug is on.
                    if (ProUtil.logFile != null) {
                        String tag = ProUtil.logTag + "HwLoginFragment";
                        ProUtil.logFile.write(String.format(" %d %d %s %s: %s",
                                Integer.valueOf(android.os.Process.myPid()),
                                Integer.valueOf(android.os.Process.myTid()), "E",
                                ProUtil.logTag + "HwLoginFragment",
                                message));
                        if (ProUtil.debug) {
                            Log.e(tag, message);
                        }
                    }
                }
            }
        } else {
            ProUtil.log("HwLoginFragment", "checkProductPurchased: result is null");
        }
        return purchased;
    }

    /**
     * Asks for the login product with price type 1; the type 2 callback reads its price and, if
     * usable, continues to createPurchaseIntent.
     */
    public static void obtainProductInfo(HwLoginFragmentBase fragment) {
        List<String> skuIds = new ArrayList<>();
        skuIds.add("RC_SyncWord_30_HW");
        ProUtil.obtainProductInfo(fragment.mClient, skuIds, 1, new HwLoginResultCallback(fragment, 2));
    }

    /**
     * The type 3 callback falls to its default branch, which opens the payment page for request
     * code 4002.
     */
    public static void createPurchaseIntent(HwLoginFragmentBase fragment) {
        ProUtil.createPurchaseIntent(1, fragment.mClient, new HwLoginResultCallback(fragment, 3), "RC_SyncWord_30_HW");
    }

    @Override
    public void hwLogin() {
        ProUtil.obtainOwnedPurchases(1, mClient, new HwLoginResultCallback(this, 1), null);
    }

    @Override
    public void init() {
        super.init();
        HwLoginResultCallback callback = new HwLoginResultCallback(this, 0);
        Log.i("IapRequestHelper", "call isEnvReady");
        // Both listeners wrap the same type 0 callback and differ only in the second
        // IapRequestHelper argument.
        mClient.isEnvReady().addOnSuccessListener(new IapRequestHelper(callback, 1))
                .addOnFailureListener(new IapRequestHelper(callback, 0));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only non-success codes react here: an unsupported account region gets its own toast, and
        // any other failure is shown as a cancelled login.
        if (requestCode == 2001) {
            // 华为账号登录的结果
            if (data != null) {
                int returnCode = IapClientHelper.parseRespCodeFromIntent(data);
                ProUtil.log(TAG, "onActivityResult, returnCode: " + returnCode);
                if (returnCode != OrderStatusCode.ORDER_STATE_SUCCESS) {
                    if (returnCode == OrderStatusCode.ORDER_ACCOUNT_AREA_NOT_SUPPORTED) {
                        showShortToast(R.string.ORDER_ACCOUNT_AREA_NOT_SUPPORTED);
                    } else {
                        showShortToast(R.string.USER_CANCEL_LOGIN);
                    }
                }
            }
        } else if (requestCode == 4002) {
            if (data == null) {
                ProUtil.log(TAG, "data is null");
                return;
            }
            // 处理华为的支付结果
            PurchaseResultInfo purchaseResultInfo = mClient.parsePurchaseResultInfoFromIntent(data);
            // Only cancel and success are handled; any other return code is dropped without a
            // message.
            switch (purchaseResultInfo.getReturnCode()) {
                case OrderStatusCode.ORDER_STATE_CANCEL:
                    ProUtil.log(TAG, "Order has been canceled!");
                    showShortToast(R.string.ORDER_STATE_CANCEL);
                    break;
                case OrderStatusCode.ORDER_STATE_SUCCESS:
                    // 支付成功 校验数据并发放商品
                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    String inAppPurchaseDataSignature = purchaseResultInfo.getInAppDataSignature();
                    String signatureAlgorithm = purchaseResultInfo.getSignatureAlgorithm();
                    // verify signature of payment result
                    if (!TextUtils.isEmpty(inAppPurchaseData) && !TextUtils.isEmpty(inAppPurchaseDataSignature)) {
                        showTextAnimWaitingDialog(R.string.prompt_hw_verify_order, false);
                        // Default to SHA256WithRSA when no signature algorithm is returned.
                        if (TextUtils.isEmpty(signatureAlgorithm)) {
                            signatureAlgorithm = "SHA256WithRSA";
                        }
                        // Verification runs on the shared thread pool, away from the UI thread,
                        // while the waiting dialog is shown; this screen passes 2 as the last
                        // argument, the register-code screen passes 3.
                        ThreadPoolUtils.getInstance().execute(new OrderVerifyTask(this, signatureAlgorithm,
                                inAppPurchaseData, inAppPurchaseDataSignature, 2));
                    } else {
                        ProUtil.log(TAG, "deliverProduct is invalid");
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mClient = Iap.getIapClient(mMainActivity);
    }
}

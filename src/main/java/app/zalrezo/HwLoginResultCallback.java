/*
 * Receives the results of the login screen's IAP calls and chains them, with the type code given
 * at construction choosing how a result is read and what is called next. Type 0 handles the
 * readiness check, type 1 the owned-purchase query, type 2 the product details and any other value
 * the purchase intent. Each step hands a newly built callback with the next type to the following
 * request, and the parsed price and currency are written into the fragment's fields. Every failure
 * is logged and passed to DictationUtils.handleException.
 */
package app.zalrezo;

import android.text.TextUtils;
import android.util.Log;

import app.common.DictationUtils;
import app.iap.ResultCallback;
import app.ui.OrderVerifyTask;
import app.util.ProUtil;

import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.support.api.client.Status;
import com.minolia.syncword_3_0.R;
import com.minolia.zwflib.common.ThreadPoolUtils;

import org.json.JSONException;

import java.util.List;

/**
 * HwLoginFragment对IAP操作结果的回调
 */
public final class HwLoginResultCallback implements ResultCallback {
    /**
     * Selects the branch in onSuccess and onFailure; any value other than 0, 1 and 2 is read as a
     * purchase-intent result.
     */
    public final int type;
    public final HwLoginFragmentBase fragment;

    public HwLoginResultCallback(HwLoginFragmentBase fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object data) {
        switch (type) {
            case 0: {
                // Obtain the execution result.
                IsEnvReadyResult result = (IsEnvReadyResult) data;
                ProUtil.log("HwLoginFragment", "isEnvReady is ok");
                break;
            }
            case 1: {
                OwnedPurchasesResult result = (OwnedPurchasesResult) data;
                ProUtil.log("HwLoginFragment", "hwLogin, success");
                // A paid login product goes to verification; otherwise the purchase flow starts
                // with a product-details request.
                if (HwLoginFragmentBase.checkProductPurchased(fragment, result)) {
                    verifyOwnedPurchase(result);
                } else {
                    HwLoginFragmentBase.obtainProductInfo(fragment);
                }
                break;
            }
            case 2: {
                ProductInfoResult result = (ProductInfoResult) data;
                Log.i("HwLoginFragment", "obtainProductInfo, success");
                // Obtain the product details.
                List<ProductInfo> productList = result.getProductInfoList();
                if (productList != null) {
                    for (ProductInfo pi : productList) {
                        // Cleared for each product so a price from an earlier product cannot pair
                        // with this one's currency.
                        fragment.mProductPrice = null;
                        fragment.mProductCurrency = null;
                        if (pi.getPriceType() == 1 && pi.getProductId().equals("RC_SyncWord_30_HW")) {
                            final String priceStr = pi.getPrice();
                            if (!TextUtils.isEmpty(priceStr)) {
                                final int cb = priceStr.length();
                                // Skips leading non-digit characters such as a currency sign and
                                // parses the rest: "12.50" gives 12.5 * 100 = 1250, and the int
                                // cast drops any fraction of a cent. If the rest does not parse as
                                // a float, the price stays null and the product is passed over.
                                for (int i = 0; i < cb; i++) {
                                    if (priceStr.charAt(i) < '0' || priceStr.charAt(i) > '9') {
                                        continue;
                                    }
                                    // 价格换算成分
                                    try {
                                        float value = Float.valueOf(priceStr.substring(i));
                                        fragment.mProductPrice = String.valueOf((int) (value * 100));
                                        break;
                                    } catch (Exception e) {
                                        break;
                                    }
                                }
                            }
                            // A product lacking price or currency is skipped; if none qualifies,
                            // the loop ends in the not-found toast.
                            if (TextUtils.isEmpty(fragment.mProductPrice)) {
                                continue;
                            }
                            fragment.mProductCurrency = pi.getCurrency();
                            if (TextUtils.isEmpty(fragment.mProductCurrency)) {
                                continue;
                            }
                            // 进入华为支付页面
                            HwLoginFragmentBase.createPurchaseIntent(fragment);
                            // Returning keeps the not-found toast from showing once a purchase has
                            // been started.
                            return;
                        }
                    }
                }
                fragment.showShortToast(R.string.fails_hw_not_find_product);
                break;
            }
            default: {
                PurchaseIntentResult result = (PurchaseIntentResult) data;
                if (result == null) {
                    ProUtil.log("HwLoginFragment", "result is null");
                    return;
                }
                // Obtain the status of the payment result through the result of Status.
                Status status = result.getStatus();
                if (status == null) {
                    ProUtil.log("HwLoginFragment", "status is null");
                    return;
                }
                // Resolving the returned Status opens the payment page, whose result reaches the
                // fragment's onActivityResult under request code 4002.
                ProUtil.startResolutionForResult(fragment.mMainActivity, status, 4002);
            }
        }
    }

    private void verifyOwnedPurchase(OwnedPurchasesResult result) {
        // Finds the first record for the login product and pairs it with the signature at the same
        // index; unparsable records and other products are skipped.
        List<String> dataList = result.getInAppPurchaseDataList();
        List<String> signatures = result.getInAppSignature();
        for (int i = 0; i < dataList.size(); i++) {
            String purchaseData = dataList.get(i);
            try {
                if (!"RC_SyncWord_30_HW".equals(new InAppPurchaseData(purchaseData).getProductId())) {
                    continue;
                }
            } catch (JSONException e) {
                continue;
            }
            // A missing signature counts as empty, so the purchase is logged as invalid and the
            // method stops without verifying.
            String signature = (signatures != null && i < signatures.size()) ? signatures.get(i) : null;
            if (TextUtils.isEmpty(purchaseData) || TextUtils.isEmpty(signature)) {
                ProUtil.log("HwLoginFragment", "deliverProduct is invalid");
                return;
            }
            // The algorithm is fixed to SHA256WithRSA, and only the first matching record is
            // verified before returning.
            ThreadPoolUtils.getInstance().execute(new OrderVerifyTask(fragment, "SHA256WithRSA",
                    purchaseData, signature, 2));
            return;
        }
    }

    @Override
    public void onFailure(Exception e) {
        // Each branch logs a step-specific message before delegating; the default branch only
        // delegates.
        switch (type) {
            case 0: {
                ProUtil.log("HwLoginFragment", "isEnvReady fail, " + e.getMessage());
                DictationUtils.handleException(fragment, e);
                break;
            }
            case 1: {
                ProUtil.log("HwLoginFragment", "hwLogin, type=1, " + e.getMessage());
                DictationUtils.handleException(fragment, e);
                break;
            }
            case 2: {
                ProUtil.log("HwLoginFragment", "obtainProductInfo: " + e.getMessage());
                DictationUtils.handleException(fragment, e);
                break;
            }
            default: {
                DictationUtils.handleException(fragment, e);
            }
        }
    }
}

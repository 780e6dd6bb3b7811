/*
 * Drives the register-code purchase: as the dialog's click callback it starts a product query, and
 * as an IAP result callback it reads product details, opens the payment page and handles failures.
 * The type code chooses the role: 0 for the confirm button, 1 for the product-details result and
 * any other value for the purchase intent. The price and currency it parses are stored on the
 * fragment. The payment page reports back to the fragment's onActivityResult under request code
 * 4002.
 */
package app.zalrezo;

import android.text.TextUtils;
import android.util.Log;

import app.common.DictationUtils;
import dialog.ClickCallback;
import app.iap.ResultCallback;
import app.util.ProUtil;

import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.support.api.client.Status;
import com.minolia.syncword_3_0.R;

import java.util.ArrayList;
import java.util.List;

/**
 * HwRegisterCodeFragment对IAP操作结果的回调
 */
public final class HwRegisterCodeCallback implements ClickCallback, ResultCallback {
    public final int type;
    public final HwRegisterCodeFragment fragment;

    public HwRegisterCodeCallback(HwRegisterCodeFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onClick() {
        // 确定飞往华为支付页面
        List<String> skuIds = new ArrayList<>();
        // onClick ignores type; it asks for the register-code product with price type 0 and hands
        // the result to a new type 1 callback.
        skuIds.add("RC_SyncWord_30");
        ProUtil.obtainProductInfo(fragment.iapClient, skuIds, 0, new HwRegisterCodeCallback(fragment, 1));
    }

    @Override
    public void onSuccess(Object data) {
        switch (type) {
            case 1: {
                ProductInfoResult result = (ProductInfoResult) data;
                Log.i("HwRegisterCodeFragment", "obtainProductInfo, success");
                // Obtain the product details.
                List<ProductInfo> productList = result.getProductInfoList();
                if (productList != null) {
                    for (ProductInfo pi : productList) {
                        // Cleared for each product, so they remain null when no product has a
                        // usable price and currency.
                        fragment.productPrice = null;
                        fragment.productCurrency = null;
                        if (pi.getPriceType() == 0 && pi.getProductId().equals("RC_SyncWord_30")) {
                            final String priceStr = pi.getPrice();
                            if (!TextUtils.isEmpty(priceStr)) {
                                final int cb = priceStr.length();
                                // Skips leading non-digit characters and parses the rest as a
                                // float, storing hundredths: "6.00" gives 600. A remainder that
                                // does not parse leaves the price null and the product skipped.
                                for (int i = 0; i < cb; i++) {
                                    if (priceStr.charAt(i) < '0' || priceStr.charAt(i) > '9') {
                                        continue;
                                    }
                                    // 价格换算成分
                                    try {
                                        float value = Float.valueOf(priceStr.substring(i));
                                        fragment.productPrice = String.valueOf((int) (value * 100));
                                        break;
                                    } catch (Exception e) {
                                        break;
                                    }
                                }
                            }
                            // Products without a price or currency are passed over; if none
                            // qualifies, the not-found toast follows the loop.
                            if (TextUtils.isEmpty(fragment.productPrice)) {
                                continue;
                            }
                            fragment.productCurrency = pi.getCurrency();
                            if (TextUtils.isEmpty(fragment.productCurrency)) {
                                continue;
                            }
                            // 进入华为支付页面
                            ProUtil.createPurchaseIntent(0, fragment.iapClient,
                                    new HwRegisterCodeCallback(fragment, 2), "RC_SyncWord_30");
                            // Returning skips the not-found toast once the purchase intent is
                            // requested.
                            return;
                        }
                    }
                }
                fragment.showShortToast(R.string.fails_hw_not_find_product);
                break;
            }
            default: {
                // Obtain the payment result
                PurchaseIntentResult result = (PurchaseIntentResult) data;
                if (result == null) {
                    ProUtil.log("HwRegisterCodeFragment", "result is null");
                    return;
                }

                // Obtain the status of the payment result through the result of Status.
                Status status = result.getStatus();
                if (status == null) {
                    ProUtil.log("HwRegisterCodeFragment", "status is null");
                    return;
                }
                // Opens the payment page; its result returns to the fragment under request code
                // 4002.
                ProUtil.startResolutionForResult(fragment.mMainActivity, status, 4002);
            }
        }
    }

    @Override
    public void onFailure(Exception e) {
        switch (type) {
            case 1: {
                ProUtil.log("HwRegisterCodeFragment", "obtainProductInfo: " + e.getMessage());
                DictationUtils.handleException(fragment, e);
                break;
            }
            default: {
                // A non-zero code is logged, and only the product-already-owned code leads to an
                // owned-purchases query whose callback delivers or consumes what is pending.
                int returnCode = DictationUtils.handleException(fragment, e);
                if (returnCode != 0) {
                    ProUtil.log("HwRegisterCodeFragment", "createPurchaseIntent, returnCode: " + returnCode);
                    if (returnCode == OrderStatusCode.ORDER_PRODUCT_OWNED) {
                        // 调用queryOwnedPurchases方法异步查询并异步发放商品
                        ProUtil.obtainOwnedPurchases(0, fragment.iapClient, new OwnedPurchasesCallback(fragment), null);
                    }
                }
            }
        }
    }
}

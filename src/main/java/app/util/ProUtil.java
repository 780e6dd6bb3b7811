/*
 * Builds Huawei IAP requests and sends them through the IapClient the caller passes in. Each call
 * returns at once and the answer arrives later on the task's listeners. Product info, purchase
 * intent and owned-purchase queries hand their answers to the caller's ResultCallback. Consumption
 * only logs its outcome, and startResolutionForResult opens the page that a failed status points
 * to.
 */
package app.util;

import android.app.Activity;

import app.iap.IapRequestHelper;
import app.iap.ResultCallback;

import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.support.api.client.Status;

import java.util.List;

import prefs.AppPrefs;

/**
 * The HMS IAP requests. Each answer goes through an IapRequestHelper (odd type on success, even on
 * failure) to the caller's ResultCallback. The logger is AppPrefs' own, inherited.
 */
public final class ProUtil extends AppPrefs {

    public static void obtainProductInfo(IapClient client, List<String> productIds, int priceType, ResultCallback callback) {
        ProductInfoReq req = new ProductInfoReq();
        req.setPriceType(priceType);
        req.setProductIds(productIds);
        // The helper codes differ for each request: 3/2 here, 5/4 for a purchase intent and 7/6
        // for owned purchases. This keeps each request's success and failure apart within the one
        // helper type.
        client.obtainProductInfo(req).addOnSuccessListener(new IapRequestHelper(callback, 3))
                .addOnFailureListener(new IapRequestHelper(callback, 2));
    }

    public static void createPurchaseIntent(int priceType, IapClient client, ResultCallback callback, String productId) {
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setPriceType(priceType);
        req.setProductId(productId);
        client.createPurchaseIntent(req).addOnSuccessListener(new IapRequestHelper(callback, 5))
                .addOnFailureListener(new IapRequestHelper(callback, 4));
    }

    public static void obtainOwnedPurchases(int priceType, IapClient client, ResultCallback callback, String continuationToken) {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(priceType);
        // In HMS IAP the continuation token asks for the next page of owned purchases when an
        // earlier answer returned one.
        req.setContinuationToken(continuationToken);
        client.obtainOwnedPurchases(req).addOnSuccessListener(new IapRequestHelper(callback, 7))
                .addOnFailureListener(new IapRequestHelper(callback, 6));
    }

    /**
     * No ResultCallback is taken, so the caller learns nothing of whether the consumption
     * succeeded.
     */
    public static void consumeOwnedPurchase(IapClient client, String purchaseToken) {
        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(purchaseToken);
        // Both outcomes are only written to the log under the helper's tag.
        client.consumeOwnedPurchase(req)
                .addOnSuccessListener(result -> log("IapRequestHelper", "consumeOwnedPurchase, success"))
                .addOnFailureListener(e -> log("IapRequestHelper", "consumeOwnedPurchase, fail: " + e.getMessage()));
    }

    /**
     * Starts the page that resolves the status (the payment or sign-in page); its answer comes back
     * to the activity's onActivityResult under reqCode.
     */
    public static void startResolutionForResult(Activity activity, Status status, int reqCode) {
        // With no activity, no status or nothing to resolve, there is no page to open, so the call
        // logs and returns.
        if (activity == null || status == null || !status.hasResolution()) {
            log("IapRequestHelper", "startResolutionForResult: no resolution");
            return;
        }
        // Any exception from starting the page is logged and swallowed, and the activity then gets
        // no onActivityResult for reqCode.
        try {
            status.startResolutionForResult(activity, reqCode);
        } catch (Exception e) {
            log("IapRequestHelper", "startResolutionForResult: " + e.getMessage());
        }
    }
}

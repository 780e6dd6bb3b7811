// Stand-in for the Huawei IAP SDK's InAppPurchaseData: the JSON record of one purchase.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This stub reads only three fields of the record; the SDK's InAppPurchaseData exposes many more,
 * such as the order id.
 */
public class InAppPurchaseData {
    private final String productId;
    private final int purchaseState;
    private final String purchaseToken;

    public InAppPurchaseData(String jsonString) throws JSONException {
        JSONObject json = new JSONObject(jsonString);
        productId = json.optString("productId", null);
        purchaseState = json.optInt("purchaseState", -1);
        purchaseToken = json.optString("purchaseToken", null);
    }

    public String getProductId() {
        return productId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}

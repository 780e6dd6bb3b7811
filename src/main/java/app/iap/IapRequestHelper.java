/*
 * Adapts IAP task callbacks to a ResultCallback. One instance serves as both the success and the
 * failure listener for a request. Its fixed request type code picks which log message is written
 * and which result type is cast. The result or exception is then passed unchanged to the callback.
 */
package app.iap;

import android.util.Log;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;

import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentResult;

import prefs.AppPrefs;

public final class IapRequestHelper implements OnFailureListener, OnSuccessListener {

    // even values are used for failure handling, odd values for success handling
    public final int requestType;
    /**
     * Each branch of either handler makes exactly one call on this callback and then returns.
     */
    public final ResultCallback callback;

    public IapRequestHelper(ResultCallback callback, int requestType){
        this.requestType = requestType;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object resultObj){
        // Any code other than 1, 3 or 5 lands in the default branch, which casts to
        // OwnedPurchasesResult. A result of any other type there throws ClassCastException before
        // the callback runs.
        switch(requestType){
            case 1: { // isEnvReady
                IsEnvReadyResult result = (IsEnvReadyResult) resultObj;
                // Only the isEnvReady branches log through android.util.Log directly; every other
                // branch goes through AppPrefs.log.
                Log.i("IapRequestHelper","isEnvReady, success");
                callback.onSuccess(result);
                return;
            }
            case 3: { // obtainProductInfo
                ProductInfoResult result = (ProductInfoResult) resultObj;
                AppPrefs.log("IapRequestHelper","obtainProductInfo, success");
                callback.onSuccess(result);
                return;
            }
            case 5: { // createPurchaseIntent
                PurchaseIntentResult result = (PurchaseIntentResult) resultObj;
                AppPrefs.log("IapRequestHelper","createPurchaseIntent, success");
                callback.onSuccess(result);
                return;
            }
            default: { // obtainOwnedPurchases
                OwnedPurchasesResult result = (OwnedPurchasesResult) resultObj;
                AppPrefs.log("IapRequestHelper","obtainOwnedPurchases, success");
                callback.onSuccess(result);
                return;
            }
        }
    }

    @Override
    public final void onFailure(Exception e){
        // Codes other than 0, 2 and 4 fall through to the owned-purchases message. The exception
        // itself is forwarded unchanged in every branch.
        switch(requestType){
            case 0: // isEnvReady
                Log.e("IapRequestHelper","isEnvReady, fail");
                callback.onFailure(e);
                return;
            case 2: // obtainProductInfo
                AppPrefs.log("IapRequestHelper","obtainProductInfo, fail");
                callback.onFailure(e);
                return;
            case 4: // createPurchaseIntent
                AppPrefs.log("IapRequestHelper","createPurchaseIntent, fail");
                callback.onFailure(e);
                return;
            default: // obtainOwnedPurchases
                AppPrefs.log("IapRequestHelper","obtainOwnedPurchases, fail");
                callback.onFailure(e);
                return;
        }
    }
}

/*
 * Checks a completed in-app purchase with the app's server and then updates the fragment that
 * started it. run() builds a GET URL from the purchase's signed data, the host activity's package
 * name and server address, and the product's price, currency and id, then parses the JSON reply.
 * Type 2 serves a login fragment and every other type a register-code fragment. Both accept the
 * order only when the reply's code is 200 and the InAppPurchaseData parsed from content has
 * purchase state 0; failures show one short toast and close the waiting dialog.
 */
package app.ui;

import android.text.TextUtils;

import app.task.AppRunnable;

import app.zalrezo.HwLoginFragmentBase;
import app.zalrezo.HwRegisterCodeFragment;
import prefs.AppPrefs;

import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.minolia.authorize.BaseWorkActivity;
import com.minolia.syncword_3_0.R;
import com.minolia.zwflib.common.AlgoUtils;
import com.minolia.zwflib.common.HttpUtils;

import org.json.JSONObject;

public final class OrderVerifyTask implements Runnable {
    /**
     * Selects the host kind in run(): 2 for HwLoginFragmentBase, any other value for
     * HwRegisterCodeFragment.
     */
    public final int type;
    public final Object host;
    /**
     * signatureAlgorithm, content and sign are held as Object but cast to String in run() outside
     * the try block, so they must be Strings.
     */
    public final Object signatureAlgorithm;
    public final Object content;
    public final Object sign;

    public OrderVerifyTask(Object host, Object signatureAlgorithm, Object content, Object sign, int type) {
        this.type = type;
        this.host = host;
        this.signatureAlgorithm = signatureAlgorithm;
        this.content = content;
        this.sign = sign;
    }

    @Override
    public final void run() {
        int type = this.type;
        Object host = this.host;
        Object sign = this.sign;
        Object content = this.content;
        Object signatureAlgorithm = this.signatureAlgorithm;
        String packageName;
        String req;
        switch (type) {
            case 2: {
                HwLoginFragmentBase loginFragment = (HwLoginFragmentBase) host;
                packageName = ((BaseWorkActivity) loginFragment.mMainActivity).getPackageName();
                StringBuilder sb = new StringBuilder(((BaseWorkActivity) loginFragment.mMainActivity).getIp());
                sb.append("/StoreServer/CheckHaweiOrder?");
                // Each value is URL-encoded before being joined, so characters such as & or =
                // inside the signed content cannot split the query.
                sb.append("signatureAlgorithm=" + AlgoUtils.urlEncode((String) signatureAlgorithm));
                sb.append("&packageName=" + AlgoUtils.urlEncode(packageName));
                sb.append("&content=" + AlgoUtils.urlEncode((String) content));
                sb.append("&sign=" + AlgoUtils.urlEncode((String) sign));
                sb.append("&price=" + AlgoUtils.urlEncode(loginFragment.mProductPrice));
                sb.append("&productId=" + AlgoUtils.urlEncode("RC_SyncWord_30_HW"));
                sb.append("&currency=" + AlgoUtils.urlEncode(loginFragment.mProductCurrency));

                // A null or empty reply is treated like a rejected order; TextUtils.isEmpty covers
                // both.
                req = HttpUtils.getRequest(sb.toString());
                if (!TextUtils.isEmpty(req)) {
                    try {
                        JSONObject jsonObject = new JSONObject(req);
                        // optInt returns 0 when code is missing or not numeric, so only an
                        // explicit 200 counts as success.
                        if (jsonObject.optInt("code") == 200) {
                            InAppPurchaseData inAppPurchaseData = new InAppPurchaseData((String) content);
                            // Purchase state 0 is the only accepted state; any other state is
                            // logged and run() returns without a toast or closing the waiting
                            // dialog.
                            if (inAppPurchaseData.getPurchaseState() != 0) {
                                AppPrefs.log("HwLoginFragment", "the order state is not purchased.");
                                return;
                            }
                            // Success is handed to the main thread through the host's
                            // runOnMainThread, and the waiting dialog is left open on this path.
                            loginFragment.runOnMainThread(new AppRunnable(19, this));
                            return;
                        } else {
                            loginFragment.showShortToast(R.string.fails_hw_to_verify_order);
                        }
                    } catch (Exception e) {
                        loginFragment.showShortToast(R.string.fails_hw_to_verify_order);
                    }
                } else {
                    loginFragment.showShortToast(R.string.fails_hw_to_verify_order);
                }

                // Reached only by the three failure branches; both success and the not-purchased
                // case return earlier.
                loginFragment.cancelWaitingDialog();
                return;
            }
            default: {
                HwRegisterCodeFragment registerFragment = (HwRegisterCodeFragment) host;
                packageName = ((BaseWorkActivity) registerFragment.mMainActivity).getPackageName();
                String price = registerFragment.productPrice;
                String currency = registerFragment.productCurrency;
                // The register path sends a different productId from the login path, with price
                // and currency read from the register fragment.
                String id = "RC_SyncWord_30";
                StringBuilder sb = new StringBuilder(((BaseWorkActivity) registerFragment.mMainActivity).getIp());
                sb.append("/StoreServer/CheckHaweiOrder?");
                sb.append("signatureAlgorithm=" + AlgoUtils.urlEncode((String) signatureAlgorithm));
                sb.append("&packageName=" + AlgoUtils.urlEncode(packageName));
                sb.append("&content=" + AlgoUtils.urlEncode((String) content));
                sb.append("&sign=" + AlgoUtils.urlEncode((String) sign));
                sb.append("&price=" + AlgoUtils.urlEncode(price));
                sb.append("&productId=" + AlgoUtils.urlEncode(id));
                sb.append("&currency=" + AlgoUtils.urlEncode(currency));

                req = HttpUtils.getRequest(sb.toString());
                if (!TextUtils.isEmpty(req)) {
                    try {
                        JSONObject json = new JSONObject(req);
                        if (json.optInt("code") == 200) {
                            InAppPurchaseData purchaseData = new InAppPurchaseData((String) content);
                            if (purchaseData.getPurchaseState() != 0) {
                                AppPrefs.log("HwRegisterCodeFragment", "the order state is not purchased.");
                                return;
                            }
                            // A non-empty data field is passed to saveEncryptRegisterCode; an
                            // empty one skips that step, but the purchase token is still saved.
                            String optString = json.optString("data");
                            if (!TextUtils.isEmpty(optString)) {
                                ((HwRegisterCodeFragment) host).saveEncryptRegisterCode(optString);
                            }
                            AppPrefs.savePurchaseToken(((HwRegisterCodeFragment) host).mMainActivity, purchaseData.getPurchaseToken());
                            ((HwRegisterCodeFragment) host).handler.sendEmptyMessage(0);
                            return;
                        } else {
                            ((HwRegisterCodeFragment) host).showShortToast(R.string.fails_hw_to_verify_order);
                        }
                    } catch (Exception e) {
                        registerFragment.showShortToast(R.string.fails_hw_to_verify_order);
                    }
                } else {
                    registerFragment.showShortToast(R.string.fails_hw_to_verify_order);
                }

                registerFragment.cancelWaitingDialog();
                return;
            }
        }
    }
}

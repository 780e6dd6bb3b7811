/*
 * Handles one page of an owned-purchases query for the register-code screen. The first record on
 * the page is passed to the fragment's deliverProduct, and later records in purchase state 0 are
 * consumed by their purchase token. A non-empty continuation token starts a query for the next
 * page with a new callback. Failures are logged and handed to DictationUtils.handleException.
 */
package app.zalrezo;

import android.text.TextUtils;

import app.common.DictationUtils;
import app.iap.ResultCallback;
import app.util.ProUtil;

import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;

import java.util.List;

/**
 * 对查询购买结果的回调
 */
public final class OwnedPurchasesCallback implements ResultCallback {
    public final HwRegisterCodeFragment fragment;

    public OwnedPurchasesCallback(HwRegisterCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object data) {
        OwnedPurchasesResult result = (OwnedPurchasesResult) data;
        if (result == null) {
            ProUtil.log("HwRegisterCodeFragment", "obtainOwnedPurchases result is null");
        } else {
            ProUtil.log("HwRegisterCodeFragment", "obtainOwnedPurchases, success");

            // Receive payment data.
            List<String> inAppPurchaseDataList = result.getInAppPurchaseDataList();
            if (inAppPurchaseDataList != null) {
                List<String> inAppPurchaseDataSignatures = result.getInAppSignature();
                for (int i = 0; i < inAppPurchaseDataList.size(); i++) {
                    String inAppPurchaseData = inAppPurchaseDataList.get(i);
                    // Signatures are read at the same index as the data records, so the two lists
                    // are taken to line up.
                    String inAppPurchaseDataSignature = inAppPurchaseDataSignatures.get(i);
                    // 对第一个数据进行发货
                    if (i == 0) {
                        // A null algorithm makes deliverProduct fall back to SHA256WithRSA.
                        fragment.deliverProduct(inAppPurchaseData, inAppPurchaseDataSignature, null);
                    } else {
                        // 对后面的数据只进行消耗
                        try {
                            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
                            if (inAppPurchaseDataBean.getPurchaseState() != 0) {
                                return;
                            }
                            // Any exception during parsing or consumption is logged with the
                            // record index, and the loop moves on.
                            ProUtil.consumeOwnedPurchase(fragment.iapClient, inAppPurchaseDataBean.getPurchaseToken());
                        } catch (Exception e) {
                            ProUtil.log("HwRegisterCodeFragment", "obtainOwnedPurchases, fails to consume " + i);
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(result.getContinuationToken())) {
                // 说明有更多的已购数据
                String continuationToken = result.getContinuationToken();
                // Each page queues the next, so paging goes on until a page returns without a
                // token.
                ProUtil.obtainOwnedPurchases(0, fragment.iapClient, new OwnedPurchasesCallback(fragment), continuationToken);
            }
        }
    }

    @Override
    public void onFailure(Exception e) {
        // Obtain exception information.
        ProUtil.log("HwRegisterCodeFragment", "obtainOwnedPurchases, type=0, " + e.getMessage());
        DictationUtils.handleException(fragment, e);
    }
}

// Stand-in for the Huawei IAP service behind IapClient (no such class in the SDK). It answers as a
// store where nothing is paid: the environment is ready; the product catalogue and the owned
// purchases are empty unless a test's own call adds one (addProduct, addOwnedPurchase); a purchase
// intent's Status starts the payment page (PAY_ACTION) for result, and whoever plays the payment
// page answers with an Intent carrying the EXTRA_* values that parsePurchaseResultInfoFromIntent
// and IapClientHelper read.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IapStore implements IapClient {
    public static final String PAY_ACTION = "com.huawei.hms.iap.action.PAY";
    public static final String EXTRA_PRODUCT_ID = "productId";
    public static final String EXTRA_PRICE_TYPE = "priceType";
    public static final String EXTRA_RETURN_CODE = "returnCode";
    public static final String EXTRA_PURCHASE_DATA = "inAppPurchaseData";
    public static final String EXTRA_DATA_SIGNATURE = "inAppDataSignature";
    public static final String EXTRA_SIGNATURE_ALGORITHM = "signatureAlgorithm";

    private static final List<ProductInfo> products = new CopyOnWriteArrayList<>();
    /** Owned purchases: {price type, purchase data JSON, signature}. */
    private static final List<Object[]> owned = new CopyOnWriteArrayList<>();

    public static void addProduct(ProductInfo product) {
        products.add(product);
    }

    public static void addOwnedPurchase(int priceType, String inAppPurchaseData, String signature) {
        owned.add(new Object[]{priceType, inAppPurchaseData, signature});
    }

    public static void clear() {
        products.clear();
        owned.clear();
    }

    private static <T> Task<T> succeed(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }

    private static <T> Task<T> fail(int code, String message) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setException(new IapApiException(new Status(code, message, null)));
        return source.getTask();
    }

    private static String productOf(Object[] purchase) {
        try {
            return new InAppPurchaseData((String) purchase[1]).getProductId();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public Task<IsEnvReadyResult> isEnvReady() {
        // This stub always reports success, while the SDK's isEnvReady fails, for example with
        // ORDER_HWID_NOT_LOGIN, when no Huawei ID is signed in.
        return succeed(new IsEnvReadyResult(OrderStatusCode.ORDER_STATE_SUCCESS));
    }

    @Override
    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq request) {
        List<ProductInfo> found = new ArrayList<>();
        for (ProductInfo product : products) {
            if (product.getPriceType() == request.getPriceType()
                    && request.getProductIds() != null && request.getProductIds().contains(product.getProductId())) {
                found.add(product);
            }
        }
        return succeed(new ProductInfoResult(found));
    }

    @Override
    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq request) {
        for (Object[] purchase : owned) {
            if (request.getProductId().equals(productOf(purchase))) {
                return fail(OrderStatusCode.ORDER_PRODUCT_OWNED, "product already owned");
            }
        }
        for (ProductInfo product : products) {
            if (product.getPriceType() == request.getPriceType() && request.getProductId().equals(product.getProductId())) {
                Intent payPage = new Intent(PAY_ACTION)
                        .putExtra(EXTRA_PRODUCT_ID, request.getProductId())
                        .putExtra(EXTRA_PRICE_TYPE, request.getPriceType());
                return succeed(new PurchaseIntentResult(new Status(OrderStatusCode.ORDER_STATE_SUCCESS, "success", payPage)));
            }
        }
        return fail(OrderStatusCode.ORDER_STATE_FAILED, "product not found");
    }

    @Override
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq request) {
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        for (Object[] purchase : owned) {
            if ((Integer) purchase[0] == request.getPriceType()) {
                data.add((String) purchase[1]);
                signatures.add((String) purchase[2]);
            }
        }
        // Everything fits on one page, so there is no continuation token.
        return succeed(new OwnedPurchasesResult(data, signatures, null));
    }

    @Override
    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq request) {
        for (Object[] purchase : owned) {
            try {
                if (new InAppPurchaseData((String) purchase[1]).getPurchaseToken().equals(request.getPurchaseToken())) {
                    owned.remove(purchase);
                    return succeed(new ConsumeOwnedPurchaseResult(OrderStatusCode.ORDER_STATE_SUCCESS));
                }
            } catch (Exception ignored) {
                // a record without a token cannot be consumed
            }
        }
        return fail(OrderStatusCode.ORDER_STATE_FAILED, "purchase not owned");
    }

    @Override
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        if (data == null) {
            return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_FAILED, null, null, null);
        }
        return new PurchaseResultInfo(data.getIntExtra(EXTRA_RETURN_CODE, OrderStatusCode.ORDER_STATE_FAILED),
                data.getStringExtra(EXTRA_PURCHASE_DATA), data.getStringExtra(EXTRA_DATA_SIGNATURE),
                data.getStringExtra(EXTRA_SIGNATURE_ALGORITHM));
    }
}

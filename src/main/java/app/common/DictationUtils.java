package app.common;

import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.minolia.syncword_3_0.R;

import app.util.ProUtil;
import ui.fragment.BaseFragment;

/**
 * Handles a failed HMS IAP call for the fragment that made it.
 */
public final class DictationUtils {
    private DictationUtils() {
    }

    /**
     * Returns 0 when the failure has been dealt with here (a toast, or the HUAWEI ID sign-in page
     * started for result 2001), otherwise the status code for the caller to act on.
     */
    public static int handleException(BaseFragment fragment, Exception e) {
        // A non-IAP failure is logged and returned as ORDER_STATE_FAILED for the caller to act on.
        if (!(e instanceof IapApiException)) {
            ProUtil.log("IapRequestHelper", "external error: " + e);
            return OrderStatusCode.ORDER_STATE_FAILED;
        }
        IapApiException apiException = (IapApiException) e;
        switch (apiException.getStatusCode()) {
            case OrderStatusCode.ORDER_STATE_CANCEL:
                fragment.showShortToast(R.string.ORDER_STATE_CANCEL);
                return 0;
            case OrderStatusCode.ORDER_ACCOUNT_AREA_NOT_SUPPORTED:
                fragment.showShortToast(R.string.ORDER_ACCOUNT_AREA_NOT_SUPPORTED);
                return 0;
            case OrderStatusCode.ORDER_HWID_NOT_LOGIN:
                // The sign-in result comes back to the activity with request code 2001.
                ProUtil.startResolutionForResult(fragment.getActivity(), apiException.getStatus(), 2001);
                return 0;
            default:
                // Any other status is logged and returned so the caller decides what follows.
                ProUtil.log("IapRequestHelper", "status code: " + apiException.getStatusCode());
                return apiException.getStatusCode();
        }
    }
}

// Stand-in for the Huawei IAP SDK's IapClientHelper: reads the return code a page sent back.
package com.huawei.hms.iap.util;

import android.content.Intent;

import com.huawei.hms.iap.IapStore;
import com.huawei.hms.iap.entity.OrderStatusCode;

public final class IapClientHelper {
    private IapClientHelper() {
    }

    public static int parseRespCodeFromIntent(Intent intent) {
        if (intent == null) {
            return OrderStatusCode.ORDER_STATE_FAILED;
        }
        return intent.getIntExtra(IapStore.EXTRA_RETURN_CODE, OrderStatusCode.ORDER_STATE_FAILED);
    }
}

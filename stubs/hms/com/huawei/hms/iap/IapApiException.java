// Stand-in for the Huawei IAP SDK's IapApiException: an IAP call failed with an OrderStatusCode.
package com.huawei.hms.iap;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;

public class IapApiException extends ApiException {
    public IapApiException(Status status) {
        super(status);
    }
}

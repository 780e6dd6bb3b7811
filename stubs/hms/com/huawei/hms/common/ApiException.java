// Stand-in for the Huawei HMS SDK's ApiException: a failed call with its Status.
package com.huawei.hms.common;

import com.huawei.hms.support.api.client.Status;

public class ApiException extends Exception {
    protected final Status mStatus;

    public ApiException(Status status) {
        super(status.getStatusCode() + ": " + status.getStatusMessage());
        mStatus = status;
    }

    public int getStatusCode() {
        return mStatus.getStatusCode();
    }

    public Status getStatus() {
        return mStatus;
    }
}

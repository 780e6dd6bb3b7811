// Stand-in for the Huawei update SDK's UpdateStatusCode: the status of an update-check answer.
package com.huawei.updatesdk.service.otaupdate;

public final class UpdateStatusCode {
    public static final int NO_UPGRADE_INFO = 3;
    public static final int HAS_UPGRADE_INFO = 7;

    private UpdateStatusCode() {
    }
}

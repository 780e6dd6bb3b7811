// Stand-in for the Huawei update SDK's UpdateKey: the extras of an update-check answer.
package com.huawei.updatesdk.service.otaupdate;

public final class UpdateKey {
    public static final String STATUS = "status";
    public static final String INFO = "updatesdk_update_info";

    private UpdateKey() {
    }
}

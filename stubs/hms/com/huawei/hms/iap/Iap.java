// Stand-in for the Huawei IAP SDK's Iap: hands out the IapClient, here the stand-in's IapStore.
package com.huawei.hms.iap;

import android.app.Activity;

public final class Iap {
    private Iap() {
    }

    public static IapClient getIapClient(Activity activity) {
        // Ignores the activity and returns a new IapStore; the SDK's client uses the activity
        // given.
        return new IapStore();
    }
}

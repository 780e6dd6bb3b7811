// Stand-in for the Huawei JOS SDK's JosApps. Its AppUpdateClient answers every check, on the main
// thread as the SDK does, with "no update"; so there is never an update to show.
package com.huawei.hms.jos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.huawei.updatesdk.service.otaupdate.UpdateKey;
import com.huawei.updatesdk.service.otaupdate.UpdateStatusCode;

public final class JosApps {
    private JosApps() {
    }

    public static AppUpdateClient getAppUpdateClient(Activity activity) {
        return new AppUpdateClient() {
            @Override
            public void checkAppUpdate(Context context, CheckUpdateCallBack callback) {
                // Unlike the SDK, this asks no store and ignores the context.
                Intent answer = new Intent().putExtra(UpdateKey.STATUS, UpdateStatusCode.NO_UPGRADE_INFO);
                new Handler(Looper.getMainLooper()).post(() -> callback.onUpdateInfo(answer));
            }

            @Override
            public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
                // No check of this stand-in offers an update, so no ApkUpgradeInfo ever reaches here.
            }
        };
    }
}

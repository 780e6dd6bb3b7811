// Stand-in for the Huawei JOS SDK's AppUpdateClient: checks the app store for a newer version.
package com.huawei.hms.jos;

import android.content.Context;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public interface AppUpdateClient {
    void checkAppUpdate(Context context, CheckUpdateCallBack callback);

    void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate);
}

/*
 * Receives the result of the HMS update check for MainActivity. Only when the status extra reports
 * upgrade info and the info extra is an ApkUpgradeInfo does it open the update dialog on that
 * activity. A null intent is ignored, and a missing status is logged as -1. The three store
 * callbacks are empty, so store and install errors produce nothing here.
 */
package update;

import android.content.Intent;

import com.huawei.hms.jos.JosApps;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.huawei.updatesdk.service.otaupdate.UpdateKey;
import com.huawei.updatesdk.service.otaupdate.UpdateStatusCode;
import com.minolia.syncword_3_0.MainActivity;

import java.io.Serializable;

import prefs.AppPrefs;

/**
 * Answer of the HMS app-update check: a newer version in the store is offered in the store's own
 * update dialog.
 */
public class AppUpdateListener implements CheckUpdateCallBack {
    public final MainActivity activity;

    public AppUpdateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdateInfo(Intent intent) {
        if (intent == null) {
            return;
        }
        int status = intent.getIntExtra(UpdateKey.STATUS, -1);
        AppPrefs.logInfo("MainActivity", "checkHWUpdate status: " + status);
        Serializable info = intent.getSerializableExtra(UpdateKey.INFO);
        // The instanceof test also rejects a null or unexpected info extra before the cast.
        if (status == UpdateStatusCode.HAS_UPGRADE_INFO && info instanceof ApkUpgradeInfo) {
            JosApps.getAppUpdateClient(activity).showUpdateDialog(activity, (ApkUpgradeInfo) info, false);
        }
    }

    @Override
    public void onMarketInstallInfo(Intent intent) {
    }

    @Override
    public void onMarketStoreError(int responseCode) {
    }

    @Override
    public void onUpdateStoreError(int responseCode) {
    }
}

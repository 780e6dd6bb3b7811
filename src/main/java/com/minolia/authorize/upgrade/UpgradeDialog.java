/*
 * Shows the pending upgrade read from the local info file and lets the user install it or leave.
 * An Upgrade tap installs the package if it is present; otherwise it shows a downloading indicator
 * and starts downloadApk. While the dialog exists it listens for the download result and for the
 * activity's install result. For a forced upgrade the dialog can't be cancelled, the second button
 * reads as exit, and destroying the dialog finishes the activity.
 */
package com.minolia.authorize.upgrade;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.minolia.authorize.BaseWorkActivity;
import com.minolia.authorize.R;
import com.minolia.authorize.upgrade.Upgrade.OnUpgradeListener;
import com.minolia.authorize.upgrade.Upgrade.UpdateInfo;

import app.ui.dialog.WaitingDialog;

import install.InstallListener;

import java.io.File;

public class UpgradeDialog extends WaitingDialog implements View.OnClickListener {
    public static final int DEFAULT_CODE = 0;
    public UpgradeDialog(BaseWorkActivity activity) {
		super(activity);
        // Field initializers run before this constructor body, so the value set here is not
        // overwritten by the null initializer of the field declared below.
        updateInfo = Upgrade.getInstance(activity).parseInfo();
	}
	
	public UpdateInfo updateInfo = null;
	
	/**
	 * A failed install clears the upgrade folder, so the next Upgrade tap finds no package and
	 * downloads a fresh one.
	 */
	public InstallListener installListener = new InstallListener() {
		@Override
		public void onSucceeded() {
			dismiss();
		}
		
		@Override
		public void onFailed() {
			Upgrade.getInstance((BaseWorkActivity)mMainActivity).clearLocalFolder();
			dismiss();
		}
	};

	@Override
	public void onCreateContentView() {
		setContentView(R.layout.dialog_upgrade);		
		
		TextView titleBar = findViewById(R.id.titleBar);
		titleBar.setText(R.string.dlgtitle_upgrade);
		
		TextView content = findViewById(R.id.textView);
		if (null != updateInfo) {
            Resources res = mMainActivity.getResources();
			StringBuilder sb = new StringBuilder();
			sb.append(res.getString(R.string.upgrade_type)).append(res.getString(updateInfo.mUpdateType == UpdateInfo.UPDATE_TYPE_COMMON ? R.string.upgrade_type_common : R.string.upgrade_type_force)).append("\n");
			sb.append(res.getString(R.string.upgrade_version)).append(updateInfo.mVersion).append("\n");
			sb.append(res.getString(R.string.upgrade_version_code)).append(updateInfo.mVersionCode).append("\n");
			sb.append(res.getString(R.string.upgrade_note)).append(updateInfo.mUpdateDesc);
			content.setText(sb.toString());
		}
		
		TextView button = findViewById(R.id.btUpgrade);
		button.setOnClickListener(this);	
		button = findViewById(R.id.btCancel);
		if (null != updateInfo) {
			button.setText(updateInfo.mUpdateType == UpdateInfo.UPDATE_TYPE_COMMON ? 
					R.string.upgrade_later : R.string.exit_app);
		}
		button.setOnClickListener(this);

		if (null != updateInfo && updateInfo.mUpdateType == UpdateInfo.UPDATE_TYPE_FORCE) {
			setCanceledOnTouchOutside(false);
			setCancelable(false);
		}
		
		// Both listeners are registered here and removed in onDestroy, so callbacks stop once the
		// dialog is gone.
		Upgrade.getInstance((BaseWorkActivity)mMainActivity).addOnUpgradeListener(upgradeListener);
		((BaseWorkActivity)mMainActivity).setOnInstallListener(installListener);
		
		// Without info there is nothing to show, so the dialog closes right after building its
		// view.
		if (null == updateInfo) {
			dismiss();
		}
	}
	
	public OnUpgradeListener upgradeListener = new OnUpgradeListener() {
		@Override
		public void onFoundNewVersion(final UpdateInfo info) {		
		}
		
		@Override
		public void onCheckVersionFails() {		
		}
		
		@Override
		public void onDownloadApkCompleted(UpdateInfo info, String apkFilePath) {
			// Upgrade calls listeners on a pool thread, so the install step is posted to the UI
			// thread. If the package file has vanished since the download, the download starts
			// again.
			mMainActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					File file = new File(Upgrade.getInstance((BaseWorkActivity)mMainActivity).getApkFileName());
					if (!file.exists()) {
						showTextAnimWaitingDialog(R.string.downloading, false);
						Upgrade.getInstance((BaseWorkActivity)mMainActivity).downloadApk();
						return;
					}
					
					cancelWaitingDialog();
					if (!((BaseWorkActivity)mMainActivity).installApk(file.getAbsolutePath())) {
						cancelWaitingDialog();
					}
				}
			});
		}
		
		@Override
		public void onDownloadApkFails() {
			// Clearing the folder makes the next Upgrade tap start a new download instead of
			// reusing a partial or rejected file.
			Upgrade.getInstance((BaseWorkActivity)mMainActivity).clearLocalFolder();
			cancelWaitingDialog();
			showShortToast(mMainActivity.getString(R.string.fails_download));
		}

		@Override
		public void onCheckLocalCompleted(UpdateInfo info, String apkFilePath) {			
		}

		@Override
		public void onCheckLocalFails() {
		}
	};
		
	@Override
	public void onClick(View v) {
		int id = v.getId();
		
		// An existing package file is installed directly; otherwise the download runs and
		// installation follows in onDownloadApkCompleted.
		if (id == R.id.btUpgrade) {
			File file = new File(Upgrade.getInstance((BaseWorkActivity)mMainActivity).getApkFileName());
			if (!file.exists()) {
				showTextAnimWaitingDialog(R.string.downloading, false);
				Upgrade.getInstance((BaseWorkActivity)mMainActivity).downloadApk();
				return;
			}
			
			cancelWaitingDialog();
			if (!((BaseWorkActivity)mMainActivity).installApk(file.getAbsolutePath())) {
				cancelWaitingDialog();
			}
		} else if (id == R.id.btCancel) {
			dismiss();
		} 
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		Upgrade.getInstance((BaseWorkActivity)mMainActivity).removeOnUpgradeListener(upgradeListener);
		((BaseWorkActivity)mMainActivity).setOnInstallListener(null);
		
		cancelWaitingDialog();
		
		// Closing a forced-upgrade dialog by any route, including the exit button, ends the
		// activity.
		if (null != updateInfo && updateInfo.mUpdateType == UpdateInfo.UPDATE_TYPE_FORCE) {
			mMainActivity.finish();
		}
	}
}

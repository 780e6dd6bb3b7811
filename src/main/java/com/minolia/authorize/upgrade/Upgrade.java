/*
 * Checks a server for a newer build of the running app, downloads it, and verifies it before
 * listeners are told it can be installed. Every network and file step runs on a shared thread
 * pool, and results reach the registered listeners on that worker thread. checkVersion clears the
 * upgrade folder, fetches the version JSON into an info file and compares its versionCode with the
 * installed one. downloadApk and checkLocal later read that same info file back through parseInfo.
 * They accept the package only when it is newer, its MD5 matches the info file, and its signatures
 * and package name match the installed app.
 */
package com.minolia.authorize.upgrade;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.minolia.authorize.BaseWorkActivity;
import com.minolia.authorize.common.ErrorCode;
import com.minolia.zwflib.common.AlgoUtils;
import com.minolia.zwflib.common.ComUtils;
import com.minolia.zwflib.common.HttpUtils;
import com.minolia.zwflib.common.ThreadPoolUtils;

import prefs.AppPrefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class Upgrade {
    private static final String TAG = "Upgrade";
    private static final String infoFileName = "info";
    /**
     * Process-wide singleton; getInstance keeps the activity from the first call and ignores later
     * arguments.
     */
    public static Upgrade instance = null;
	
	public BaseWorkActivity activity = null;
	public String upgradeFolder = null;
	
	/**
	 * Copy-on-write list, so listeners can be added or removed from the UI thread while a pool
	 * thread iterates over them.
	 */
	public CopyOnWriteArrayList<OnUpgradeListener> listeners = 
			new CopyOnWriteArrayList<OnUpgradeListener>();
	
	/**
	 * Concrete class with empty methods, so callers override only the callbacks they need.
	 */
	public static class OnUpgradeListener {
		public void onFoundNewVersion(final UpdateInfo info) {}
		public void onCheckVersionFails() {}
		public void onDownloadApkCompleted(UpdateInfo info, String apkFilePath) {}
		public void onDownloadApkFails() {}
		
		public void onCheckLocalCompleted(UpdateInfo info, String apkFilePath) {}
		public void onCheckLocalFails() {}
	}
	
	/**
	 * Mirrors the data object the server returns, as filled in by parseInfo; fields missing from
	 * the JSON become empty strings or zero.
	 */
	public static class UpdateInfo implements Serializable {
		public static final int UPDATE_TYPE_COMMON = 0;
		public static final int UPDATE_TYPE_FORCE = 1;
		
		public String mApkName = null;
		public int mVersionCode = 0;
		public String mVersion = null;
		public String mUpdateDesc = null;
		public int mUpdateType = UPDATE_TYPE_COMMON;
		public String mMd5 = null;
		
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("apkName").append(":").append(mApkName).append("; ");
			sb.append("versionCode").append(":").append(mVersionCode).append("; ");
			sb.append("version").append(":").append(mVersion).append("; ");
			sb.append("updateDesc").append(":").append(mUpdateDesc).append("; ");
			sb.append("updateType").append(":").append(mUpdateType).append("; ");
			sb.append("md5").append(":").append(mMd5);
			return sb.toString();
		}
	}
	
	/**
	 * Creates the instance on the first call only, so the upgrade folder is based on that first
	 * activity's work folder.
	 */
	public static Upgrade getInstance(BaseWorkActivity activity) {
		if (instance == null) {
			instance = new Upgrade(activity);
		}
		return instance;
	}
	
	public Upgrade(BaseWorkActivity activity) {
		this.activity = activity;
		
		upgradeFolder = this.activity.getWorkFolder() + "/upgrade";
		
		File file = new File(upgradeFolder);
		if (!file.exists()) {
			file.mkdirs();
		}
	}
	
	public void addOnUpgradeListener(OnUpgradeListener listener) {
		listeners.add(listener);
	}
	
	public void removeOnUpgradeListener(OnUpgradeListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * The folder is recreated here because checkVersion and clearLocalFolder delete it. A package
	 * name such as a.b.c gives upgradeFolder/a_b_c.apk.
	 */
	public String getApkFileName() {
		File file = new File(upgradeFolder);
		if (!file.exists()) {
			file.mkdirs();
		}
		return upgradeFolder + "/" + activity.getPackageName().replace(".", "_") + ".apk";
	}
	
	public String getApkInfoFileName() {
		File file = new File(upgradeFolder);
		if (!file.exists()) {
			file.mkdirs();
		}
		return upgradeFolder + "/" + infoFileName;
	}
	
	public String getUpgradeFolder() {
		return upgradeFolder;
	}
	
	public void clearLocalFolder() {
		ComUtils.delFolder(new File(upgradeFolder));
	}

	/**
	 * Reuses a previously downloaded package without network access. Success requires a parsed
	 * info file newer than the installed version code and a file whose MD5 and signatures both
	 * match. Every other path, including a missing info file, ends in onCheckLocalFails.
	 */
	public void checkLocal(){
		AppPrefs.debug(TAG,"checkLocal()");
		ThreadPoolUtils.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				boolean result = false;
				UpdateInfo info = parseInfo();
				if (info != null && activity.getVersionCode() < info.mVersionCode) {
					File apkFile = new File(getApkFileName());
					if(apkFile.isFile() && apkFile.exists()){
						String md5 = AlgoUtils.md5File(apkFile.getAbsolutePath());
						if (!TextUtils.isEmpty(md5) && md5.equals(info.mMd5)
								&& hasInstalledAppSignature(apkFile.getAbsolutePath())){
							result = true;
							for (OnUpgradeListener listener : listeners) {
								listener.onCheckLocalCompleted(info,apkFile.getAbsolutePath());
							}
						}
					}
				}

				if (!result){
					for (OnUpgradeListener listener : listeners) {
						listener.onCheckLocalFails();
					}
				}
			}
		});
	}
	
	public void checkVersion() {
		AppPrefs.debug(TAG,"checkVersion()");
		
		ThreadPoolUtils.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				// Deleting the folder first removes the old info file and any earlier package, so
				// after a new check the dialog's file-exists test leads to a fresh download.
				ComUtils.delFolder(new File(getUpgradeFolder()));
				
				checkForUpdate();
			}
		});
	}
	
	public void downloadApk() {
		AppPrefs.debug(TAG,"downloadApk()");
		
		ThreadPoolUtils.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				// The downloaded file is checked against the info file from the last checkVersion.
				// A failed download or any failed check leads to onDownloadApkFails, and the early
				// return keeps the two outcomes exclusive.
				boolean result = downloadApkFile();
				if (result) {					
					String md5 = AlgoUtils.md5File(getApkFileName());
					UpdateInfo info = parseInfo();
					
					if (info != null && activity.getVersionCode() < info.mVersionCode && 
							!TextUtils.isEmpty(md5) && md5.equals(info.mMd5) &&
							hasInstalledAppSignature(getApkFileName())) {
						for (OnUpgradeListener listener : listeners) {
							listener.onDownloadApkCompleted(info, getApkFileName());
						}
						return;
					}
				}
				
				for (OnUpgradeListener listener : listeners) {
					listener.onDownloadApkFails();
				}
			}
		});
	}

	/**
	 * Compares signatures as sets, so order and duplicates don't matter. A missing archive, an
	 * unsigned archive, a different package name or any exception counts as no match.
	 */
	private boolean hasInstalledAppSignature(String apkFilePath) {
		try {
			PackageManager pm = activity.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkFilePath, PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || installed == null || archive.signatures == null
					|| installed.signatures == null || archive.signatures.length == 0
					|| !activity.getPackageName().equals(archive.packageName)) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
		} catch (Exception e) {
			AppPrefs.error(TAG,"signature : " + e.toString());
			return false;
		}
	}

	/**
	 * Runs on the caller's thread. It returns true and calls onFoundNewVersion only when the info
	 * was fetched and its versionCode exceeds the installed one, for example 12 against 11. An
	 * equal or lower code, such as 11 against 11, reports onCheckVersionFails.
	 */
	public final boolean checkForUpdate() {		
		boolean result = fetchApkInfo();
		if (result) {
			UpdateInfo info = parseInfo();
			if (info != null && activity.getVersionCode() < info.mVersionCode) {
				for (OnUpgradeListener listener : listeners) {
					listener.onFoundNewVersion(info);
				}
			} else {
				result = false;
			}
		}
		
		if (!result) {
			for (OnUpgradeListener listener : listeners) {
				listener.onCheckVersionFails();
			}
		}
		return result;
	}
	
	/**
	 * Returns null when the info file is missing, unreadable or holds invalid JSON. Absent fields
	 * come back as empty strings or zero, and a zero versionCode never counts as newer than an
	 * installed code of zero or more.
	 */
	public UpdateInfo parseInfo() {
		UpdateInfo info = null;
		
		String name  = null;
		String value = null;
		FileInputStream fileInputStream = null;
		
		try {
			fileInputStream  = new FileInputStream(getApkInfoFileName());
			
			int size = fileInputStream.available();
			byte[] buffer = new byte[size];
			fileInputStream.read(buffer);
			
			value = new String(buffer, "utf-8");
			
			JSONObject jsonObject = new JSONObject(value);
			
			info = new UpdateInfo();
			
			name = "name";
			info.mApkName = jsonObject.optString(name);
			
			name = "versionCode";
			info.mVersionCode = jsonObject.optInt(name, 0);
			
			name = "version";
			info.mVersion = jsonObject.optString(name);
			
			name = "updateDesc";
			info.mUpdateDesc = jsonObject.optString(name);
			
			name = "updateType";
			info.mUpdateType = jsonObject.optInt(name, 0);
			
			name = "md5";
			info.mMd5 = jsonObject.optString(name);

			AppPrefs.debug(TAG,"parseInfo : " + info.toString());
		} catch (Exception e) {
			info = null;
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (Exception e) {
				}
			}
		}
		
		return info;
	}
	
	/**
	 * Requests ip/project/FetchApkInfo?packageName=<package>. Only when the JSON code equals
	 * ErrorCode.CODE_SUCCESS does it save the data object as the info file; an empty reply, a
	 * failed request or a parse error returns false.
	 */
	public final boolean fetchApkInfo() {
		StringBuilder sb = new StringBuilder();
		
		sb.append(activity.getIp()).append("/");
		sb.append(activity.getAppUpgradeRemoteProject()).append("/");
		sb.append("FetchApkInfo").append("?");
		sb.append("packageName=").append(activity.getPackageName());
		
		String content = null;
		try {
			content = HttpUtils.getRequest(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (TextUtils.isEmpty(content)) {
			return false;
		}
		
		boolean result = false;
		JSONObject jsonObject = null;;
		FileOutputStream fileOutputStream = null;
		int code = ErrorCode.CODE_FAIL;
		try {
			jsonObject = new JSONObject(content);
			code = jsonObject.optInt("code", ErrorCode.CODE_FAIL);
			if (code == ErrorCode.CODE_SUCCESS) {
				jsonObject = jsonObject.optJSONObject("data");
				fileOutputStream = new FileOutputStream(getApkInfoFileName());
				content = jsonObject.toString();
				fileOutputStream.write(content.getBytes(StandardCharsets.UTF_8));
				fileOutputStream.flush();
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (Exception e) {
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Requests the FetchApk path on the same server and streams the body into the package file in
	 * 1 KB chunks. Any status other than 200, or any exception, returns false, and the finally
	 * block closes the streams and the connection in every case.
	 */
	public final boolean downloadApkFile() {
		AppPrefs.debug(TAG,"downloadApk");

		StringBuilder sb = new StringBuilder();
		
		sb.append(activity.getIp()).append("/");
		sb.append(activity.getAppUpgradeRemoteProject()).append("/");
		sb.append("FetchApk").append("?");
		sb.append("packageName=").append(activity.getPackageName());

		boolean result = false;

		URL url = null;
		HttpURLConnection httpURLConnection = null;
		int responseCode = 0;
		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;
		
		try {
			url = new URL(sb.toString());
			
			httpURLConnection = (HttpURLConnection) url.openConnection();
			httpURLConnection.setRequestMethod("GET");
			httpURLConnection.setDoInput(true);
			httpURLConnection.setUseCaches(false);
			// Each timeout is 6 seconds and applies to connecting and to each single read, not to
			// the whole download.
			httpURLConnection.setConnectTimeout(6000);
			httpURLConnection.setReadTimeout(6000);

			httpURLConnection.connect();

			responseCode = httpURLConnection.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				AppPrefs.error(TAG,"responseCode : " + responseCode);
				return result;
			}
			
			inputStream = httpURLConnection.getInputStream();
			fileOutputStream = new FileOutputStream(getApkFileName());
			
			byte[] buffer = new byte[1024];
			int len = 0;
			
			while ((len = inputStream.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, len);
			}
			
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			AppPrefs.error(TAG,"exception : " + e.toString());
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
				}
			}
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (Exception e) {
				}
			}
			if (httpURLConnection != null) {
				try {
					httpURLConnection.disconnect();
				} catch (Exception e) {
				}
			}
		}
		return result;
	}
}

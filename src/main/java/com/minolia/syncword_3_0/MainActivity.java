/*
 * Configures the shared work activity for this app by supplying the server address, version code,
 * channel name, work folder, policy page addresses and login fragment that the base class asks
 * for. On creation it keeps the screen on, creates the shared sound player and opens two shared
 * preference stores if they are not open yet, then shows the login fragment. Activity results are
 * forwarded to the top back-stack fragment or, when the stack is empty, to the login fragment. On
 * destroy it unloads every sound and releases the shared sound pool.
 */
package com.minolia.syncword_3_0;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.minolia.authorize.BaseWorkActivity;
import com.minolia.syncword_3_0.fragment.LoginFragment;
import com.minolia.zwflib.common.ComUtils;

import ui.fragment.BaseFragment;

import prefs.AppPrefs;

import app.audio.SoundEffectPlayer;

import update.AppUpdateListener;

import util.DictationUtils;

public class MainActivity extends BaseWorkActivity {
    /** The setting that, when present, points getIp() at another server (tests use a loopback one). */
    public static final String KEY_SERVER = "key_server_ip";

    @Override
    public void checkVersion() {
    }

    @Override
    public String getIp() {
        String ip = "http://203.0.113.10";
        // Falls back to the built-in address while the preferences are not yet opened (onCreate
        // opens them) or when no override is stored under KEY_SERVER.
        return null == AppPrefs.prefs ? ip : AppPrefs.prefs.getString(KEY_SERVER, ip);
    }

    @Override
    public int getVersionCode() {
        return 2403110;
    }

    @Override
    public String getChannelName() {
        return "payHuawei";
    }

    @Override
    public String getWorkFolder() {
        return DictationUtils.getWorkFolder();
    }

    @Override
    public String getPrivacyPolicy() {
        return "http://vendor.example/VendorHW/privacyPolicy/syncWord/privacyPolicy.html";
    }

    @Override
    public String getChildPrivacyPolicy() {
        return "http://vendor.example/VendorHW/privacyPolicy/syncWord/childPolicy.html";
    }

    @Override
    public String getPolicyGuide() {
        return "file:///android_asset/policy_guide.html";
    }

    @Override
    public String getAppRight() {
        return "http://vendor.example/VendorHW/privacyPolicy/syncWord/appRight.html";
    }

    @Override
    public String getAppUpgradeRemoteProject() {
        return "ZhuoYuanHW";
    }

    @Override
    public Fragment getLoginFragment() {
        return new LoginFragment(this);
    }

    public void checkHWUpdate() {
        AppPrefs.logInfo("MainActivity", "checkHWUpdate");
        AppUpdateClient client = JosApps.getAppUpdateClient(this);
        client.checkAppUpdate(this, new AppUpdateListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Creates the shared sound player up front
        SoundEffectPlayer.getInstance();
        // Both stores are opened from the SDK context rather than this activity, and only when
        // still null, so an earlier setup is kept.
        Context context = ComUtils.getSdkContext();
        if (null == AppPrefs.prefs) {
            AppPrefs.prefs = context.getSharedPreferences(context.getPackageName(), Activity.MODE_PRIVATE);
        }

        if (null == AppPrefs.secondPrefs) {
            // The second store's name is the package name with "0" appended, so it never shares a
            // file with the first.
            AppPrefs.secondPrefs = context.getSharedPreferences(context.getPackageName() + "0", Activity.MODE_PRIVATE);
        }

        // The login fragment is not put on the back stack, so it is the root that onActivityResult
        // falls back to when the stack is empty.
        switchFragment(getLoginFragment(), false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forward the result to the fragment on top of the back stack, or to the login fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        if (count > 0) {
            // This lookup relies on each back-stack entry name also being the tag of its fragment.
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(count - 1);
            BaseFragment baseFragment = (BaseFragment) fragmentManager.findFragmentByTag(entry.getName());
            baseFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            BaseFragment baseFragment = (BaseFragment) fragmentManager.findFragmentByTag(LoginFragment.class.getName());
            if (null != baseFragment) {
                baseFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SoundEffectPlayer player = SoundEffectPlayer.getInstance();
        // Each loaded sound is unloaded before the pool itself is released.
        for (int i = 0; i < player.soundIds.length; i++) {
            player.soundPool.unload(player.soundIds[i]);
        }
        player.soundPool.release();
        // Both references are cleared so the released pool is no longer reachable through the
        // shared instance.
        player.soundPool = null;
        SoundEffectPlayer.instance = null;
    }
}

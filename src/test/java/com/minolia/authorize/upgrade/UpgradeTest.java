/*
 * Drives the app's upgrade flow against a StubServer that serves files from a temporary folder.
 * Each test logs in, writes a version info JSON and an APK body with offer, then triggers a check
 * either by clicking the version row on the settings page or by calling Upgrade directly. setUp
 * starts a new server and clears Upgrade.instance so nothing held by an earlier test's Upgrade
 * carries over, and tearDown stops the server. Results are read from toasts, the latest dialog,
 * the upgrade folder on disk, the count of install sessions, or the events list that recorder
 * fills.
 */
package com.minolia.authorize.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.widget.TextView;

import com.minolia.syncword_3_0.MainActivity;
import com.minolia.syncword_3_0.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import prefs.AppPrefs;
import server.StubServer;
import support.TestApp;
import ui.ActivityHolder;
import ui.ActivityHolderTest;

/** The version check of the settings page and Upgrade's checks, against the stub server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    /**
     * JUnit creates this folder before each test and deletes it after. Its root is the directory
     * the stub server is built on and the one offer writes into.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    StubServer server;
    MainActivity activity;
    /**
     * A copy-on-write list accepts adds from any thread while a test reads it. Tests compare the
     * whole sequence, so both order and count matter.
     */
    final List<String> events = new CopyOnWriteArrayList<>();

    /**
     * Maps each listener callback to a short string in events, so a test can assert which
     * callbacks fired and in what order. For example, a failed local check followed by a failed
     * version check records "no local" then "no version".
     */
    final Upgrade.OnUpgradeListener recorder = new Upgrade.OnUpgradeListener() {
        @Override
        public void onFoundNewVersion(Upgrade.UpdateInfo info) {
            events.add("found " + info.mVersionCode);
        }

        @Override
        public void onCheckVersionFails() {
            events.add("no version");
        }

        @Override
        public void onDownloadApkCompleted(Upgrade.UpdateInfo info, String apkFilePath) {
            events.add("downloaded");
        }

        @Override
        public void onDownloadApkFails() {
            events.add("download fails");
        }

        @Override
        public void onCheckLocalCompleted(Upgrade.UpdateInfo info, String apkFilePath) {
            events.add("local");
        }

        @Override
        public void onCheckLocalFails() {
            events.add("no local");
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new StubServer(folder.getRoot()).start();
        // Clears the shared Upgrade singleton so state from the previous test's instance, such as
        // registered listeners, does not leak into this test.
        Upgrade.instance = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in and points the app's server setting at the stub server. */
    void start() {
        activity = TestApp.startBehindLogin();
        // commit rather than apply, so the stub server's URL is stored before any check reads the
        // setting.
        AppPrefs.prefs.edit().putString(MainActivity.KEY_SERVER, server.url()).commit();
    }

    /** Puts an update into the server's folder, under the app's remote project. */
    void offer(int versionCode, int type, String apk) throws Exception {
        // Info and body are stored under the app's remote project directory. Both files are named
        // after the package name, with .json for the info and .apk for the body.
        File dir = new File(folder.getRoot(), activity.getAppUpgradeRemoteProject());
        dir.mkdirs();
        // updateType 0 is shown as a common upgrade with a Later button, and 1 as a forced one
        // with Exit. The apk string becomes the file body, so tests that pass different strings
        // get files with different contents.
        JSONObject info = new JSONObject().put("name", "syncword.apk").put("versionCode", versionCode)
                .put("version", "3.1").put("updateDesc", "Faster start").put("updateType", type);
        Files.write(new File(dir, activity.getPackageName() + ".json").toPath(), info.toString().getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, activity.getPackageName() + ".apk").toPath(), apk.getBytes(StandardCharsets.UTF_8));
    }

    /** Plays the host reading the downloaded APK as signed like the installed app. */
    void signDownload() {
        // The same Signature goes on the installed package and on the archive info registered for
        // the download path, so comparing the two signature sets gives a match. A download done
        // without this call fails, as the unsigned test shows.
        Signature signature = new Signature("30820122");
        PackageManager pm = activity.getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[]{signature};
        PackageInfo archive = new PackageInfo();
        archive.packageName = activity.getPackageName();
        archive.signatures = new Signature[]{signature};
        // Keyed by getApkFileName, the path the download is saved to. It therefore needs a started
        // activity and must come before the download.
        shadowOf(pm).setPackageArchiveInfo(Upgrade.getInstance(activity).getApkFileName(), archive);
    }

    ActivityHolder checkVersionFromSettings() {
        ActivityHolder page = ActivityHolderTest.openSettings(activity);
        checkVersion(page);
        return page;
    }

    static void checkVersion(ActivityHolder page) {
        // Clicks the button in the version row. idle then runs the main looper's pending work so
        // the toast or dialog exists before the assertions.
        ActivityHolderTest.row(page, ActivityHolderTest.VERSION).findViewById(R.id.optlist_button).performClick();
        TestApp.idle();
    }

    /**
     * Counts sessions in the shadow package installer. The signed test expects one more session
     * for each install attempt, so 0 means no install was ever started.
     */
    int installSessions() {
        return activity.getPackageManager().getPackageInstaller().getAllSessions().size();
    }

    @Test
    public void versionInfoSaysNoNewVersionWhenTheServerHasNoNewer() throws Exception {
        start();
        // Same version code as the installed app, so the server offers nothing newer.
        offer(activity.getVersionCode(), 0, "apk");
        ActivityHolder page = checkVersionFromSettings();
        assertEquals(activity.getString(R.string.prompt_not_found_new_version), ShadowToast.getTextOfLatestToast());
        assertFalse(page.waitingDialog != null && page.waitingDialog.isShowing());
        // Once the settings check has its answer, it has removed the listener it added.
        assertTrue(Upgrade.getInstance(activity).listeners.isEmpty());
    }

    @Test
    public void newerVersionOpensTheUpgradeDialogAndAnUnsignedDownloadFails() throws Exception {
        start();
        // One version ahead, but no archive info is registered for the download, so its signature
        // cannot match the app's.
        offer(activity.getVersionCode() + 1, 0, "unsigned apk");
        checkVersionFromSettings();
        UpgradeDialog dialog = (UpgradeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.textView)).getText().toString();
        assertTrue(text, text.contains("Type: common") && text.contains("Version: 3.1")
                && text.contains(String.valueOf(activity.getVersionCode() + 1)) && text.contains("Faster start"));
        assertEquals("Later", ((TextView) dialog.findViewById(R.id.btCancel)).getText().toString());

        dialog.findViewById(R.id.btUpgrade).performClick();
        TestApp.idle();
        assertEquals(activity.getString(R.string.fails_download), ShadowToast.getTextOfLatestToast());
        // A failed download leaves no upgrade folder behind and opens no install session.
        assertFalse(new File(Upgrade.getInstance(activity).getUpgradeFolder()).exists());
        assertEquals(0, installSessions());
    }

    @Test
    public void forcedUpgradeCannotBeCancelledAndClosingLeavesTheApp() throws Exception {
        start();
        // updateType 1 makes the upgrade forced, so the dialog cannot be cancelled.
        offer(activity.getVersionCode() + 1, 1, "apk");
        checkVersionFromSettings();
        UpgradeDialog dialog = (UpgradeDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Exit", ((TextView) dialog.findViewById(R.id.btCancel)).getText().toString());
        dialog.findViewById(R.id.btCancel).performClick();
        TestApp.idle();
        // With a forced upgrade, Exit finishes the activity instead of only closing the dialog.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signedDownloadInstallsAndAVerifiedCacheGoesStraightToInstall() throws Exception {
        start();
        offer(activity.getVersionCode() + 1, 0, "signed apk");
        signDownload();
        ActivityHolder page = checkVersionFromSettings();
        UpgradeDialog dialog = (UpgradeDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btUpgrade).performClick();
        TestApp.idle();
        assertEquals(1, installSessions());
        assertTrue(new File(Upgrade.getInstance(activity).getApkFileName()).isFile());

        // Second round: the verified APK from the first download is still on disk, and this check
        // opens a second install session from it.
        dialog.dismiss();
        checkVersion(page);
        assertEquals(2, installSessions());
        // Straight to install: no second upgrade dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpgradeDialog).count());
        // That install fails: the cache goes, so the next check asks the server again.
        activity.onNewIntent(new Intent("com.minolia.bms.SESSION_API_PACKAGE_INSTALLED")
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE));
        assertFalse(new File(Upgrade.getInstance(activity).getApkFileName()).exists());
    }

    @Test
    public void aDownloadWhoseMd5DiffersFromTheInfoFails() throws Exception {
        start();
        Upgrade upgrade = Upgrade.getInstance(activity);
        upgrade.addOnUpgradeListener(recorder);
        offer(activity.getVersionCode() + 1, 0, "signed apk");
        // The fetched info describes the first body. The second offer replaces the APK on the
        // server, so the file downloadApk fetches no longer matches that info.
        assertTrue(upgrade.fetchApkInfo());
        offer(activity.getVersionCode() + 1, 0, "another apk");
        signDownload();
        upgrade.downloadApk();
        TestApp.idle();
        // The download failure is the only event recorded; neither a found nor a downloaded event
        // appears.
        assertEquals(List.of("download fails"), events);
    }

    @Test
    public void missingInfoFailsBothChecks() throws Exception {
        start();
        Upgrade upgrade = Upgrade.getInstance(activity);
        upgrade.addOnUpgradeListener(recorder);
        // No offer was made, so the server folder holds no info. checkLocal reports through the
        // listener once idled, and checkForUpdate returns false and reports too, which gives the
        // recorded order.
        upgrade.checkLocal();
        TestApp.idle();
        assertFalse(upgrade.checkForUpdate());
        assertEquals(List.of("no local", "no version"), events);
    }
}

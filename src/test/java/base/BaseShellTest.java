/*
 * Robolectric tests of the shared activity and fragment shell: back navigation and the back stack,
 * toasts and the waiting dialog requested from pool threads, the permanently denied permission
 * path to the system settings page, the expiry dialog, the package installer session and its
 * status results, and the account field's input filter. Tests start the app with TestApp, either
 * behind the login or at it, and read dialogs and popups through Robolectric shadows. The helpers
 * find the top fragment, open recite from the first unit, and pick the newest BackupDialog.
 */
package base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.minolia.syncword_3_0.MainActivity;
import com.minolia.syncword_3_0.R;
import com.minolia.zwflib.common.ThreadPoolUtils;
import com.minolia.zwflib.widget.EditTextExt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ui2.MainMenuFragment;
import install.InstallListener;
import recite.ReciteFragment;
import support.TestApp;
import ui.fragment.BaseFragment;

@RunWith(RobolectricTestRunner.class)
public class BaseShellTest {

    private static BaseFragment top(MainActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        return (BaseFragment) fm.findFragmentById(R.id.zwfLibRootView);
    }

    /**
     * Taps unit cell 0, then popup row 0, which is recite.
     */
    private static ReciteFragment openRecite(MainActivity activity, MainMenuFragment menu) {
        menu.menuGrid.performItemClick(null, 0, 0);
        TestApp.idle();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.listView)).performItemClick(null, 0, 0);
        TestApp.idle();
        return (ReciteFragment) top(activity);
    }

    /**
     * Scans the shown dialogs from newest to oldest and returns null if no BackupDialog was shown.
     */
    private static Dialog lastBackupDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof dialog.BackupDialog) {
                return shown.get(i);
            }
        }
        return null;
    }

    @Test
    public void titleBackPopsToTheMenuAndAScreenThatHandlesBackKeepsIt() {
        MainActivity activity = TestApp.startBehindLogin();
        MainMenuFragment menu = (MainMenuFragment) top(activity);
        GridView grid = menu.getView().findViewById(R.id.mainMenuGrid);
        // The settings cell is the second to last; opening it adds a second back stack entry above
        // the menu.
        int settings = grid.getAdapter().getCount() - 2;
        grid.performItemClick(null, settings, settings);
        TestApp.idle();
        BaseFragment page = top(activity);
        assertFalse(page instanceof MainMenuFragment);
        assertEquals(2, activity.getSupportFragmentManager().getBackStackEntryCount());

        page.getView().findViewById(R.id.fb_btBack).performClick();
        TestApp.idle();
        assertSame(menu, top(activity));
        assertTrue(menu.isResumed());
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        // Recite keeps the back press (it asks first): nothing is popped.
        BaseFragment recite = openRecite(activity, menu);
        activity.onBackPressed();
        TestApp.idle();
        assertSame(recite, top(activity));
        assertFalse(activity.isFinishing());

        // The menu's class is kept under recite on the back stack; switching to it shows a new menu.
        activity.switchFragment(new MainMenuFragment(), true);
        TestApp.idle();
        assertTrue(top(activity) instanceof MainMenuFragment);
        assertNotSame(menu, top(activity));
    }

    /**
     * The message and toast are requested from a pool thread, and idling the main looper makes
     * them appear. Cancelling from a pool thread must likewise end with waitingDialog cleared.
     */
    @Test
    public void toastsAndWaitingDialogFromAPoolThreadShowOnTheUiThreadAndLateOnesAreDropped() throws Exception {
        MainActivity activity = TestApp.startBehindLogin();
        BaseFragment menu = top(activity);
        menu.showAnimWaitingDialog(false);
        ThreadPoolUtils.getInstance().execute(() -> {
            menu.changeWaitingDialogMsg("Loading units");
            menu.showShortToast("Units ready");
        });
        TestApp.idle();
        assertEquals("Units ready", ShadowToast.getTextOfLatestToast());
        assertEquals("Loading units", menu.waitingDialog.messageView.getText().toString());
        ThreadPoolUtils.getInstance().execute(menu::cancelWaitingDialog);
        TestApp.idle();
        assertNull(menu.waitingDialog);

        // The fragment leaves; a message it queued late neither toasts nor pops another screen.
        menu.handler.sendMessageDelayed(menu.handler.obtainMessage(-1, 0, 0, "late"), 1000);
        activity.resumeLoginView();
        TestApp.idle();
        // The toast count is taken after the fragment has left, so any toast from the late message
        // or exitFragment would raise it.
        int toasts = ShadowToast.shownToastCount();
        ThreadPoolUtils.getInstance().execute(() -> menu.exitFragment());
        // Idling two seconds passes the one-second delay of the queued message.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        TestApp.idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertNotNull(top(activity));
        assertFalse(activity.isFinishing());
    }

    /**
     * The record button on recite shows the permission description and asks for RECORD_AUDIO. A
     * denial then brings up a BackupDialog that cannot be cancelled, and its positive button opens
     * the app's details page in the system settings.
     */
    @Test
    public void deniedForGoodPermissionLeadsToTheSettingsPageAndTheResultIsReportedOnce() {
        MainActivity activity = TestApp.startBehindLogin();
        ReciteFragment screen = openRecite(activity, (MainMenuFragment) top(activity));
        screen.getView().findViewById(R.id.btRfm).performClick();
        TestApp.idle();
        assertEquals(View.VISIBLE, screen.permissionDescView.getVisibility());
        // The host answers "denied, don't ask again": no rationale is to be shown any more.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        String[] perms = request.requestedPermissions;
        assertEquals(Manifest.permission.RECORD_AUDIO, perms[0]);
        activity.onRequestPermissionsResult(request.requestCode, perms, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = lastBackupDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());

        dialog.findViewById(R.id.btPositive).performClick();
        TestApp.idle();
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, screen.permissionDescView.getVisibility());
        assertNull(screen.recordDialog);
        ShadowActivity shadow = shadowOf(activity);
        Intent settings = shadow.peekNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getData().toString());

        // The permission is granted and clips are given 500 ms before the settings page returns
        // RESULT_CANCELED. The test expects the granted permission, not the result code, to decide
        // the outcome.
        shadowOf(activity.getApplication()).grantPermissions(perms);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        shadow.receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
        TestApp.idle();
        // Reported once, as granted: read-after-me starts, and the pending request is gone.
        assertTrue(screen.recordDialog.isShowing());
        assertNull(screen.pendingPermissions);
    }

    /**
     * The end time is set one second in the past between create and start, so the expiry dialog
     * appears on resume. Back leaves it open, and only its button finishes the activity.
     */
    @Test
    public void pastEndTimeShowsADialogThatOnlyItsButtonClosesAndItFinishesTheApp() {
        TestApp.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        activity.setEndTime(System.currentTimeMillis() - 1000);
        controller.start().resume().visible();
        TestApp.idle();
        Dialog dialog = lastBackupDialog();
        assertEquals(activity.getString(R.string.zwflib_prompt_expired),
                ((TextView) dialog.findViewById(R.id.textView)).getText().toString());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.btPositive).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * A 4096-byte file stands in for the APK, and one installer session is expected. Status
     * results arrive as new intents: success gives "ok", a storage failure gives "failed", and the
     * unknown status 77 also reports "failed" with its own toast text.
     */
    @Test
    public void installWritesTheApkIntoACommittedSessionAndEachStatusGivesItsToastAndCall() throws Exception {
        MainActivity activity = TestApp.start();
        File apk = new File(activity.getCacheDir(), "update.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[4096]);
        }
        List<String> calls = new ArrayList<>();
        activity.setOnInstallListener(new InstallListener() {
            @Override
            public void onSucceeded() {
                calls.add("ok");
            }

            @Override
            public void onFailed() {
                calls.add("failed");
            }
        });
        assertTrue(activity.installApk(apk.getAbsolutePath()));
        assertEquals(1, activity.getPackageManager().getPackageInstaller().getAllSessions().size());

        int[] statuses = {PackageInstaller.STATUS_SUCCESS, PackageInstaller.STATUS_FAILURE_STORAGE, 77};
        String[] toasts = {activity.getString(com.minolia.authorize.R.string.succeeds_install),
                activity.getString(com.minolia.authorize.R.string.fails_install),
                "Unrecognized install state: 77"};
        for (int i = 0; i < statuses.length; i++) {
            Intent result = new Intent(activity, MainActivity.class);
            result.setAction("com.minolia.bms.SESSION_API_PACKAGE_INSTALLED");
            result.putExtra(PackageInstaller.EXTRA_STATUS, statuses[i]);
            result.putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "status");
            activity.onNewIntent(result);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        assertEquals(List.of("ok", "failed", "failed"), calls);
    }

    /**
     * "user name!" contains a space and "!", and the whole text is refused, leaving the field
     * empty. "Learner_2024" is 12 characters, so only four of the ten appended letters fit within
     * the 16-character limit. The clear button empties the field and leaves focus in the editor.
     */
    @Test
    public void accountFieldTakesOnlyAcceptedCharactersUpToSixteenAndClears() {
        MainActivity activity = TestApp.start();
        EditTextExt account = top(activity).getView().findViewById(com.minolia.authorize.R.id.etAccount);
        account.editor.setText("user name!");
        assertEquals("", account.getText());
        account.editor.setText("Learner_2024");
        account.editor.append("abcdefghij");
        assertEquals("Learner_2024abcd", account.getText());
        account.clearBt.performClick();
        assertEquals("", account.getText());
        assertTrue(account.editor.hasFocus());
    }
}

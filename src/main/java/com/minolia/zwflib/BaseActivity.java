/*
 * Hosts fragments in one root container, shows a blocking expiry dialog once a set end time has
 * passed, and installs APK files through the platform package installer. switchFragment replaces
 * the container's content and tags each fragment and back-stack entry with its class name.
 * onBackPressed relies on those tags to find fragments. installApk writes the file into an install
 * session and commits it with a pending intent that targets this same activity class, so the
 * installer's status arrives later in onNewIntent, which reports it with a toast and the optional
 * InstallListener.
 */
package com.minolia.zwflib;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.minolia.syncword_3_0.R;

import install.InstallListener;

import ui.fragment.BaseFragment;

import prefs.AppPrefs;

import dialog.BackupDialog;

import listener.TextStateHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BaseActivity extends AppCompatActivity {

    /**
     * A value of -1, or any value not above 0, turns the expiry check off. Otherwise it is a
     * wall-clock time in milliseconds compared with System.currentTimeMillis().
     */
    public long endTime = -1;
    public InstallListener installListener = null;

    public BaseActivity() {
        super();
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setTheme() {
        // onCreate calls this before super.onCreate so the theme applies before any view exists.
        // Subclasses can override it to pick another theme.
        setTheme(R.style.Theme_BaseActivity_NoTitleFullscreen);
    }

    public void setOnInstallListener(InstallListener installListener) {
        this.installListener = installListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zwflib_activity_base);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Checked each time the window attaches. For example, endTime 1000 with the clock at 1001
        // shows the dialog.
        if (endTime > 0 && System.currentTimeMillis() > endTime) {
            BackupDialog backupDialog = new BackupDialog(this, getString(R.string.prompt), getString(R.string.zwflib_prompt_expired));
            backupDialog.setPositiveButton(null, new TextStateHelper(0, this));
            // Together these calls leave the positive button as the only way to close the dialog.
            backupDialog.setCanceledOnTouchOutside(false);
            backupDialog.setCancelable(false);
            backupDialog.show();
        }
    }

    public void switchFragment(Fragment toFragment, boolean addToBackStack) {
        String name = toFragment.getClass().getName();
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(name);
        // Asking again for a fragment class that is already shown does nothing, so the same screen
        // is never stacked twice. Only the class matters, not the instance passed in.
        if (null != fragment && fragment.isAdded()) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.zwfLibRootView, toFragment, name);
        if (addToBackStack) {
            transaction.addToBackStack(name);
        }
        // Allowing state loss lets the switch run even after the activity has saved its state, but
        // the change can be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        int count = fragmentManager.getBackStackEntryCount();
        if (count > 0) {
            FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(count - 1);
            BaseFragment baseFragment = (BaseFragment) fragmentManager.findFragmentByTag(entry.getName());
            // The top fragment gets the first chance, and returning true consumes the press and
            // leaves the stack alone.
            if (!baseFragment.onBackPressed()) {
                if (count > 1) {
                    // With two or more entries, the fragment that will be uncovered is resumed by
                    // hand before the pop. For example, count 3 resumes the entry at index 1.
                    entry = fragmentManager.getBackStackEntryAt(count - 2);
                    baseFragment = (BaseFragment) fragmentManager.findFragmentByTag(entry.getName());
                    baseFragment.onResume();
                }

                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    public void popupFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStack();
    }

    // Copies the APK file into the install session; a failure is rethrown as RuntimeException
    public static void writeApkToSession(String apkPath, PackageInstaller.Session session) {
        FileInputStream in = null;
        OutputStream out = null;
        File file = new File(apkPath);

        try {
            in = new FileInputStream(file);
            // The session is given the full file length up front, and "package" names the stream
            // inside the session.
            out = session.openWrite("package", 0, file.length());
            byte[] buffer = new byte[1024];

            int c;
            while((c = in.read(buffer)) >= 0) {
                out.write(buffer, 0, c);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // Each stream is closed separately, so a failure while closing one still lets the
            // other close. Close errors are dropped.
            if (null != out) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }

            if (null != in) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }

        }
    }

    /**
     * Returns true once the session is committed, which only means the request was handed over.
     * The install's outcome comes later through onNewIntent.
     */
    public boolean installApk(String apkPath) {
        PackageInstaller.Session session = null;
        boolean success = false;

        try {
            PackageInstaller packageInstaller = getPackageManager().getPackageInstaller();
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            int sessionId = packageInstaller.createSession(params);
            session = packageInstaller.openSession(sessionId);
            // A write failure arrives as a RuntimeException, so the catch below abandons the
            // session and the method returns false.
            writeApkToSession(apkPath, session);

            Intent intent = new Intent(this, this.getClass());
            // This action marks the intent so onNewIntent can tell installer callbacks apart from
            // other intents.
            intent.setAction("com.minolia.bms.SESSION_API_PACKAGE_INSTALLED");
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

            session.commit(pendingIntent.getIntentSender());
            session.close();
            success = true;
        } catch (IOException e) {
            throw new RuntimeException("Couldn't install package", e);
        } catch (RuntimeException e) {
            if (null != session) {
                session.abandon();
            }

        }

        return success;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Bundle bundle = intent.getExtras();
        if ("com.minolia.bms.SESSION_API_PACKAGE_INSTALLED".equals(intent.getAction())) {
            int status = bundle.getInt("android.content.pm.extra.STATUS");
            String message = bundle.getString("android.content.pm.extra.STATUS_MESSAGE");

            switch (status) {
                case PackageInstaller.STATUS_PENDING_USER_ACTION:
                    // The installer needs the user to confirm, and it puts the confirmation intent
                    // in EXTRA_INTENT.
                    Object extra = bundle.get(Intent.EXTRA_INTENT);
                    if (extra instanceof Intent) {
                        Intent confirmIntent = (Intent) extra;
                        ComponentName target = confirmIntent.resolveActivity(getPackageManager());
                        // The intent is started only when it resolves to an activity of another
                        // package, with every URI grant flag cleared so launching it passes on no
                        // URI permission from this app.
                        if (null != target && !getPackageName().equals(target.getPackageName())) {
                            confirmIntent.setFlags(confirmIntent.getFlags()
                                    & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                    | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                            startActivity(confirmIntent);
                        }
                    }
                    break;
                case PackageInstaller.STATUS_SUCCESS:
                    Toast.makeText(this, com.minolia.authorize.R.string.succeeds_install, Toast.LENGTH_SHORT).show();
                    if (null != installListener) {
                        installListener.onSucceeded();
                    }
                    break;
                case PackageInstaller.STATUS_FAILURE:
                case PackageInstaller.STATUS_FAILURE_ABORTED:
                case PackageInstaller.STATUS_FAILURE_BLOCKED:
                case PackageInstaller.STATUS_FAILURE_CONFLICT:
                case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE:
                case PackageInstaller.STATUS_FAILURE_INVALID:
                case PackageInstaller.STATUS_FAILURE_STORAGE:
                    AppPrefs.logError("BaseActivity", getString(com.minolia.authorize.R.string.fails_install) + "(" + status + ", " + message + ")");
                    Toast.makeText(this, com.minolia.authorize.R.string.fails_install, Toast.LENGTH_SHORT).show();
                    if (null != installListener) {
                        installListener.onFailed();
                    }
                    break;
                // Any status not listed above is reported as a failure, with the raw status number
                // appended to the toast text.
                default:
                    Toast.makeText(this, getString(R.string.unrecognized_install_state) + status, Toast.LENGTH_SHORT).show();
                    if (null != installListener) {
                        installListener.onFailed();
                    }
                    break;
            }
        }
    }
}

package support;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.minolia.authorize.common.AuthzConfig;
import com.minolia.authorize.fragment.StateConfig;
import com.minolia.syncword_3_0.MainActivity;
import com.minolia.zwflib.common.ThreadPoolUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.ThreadPoolExecutor;

import app.ui2.MainMenuFragment;
import prefs.AppPrefs;

/**
 * Starts the app under Robolectric the way the host does and lets its threads settle.
 */
public final class TestApp {
    private TestApp() {
    }

    /** Starts MainActivity with the privacy guide already accepted. */
    public static MainActivity start() {
        // The flag is set only after prepare has reset the static preference holders and
        // re-initialised StateConfig.
        prepare();
        AuthzConfig.setPrivacyPolicyFlag(true);
        return build();
    }

    /** Starts MainActivity as on a first run: the privacy guide has not been accepted. */
    public static MainActivity startFresh() {
        prepare();
        return build();
    }

    /** Starts the app, then sets the logged-in state and login time and opens the main menu. */
    public static MainActivity startBehindLogin() {
        MainActivity activity = start();
        // The logged-in state and login time are set directly, so no login screen is passed
        // through.
        StateConfig.setState(StateConfig.STATE_LOGIN);
        AuthzConfig.setLoginTimeMs();
        activity.switchFragment(new MainMenuFragment(), true);
        idle();
        return activity;
    }

    /**
     * Waits until the pool has no running or queued task and the main looper has nothing due,
     * repeating until both are quiet together.
     */
    public static void idle() {
        ThreadPoolExecutor pool = ThreadPoolUtils.getInstance().pool;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Looper work can queue pool tasks and pool tasks can post to the looper, so both are
        // drained in turn; 1000 rounds bound a loop that never settles.
        for (int round = 0; round < 1000; round++) {
            // False when the pool had work this round; such a round never ends the loop.
            boolean poolWasQuiet = waitForPool(pool);
            main.idle();
            if (poolWasQuiet && quiet(pool) && main.isIdle()) {
                return;
            }
        }
        throw new AssertionError("the app did not settle");
    }

    private static boolean waitForPool(ThreadPoolExecutor pool) {
        boolean wasQuiet = true;
        // Spins for at most 20 s per call.
        long deadline = System.currentTimeMillis() + 20000;
        // Checked twice in a row, so a task between leaving the queue and starting is not missed.
        while (!quiet(pool) || !quietAfterPause(pool)) {
            wasQuiet = false;
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("a pool task did not finish");
            }
        }
        return wasQuiet;
    }

    private static boolean quietAfterPause(ThreadPoolExecutor pool) {
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return quiet(pool);
    }

    private static boolean quiet(ThreadPoolExecutor pool) {
        // Comparing the counts catches a task already taken from the queue but not yet shown as
        // active.
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                && pool.getCompletedTaskCount() == pool.getTaskCount();
    }

    private static void prepare() {
        // Work left by an earlier start finishes before the holders are cleared.
        idle();
        // Static holders outlive a test; they are cleared so this run uses its own preferences.
        StateConfig.mSharedPreference = null;
        AppPrefs.prefs = null;
        AppPrefs.secondPrefs = null;
        AppPrefs.logFile = null;
        Application app = RuntimeEnvironment.getApplication();
        // Normal permissions are granted at install time.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        StateConfig.init(app);
    }

    private static MainActivity build() {
        // setup() takes the activity through create, start and resume before the app's threads are
        // drained.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }
}

/*
 * Drives the settings page through its rows under Robolectric and checks what each action saves or
 * shows. Every test starts logged in through TestApp.startBehindLogin, opens the page with
 * openSettings, and reaches rows by adapter position through row and summary. Each action is
 * followed by TestApp.idle, or by waitFor where a result must be polled while the main looper
 * runs. Popups and dialogs are read back from the shadow application and ShadowDialog, and saved
 * values from AppPrefs.prefs.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.minolia.authorize.common.AuthzConfig;
import com.minolia.authorize.fragment.StateConfig;
import com.minolia.syncword_3_0.MainActivity;
import com.minolia.syncword_3_0.R;
import com.minolia.syncword_3_0.fragment.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.ui.dialog.SearchPopup;
import app.ui2.MainMenuFragment;
import dialog.BackupDialog;
import prefs.AppPrefs;
import support.TestApp;
import util.DictationUtils;

/** The settings page, opened from the main menu's settings cell. */
@RunWith(RobolectricTestRunner.class)
public class ActivityHolderTest {
    /**
     * Adapter positions of the rows the tests touch; the page has six rows, so these run from 0 to
     * 5, and position 2 is not used here.
     */
    public static final int RANGE = 0, MODE = 1, DICTATION = 3, VERSION = 4, COMPLAINT = 5;

    MainActivity activity;

    /** Logs in, taps the grid's settings cell and returns the page it opens. */
    public static ActivityHolder openSettings(MainActivity activity) {
        // Precondition: MainMenuFragment is shown under its class-name tag, as
        // TestApp.startBehindLogin leaves it; otherwise menu is null and the next line throws.
        MainMenuFragment menu = (MainMenuFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(MainMenuFragment.class.getName());
        // The settings cell is the second to last; with eight cells, for example, cell is 6, and
        // both the position and the id passed below are 6.
        int cell = menu.menuGrid.getAdapter().getCount() - 2;
        menu.menuGrid.performItemClick(null, cell, cell);
        TestApp.idle();
        // Null if the tap opened another fragment, and then the caller's first use of the page
        // throws.
        return (ActivityHolder) activity.getSupportFragmentManager()
                .findFragmentByTag(ActivityHolder.class.getName());
    }

    /**
     * Works only for a row the RecyclerView has laid out; for any other position the view holder
     * is null and this line throws.
     */
    public static View row(ActivityHolder page, int position) {
        return page.optionsListView.findViewHolderForAdapterPosition(position).itemView;
    }

    static String summary(ActivityHolder page, int position) {
        return ((TextView) row(page, position).findViewById(R.id.optlist_summary)).getText().toString();
    }

    /**
     * Runs at most 2000 rounds of about 2 ms real sleep plus a main-looper pass, so it gives up
     * after roughly four seconds; a condition that is already true skips every round. The final
     * assert turns a timeout into a test failure.
     */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            SystemClock.sleep(0);
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens a spinner row's popup and waits for its filter to list the entries. */
    SearchPopup openPopup(ActivityHolder page, int position) {
        row(page, position).performClick();
        // The cast fails if the last popup shown is not a SearchPopup, for example when the row
        // opened something else.
        SearchPopup popup = (SearchPopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Polled rather than asserted at once, because the entries need not be listed yet right
        // after the click.
        waitFor(() -> popup.listView.getAdapter().getCount() > 0);
        return popup;
    }

    static void pick(SearchPopup popup, int shown) {
        ListView list = popup.listView;
        // shown is an index into what the list shows now, after any filtering, not the entry's
        // value; a fresh row view is built for the click, and the id is set equal to the index.
        list.performItemClick(list.getAdapter().getView(shown, null, list), shown, shown);
        TestApp.idle();
    }

    @Test
    public void spinnerRowsShowSavedValuesAndSaveAPick() {
        activity = TestApp.startBehindLogin();
        ActivityHolder page = openSettings(activity);
        assertEquals(6, page.optionsListView.getAdapter().getItemCount());
        assertEquals("Current unit", summary(page, RANGE));
        assertEquals("Repeat", summary(page, MODE));
        assertEquals("10 s", summary(page, DICTATION));

        SearchPopup popup = openPopup(page, MODE);
        assertTrue(popup.isShowing());
        // The window is dimmed to half alpha while the popup shows and goes back to 1 once a pick
        // closes it.
        assertEquals(0.5f, activity.getWindow().getAttributes().alpha, 0f);
        // Two entries: no search box.
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.lpw_searchZone).getVisibility());
        assertEquals(2, popup.listView.getAdapter().getCount());
        pick(popup, 1);

        assertFalse(popup.isShowing());
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0f);
        // Index 1 of the two entries saves 1; the default of 0 is what a key that was never
        // written would read as.
        assertEquals(1, AppPrefs.prefs.getInt("key_study_mode", 0));
        assertEquals("Stop at the end", summary(page, MODE));
    }

    @Test
    public void longListsSearchAndReportTheEntrysOwnValue() {
        activity = TestApp.startBehindLogin();
        ActivityHolder page = openSettings(activity);
        SearchPopup popup = openPopup(page, DICTATION);
        // Sixty entries: the search box shows.
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.lpw_searchZone).getVisibility());
        assertEquals(60, popup.listView.getAdapter().getCount());

        popup.searchEditor.setText("45");
        popup.getContentView().findViewById(R.id.lpw_btSearch).performClick();
        // Searching for "45" leaves one of the sixty entries, so the wait ends once exactly one is
        // listed.
        waitFor(() -> popup.listView.getAdapter().getCount() == 1);
        pick(popup, 0);

        // Index 0 of the filtered list saved 45, the entry's own value, not its index.
        assertEquals(45, AppPrefs.prefs.getInt("key_dictation_interval", 10));
        assertEquals("45 s", summary(page, DICTATION));
    }

    @Test
    public void complaintShowsItsDialog() {
        activity = TestApp.startBehindLogin();
        ActivityHolder page = openSettings(activity);
        // The row's button is tapped, not the row itself.
        row(page, COMPLAINT).findViewById(R.id.optlist_button).performClick();
        TestApp.idle();

        BackupDialog dialog = (BackupDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.complaint_info),
                ((TextView) dialog.findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void sevenQuickTitleTapsToggleDevModeAndTheLoginScreenLogs() {
        activity = TestApp.startBehindLogin();
        ActivityHolder page = openSettings(activity);
        View titleBar = page.getTitleBar();
        // Six quick taps, a pause, then one more: no seventh quick tap yet.
        for (int i = 0; i < 6; i++) {
            titleBar.performClick();
        }
        // Advances the main looper's clock by one second, enough to break the run of quick taps,
        // so the tap below is not counted as a seventh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        titleBar.performClick();
        assertFalse(AppPrefs.prefs.getBoolean("key_dev_mode", false));

        // The tap above plus these six make seven quick taps in a row, which turns dev mode on.
        for (int i = 0; i < 6; i++) {
            titleBar.performClick();
        }
        TestApp.idle();
        assertTrue(AppPrefs.prefs.getBoolean("key_dev_mode", false));
        assertEquals(activity.getString(R.string.prompt_dev_mode_on), ShadowToast.getTextOfLatestToast());

        // The next start of the login screen writes its log in the work folder.
        TestApp.start();
        // listFiles gives null if the log folder does not exist, and then reading logs.length
        // throws.
        File[] logs = new File(DictationUtils.getWorkFolder(), "log").listFiles();
        assertEquals(1, logs.length);
        assertTrue(logs[0].length() > 0);
    }

    @Test
    public void logOutAsksThenReturnsToTheLoginScreen() {
        activity = TestApp.startBehindLogin();
        ActivityHolder page = openSettings(activity);
        ViewGroup layout = (ViewGroup) page.optionsListView.getParent();
        // The log-out control is taken to be the last child of the list's parent layout, so this
        // depends on that layout's child order.
        layout.getChildAt(layout.getChildCount() - 1).performClick();
        TestApp.idle();

        BackupDialog dialog = (BackupDialog) ShadowDialog.getLatestDialog();
        assertTrue(activity.backupDialogs.contains(dialog));
        // Confirming the dialog logs out: the state turns to logged out, the login time to -1, the
        // dialog list empties and the back stack is cleared.
        dialog.findViewById(R.id.btPositive).performClick();
        TestApp.idle();

        assertEquals(StateConfig.STATE_LOGOUT, StateConfig.getState());
        assertEquals(-1L, AuthzConfig.getLoginTimeMs());
        assertTrue(activity.backupDialogs.isEmpty());
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(activity.getSupportFragmentManager()
                .findFragmentByTag(LoginFragment.class.getName()).isVisible());
    }
}

/*
 * Robolectric tests of the main menu that TestApp opens behind the login. They cover the grid of
 * unit cells plus the settings and progress cells, the per-unit function popup, the recite,
 * dictation and correction screens, the contact dialog, the progress dialog and the teardown when
 * the menu is left. Rows inserted straight into the DictationRecord and DictationError tables
 * drive the correction and progress cases. Every tap helper runs TestApp.idle afterwards, so the
 * resulting fragments and dialogs exist before the asserts.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.minolia.syncword_3_0.MainActivity;
import com.minolia.syncword_3_0.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.database.DatabaseManager;
import app.dictation.CorrectFragment;
import app.message.MessageDialog;
import app.popup.PopupMenuHolder;
import app.progress.ProgressDialog;
import app.util.WordDataUtils;
import dictation.DictationFragment;
import recite.ReciteFragment;
import support.TestApp;
import util.DictationUtils;

/** The main menu behind the login, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    private MainActivity activity;
    private MainMenuFragment menu;

    @Before
    public void setUp() {
        // Static holders outlive a test; each test starts from its own data folder and database.
        DatabaseManager.instance = null;
        WordDataUtils.syncTable = null;
        activity = TestApp.startBehindLogin();
        menu = (MainMenuFragment) top();
    }

    /**
     * The screen on top is whatever fragment currently fills the library's root container.
     */
    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.zwfLibRootView);
    }

    private MainMenuAdapter grid() {
        return (MainMenuAdapter) menu.menuGrid.getAdapter();
    }

    /**
     * Passes a null view with position and id equal, so the grid's item listener sees only the
     * position.
     */
    private void tapCell(int position) {
        menu.menuGrid.performItemClick(null, position, position);
        TestApp.idle();
    }

    /**
     * Reads the newest popup from the application shadow and fails at once if the tap left it
     * hidden.
     */
    private PopupWindow openPopup(int unit) {
        tapCell(unit);
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        return window;
    }

    private void pickFunction(PopupWindow window, int k) {
        ListView list = window.getContentView().findViewById(R.id.listView);
        list.performItemClick(null, k, k);
        TestApp.idle();
    }

    /**
     * word_sum is always 5, so right is the count out of five. The progress test relies on this
     * when it expects "4/5" and "5/5".
     */
    private void addRecord(int unit, int right, String time) {
        ContentValues values = new ContentValues();
        values.put("correct_word_sum", right);
        values.put("word_sum", 5);
        values.put("unit_idx", unit);
        values.put("dictate_time", time);
        values.put("type", 1);
        DatabaseManager.getInstance().database.insert("DictationRecord", null, values);
    }

    /**
     * The error shares its unit and dictate_time with a record added at the same time, which is
     * how the correction case ties the error to that dictation.
     */
    private void addError(int unit, String time) {
        ContentValues values = new ContentValues();
        values.put("unit_idx", unit);
        values.put("word_idx", 2);
        values.put("user_answer", "mik");
        values.put("dictate_time", time);
        DatabaseManager.getInstance().database.insert("DictationError", null, values);
    }

    /**
     * The unit titles come from the shipped syncword.dat, and the last two cells are settings and
     * progress, so the grid has five cells.
     */
    @Test
    public void startUpListsUnitsThenSettingsAndProgress() {
        // The waiting dialog was shown and is gone; the update check put up nothing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof loading.LoadingDialog);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        // Start-up must have placed the word data and the clips, here the clip named 14, in the
        // data folder.
        assertTrue(new File(DictationUtils.getDataDir(), "syncword.dat").exists());
        assertTrue(new File(DictationUtils.getDataDir(), "14.wav").exists());
        String[] titles = {"Unit 1 Animals", "Unit 2 Food", "Unit 3 Colours",
                activity.getString(R.string.menu_settings), activity.getString(R.string.menu_progress)};
        assertEquals(titles.length, grid().getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], grid().items.get(i).title);
        }
        assertEquals(R.drawable.menu0, grid().items.get(0).iconResId);
        assertEquals(R.drawable.menu11, grid().items.get(4).iconResId);
        View logo = activity.findViewById(R.id.wholeLogo);
        // The logo's slide is expected to be an AnimationSet of exactly two animations.
        AnimationSet slide = (AnimationSet) shadowOf(logo).getAnimations().get(0);
        assertEquals(2, slide.getAnimations().size());
        TextView copyright = activity.findViewById(R.id.copyrightBar);
        assertEquals(activity.getString(R.string.edition) + "\n" + activity.getString(R.string.app_filings_code),
                copyright.getText().toString());
    }

    /**
     * The popup is opened twice: the close button dismisses the first, and an ACTION_OUTSIDE touch
     * on its root view dismisses the second.
     */
    @Test
    public void unitCellOpensFunctionPopupThatCloseAndOutsideTouchDismiss() {
        PopupWindow window = openPopup(1);
        ListView list = window.getContentView().findViewById(R.id.listView);
        String[] functions = activity.getResources().getStringArray(R.array.funcTitles);
        assertEquals(functions.length, list.getAdapter().getCount());
        // The popup's item listener carries the unit that was tapped, here 1.
        assertEquals(Integer.valueOf(1), ((PopupMenuHolder) list.getOnItemClickListener()).position);
        window.getContentView().findViewById(R.id.btClose).performClick();
        assertFalse(window.isShowing());
        // A closed popup must also be removed from the activity's backupDialogs.
        assertFalse(activity.backupDialogs.contains(window));

        window = openPopup(1);
        long now = SystemClock.uptimeMillis();
        View root = window.getContentView().getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertFalse(window.isShowing());
    }

    /**
     * Popup row 0 opens recite for the unit. Rows 1 and 2 open dictation with mode 0 and 1, and
     * each screen is popped before the next popup is opened.
     */
    @Test
    public void functionsOpenTheirScreensForTheUnit() {
        pickFunction(openPopup(1), 0);
        assertEquals(1, ((ReciteFragment) top()).groupIndex);
        activity.getSupportFragmentManager().popBackStackImmediate();
        TestApp.idle();
        for (int mode = 0; mode < 2; mode++) {
            pickFunction(openPopup(2), 1 + mode);
            DictationFragment dictation = (DictationFragment) top();
            assertEquals(2, dictation.unitIndex);
            assertEquals(mode, dictation.mode);
            activity.getSupportFragmentManager().popBackStackImmediate();
            TestApp.idle();
        }
    }

    /**
     * Function row 3 is correction. With no records it toasts that there are no errors. When a
     * later record with all five right follows the one with an error, the latest dictation is
     * error-free and the toast appears again. Only after a still later record with its own error
     * does CorrectFragment open, for unit 0 and that latest time.
     */
    @Test
    public void correctionOpensOnlyWhenTheLatestDictationHasErrors() {
        pickFunction(openPopup(0), 3);
        assertEquals(activity.getString(R.string.prompt_no_errors), ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof MainMenuFragment);

        addRecord(0, 4, "2026-01-01 10:00:00");
        addError(0, "2026-01-01 10:00:00");
        addRecord(0, 5, "2026-01-02 10:00:00");
        // The toast shadow is reset so that the next assertion sees a new toast, not the first
        // one.
        ShadowToast.reset();
        pickFunction(openPopup(0), 3);
        assertEquals(activity.getString(R.string.prompt_no_errors), ShadowToast.getTextOfLatestToast());

        addRecord(0, 4, "2026-01-03 10:00:00");
        addError(0, "2026-01-03 10:00:00");
        pickFunction(openPopup(0), 3);
        CorrectFragment correct = (CorrectFragment) top();
        assertEquals(0, correct.currentUnit.unitIndex);
        assertEquals("2026-01-03 10:00:00", correct.currentUnit.dictateTime);
    }

    /**
     * The tvSettings view opens a MessageDialog whose WebView loads the contact page from the
     * assets. The asset itself is then read to check that it exists and holds the expected text.
     */
    @Test
    public void contactUsShowsContactPage() throws Exception {
        activity.findViewById(R.id.tvSettings).performClick();
        TestApp.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MessageDialog);
        assertTrue(dialog.isShowing());
        WebView web = findWebView(dialog.getWindow().getDecorView());
        assertEquals("file:///android_asset/contact.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream in = activity.getAssets().open("contact.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Contact us"));
        }
    }

    /**
     * A depth-first search through the view tree that returns the first WebView found, or null if
     * there is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Only the latest dictation of each unit counts. Unit 0 has 1 right and then 4 right, so 4/5
     * counts; unit 1 has no record, so 0/5; unit 2 has 5/5. The total is 9 of 15, which is the 60
     * percent expected below.
     */
    @Test
    public void progressCountsEachUnitsLatestDictation() {
        // None yet: zero.
        tapCell(grid().getCount() - 1);
        ProgressDialog empty = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(empty.isShowing());
        assertEquals(0, empty.progressBar.getProgress());
        assertEquals("0%", empty.percentView.getText().toString());
        empty.dismiss();

        addRecord(0, 1, "2026-01-01 10:00:00");
        addRecord(0, 4, "2026-01-02 10:00:00");
        addRecord(2, 5, "2026-01-02 11:00:00");
        tapCell(grid().getCount() - 1);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(60, dialog.progressBar.getProgress());
        assertEquals("60%", dialog.percentView.getText().toString());
        assertEquals("Unit 1 Animals: 4/5\nUnit 2 Food: 0/5\nUnit 3 Colours: 5/5\n",
                dialog.messageView.getText().toString());
    }

    /**
     * Pressing back from the menu must close the shared database and clear its static holder, and
     * it must stop the logo animation along with the menu.
     */
    @Test
    public void leavingTheMenuClosesTheDatabaseAndStopsTheLogo() {
        SQLiteDatabase db = DatabaseManager.getInstance().database;
        View logo = activity.findViewById(R.id.wholeLogo);
        activity.onBackPressed();
        TestApp.idle();
        assertFalse(top() instanceof MainMenuFragment);
        assertNull(DatabaseManager.instance);
        assertFalse(db.isOpen());
        assertFalse(logo.isAttachedToWindow());
        View left = activity.findViewById(R.id.wholeLogo);
        assertTrue(left == null || left.getAnimation() == null);
    }
}

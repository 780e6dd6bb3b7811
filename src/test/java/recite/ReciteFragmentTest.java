/*
 * Robolectric tests for the recite screen, which steps through a unit's words and plays their
 * clips. Each test starts the app with every clip lasting CLIP_MS, opens unit 0 or 1 through the
 * main menu, and sets the study range, navigation mode and auto-review interval in AppPrefs. The
 * screen reads these on each action, so some tests change them between clicks to reach an end or
 * cross units. Other tests cover explanation toggling, line breaking of long words, the play
 * animation and auto review. The read-after-me test feeds the recorder and the audio track through
 * latches and polls with until() while background threads run. The last test checks the back
 * confirmation.
 */
package recite;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.minolia.syncword_3_0.MainActivity;
import com.minolia.syncword_3_0.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.audio.StringTriple;
import app.loadingdialog.LoadingDialog;
import app.util.WordDataUtils;
import dialog.BackupDialog;
import prefs.AppPrefs;
import support.TestApp;
import util.DictationUtils;

/** The recite screen, opened from a unit's "recite" function behind the licence check. */
@RunWith(RobolectricTestRunner.class)
public class ReciteFragmentTest {
    /**
     * Every clip's duration, as given by the media info provider in setUp.
     */
    private static final int CLIP_MS = 400;
    /**
     * A new activity for each test from setUp.
     */
    private MainActivity act;
    /**
     * The screen under test, set by open().
     */
    private ReciteFragment f;

    @Before
    public void setUp() {
        // The host's part: every word clip is a CLIP_MS sound.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
        act = TestApp.startBehindLogin();
    }

    @After
    public void tearDown() {
        // Removes the blocking recorder source so later tests' recordings do not wait on a latch.
        ShadowAudioRecord.clearSource();
    }

    /**
     * Function 0 of the unit's popup is recite. The fragment is found by its class-name tag, and
     * the test fails here if it was not added.
     */
    private ReciteFragment open(int unit) {
        AdapterView<?> grid = act.findViewById(R.id.mainMenuGrid);
        grid.performItemClick(null, unit, unit);
        TestApp.idle();
        PopupWindow popup = shadowOf(act.getApplication()).getLatestPopupWindow();
        ListView functions = popup.getContentView().findViewById(R.id.listView);
        functions.performItemClick(null, 0, 0);
        TestApp.idle();
        f = (ReciteFragment) act.getSupportFragmentManager().findFragmentByTag(ReciteFragment.class.getName());
        assertNotNull(f);
        return f;
    }

    /**
     * commit() writes synchronously, so the next click already reads the new values.
     */
    private void settings(int range, int mode, int interval) {
        AppPrefs.prefs.edit().putInt("key_study_range", range).putInt("key_study_mode", mode)
                .putInt("key_auto_review_interval", interval).commit();
    }

    private void click(int id) {
        f.getView().findViewById(id).performClick();
        TestApp.idle();
    }

    /**
     * Advances the main looper's virtual clock by ms, running due messages, then drains TestApp's
     * work.
     */
    private void later(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        TestApp.idle();
    }

    /**
     * Polls for up to 500 × 20 ms = 10 s of real time, idling the main looper each round so
     * results posted from background threads are handled. The final assert fails the test if the
     * condition never held.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private String word() {
        return f.wordText.getText().toString();
    }

    private static String wordAt(int unit, int index) {
        return WordDataUtils.readStringTriple(WordDataUtils.readEntry(unit, index)).first;
    }

    /**
     * Resetting the toasts keeps a later assertToast from passing on a stale toast.
     */
    private void assertToast(int id) {
        assertEquals(act.getString(id), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    private String title() {
        return ((TextView) f.getView().findViewById(R.id.fb_title)).getText().toString();
    }

    /**
     * A position is checked by three things: the "i/n" counter, the word text, and the title
     * holding the unit's sync word.
     */
    private void assertAt(int unit, int index) {
        int count = WordDataUtils.readEntryCount(unit);
        assertEquals((index + 1) + "/" + count, f.noteText.getText().toString());
        assertEquals(wordAt(unit, index), word());
        assertEquals(WordDataUtils.readSyncWord(unit), title());
    }

    @Test
    public void showsTheUnitsFirstWord() {
        open(1);
        assertAt(1, 0);
        // The phonetic line is the second string of the word's triple.
        String ipa = WordDataUtils.readStringTriple(WordDataUtils.readEntry(1, 0)).second;
        assertEquals(ipa, f.ipaText.getText().toString());
        // The explanation starts hidden.
        assertEquals(View.GONE, f.explainText.getVisibility());
    }

    @Test
    @Config(qualifiers = "w100dp-h640dp-mdpi")
    public void longWordBreaksBeforeItsLastSpaceWhenItDoesNotFitBesideTheIcon() {
        open(0);
        // Lets the first word load and lay out before the test replaces it.
        later(100);
        assertEquals(wordAt(0, 0), f.wordText.getText().toString());
        // A word arrives as FragmentTask delivers one: message 0 with its texts.
        StringTriple phrase = new StringTriple();
        phrase.first = "the phrase that is far too wide to stand beside the icon on this narrow screen";
        phrase.second = "";
        phrase.third = "";
        f.handler.sendMessage(f.handler.obtainMessage(0, phrase));
        later(100);
        // On a 100 dp wide screen, the phrase breaks with one newline before its last space, so
        // only the last word moves down.
        assertEquals("the phrase that is far too wide to stand beside the icon on this narrow\nscreen",
                f.wordText.getText().toString());
    }

    @Test
    public void rangeZeroStaysInTheUnitAndModeZeroWraps() {
        settings(0, 0, 3);
        open(0);
        int last = WordDataUtils.readEntryCount(0) - 1;
        // With range 0 and mode 0, Previous on the first word wraps to the same unit's last word,
        // and Next wraps back to word 0.
        click(R.id.btPre);
        assertAt(0, last);
        click(R.id.btNext);
        assertAt(0, 0);
        click(R.id.btNext);
        assertAt(0, 1);
    }

    @Test
    public void modeOneStopsAtEitherEndWithAToast() {
        settings(0, 1, 3);
        open(0);
        click(R.id.btPre);
        assertToast(R.string.prompt_reach_begin);
        assertAt(0, 0);
        // Mode 0 is switched on just for this click, to wrap to the last word, and then mode 1 is
        // restored so that Next hits the end.
        settings(0, 0, 3);
        click(R.id.btPre);
        settings(0, 1, 3);
        click(R.id.btNext);
        assertToast(R.string.prompt_reach_end);
        assertAt(0, WordDataUtils.readEntryCount(0) - 1);
        // Across units the ends are the first word of the first unit and the last of the last.
        settings(0, 0, 3);
        click(R.id.btNext);
        settings(1, 1, 3);
        click(R.id.btPre);
        assertToast(R.string.prompt_reach_begin);
        assertAt(0, 0);
        int lastUnit = WordDataUtils.getUnitCount() - 1;
        // In mode 0 with range 1, Previous wraps to the last unit's last word; back in mode 1,
        // Next there toasts the end.
        settings(1, 0, 3);
        click(R.id.btPre);
        settings(1, 1, 3);
        click(R.id.btNext);
        assertToast(R.string.prompt_reach_end);
        assertAt(lastUnit, WordDataUtils.readEntryCount(lastUnit) - 1);
    }

    @Test
    public void otherRangesCrossUnitsAndTheTitleFollows() {
        settings(1, 0, 3);
        open(0);
        int lastUnit = WordDataUtils.getUnitCount() - 1;
        // Range 1 wraps across the whole book: from unit 0's first word back to the last unit's
        // last word, and then forward again.
        click(R.id.btPre);
        assertAt(lastUnit, WordDataUtils.readEntryCount(lastUnit) - 1);
        click(R.id.btNext);
        assertAt(0, 0);
        // Range 0 wraps to unit 0's last word; then range 1 lets Next cross into unit 1, and
        // Previous crosses back. The title changes with the unit each time.
        settings(0, 0, 3);
        click(R.id.btPre);
        settings(1, 0, 3);
        click(R.id.btNext);
        assertAt(1, 0);
        click(R.id.btPre);
        assertAt(0, WordDataUtils.readEntryCount(0) - 1);
    }

    @Test
    public void explanationToggles() {
        open(0);
        TextView button = f.getView().findViewById(R.id.btExplain);
        // The first tap shows the meaning (third string) and relabels the button to hide; the
        // second tap reverses both.
        click(R.id.btExplain);
        assertEquals(View.VISIBLE, f.explainText.getVisibility());
        assertEquals(WordDataUtils.readStringTriple(WordDataUtils.readEntry(0, 0)).third,
                f.explainText.getText().toString());
        assertEquals(act.getString(R.string.hide_explain), button.getText().toString());
        click(R.id.btExplain);
        assertEquals(View.GONE, f.explainText.getVisibility());
        assertEquals(act.getString(R.string.show_explain), button.getText().toString());
    }

    @Test
    public void playIconPlaysTheClipWithTheAnimation() {
        open(0);
        click(R.id.ivPlayWord);
        // An extra idle lets the player prepare and start before it is checked.
        shadowOf(getMainLooper()).idle();
        assertNotNull(DictationUtils.mediaPlayer);
        assertTrue(DictationUtils.mediaPlayer.isPlaying());
        assertTrue(((AnimationDrawable) f.playWordIcon.getBackground()).isRunning());
        // After the clip ends, the player is released and the icon's animation is replaced.
        later(CLIP_MS + 100);
        assertNull(DictationUtils.mediaPlayer);
        assertFalse(f.playWordIcon.getBackground() instanceof AnimationDrawable);
    }

    @Test
    public void autoReviewAdvancesUntilTheButtonOrBackStopsIt() {
        settings(0, 0, 1);
        open(0);
        // Starting auto review hides the buttons, relabels the toggle and plays the current word.
        f.autoReviewText.performClick();
        TestApp.idle();
        assertEquals(View.GONE, f.buttonZone.getVisibility());
        assertEquals(act.getString(R.string.stop_auto_review), f.autoReviewText.getText().toString());
        assertTrue(DictationUtils.mediaPlayer.isPlaying());
        // Auto review stays on the word while its clip plays, then moves on after the interval;
        // with interval setting 1, the move comes within 1000 ms.
        later(CLIP_MS + 100);
        assertAt(0, 0);
        later(1000);
        assertAt(0, 1);
        // Stopping auto review brings the buttons back and releases the player.
        f.autoReviewText.performClick();
        TestApp.idle();
        assertEquals(View.VISIBLE, f.buttonZone.getVisibility());
        assertEquals(act.getString(R.string.auto_review), f.autoReviewText.getText().toString());
        assertNull(DictationUtils.mediaPlayer);
        // Longer than a clip plus the interval passes with no further move.
        later(CLIP_MS + 1100);
        assertAt(0, 1);

        f.autoReviewText.performClick();
        TestApp.idle();
        // Back while auto review runs only stops it: the buttons return, no BackupDialog appears,
        // and the word no longer advances.
        act.onBackPressed();
        TestApp.idle();
        assertEquals(View.VISIBLE, f.buttonZone.getVisibility());
        assertFalse(ShadowDialog.getLatestDialog() instanceof BackupDialog);
        later(CLIP_MS + 1100);
        assertAt(0, 1);
    }

    @Test
    public void autoReviewStopsAtTheEndInModeOne() {
        settings(0, 0, 1);
        open(0);
        // Mode 0 wraps to the last word, then mode 1 makes auto review's next step hit the end.
        click(R.id.btPre);
        settings(0, 1, 1);
        f.autoReviewText.performClick();
        TestApp.idle();
        later(CLIP_MS + 100);
        later(1000);
        // At the end, auto review toasts and stops, bringing the buttons back on the last word.
        assertToast(R.string.prompt_reach_end);
        assertEquals(View.VISIBLE, f.buttonZone.getVisibility());
        assertAt(0, WordDataUtils.readEntryCount(0) - 1);
    }

    @Test
    public void readAfterMePlaysRecordsPlaysBackAndReturnsToStandby() throws Exception {
        open(0);
        // Without the permission, the first tap shows the permission description and requests
        // RECORD_AUDIO, and no recording dialog is made yet.
        click(R.id.btRfm);
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.zwflib_permissonDesc).getVisibility());
        ShadowActivity.PermissionsRequest request = shadowOf(act).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, request.requestedPermissions[0]);
        assertNull(f.recordDialog);
        // A second tap while the request is open: the host cancels it with empty arrays.
        click(R.id.btRfm);
        assertNull(f.recordDialog);

        // The host's part: the user grants, and the microphone gives sound once the test lets it.
        CountDownLatch speak = new CountDownLatch(1);
        // Each read blocks until the speak latch opens (at most 10 s) and then reports a full
        // buffer, so the recording lasts as long as the test holds the latch.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    speak.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    return 0;
                }
                return size;
            }
        });
        AtomicInteger played = new AtomicInteger();
        CountDownLatch hear = new CountDownLatch(1);
        // Each write to a track blocks until the hear latch opens, then adds its byte count, so
        // playback can be held in place and measured.
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> {
            try {
                hear.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                return;
            }
            played.addAndGet(data.length);
        };
        ShadowAudioTrack.addAudioDataListener(listener);
        // Granting the permission and delivering the result starts the first phase, which plays
        // the standard clip in the recording dialog.
        shadowOf(act.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        act.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        TestApp.idle();

        LoadingDialog dialog = f.recordDialog;
        assertTrue(dialog.isShowing());
        assertEquals(act.getString(R.string.prompt_rfm_play_standard_void), dialog.messageView.getText().toString());
        assertTrue(DictationUtils.mediaPlayer.isPlaying());
        // Once the clip has played, recording starts and its countdown shows 3.
        ShadowLooper.idleMainLooper(CLIP_MS + 100, TimeUnit.MILLISECONDS);
        until(() -> act.getString(R.string.prompt_rfm_recording, 3L).equals(dialog.messageView.getText().toString()));

        // The recording ends while the countdown runs: the countdown stops before the playback text.
        speak.countDown();
        until(() -> act.getString(R.string.prompt_rfm_play_record).equals(dialog.messageView.getText().toString()));
        // The countdown timer has been cleared by the time playback of the recording is shown.
        assertNull(f.timer);
        hear.countDown();
        // Playback is released and the test waits until 16000 * 2 * 3 = 96000 bytes have been
        // written to the track.
        until(() -> played.get() == 16000 * 2 * 3);
        // After playback the dialog returns to its standby text and stays open, and a touch
        // outside cancels it.
        until(() -> act.getString(R.string.prompt_rfm_play_standard_void).equals(dialog.messageView.getText().toString()));
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).isCancelableOnTouchOutside());
        // The listener is removed so that later tracks are not blocked on the latch.
        ShadowAudioTrack.removeAudioDataListener(listener);
    }

    @Test
    public void backConfirmsLeavingAndStopsAllAudio() {
        open(0);
        click(R.id.ivPlayWord);
        assertTrue(DictationUtils.mediaPlayer.isPlaying());
        // Back only asks: the screen stays added and the clip keeps playing until the user
        // confirms.
        act.onBackPressed();
        TestApp.idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals(act.getString(R.string.prompt_confirm_exit),
                ((TextView) confirm.findViewById(R.id.textView)).getText().toString());
        assertTrue(f.isAdded());
        assertTrue(DictationUtils.mediaPlayer.isPlaying());
        // Confirming releases the media player and removes the recite screen.
        confirm.findViewById(R.id.btPositive).performClick();
        TestApp.idle();
        assertNull(DictationUtils.mediaPlayer);
        assertNull(act.getSupportFragmentManager().findFragmentByTag(ReciteFragment.class.getName()));
    }
}

/*
 * Robolectric tests for the dictation screen, plus the static helpers that CorrectionTest reuses.
 * start() resets the app's static singletons and installs media hooks, so every clip lasts CLIP_MS
 * and every created player is logged with its creation time. Tests open a screen through the
 * main-menu grid and popup, then drive time with advance() and check the timing of plays against
 * the logged times with assertAfter. Database helpers read and write the app's SQLite tables
 * directly, both to seed history and to check what a finished dictation wrote. The tests cover
 * shuffled order and double plays, exact grading and saving, pruning of a unit's oldest session, a
 * missing data file, and pausing on back.
 */
package dictation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.minolia.syncword_3_0.MainActivity;
import com.minolia.syncword_3_0.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.IntFunction;

import app.audio.RecordSession;
import app.audio.SoundEffectPlayer;
import app.database.DatabaseManager;
import app.ui2.MainMenuFragment;
import app.util.WordDataUtils;
import support.TestApp;
import util.DictationUtils;

/** Dictation of a unit, opened from the unit's functions in the main menu. */
@RunWith(RobolectricTestRunner.class)
public class DictationTest {
    /**
     * The media info provider gives every data source this duration, so each clip completes after
     * 500 ms of looper time.
     */
    static final int CLIP_MS = 500;
    /** Start of a word to the start of the next: two plays a second apart, then the 10 s interval. */
    static final int WORD_MS = 2 * CLIP_MS + 1000 + 10000;
    /** A message queued behind a layout waits for the next frame. */
    static final int FRAME = 20;
    /**
     * Players in creation order, so the tests can address word i's two plays as indexes 2i and
     * 2i+1.
     */
    static final List<MediaPlayer> players = new ArrayList<>();
    /**
     * Parallel to players: the uptime at which each player was created, used to measure gaps
     * between plays.
     */
    static final List<Long> playTimes = new ArrayList<>();

    /** Starts behind the licence check; the host plays every clip for CLIP_MS. */
    static MainActivity start() {
        // The static singletons outlive a single test. Closing the old database and clearing every
        // static makes the new app build its own database, sound pool and media player.
        if (DatabaseManager.instance != null && DatabaseManager.instance.database != null) {
            DatabaseManager.instance.database.close();
        }
        DatabaseManager.instance = null;
        DatabaseManager.fallbackInstance = null;
        SoundEffectPlayer.instance = null;
        DictationUtils.mediaPlayer = null;
        players.clear();
        playTimes.clear();
        // MediaInfo(CLIP_MS, 0) means a 500 ms duration and no preparation delay for any path.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
        // The listener logs each player and its creation time as it is made; it never removes
        // entries.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            playTimes.add(SystemClock.uptimeMillis());
        });
        return TestApp.startBehindLogin();
    }

    /** Taps unit {@code unit} in the main menu, then function {@code k} of its popup. */
    static Fragment open(MainActivity a, int unit, int k) {
        MainMenuFragment menu = (MainMenuFragment) a.getSupportFragmentManager()
                .findFragmentByTag(MainMenuFragment.class.getName());
        // The grid item's position is the unit index, and it opens the popup of that unit's
        // functions.
        menu.menuGrid.performItemClick(null, unit, unit);
        // The function list is read from the most recently shown popup window.
        ListView functions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.listView);
        functions.performItemClick(null, k, k);
        TestApp.idle();
        // The screen opened last is taken as the last fragment in the manager's list.
        List<Fragment> shown = a.getSupportFragmentManager().getFragments();
        return shown.get(shown.size() - 1);
    }

    /**
     * Runs the main looper forward by ms of virtual time, firing delayed messages in order, then
     * drains TestApp's pending work.
     */
    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        TestApp.idle();
    }

    /**
     * The spelling is the first string of the word's triple.
     */
    static String word(RecordSession w) {
        return WordDataUtils.readStringTriple(w).first;
    }

    /**
     * A word's clip is the file named by its audioOffset plus ".wav" in the data dir, wrapped as a
     * DataSource so it compares equal to the shadow's recorded source.
     */
    static DataSource clip(RecordSession w) {
        return DataSource.toDataSource(new File(DictationUtils.getDataDir(), w.audioOffset + ".wav").getAbsolutePath());
    }

    /** Types answer(i) while word i is dictated, up to the end of the dictation. */
    static void dictate(DictationFragment f, IntFunction<String> answer) {
        // Each word is typed right after it starts and then given its full 12000 ms slot plus one
        // frame (12020 ms), so the next word has begun before the next answer is typed.
        for (int i = 0; i < f.words.size(); i++) {
            f.editText.setText(answer.apply(i));
            advance(WORD_MS + FRAME);
        }
    }

    /** A step of the app's timing: at least the delay, at most a layout frame late. */
    static void assertAfter(long delay, long elapsed) {
        // With a 1500 ms delay, an elapsed time from 1500 through 1520 ms passes.
        assertTrue(elapsed + " ms after a " + delay + " ms delay", elapsed >= delay && elapsed <= delay + FRAME);
    }

    static boolean gone(MainActivity a, Class<?> screen) {
        // Screens are added with their class name as tag, so a missing tag means the screen
        // closed.
        return a.getSupportFragmentManager().findFragmentByTag(screen.getName()) == null;
    }

    /**
     * The caller must close the returned cursor.
     */
    static Cursor query(String sql, String... args) {
        return DatabaseManager.getInstance().database.rawQuery(sql, args);
    }

    static int count(String sql) {
        // try-with-resources closes the cursor even when counting throws.
        try (Cursor c = query(sql)) {
            return c.getCount();
        }
    }

    /**
     * Arguments alternate column and value, so an odd count throws ArrayIndexOutOfBoundsException.
     * Every value is stored as its String.valueOf text.
     */
    static void insert(String table, Object... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put((String) columnsAndValues[i], String.valueOf(columnsAndValues[i + 1]));
        }
        DatabaseManager.getInstance().database.insert(table, null, values);
    }

    @Test
    public void dictatesTheUnitShuffledPlayingEachWordTwiceAndKeepsTheAnswers() {
        MainActivity a = start();
        // Function 1 opens the dictation with the meaning shown, and mode 0 confirms it.
        DictationFragment f = (DictationFragment) open(a, 1, 1);
        int n = WordDataUtils.readEntryCount(1);
        assertEquals(0, f.mode);
        assertEquals(n, f.words.size());
        // n distinct indexes across n items shows the words are a permutation of the unit's
        // entries.
        Set<Integer> indexes = new HashSet<>();
        for (int i = 0; i < n; i++) {
            DictationItem item = f.words.get(i);
            indexes.add(item.wordIndex);
            assertEquals(WordDataUtils.readEntry(1, item.wordIndex).wordOffset, item.word.wordOffset);
            // The progress text is checked before typing, while word i is being dictated.
            assertEquals((i + 1) + "/" + n, f.noteView.getText().toString());
            assertEquals(WordDataUtils.readStringTriple(item.word).third, f.explainView.getText().toString());
            f.editText.setText("answer " + i);
            advance(WORD_MS + FRAME);
        }
        assertEquals(n, indexes.size());
        // Exactly two plays per word and none extra after the last.
        assertEquals(2 * n, players.size());
        for (int i = 0; i < n; i++) {
            DictationItem item = f.words.get(i);
            assertEquals("answer " + i, item.answer);
            assertEquals(clip(item.word), shadowOf(players.get(2 * i)).getDataSource());
            assertEquals(clip(item.word), shadowOf(players.get(2 * i + 1)).getDataSource());
            // The second play of a word starts one clip plus a one-second gap after the first:
            // 1500 to 1520 ms.
            assertAfter(CLIP_MS + 1000, playTimes.get(2 * i + 1) - playTimes.get(2 * i));
            if (i > 0) {
                // A word's first play follows the previous word's second play by one clip plus the
                // 10 s interval: 10500 to 10520 ms.
                assertAfter(CLIP_MS + 10000, playTimes.get(2 * i) - playTimes.get(2 * i - 1));
            }
        }
    }

    @Test
    public void listeningDictationGradesExactlyWritesTheSessionAndShowsTheResult() {
        MainActivity a = start();
        // Function 2 of unit 0 opens the listening dictation (mode 1), which shows a prompt in
        // place of the meaning.
        DictationFragment f = (DictationFragment) open(a, 0, 2);
        assertEquals(1, f.mode);
        String prompt = a.getString(R.string.prompt_listen_eng);
        assertEquals(prompt, f.explainView.getText().toString());
        assertEquals(a.getColor(R.color.orange), f.explainView.getCurrentTextColor());
        // Only an exact match is right: other case, empty and a trailing space are wrong.
        dictate(f, i -> {
            String w = word(f.words.get(i).word);
            // The answers assume five words. Items 0 and 4 are exact and right; items 1 to 3
            // (upper case, empty, trailing space) are wrong, which gives 2 right and 3 wrong.
            return new String[] {w, w.toUpperCase(), "", w + " ", w}[i];
        });
        // The prompt stays for the whole dictation, so the meaning is never revealed.
        assertEquals(prompt, f.explainView.getText().toString());

        // One session record is written: 2 correct of 5, with type 1 for listening.
        Cursor record = query("select correct_word_sum, word_sum, type, dictate_time from DictationRecord");
        assertEquals(1, record.getCount());
        record.moveToFirst();
        assertEquals(2, record.getInt(0));
        assertEquals(5, record.getInt(1));
        assertEquals(1, record.getInt(2));
        String time = record.getString(3);
        record.close();
        // One error row per wrong word, each for unit 0 and carrying the record's exact timestamp.
        Cursor errors = query("select unit_idx, word_idx, user_answer, dictate_time from DictationError");
        assertEquals(3, errors.getCount());
        while (errors.moveToNext()) {
            assertEquals(0, errors.getInt(0));
            assertEquals(time, errors.getString(3));
            boolean matched = false;
            // Items 1 to 3 are the wrong ones. A row passes only if it matches one of them by both
            // word index and typed answer, so the rows' order does not matter.
            for (int i = 1; i <= 3; i++) {
                DictationItem wrong = f.words.get(i);
                matched |= wrong.wordIndex == errors.getInt(1) && wrong.answer.equals(errors.getString(2));
            }
            assertTrue(matched);
        }
        errors.close();

        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        // dictation_over_msg is formatted with total, right and wrong: (5, 2, 3).
        assertEquals(a.getString(R.string.dictation_over_msg, 5, 2, 3),
                ((TextView) result.findViewById(R.id.textView)).getText().toString());
        // At least one word was right, and the "right" sound was played through the sound pool.
        assertTrue(shadowOf(SoundEffectPlayer.getInstance().soundPool).wasResourcePlayed(R.raw.right));
        result.findViewById(R.id.btPositive).performClick();
        TestApp.idle();
        assertTrue(gone(a, DictationFragment.class));
    }

    @Test
    public void theTenthRecordOfAUnitDropsItsOldestSession() {
        MainActivity a = start();
        // Eight sessions of unit 2 are seeded, each with one error row. The timestamps sort by
        // day, so day 1 is the oldest.
        for (int day = 1; day <= 8; day++) {
            String time = "2000-01-0" + day + " 08:00:00";
            insert("DictationRecord", "correct_word_sum", 4, "word_sum", 5, "unit_idx", 2, "dictate_time", time, "type", 0);
            insert("DictationError", "unit_idx", 2, "word_idx", day % 5, "user_answer", "x", "dictate_time", time);
        }
        // A record of unit 1 shows that pruning counts records per unit.
        insert("DictationRecord", "correct_word_sum", 4, "word_sum", 5, "unit_idx", 1, "dictate_time", "1999-01-01 08:00:00", "type", 0);
        // The ninth record keeps everything.
        dictate((DictationFragment) open(a, 2, 1), i -> "");
        assertEquals(9, DatabaseManager.getInstance().countRecords(2));
        assertEquals(8 + 5, count("select * from DictationError"));
        // The result dialog is dismissed so the next open starts from the menu.
        ShadowDialog.getLatestDialog().dismiss();
        TestApp.idle();

        // The tenth drops the oldest session of the unit, its record and its errors.
        dictate((DictationFragment) open(a, 2, 1), i -> "");
        assertEquals(9, DatabaseManager.getInstance().countRecords(2));
        assertEquals(0, count("select * from DictationRecord where dictate_time like '2000-01-01%'"));
        assertEquals(0, count("select * from DictationError where dictate_time like '2000-01-01%'"));
        assertEquals(7 + 10, count("select * from DictationError"));
        // The unit 1 record is untouched by unit 2's pruning.
        assertEquals(1, DatabaseManager.getInstance().countRecords(1));
    }

    @Test
    public void withoutTheWordDataTheScreenStaysIdleAndBackLeavesIt() {
        MainActivity a = start();
        // With the word data file deleted, the screen loads no words.
        assertTrue(new File(DictationUtils.getDataDir(), "syncword.dat").delete());
        DictationFragment f = (DictationFragment) open(a, 0, 1);
        // No words means no dictation starts, no waiting dialog is made and no clip is played.
        assertTrue(f.words.isEmpty());
        assertFalse(f.dictating);
        assertNull(f.waitingDialog);
        assertTrue(players.isEmpty());
        // With nothing dictating, back leaves at once without asking.
        a.onBackPressed();
        TestApp.idle();
        assertTrue(gone(a, DictationFragment.class));
    }

    @Test
    public void backWhileDictatingPausesAndAsks() {
        MainActivity a = start();
        DictationFragment f = (DictationFragment) open(a, 0, 1);
        // The first play has ended, and the one-second gap before the second play is running.
        advance(CLIP_MS + 100);
        // Back pauses: the confirmation shows and the current media player is released.
        a.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertNull(DictationUtils.mediaPlayer);
        // While paused, three word slots pass with no new player and no change of word.
        advance(3 * WORD_MS);
        assertEquals(1, players.size());
        assertEquals("1/5", f.noteView.getText().toString());

        // Continue replays the current word from its first play.
        ask.findViewById(R.id.btNegative).performClick();
        TestApp.idle();
        assertFalse(ask.isShowing());
        assertEquals(2, players.size());
        assertEquals(clip(f.words.get(0).word), shadowOf(players.get(1)).getDataSource());
        // After a clip, the gap and a frame, the word's second play starts.
        advance(CLIP_MS + 1000 + FRAME);
        assertEquals(3, players.size());

        // Leaving through the positive button stops the dictation, so no later play is created.
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btPositive).performClick();
        TestApp.idle();
        assertTrue(gone(a, DictationFragment.class));
        assertEquals(3, players.size());
    }
}

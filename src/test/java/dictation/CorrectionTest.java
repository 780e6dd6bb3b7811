/*
 * Robolectric tests for the correction screen, which drills the wrong words of a unit's latest
 * dictation. openSession writes one dictation record and three error rows that share one
 * timestamp. It then opens function 3 of unit 1 through the DictationTest helpers, so each test
 * must first call DictationTest.start() to reset the shared singletons and the players list. The
 * first test walks the drilled words, shows the answer, replays the clip, then submits and checks
 * the error table and the result dialog. The second test checks that back asks before leaving and
 * writes nothing.
 */
package dictation;

import static dictation.DictationTest.clip;
import static dictation.DictationTest.count;
import static dictation.DictationTest.gone;
import static dictation.DictationTest.insert;
import static dictation.DictationTest.open;
import static dictation.DictationTest.players;
import static dictation.DictationTest.query;
import static dictation.DictationTest.word;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.widget.TextView;

import com.minolia.syncword_3_0.MainActivity;
import com.minolia.syncword_3_0.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.audio.RecordSession;
import app.dictation.CorrectFragment;
import app.dictation.DictationItem;
import app.util.WordDataUtils;
import support.TestApp;

/** Correction of a unit's latest dictation, opened from the unit's functions in the main menu. */
@RunWith(RobolectricTestRunner.class)
public class CorrectionTest {
    /**
     * Every seeded row shares this timestamp, and the assertions after submit select the session's
     * error rows by it.
     */
    static final String TIME = "2020-05-01 09:30:00";

    /** The latest dictation of unit 1 (meaning shown) got words 1, 2 and 4 wrong. */
    static CorrectFragment openSession(MainActivity a) {
        // The record says 2 of 5 were right, and its error rows give the other three. Type 0
        // matches a meaning-shown dictation, since the listening test's session is written with
        // type 1.
        insert("DictationRecord", "correct_word_sum", 2, "word_sum", 5, "unit_idx", 1, "dictate_time", TIME, "type", 0);
        // Each wrong word gets the placeholder answer "old". The test later expects the screen to
        // start every answer empty, so the stored answer is never loaded.
        for (int w : new int[] {1, 2, 4}) {
            insert("DictationError", "unit_idx", 1, "word_idx", w, "user_answer", "old", "dictate_time", TIME);
        }
        // Popup position 3 is the correction function; open returns the last fragment the manager
        // holds.
        return (CorrectFragment) open(a, 1, 3);
    }

    /**
     * Idling after the click runs the work the click posts before the caller asserts.
     */
    static void tap(CorrectFragment c, int id) {
        c.getView().findViewById(id).performClick();
        TestApp.idle();
    }

    /**
     * Index 0 of dictationItems is not word 0 but the item at wordIndex. The element is cast
     * because the list holds plain objects.
     */
    static RecordSession current(CorrectFragment c) {
        return ((DictationItem) c.dictationItems.get(c.wordIndex)).word;
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void correctionDrillsTheWrongWordsAndGradesThem() {
        MainActivity a = DictationTest.start();
        CorrectFragment c = openSession(a);
        List<Integer> wrong = new ArrayList<>();
        // Items come in word_idx order (1, 2, 4), each with an empty answer.
        for (Object o : c.dictationItems) {
            wrong.add(((DictationItem) o).wordIndex);
            assertEquals("", ((DictationItem) o).userAnswer);
        }
        assertEquals(Arrays.asList(1, 2, 4), wrong);
        assertEquals("1/3", text(c.progressView));
        // The meaning (third string of the word's triple) is shown for the first item.
        assertEquals(WordDataUtils.readStringTriple(current(c)).third, text(c.explainView));
        // Opening plays the first word at once, so the newest player must hold that word's clip.
        assertEquals(clip(current(c)), shadowOf(players.get(players.size() - 1)).getDataSource());

        // Previous and next keep each answer and stop with a toast at the ends.
        tap(c, R.id.btPreWord);
        // On the first item, Previous does not move and only toasts.
        assertEquals(a.getString(R.string.prompt_reach_begin), ShadowToast.getTextOfLatestToast());
        // The correct spelling of word 1 is typed so that exactly one item is graded right on
        // submit.
        String right = word(current(c));
        c.answerInput.setText(right);
        tap(c, R.id.btNextWord);
        c.answerInput.setText("wrong");
        tap(c, R.id.btNextWord);
        // Two Nexts reach item 3 of 3, and its field starts empty because nothing was typed for it
        // yet.
        assertEquals("3/3", text(c.progressView));
        assertEquals("", text(c.answerInput));
        c.answerInput.setText("still wrong");
        tap(c, R.id.btNextWord);
        // Next on the last item toasts and stays, but the answer just typed is still saved; the
        // submit check below shows "still wrong" kept.
        assertEquals(a.getString(R.string.prompt_reach_end), ShadowToast.getTextOfLatestToast());
        // Going back restores each item's typed text, which shows that every navigation stores the
        // field into the current item.
        tap(c, R.id.btPreWord);
        assertEquals("wrong", text(c.answerInput));
        tap(c, R.id.btPreWord);
        assertEquals(right, text(c.answerInput));

        // The answer dialog shows the correct spelling of the current item, word 1, which here
        // equals the typed answer.
        tap(c, R.id.btAnswer);
        Dialog answer = ShadowDialog.getLatestDialog();
        assertEquals(right, text(answer.findViewById(R.id.textView)));
        answer.findViewById(R.id.btPositive).performClick();
        // The play button creates exactly one new player, and it plays the current item's clip.
        int played = players.size();
        tap(c, R.id.btPlayVoice);
        assertEquals(played + 1, players.size());
        assertEquals(clip(current(c)), shadowOf(players.get(played)).getDataSource());

        // Submit: the right word leaves the error table, the wrong ones keep the new answer.
        tap(c, R.id.btSubmit);
        // Word 1 was answered right and is deleted. Rows for words 2 and 4 remain, with "old"
        // replaced by the answers typed on the screen.
        Cursor left = query("select word_idx, user_answer from DictationError where dictate_time=? order by word_idx", TIME);
        assertEquals(2, left.getCount());
        left.moveToFirst();
        assertEquals(2, left.getInt(0));
        assertEquals("wrong", left.getString(1));
        left.moveToNext();
        assertEquals(4, left.getInt(0));
        assertEquals("still wrong", left.getString(1));
        left.close();
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        // With 3 drilled, 1 right and 2 wrong, the message is formatted as correct_over_msg with
        // (3, 1, 2).
        assertEquals(a.getString(R.string.correct_over_msg, 3, 1, 2), text(result.findViewById(R.id.textView)));
        result.findViewById(R.id.btPositive).performClick();
        TestApp.idle();
        // Confirming the result closes the correction screen.
        assertTrue(gone(a, CorrectFragment.class));
    }

    @Test
    public void backFromCorrectionAsksBeforeLeaving() {
        MainActivity a = DictationTest.start();
        openSession(a);
        // Back opens a confirmation instead of leaving; the negative button keeps the screen.
        a.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.btNegative).performClick();
        TestApp.idle();
        assertFalse(gone(a, CorrectFragment.class));

        // The positive button leaves without grading, so all three seeded error rows are still
        // there.
        a.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btPositive).performClick();
        TestApp.idle();
        assertTrue(gone(a, CorrectFragment.class));
        assertEquals(3, count("select * from DictationError"));
    }
}

/*
 * Robolectric tests of the word data after the app has started behind the login, which places
 * syncword.dat and the clips in the DictationUtils data folder. One test checks the WordDataUtils
 * readers against known units and entries. The other drives DictationUtils.playWord through
 * ShadowMediaPlayer and counts the listener's start and finish calls.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import app.audio.PlaybackListener;
import app.audio.RecordSession;
import app.audio.StringTriple;
import app.database.DatabaseManager;
import support.TestApp;
import util.DictationUtils;

/** The shipped syncword.dat as the readers see it once the main menu has started, and the word player. */
@RunWith(RobolectricTestRunner.class)
public class WordDataTest {
    @Before
    public void setUp() {
        // The static database and table holders are reset so that each test reads the data afresh.
        DatabaseManager.instance = null;
        WordDataUtils.syncTable = null;
        TestApp.startBehindLogin();
    }

    @Test
    public void readersGiveTitlesCountsEntriesAndTexts() {
        assertEquals(3, WordDataUtils.getUnitCount());
        assertEquals("Unit 1 Animals", WordDataUtils.readSyncWord(0));
        assertEquals("Unit 3 Colours", WordDataUtils.readSyncWord(2));
        for (int unit = 0; unit < 3; unit++) {
            assertEquals(5, WordDataUtils.readEntryCount(unit));
        }
        // Entry 2 of unit 1 is the third word of the second unit, and its clip is named 7.
        RecordSession milk = WordDataUtils.readEntry(1, 2);
        assertEquals(7, milk.audioOffset);
        StringTriple text = WordDataUtils.readStringTriple(milk);
        assertEquals("milk", text.first);
        assertEquals("/mɪlk/", text.second);
        assertEquals("n. the white liquid that cows and other animals produce", text.third);
        // An entry's next field is the following entry's word, also across a unit's end.
        assertEquals(WordDataUtils.readEntry(2, 0).wordOffset, WordDataUtils.readEntry(1, 4).nextOffset);
        StringTriple last = WordDataUtils.readStringTriple(WordDataUtils.readEntry(2, 4));
        assertEquals("white", last.first);
        assertEquals("adj. having the colour of fresh snow or milk", last.third);
    }

    @Test
    public void playWordPlaysTheEntrysClipAndReportsStartAndFinish() {
        RecordSession bird = WordDataUtils.readEntry(0, 2);
        String clip = new File(DictationUtils.getDataDir(), bird.audioOffset + ".wav").getAbsolutePath();
        // Registers a 150 ms clip for the entry's path so the shadow player can prepare it. Idling
        // 200 ms below then runs past its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(150, 0));
        final int[] calls = new int[2];
        PlaybackListener listener = new PlaybackListener() {
            @Override
            public void onStart() {
                calls[0]++;
            }

            @Override
            public void onFinish() {
                calls[1]++;
            }
        };
        // onStart is counted at once, before any idling, because playWord calls it just before
        // start.
        DictationUtils.playWord(bird, listener, 1);
        assertEquals(1, calls[0]);
        assertTrue(DictationUtils.mediaPlayer.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, calls[1]);
        // After a finished clip the static player is expected to be cleared.
        assertNull(DictationUtils.mediaPlayer);

        // Stopped before its end, a word reports no finish.
        DictationUtils.playWord(bird, listener, 0);
        // stopAudio before the clip ends adds a second start but leaves the finish count at 1, and
        // it also clears the player.
        DictationUtils.stopAudio();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(2, calls[0]);
        assertEquals(1, calls[1]);
        assertNull(DictationUtils.mediaPlayer);
    }
}

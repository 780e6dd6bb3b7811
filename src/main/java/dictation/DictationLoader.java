/*
 * Runs a dictation fragment's background work on a pool thread. Action 0 reads the unit's word
 * records from the binary word file, wraps them as items, shuffles them and starts the session
 * with message 4. Any other action scores the typed answers and stores each wrong one, plus a
 * summary row, under one shared timestamp. It then trims the unit's oldest session when the count
 * reaches 10 and sends the totals back as message 6.
 */
package dictation;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.audio.RecordSession;
import app.audio.StringTriple;
import app.util.WordDataUtils;
import app.database.DatabaseManager;
import util.DictationUtils;

public final class DictationLoader implements Runnable {
    public final int action;
    public final DictationFragment fragment;

    public DictationLoader(DictationFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                int unitIndex = this.fragment.unitIndex;
                List<RecordSession> wordList = new ArrayList<>();
                RandomAccessFile raf = null;
                try {
                    raf = new RandomAccessFile(new File(DictationUtils.getDataDir(), "syncword.dat"), "r");
                    // the unit's entry in the index table gives the range of its word records
                    raf.seek((long) ((unitIndex * 4) + WordDataUtils.syncTable.entryIndexOffset));
                    // pos is this unit's start offset, and the next read, the following unit's
                    // start, ends the range. Records take 20 bytes, so starts 100 and 160 give
                    // (160 - 100) / 20 = 3 words.
                    int pos = WordDataUtils.readLittleEndianInt(raf);
                    int sz = (WordDataUtils.readLittleEndianInt(raf) - pos) / 20;
                    raf.seek((long) (WordDataUtils.syncTable.entryDataOffset + pos));
                    pos = 0;
                    for (int i = 0; i < sz; i++) {
                        RecordSession rs = new RecordSession();
                        // Only the first record's word offset is read from the file; each later
                        // one takes the previous record's nextOffset, so after the first the loop
                        // reads five ints, 20 bytes, per record.
                        if (i == 0) {
                            pos = WordDataUtils.readLittleEndianInt(raf);
                        }
                        rs.wordOffset = pos;
                        rs.phoneticOffset = WordDataUtils.readLittleEndianInt(raf);
                        rs.explanationOffset = WordDataUtils.readLittleEndianInt(raf);
                        rs.exampleOffset = WordDataUtils.readLittleEndianInt(raf);
                        rs.audioOffset = WordDataUtils.readLittleEndianInt(raf);
                        rs.nextOffset = WordDataUtils.readLittleEndianInt(raf);
                        wordList.add(rs);
                        pos = rs.nextOffset;
                    }
                } catch (Exception e) {
                    // An error part-way keeps the records already read, so a partial unit can
                    // still be dictated.
                    e.printStackTrace();
                } finally {
                    if (raf != null) {
                        try {
                            raf.close();
                        } catch (Exception e) {
                        }
                    }
                }
                // Missing or unreadable word data gives no words, and so nothing to dictate.
                if (wordList.isEmpty()) {
                    // The waiting dialog is hidden, but dictating stays false and no step message
                    // is sent.
                    this.fragment.cancelWaitingDialog();
                    return;
                }
                this.fragment.words.clear();
                for (int i = 0; i < wordList.size(); i++) {
                    DictationItem dictationItem = new DictationItem();
                    dictationItem.answer = "";
                    dictationItem.unitIndex = this.fragment.unitIndex;
                    // wordIndex keeps the position in the unit from before the shuffle; it is what
                    // the error rows store as word_idx.
                    dictationItem.wordIndex = i;
                    dictationItem.word = wordList.get(i);
                    this.fragment.words.add(dictationItem);
                }
                // Shuffling changes only the play order; the fragment's wordIndex counts positions
                // in this shuffled list.
                Collections.shuffle(this.fragment.words);
                this.fragment.cancelWaitingDialog();
                this.fragment.dictating = true;
                // Message 4 presents the item at the fragment's wordIndex, which starts at 0.
                this.fragment.handler.sendEmptyMessage(4);
                return;
            }
            default: {
                DatabaseManager databaseManager;
                int mode = this.fragment.mode;
                Date now = new Date(System.currentTimeMillis());
                // Every row written for this session carries this one timestamp string, which is
                // how the cleanup below finds all of a session's rows.
                String dictateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
                List<DictationItem> list = this.fragment.words;
                int sz = list.size();
                int unitIndex = this.fragment.unitIndex;
                int correctSum = 0;
                int i = 0;
                while (i < list.size()) {
                    DictationItem dictationItem = list.get(i);
                    StringTriple data = WordDataUtils.readStringTriple(dictationItem.word);
                    // An answer counts only when it is non-empty and exactly equal, case included,
                    // to the word's first string; an empty answer is always wrong and is stored as
                    // an empty user_answer.
                    if (!TextUtils.isEmpty(dictationItem.answer) && dictationItem.answer.equals(data.first)) {
                        correctSum++;
                    } else {
                        int unitIdx = dictationItem.unitIndex;
                        int wordIdx = dictationItem.wordIndex;
                        String answer = dictationItem.answer;
                        databaseManager = DatabaseManager.getInstance();
                        ContentValues values = new ContentValues();
                        values.put("word_idx", Integer.valueOf(wordIdx));
                        values.put("unit_idx", Integer.valueOf(unitIdx));
                        values.put("user_answer", answer);
                        values.put("dictate_time", dictateTime);
                        databaseManager.database = DatabaseManager.getInstance().database;
                        try {
                            // SQLiteDatabase.replace overwrites any row this one conflicts with
                            // under the table's constraints instead of rejecting it; errors are
                            // printed and the loop goes on.
                            databaseManager.database.replace("DictationError", null, values);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    i++;
                }
                databaseManager = DatabaseManager.getInstance();
                ContentValues values = new ContentValues();
                values.put("correct_word_sum", Integer.valueOf(correctSum));
                values.put("word_sum", Integer.valueOf(sz));
                values.put("unit_idx", Integer.valueOf(unitIndex));
                values.put("dictate_time", dictateTime);
                values.put("type", Integer.valueOf(mode));
                databaseManager.database = DatabaseManager.getInstance().database;
                try {
                    databaseManager.database.replace("DictationRecord", null, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // once the unit holds 10 records, the oldest session is removed
                if (databaseManager.countRecords(unitIndex) == 10) {
                    databaseManager.database = DatabaseManager.getInstance().database;
                    // The timestamp format sorts as text in time order, so ascending order with
                    // limit 1 picks the unit's oldest session.
                    String sql = String.format("select %s from %s where %s=%d order by %s asc limit 1;", new Object[]{"dictate_time", "DictationRecord", "unit_idx", Integer.valueOf(unitIndex), "dictate_time"});
                    String timeStr = null;
                    try {
                        Cursor cursor = databaseManager.database.rawQuery(sql, null);
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            timeStr = cursor.getString(0);
                        }
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // No row found, or a failed query, leaves timeStr null, and nothing is
                    // deleted.
                    if (!TextUtils.isEmpty(timeStr)) {
                        String deleteSql;
                        databaseManager.database = DatabaseManager.getInstance().database;
                        // Error rows are matched by unit and session timestamp, so that session's
                        // mistakes go along with its summary row below.
                        deleteSql = String.format("delete from %s where %s=%d and %s='%s';", new Object[]{"DictationError", "unit_idx", Integer.valueOf(unitIndex), "dictate_time", timeStr});
                        try {
                            databaseManager.database.execSQL(deleteSql);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        databaseManager.database = DatabaseManager.getInstance().database;
                        deleteSql = String.format("delete from %s where %s=%d and %s='%s';", new Object[]{"DictationRecord", "unit_idx", Integer.valueOf(unitIndex), "dictate_time", timeStr});
                        try {
                            databaseManager.database.execSQL(deleteSql);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                this.fragment.cancelWaitingDialog();
                // arg1 is the item count and arg2 the correct count; the fragment derives the
                // wrong count from them.
                this.fragment.handler.sendMessage(this.fragment.handler.obtainMessage(6, list.size(), correctSum));
                return;
            }
        }
    }
}

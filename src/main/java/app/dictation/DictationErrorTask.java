/*
 * Runs CorrectFragment's database work off the UI thread, chosen by type. Type 0 loads the
 * DictationError rows for the fragment's current unit and dictation time, rebuilds
 * fragment.dictationItems from them with empty answers, cancels the waiting dialog and sends code
 * 3 to show the word at wordIndex. Any other type grades each item against
 * WordDataUtils.readStringTriple(word).first, deletes the rows of correct words, writes the typed
 * answer into the rows of the others, then cancels the waiting dialog and sends code 5 with the
 * item count and the correct count.
 */
package app.dictation;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.audio.StringTriple;
import app.database.DatabaseManager;
import app.util.WordDataUtils;

import java.util.ArrayList;

public final class DictationErrorTask implements Runnable {

    public final int type;
    public final CorrectFragment fragment;

    public DictationErrorTask(CorrectFragment fragment,int type) {
        this.type=type;
        this.fragment=fragment;
    }

    @Override
    public void run() {
        switch (type) {
            case 0:
                // Fetch the error records for the current unit
                DatabaseManager databaseManager= DatabaseManager.getFallbackInstance();
                databaseManager.database = DatabaseManager.getInstance().database;
                ArrayList<DictationItem> records=new ArrayList<>();
                // Matches on unit_idx and dictate_time: unitIndex 3 gives where unit_idx=3 and
                // dictate_time='…', with dictateTime placed between the quotes.
                StringBuilder query = new StringBuilder().append(
                        String.format("select %s,%s,%s,%s from %s where %s=%d and %s='%s';",
                                "unit_idx","word_idx","user_answer","dictate_time","DictationError","unit_idx",
                                fragment.currentUnit.unitIndex,"dictate_time",fragment.currentUnit.dictateTime));
                try {
                    Cursor cursor = databaseManager.database.rawQuery(query.toString(), null);
                    // The count check keeps moveToFirst and the reads off an empty cursor; the
                    // loop then reads one row per pass until moveToNext fails.
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        while (true) {
                            DictationItem item=new DictationItem();
                            item.unitIndex = cursor.getInt(0);
                            item.wordIndex = cursor.getInt(1);
                            cursor.getString(2);
                            item.dictateTime=cursor.getString(3);
                            records.add(item);
                            if (!cursor.moveToNext()) {
                                break;
                            }
                        }
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Cleared first so a second load does not append duplicates; each row becomes a
                // new item with an empty answer and its word read by unit and word index.
                fragment.dictationItems.clear();
                for (DictationItem item:records) {
                    DictationItem di = new DictationItem();
                    di.userAnswer = "";
                    di.unitIndex=item.unitIndex;
                    di.wordIndex=item.wordIndex;
                    di.dictateTime=item.dictateTime;
                    di.word = WordDataUtils.readEntry(di.unitIndex,di.wordIndex);
                    fragment.dictationItems.add(di);
                }
                // Dismiss the waiting dialog
                fragment.cancelWaitingDialog();
                // Code 3 is MSG_SHOW_WORD; it is sent only after the list is filled, so the
                // handler reads the complete list.
                fragment.handler.sendEmptyMessage(3);
                break;
            default:
                int correctCount=0;
                for (int i=0;i<fragment.dictationItems.size();++i) {
                    boolean isCorrect=false;
                    DictationItem item = (DictationItem)fragment.dictationItems.get(i);
                    StringTriple answer= WordDataUtils.readStringTriple(item.word);
                    // Correct means non-empty and exactly equal to answer.first: with first
                    // "apple", "apple" counts, but "Apple", "" or null does not.
                    if (!TextUtils.isEmpty(item.userAnswer) && item.userAnswer.equals(answer.first)) {
                        isCorrect=true;
                    }
                    if (isCorrect) {
                        correctCount++;
                        DatabaseManager deleteManager= DatabaseManager.getFallbackInstance();
                        deleteManager.database = DatabaseManager.getInstance().database;
                        // A correct word leaves the error table: its row with the same word_idx,
                        // unit_idx and dictate_time is deleted, so a later load of this session no
                        // longer returns it.
                        StringBuilder sql=new StringBuilder().append(
                                String.format("delete from %s where %s=%d and %s=%d and %s='%s';","DictationError",
                                        "word_idx",item.wordIndex,"unit_idx",item.unitIndex,"dictate_time",item.dictateTime));
                        try {
                            deleteManager.database.execSQL(sql.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        String dictateTime=item.dictateTime;
                        int unit=item.unitIndex;
                        int word=item.wordIndex;
                        String ans=item.userAnswer;
                        DatabaseManager updateManager= DatabaseManager.getFallbackInstance();
                        ContentValues values = new ContentValues();
                        values.put("word_idx", word);
                        values.put("unit_idx", unit);
                        values.put("user_answer", ans);
                        values.put("dictate_time", dictateTime);
                        SQLiteDatabase database = updateManager.database = DatabaseManager.getInstance().database;
                        try {
                            // A wrong word keeps its row, with user_answer set to the typed text;
                            // the key columns are written with their existing values and matched
                            // through bound arguments.
                            database.update("DictationError",values,"word_idx=? and unit_idx=? and dictate_time=?",
                                    new String[]{String.valueOf(word),String.valueOf(unit),dictateTime});
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                fragment.cancelWaitingDialog();
                // arg1 is the total and arg2 the correct count; CorrectFragment derives the third
                // number as arg1-arg2.
                fragment.handler.sendMessage(fragment.handler.obtainMessage(5, fragment.dictationItems.size(), correctCount));
        }

    }

}

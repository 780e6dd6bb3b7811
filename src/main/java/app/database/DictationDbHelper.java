/*
 * Creates the DictationRecord table, which holds correct and total word counts with a unit index,
 * time and type. It also creates the DictationError table, which holds a word index and the user's
 * answer per unit and time. The new database is handed to the fallback manager; failures are
 * printed and swallowed.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DictationDbHelper extends SQLiteOpenHelper {
    public DictationDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        try {
            DatabaseManager manager = DatabaseManager.getFallbackInstance();
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS DictationRecord(id INTEGER PRIMARY KEY AUTOINCREMENT, correct_word_sum INT,word_sum INT,unit_idx INT,dictate_time TEXT,type INT);");
            sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS DictationError(id INTEGER PRIMARY KEY AUTOINCREMENT, unit_idx INT,word_idx INT,user_answer TEXT,dictate_time TEXT);");
            manager.database = sqLiteDatabase;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs no migration, so existing tables stay as they are when the version passed to the
     * constructor rises.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }
}

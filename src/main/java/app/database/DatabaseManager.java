/*
 * Gives access to the dictation database. getInstance opens it once through DictationDbHelper and
 * the wrapped context; the query methods then count error and record rows for a unit or fetch its
 * latest record. A separate fallback instance starts empty and is given the database passed to the
 * helper's onCreate.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.minolia.zwflib.common.ComUtils;

public final class DatabaseManager {
    public static DatabaseManager instance;
    public SQLiteDatabase database;
    public static DatabaseManager fallbackInstance;

    /**
     * Synchronized on the class, so concurrent first calls open the database once.
     * getWritableDatabase runs the helper's onCreate when the file is new.
     */
    public static DatabaseManager getInstance() {
        synchronized (DatabaseManager.class) {
            if (instance == null) {
                DatabaseManager manager = new DatabaseManager();
                manager.database = null;
                Context sdkContext = ComUtils.getSdkContext();
                DatabaseContextWrapper wrapper = new DatabaseContextWrapper(sdkContext);
                manager.database = new DictationDbHelper(wrapper, "SyncWord.db", null, 1).getWritableDatabase();
                instance = manager;
            }
            return instance;
        }
    }

    public static DatabaseManager getFallbackInstance() {
        if (fallbackInstance == null) {
            DatabaseManager manager = new DatabaseManager();
            manager.database = null;
            fallbackInstance = manager;
        }
        return fallbackInstance;
    }

    /**
     * Matches both the unit index and the exact dictate_time text. The index is formatted into the
     * SQL as an integer while the time is bound as a parameter. Both counters also store the
     * shared database on this object.
     */
    public int countErrors(int index, String dictateTime) {
        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase db = manager.database;

        this.database = db;
        String query = String.format("select count(*) from %s where %s=%d and %s=?;", "DictationError", "unit_idx", index, "dictate_time");
        Cursor cursor = db.rawQuery(query, new String[] {String.valueOf(dictateTime)});

        cursor.moveToFirst();
        int count = cursor.getInt(0);

        cursor.close();
        return count;
    }

    /**
     * Returns 0 for a unit that has no rows, since count(*) always yields one row.
     */
    public int countRecords(int index) {
        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase db = manager.database;

        this.database = db;
        String query = String.format("select count(*) from %s where %s=%d;", "DictationRecord", "unit_idx", index);
        Cursor cursor = db.rawQuery(query, null);

        cursor.moveToFirst();
        int count = cursor.getInt(0);

        cursor.close();
        return count;
    }

    /**
     * The unit's latest DictationRecord row (none when the unit was never dictated); the caller
     * closes the cursor.
     */
    public Cursor latestRecord(int index) {
        return getInstance().database.rawQuery("select correct_word_sum, word_sum, dictate_time, type from DictationRecord where unit_idx=? order by id desc limit 1;", new String[] {String.valueOf(index)});
    }
}

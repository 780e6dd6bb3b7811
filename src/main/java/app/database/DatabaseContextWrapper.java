/*
 * A context wrapper that puts database files in a db folder under the work folder and opens them
 * directly.
 */
package app.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import util.DictationUtils;

public final class DatabaseContextWrapper extends ContextWrapper {
    public DatabaseContextWrapper(Context context) {
        super(context);
    }

    /**
     * Creates the folder on demand and appends .db when the name lacks it. SyncWord.db stays as it
     * is, while history becomes history.db.
     */
    @Override
    public final File getDatabasePath(String name) {
        StringBuilder builder = new StringBuilder();
        File file = new File(DictationUtils.getWorkFolder(), "db");
        if (!file.exists()) {
            file.mkdirs();
        }

        String path = builder.append(file.getAbsolutePath()).append(File.separator).append(name).toString();
        String dbPath = !path.endsWith(".db") ? path.concat(".db") : path;
        return new File(dbPath);
    }

    @Override
    public final SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler handler) {
        return openOrCreateDatabase(name, mode, factory);
    }

    /**
     * Both overloads end here; mode, cursor factory and error handler are not passed on, and the
     * file at the redirected path is opened or created.
     */
    @Override
    public final SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }
}

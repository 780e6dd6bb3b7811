package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's preferences and its logger. Lines go to the log file only once setLogPath has opened
 * one (dev mode); with debug on they are echoed to Logcat too.
 */
public class AppPrefs {
    /**
     * Null until assigned; savePurchaseToken and the settings spinners read around a null value
     * instead of failing.
     */
    public static SharedPreferences prefs = null;
    public static SharedPreferences secondPrefs = null;
    public static LogFile logFile = null;
    public static String logTag = "SyncWord_";
    public static boolean debug = false;

    /**
     * A log file that appends one time-stamped line per write.
     */
    public static class LogFile {
        public final File file;

        public LogFile(File file) {
            this.file = file;
        }

        /**
         * Synchronized so lines from several threads never interleave. Each call opens the file in
         * append mode and closes it again. A failed write drops only that line.
         */
        public synchronized void write(String line) {
            try (FileWriter writer = new FileWriter(file, true)) {
                // The stamp has no separator of its own. Lines from write() start with a space,
                // which keeps the stamp apart from the pid.
                writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + line + "\n");
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Opens today's log file in the given folder.
     */
    public static void setLogPath(String dir) {
        // The file is named by the day of this call. A path set once keeps writing into that day's
        // file after midnight.
        String name = "log_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".txt";
        logFile = new LogFile(new File(dir, name));
    }

    public static void write(String level, String tag, String msg) {
        String fullTag = logTag + tag;
        if (logFile != null) {
            logFile.write(String.format(" %d %d %s %s: %s", Process.myPid(), Process.myTid(), level, fullTag, msg));
        }
        if (debug) {
            Log.println("E".equals(level) ? Log.ERROR : "I".equals(level) ? Log.INFO : Log.DEBUG, fullTag, msg);
        }
    }

    /**
     * log and logInfo both write level I, logDebug and debug write D, and logError and error write
     * E.
     */
    public static void log(String tag, String msg) {
        write("I", tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        write("I", tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        write("D", tag, msg);
    }

    public static void debug(String tag, String msg) {
        write("D", tag, msg);
    }

    public static void logError(String tag, String msg) {
        write("E", tag, msg);
    }

    public static void error(String tag, String msg) {
        write("E", tag, msg);
    }

    /**
     * Keeps the purchase token of the last verified order.
     */
    public static void savePurchaseToken(Context context, String token) {
        SharedPreferences sp = prefs != null ? prefs
                : context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // commit() writes before it returns, on the calling thread.
        sp.edit().putString("key_purchase_token", token).commit();
    }
}

/*
 * Runs the study-progress query away from the dialog. It goes through every unit, takes its latest
 * dictation result, builds one text line per unit and sums the counts. It then hands the overall
 * percentage and the lines to the dialog's handler as message 0.
 */
package app.progress;

import android.database.Cursor;

import com.minolia.syncword_3_0.R;

import app.database.DatabaseManager;
import app.util.WordDataUtils;

/**
 * ProgressDialog's query: each unit's latest dictation (a unit never dictated counts 0 of its
 * words), summed into the overall percentage.
 */
public final class ProgressTask implements Runnable {
    public final ProgressDialog dialog;

    public ProgressTask(ProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        DatabaseManager manager = DatabaseManager.getInstance();
        StringBuilder lines = new StringBuilder();
        int right = 0;
        int total = 0;
        for (int unit = 0; unit < WordDataUtils.getUnitCount(); unit++) {
            int unitRight = 0;
            // The default total is the unit's entry count, so a unit with no record counts as 0
            // right out of all its words.
            int unitTotal = WordDataUtils.readEntryCount(unit);
            Cursor cursor = manager.latestRecord(unit);
            if (cursor.moveToFirst()) {
                // Columns 0 and 1 of latestRecord are read as right and total, replacing the
                // defaults.
                unitRight = cursor.getInt(0);
                unitTotal = cursor.getInt(1);
            }
            cursor.close();
            lines.append(dialog.getContext().getString(R.string.study_progress_line,
                    WordDataUtils.readSyncWord(unit), unitRight, unitTotal)).append('\n');
            right += unitRight;
            total += unitTotal;
        }
        // remove succeeds only while the dialog still lists this task. onDestroy clears the list,
        // so a task that finishes after that posts nothing.
        if (dialog.tasks.remove(this)) {
            // Integer division truncates: 7 right of 9 gives 77. A zero total yields 0 instead of
            // dividing by zero.
            dialog.handler.sendMessage(dialog.handler.obtainMessage(0, total == 0 ? 0 : right * 100 / total, 0, lines.toString()));
        }
    }
}

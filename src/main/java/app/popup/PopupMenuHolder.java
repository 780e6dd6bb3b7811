/*
 * Handles a tap in one unit's function popup. It always dismisses the popup first. It then opens
 * the recite or dictation page for that unit, or it looks up the unit's latest dictation record
 * and opens the correction page only when that session has errors, otherwise showing a toast. The
 * position field must be set before any tap. The activity switches pages, and fragmentHolder's
 * fragment shows the toast.
 */
package app.popup;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.minolia.syncword_3_0.MainActivity;
import com.minolia.syncword_3_0.R;

import app.database.DatabaseManager;
import app.dictation.CorrectFragment;
import app.model.DictationSession;
import app.ui2.FragmentHolder;
import dictation.DictationFragment;
import recite.ReciteFragment;

/**
 * The function popup of one unit (position): a tap dismisses it and opens function k of
 * R.array.funcTitles: 0 recite, 1 dictation with meaning, 2 dictation by listening, 3 correction of
 * the unit's latest dictation when it has errors.
 */
public final class PopupMenuHolder implements AdapterView.OnItemClickListener {
    public PopupWindow popupWindow;
    public Integer position;
    public ListView listView;
    public FragmentHolder fragmentHolder;
    public MainActivity activity;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int k, long id) {
        popupWindow.dismiss();
        // Unboxing the Integer here means a null position throws NullPointerException.
        int unit = position;
        switch (k) {
            case 0:
                ReciteFragment recite = new ReciteFragment();
                recite.groupIndex = unit;
                activity.switchFragment(recite, true);
                break;
            case 1:
            case 2:
                // Rows 1 and 2 share DictationFragment, and k - 1 turns them into modes 0 and 1:
                // row 2 gives 1.
                DictationFragment dictation = new DictationFragment(k - 1);
                dictation.unitIndex = unit;
                activity.switchFragment(dictation, true);
                break;
            // Every row index above 2 lands here, not only row 3.
            default:
                DatabaseManager manager = DatabaseManager.getInstance();
                DictationSession session = null;
                Cursor cursor = manager.latestRecord(unit);
                // Only the first cursor row is read. An empty cursor leaves session null, which
                // leads to the no-errors toast.
                if (cursor.moveToFirst()) {
                    session = new DictationSession();
                    session.unitIndex = unit;
                    session.dictateTime = cursor.getString(cursor.getColumnIndexOrThrow("dictate_time"));
                    session.mode = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                }
                // The cursor is closed before any page switch, whichever branch follows.
                cursor.close();
                // Errors are counted for this unit at the session's dictate_time, so only the
                // latest session decides whether correction opens.
                if (session != null && manager.countErrors(unit, session.dictateTime) > 0) {
                    CorrectFragment correct = new CorrectFragment();
                    correct.currentUnit = session;
                    activity.switchFragment(correct, true);
                } else {
                    fragmentHolder.fragment.showShortToast(R.string.prompt_no_errors);
                }
                break;
        }
    }
}

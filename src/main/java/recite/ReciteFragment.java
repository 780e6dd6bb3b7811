/*
 * Word-review screen that shows one word at a time from a group, steps through words and groups
 * with previous and next buttons, plays the word and records read-after-me attempts. Position is
 * held in groupIndex, wordIndex and wordCount; loading runs on the thread pool through
 * FragmentTask and returns through handler messages 0 and 1. While buttonZone is hidden the screen
 * auto-reviews: each played word's stopCallback posts message 2 after a delay, which advances to
 * and plays the next word until showAutoReviewControls cancels it.
 */
package recite;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minolia.authorize.fragment.BaseWorkFragment;
import com.minolia.syncword_3_0.MainActivity;
import com.minolia.syncword_3_0.R;
import com.minolia.zwflib.common.ThreadPoolUtils;

import java.util.Timer;

import app.audio.AudioResources;
import app.audio.RecordSession;
import app.audio.StringTriple;
import app.loadingdialog.LoadingDialog;
import action.DeferredClick;
import dialog.BackupDialog;
import util.DictationUtils;
import app.ui.ViewTreeListener;
import prefs.AppPrefs;
import app.util.WordDataUtils;

public class ReciteFragment extends BaseWorkFragment<MainActivity> implements View.OnClickListener {

    /// param defs

    public final String[] permissions = new String[]{"android.permission.RECORD_AUDIO"};

    /// param data

    public int groupIndex = 0;

    /**
     * Zero-based index of the shown word within the current group, kept in 0..wordCount-1 by
     * advanceWord and the previous button.
     */
    public int wordIndex = 0;

    /**
     * Number of words in the current group; it is 0 until FragmentTask mode 2 reads it and is
     * reset whenever the group changes.
     */
    public int wordCount = 0;

    public RecordSession currentWord = null;

    /// view holders

    public TextView wordText = null;

    public TextView ipaText = null;

    public TextView explainText = null;

    public TextView noteText = null;

    public LinearLayout buttonZone = null;

    public TextView autoReviewText = null;

    public ImageView playWordIcon = null;

    /// dialog state

    public LoadingDialog recordDialog = null;

    public Timer timer = null;

    /// playback callbacks

    public final RecordCallback playCallback = new RecordCallback(this, 0);

    /**
     * Mode 1 callback: the end of its playback posts the delayed message 2 that drives
     * auto-review.
     */
    public final RecordCallback stopCallback = new RecordCallback(this, 1);

    /**
     * Mode 2 callback, installed as AudioResources.engine for a read-after-me session.
     */
    public final RecordCallback nextCallback = new RecordCallback(this, 2);

    /// layout callbacks

    public final ViewTreeListener layoutListener = new ViewTreeListener(4, this);

    /**
     * Callbacks are built in field initialisers, so they exist before any view is
     * created.
     */
    public ReciteFragment() {
        super();
    }

    /**
     * Runs when the permission request made by the record button returns; the session starts only
     * if every requested permission was granted, as on the immediate path in onClick.
     */
    @Override
    public final void afterRequestPermission(int requestCode, boolean isAllGranted) {
        super.afterRequestPermission(requestCode, isAllGranted);
        if (isAllGranted) {
            FragmentTask task = new FragmentTask(this, 1);
            ThreadPoolUtils.getInstance().execute(task);
        }

    }

    /**
     * Stops auto-review: the pending message 2 is removed so no advance fires, audio stops, and
     * the button zone and play icon are shown again. Any exception, such as one from views not yet
     * created, is ignored.
     */
    public final void showAutoReviewControls() {
        try {
            this.handler.removeMessages(2);
            DictationUtils.stopAudio();
            this.buttonZone.setVisibility(View.VISIBLE);
            this.autoReviewText.setText(R.string.auto_review);
            this.playWordIcon.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {
        }
    }

    /**
     * Moves to the next word and loads it. With study range 0 it wraps within the current group;
     * otherwise it crosses into the next group and wraps from the last group back to group 0. With
     * study mode 1 it stops at the end instead, shows a toast and ends auto-review. Example: range
     * 0, mode 0, wordCount 20 and wordIndex 19 give wordIndex 0.
     */
    public final void advanceWord() {
        SharedPreferences prefs = AppPrefs.prefs;
        int range = prefs != null ? prefs.getInt("key_study_range", 0) : 0;
        int mode = prefs != null ? prefs.getInt("key_study_mode", 0) : 0;
        int count = this.wordCount;
        if (range == 0) {

            if (this.wordIndex == count - 1) {
                // case in the end word

                if (mode == 1) {
                    this.showShortToast(R.string.prompt_reach_end);
                    if (this.buttonZone.getVisibility() == View.GONE) {
                        this.showAutoReviewControls();
                    }
                    return;
                }

                this.wordIndex = 0;
            } else {
                this.wordIndex = this.wordIndex + 1;
            }
        } else {

            if (this.wordIndex == count - 1) {
                // case in the end word

                if (this.groupIndex == WordDataUtils.getUnitCount() - 1) {
                    // case in the end group

                    if (mode == 1) {
                        this.showShortToast(R.string.prompt_reach_end);
                        if (this.buttonZone.getVisibility() == View.GONE) {
                            this.showAutoReviewControls();
                        }
                        return;
                    }

                    this.groupIndex = 0;
                    this.wordIndex = 0;
                    this.wordCount = WordDataUtils.readEntryCount(0);
                } else {
                    // groupIndex is incremented first, so the count read two lines below belongs
                    // to the new group.
                    this.groupIndex = groupIndex + 1;
                    this.wordIndex = 0;
                    this.wordCount = WordDataUtils.readEntryCount(groupIndex);
                }
                // The title is updated only on this branch, where the group may have changed;
                // stepping inside a group leaves it alone.
                setTitle(WordDataUtils.readSyncWord(groupIndex));
            } else {
                wordIndex = wordIndex + 1;
            }
        }

        loadCurrentWord();
    }

    /**
     * Stops and releases any playback, shows the waiting dialog, then loads on a pool thread;
     * FragmentTask mode 2 cancels the dialog once the word has been read.
     */
    public final void loadCurrentWord() {
        DictationUtils.stopAudio();
        AudioResources.release();

        this.showAnimWaitingDialog(false);
        FragmentTask task = new FragmentTask(this, 2);
        ThreadPoolUtils.getInstance().execute(task);
    }

    @Override
    public final void handleSelfMessage(Message message) {
        // Messages can arrive after the fragment has lost its activity, and they are then dropped.
        if (this.mMainActivity == null) {
            return;
        }

        // 0: show the loaded word, 1: update the position counter, 2: auto-advance
        int what = message.what;
        String text;
        if (what != 0) {
            if (what != 1) {
                // Message 2 is posted with a delay, so auto-review may have been stopped in the
                // meantime; it only advances while the button zone is still hidden.
                if (what == 2) {
                    if (this.buttonZone.getVisibility() == View.GONE) {
                        this.advanceWord();
                    }
                }
            } else {
                int index = this.wordIndex;
                index = index + 1;
                int count = this.wordCount;
                // The shown position is one-based: wordIndex 4 with wordCount 20 reads "5/20".
                text = String.format("%d/%d", index, count);
                this.noteText.setText(text);
            }
        } else {
            StringTriple triple = (StringTriple) message.obj;
            CharSequence first = triple.first;
            this.wordText.setText(first);
            this.ipaText.setText(triple.second);
            this.explainText.setText(triple.third);
            View view = this.getView();
            if (view != null) {
                ViewTreeObserver observer = view.getViewTreeObserver();
                // A global layout listener is added after each new set of texts, so layoutListener
                // runs once the changed texts are laid out.
                observer.addOnGlobalLayoutListener(this.layoutListener);
            }
        }
    }

    /**
     * Back first stops auto-review when it is running, and otherwise asks for confirmation.
     * Returning true always consumes the press, so the screen is left only through the dialog's
     * positive button, RecordCallback mode 3, which calls exitFragment.
     */
    @Override
    public final boolean onBackPressed() {
        if (this.buttonZone.getVisibility() == View.GONE) {
            this.showAutoReviewControls();
        } else {
            BackupDialog dialog = new BackupDialog(
                    this.mMainActivity,
                    this.getString(R.string.prompt),
                    this.getString(R.string.prompt_confirm_exit)
            );
            dialog.setPositiveButton(null, new RecordCallback(this, 3));
            dialog.setNegativeButton(null);
            // The dialog is registered with the activity and unregistered by BackupDismissListener
            // mode 0 whenever it closes.
            this.mMainActivity.addBackupDialog(dialog);
            DialogInterface.OnDismissListener listener = new BackupDismissListener(this, dialog, 0);
            dialog.setOnDismissListener(listener);
            dialog.show();
        }
        return true;
    }

    @Override
    public final void onClick(View view) {
        boolean granted = false;
        // Dispatches on the clicked view id inside a labelled block: each button returns on its
        // own, while the record button and unknown ids break out to the permission check at the
        // end.
        dispatch:
        {
            int id = view.getId();
            if (id != R.id.btExplain) {
                if (id != R.id.btNext) {
                    if (id != R.id.btPre) {
                        if (id != R.id.btRfm) {
                            if (id != R.id.ivPlayWord) {
                                break dispatch;
                            }

                            ThreadPoolUtils.getInstance().execute(new FragmentTask(this, 0));
                            return;
                        }

                        this.setPermissionDescTitle(this.getString(R.string.apply_record_right_title));
                        this.setPermissionDescSummary(this.getString(R.string.apply_record_right_summary));
                        // When this returns true the session starts below; afterRequestPermission
                        // starts the same task when a request completes with everything granted.
                        granted = this.checkPermissions(this.permissions);
                        break dispatch;
                    }

                    // The previous button mirrors advanceWord: range 0 wraps within the group,
                    // otherwise it steps back across groups and wraps from group 0 to the last
                    // group, and mode 1 stops at the start with a toast. Unlike advanceWord, it
                    // does not end auto-review.
                    SharedPreferences prefs = AppPrefs.prefs;
                    int range = prefs != null ? prefs.getInt("key_study_range", 0) : 0;
                    int mode = prefs != null ? prefs.getInt("key_study_mode", 0) : 0;
                    int count = this.wordCount;
                    if (range == 0) {
                        if (this.wordIndex == 0) {
                            if (mode == 1) {
                                this.showShortToast(R.string.prompt_reach_begin);
                                return;
                            }

                            this.wordIndex = count - 1;
                        } else {
                            wordIndex = wordIndex - 1;
                        }
                    } else {

                        if (this.wordIndex == 0) {
                            // case in the begin word

                            int dec;
                            if (this.groupIndex == 0) {
                                // case in the begin group

                                if (mode == 1) {
                                    this.showShortToast(R.string.prompt_reach_begin);
                                    return;
                                }

                                // Example: with 5 units, group 0 becomes group 4; if that group
                                // holds 12 words, wordCount becomes 12 and wordIndex 11, its last
                                // word.
                                dec = WordDataUtils.getUnitCount();
                                --dec;
                                this.groupIndex = dec;
                                // case in the end word
                                this.wordCount = dec = WordDataUtils.readEntryCount(dec);
                                this.wordIndex = dec - 1;
                            } else {
                                // case in group > 0

                                dec = this.groupIndex - 1;
                                this.groupIndex = dec;
                                // case in the end word
                                this.wordCount = dec = WordDataUtils.readEntryCount(dec);
                                this.wordIndex = dec - 1;
                            }

                            setTitle(WordDataUtils.readSyncWord(this.groupIndex));
                        } else {
                            // case in word > 0

                            wordIndex = wordIndex - 1;
                        }
                    }

                    this.loadCurrentWord();
                    return;
                }

                this.advanceWord();
                return;
            }

            TextView button = (TextView) view;
            // The explain button shows or hides the explanation text and flips its own label to
            // the opposite action.
            if (this.explainText.getVisibility() == View.GONE) {
                // case hide explain
                // case click show explain
                button.setText(R.string.hide_explain);
                this.explainText.setVisibility(View.VISIBLE);
                return;
            }

            // case click hide explain

            button.setText(R.string.show_explain);
            this.explainText.setVisibility(View.GONE);
            return;
        }

        if (!granted) {
            return;
        }

        // Reached only from the record button, when checkPermissions returned true.
        ThreadPoolUtils.getInstance().execute(new FragmentTask(this, 1));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final View onCreateWorkView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        this.setTitle(group, WordDataUtils.readSyncWord(groupIndex));
        this.enableTitleBack(group, true);
        this.autoReviewText = this.addOptView(group);
        autoReviewText.setText(R.string.auto_review);
        autoReviewText.setOnClickListener(new DeferredClick(7, this));
        // The views are inflated and cached in fields before returning, since handler messages and
        // click handlers write to them directly.
        View view = inflater.inflate(R.layout.fragment_recite, group, false);
        this.wordText = (TextView) view.findViewById(R.id.tvWord);
        this.ipaText = (TextView) view.findViewById(R.id.tvIpa);
        this.explainText = (TextView) view.findViewById(R.id.tvExplain);
        this.noteText = (TextView) view.findViewById(R.id.tvNote);
        this.playWordIcon = (ImageView) view.findViewById(R.id.ivPlayWord);
        this.playWordIcon.setOnClickListener(this);
        this.buttonZone = (LinearLayout) view.findViewById(R.id.buttonZone);
        (view.findViewById(R.id.btRfm)).setOnClickListener(this);
        (view.findViewById(R.id.btPre)).setOnClickListener(this);
        (view.findViewById(R.id.btNext)).setOnClickListener(this);
        (view.findViewById(R.id.btExplain)).setOnClickListener(this);
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops and releases the shared audio so that playback started by this screen ends with
        // it.
        DictationUtils.stopAudio();
        AudioResources.release();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The first word is loaded only once the views exist, because the load posts messages that
        // set these views.
        this.loadCurrentWord();
    }

}

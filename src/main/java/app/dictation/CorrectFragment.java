/*
 * Lets the user retype the words they got wrong in one dictation session, then grades the retries.
 * onViewCreated shows a waiting dialog and runs DictationErrorTask type 0 on the thread pool,
 * which fills dictationItems and sends MSG_SHOW_WORD. From then on handleSelfMessage drives the
 * screen through the message codes, while onClick moves wordIndex and saves the typed text into
 * the current item. Submitting sends MSG_EXIT_CORRECT, which runs DictationErrorTask type 1 to
 * grade and store the answers; it replies with code 5, whose dialog exits the fragment when
 * dismissed. currentUnit must be set before the view is created, since onCreateWorkView and the
 * task both read it.
 */
package app.dictation;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.minolia.authorize.fragment.BaseWorkFragment;
import com.minolia.syncword_3_0.MainActivity;
import com.minolia.syncword_3_0.R;
import com.minolia.zwflib.common.ThreadPoolUtils;

import app.audio.SoundEffectPlayer;
import app.audio.StringTriple;
import callback.CameraSettings;
import app.message.MessageDialog;
import app.model.DictationSession;
import dialog.BackupDialog;
import util.DictationUtils;
import app.util.WordDataUtils;

import java.util.ArrayList;

/**
 * Fragment for spelling correction.
 */
public final class CorrectFragment extends BaseWorkFragment implements View.OnClickListener {

    /**
     * Message codes switched on in handleSelfMessage; code 5, the result dialog, has no constant
     * and is sent by DictationErrorTask.
     */
    private static final int MSG_SHOW_HINT = 0;
    private static final int MSG_UPDATE_PROGRESS = 1;
    private static final int MSG_PLAY_VOICE = 2;
    private static final int MSG_SHOW_WORD = 3;
    private static final int MSG_EXIT_CORRECT = 4;//完成改错

    public TextView progressView; // Progress
    public TextView explainView; // Explanation
    public EditText answerInput; // User input
    /**
     * Its mode picks hint and playback behaviour, and its unitIndex and dictateTime select which
     * DictationError rows are loaded.
     */
    public DictationSession currentUnit; // Current unit
    /**
     * Index into dictationItems of the word on screen; onClick only moves it within 0 to size-1.
     */
    public int wordIndex; // Current word index
    /**
     * Rebuilt by DictationErrorTask on a pool thread before it sends MSG_SHOW_WORD, and read again
     * by the same task when grading on submit.
     */
    public ArrayList dictationItems = new ArrayList(); // Retrieved words: DictationItem objects


    @Override
    public void handleSelfMessage(Message msg) {
        // Every message is dropped once the fragment has no activity, so none of the branches
        // below runs without one.
        if (this.mMainActivity == null) {
            return;
        }
        DictationSession cu=this.currentUnit;
        String text;
        ArrayList items=this.dictationItems;
        switch (msg.what) {
            case MSG_SHOW_HINT:
                this.explainView.setText((String)msg.obj);
                return;
            case MSG_UPDATE_PROGRESS:
                // Shown one-based: wordIndex 0 with 12 items reads 1/12.
                this.progressView.setText(String.format("%d/%d", this.wordIndex + 1, items.size()));
                return;
            case MSG_PLAY_VOICE:
                DictationUtils.stopAudio();
                // Mode 0 passes 1 as the last playWord argument and any other mode passes 0; the
                // word always comes from the item at wordIndex.
                if (cu.mode==0) {
                    DictationUtils.playWord(((DictationItem)items.get(this.wordIndex)).word,null,1);
                }else{
                    DictationUtils.playWord(((DictationItem)items.get(this.wordIndex)).word,null,0);
                }
                return;
            case MSG_SHOW_WORD:
                // Loads the item at wordIndex onto the screen: restores its saved answer, shows
                // the hint in mode 0, then queues the progress update and the voice playback,
                // which run after this message returns.
                DictationUtils.stopAudio();
                DictationItem item = (DictationItem)items.get(this.wordIndex);
                this.answerInput.setText(item.userAnswer);
                StringTriple answer= WordDataUtils.readStringTriple(item.word);
                // Only mode 0 replaces the explanation; in mode 1 the listening prompt set in
                // onCreateWorkView stays.
                if (cu.mode==0){
                    this.handler.sendMessage(this.handler.obtainMessage(MSG_SHOW_HINT, answer.third));
                }
                this.handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                this.handler.sendEmptyMessage(MSG_PLAY_VOICE);
                return;
            case MSG_EXIT_CORRECT:
                // The waiting dialog stays up while the task grades on the pool thread; the task
                // cancels it before replying with code 5.
                this.showAnimWaitingDialog(false);
                ThreadPoolUtils.getInstance().execute(new DictationErrorTask(this,1));
                return;
            case 5:
                // arg1 is the item count and arg2 the number correct, so 10 items with 7 correct
                // fill the text with 10, 7 and 3.
                text =String.format(this.getString(R.string.correct_over_msg),msg.arg1,msg.arg2,msg.arg1-msg.arg2);
                Dialog dialog=new MessageDialog(this.mMainActivity,this.getString(R.string.title_correct_over),text);
                // DismissHandler type 0 calls exitFragment, so closing this result dialog leaves
                // the screen.
                dialog.setOnDismissListener(new DismissHandler(this,0));
                dialog.show();
                SoundEffectPlayer.getInstance().play(1);
                return;
            default:
        }
    }

    @Override
    public boolean onBackPressed() {
        // Show confirmation dialog before going back
        BackupDialog dialog=new BackupDialog(this.mMainActivity,
                this.getString(R.string.prompt),this.getString(R.string.prompt_confirm_exit));
        dialog.setPositiveButton(null,new CameraSettings(5,this));
        dialog.setNegativeButton(null);
        ((MainActivity)this.mMainActivity).addBackupDialog(dialog);
        dialog.setOnDismissListener(new BackupDialogListener(this,dialog,0));
        dialog.show();
        return true;
    }

    @Override
    public void onClick(View view) {
        // Any click first stops playback, so the current audio is cut off before the button acts.
        DictationUtils.stopAudio();//stop recording
        ArrayList items = this.dictationItems;
        switch (view.getId()) {
            case R.id.btSubmit:
                // Runs once; the current text is saved here because otherwise only word changes
                // save it, and grading reads userAnswer.
                do{
                    // Save the answer
                    DictationItem item = (DictationItem)items.get(this.wordIndex);
                    item.userAnswer=this.answerInput.getText().toString();
                    // Submit all answers
                    handler.sendEmptyMessage(MSG_EXIT_CORRECT);
                    break;
                } while (false);
                return;
            case R.id.btAnswer:
                // Shows answer.first, the same field grading compares against, in a dialog tracked
                // like the back-press one.
                StringTriple answer = WordDataUtils.readStringTriple(((DictationItem)items.get(this.wordIndex)).word);
                BackupDialog dialog=new BackupDialog(this.mMainActivity,
                        this.getString(R.string.title_correct_answer),answer.first);
                ((MainActivity)this.mMainActivity).addBackupDialog(dialog);
                dialog.setPositiveButton(null,null);
                dialog.setOnDismissListener(new BackupDialogListener(this,dialog,1));
                dialog.show();
                return;
            case R.id.btPlayVoice://play the pronunciation
                handler.sendEmptyMessage(MSG_PLAY_VOICE);
                return;
            case R.id.btPreWord:
                // The answer is saved before the index changes so it is stored on the word it was
                // typed for; at index 0 a toast shows instead.
                if (this.wordIndex > 0) {
                    // Save the answer
                    DictationItem item = (DictationItem)items.get(this.wordIndex);
                    item.userAnswer=this.answerInput.getText().toString();
                    // Switch to previous page
                    this.wordIndex--;
                    handler.sendEmptyMessage(MSG_SHOW_WORD);
                } else{
                    this.showShortToast(R.string.prompt_reach_begin);
                }
                return;
            case R.id.btNextWord:
                // The upper bound is size-1; with an empty list 0 < -1 fails and the end toast
                // shows.
                if (this.wordIndex < items.size()-1) {
                    // Save the answer
                    DictationItem item = (DictationItem)items.get(this.wordIndex);
                    item.userAnswer=this.answerInput.getText().toString();
                    // Switch to next page
                    this.wordIndex++;
                    handler.sendEmptyMessage(MSG_SHOW_WORD);
                } else{
                    this.showShortToast(R.string.prompt_reach_end);
                }
        }
    }

    /* Create content view for fragment */
    @Override
    public View onCreateWorkView(LayoutInflater layoutInflater,ViewGroup viewGroup,Bundle bundle) {
        this.enableTitleBack(viewGroup,true);
        this.setTitle(viewGroup,WordDataUtils.readSyncWord(this.currentUnit.unitIndex));
        View view = layoutInflater.inflate(R.layout.fragment_correct,viewGroup,false);
        this.progressView = (TextView)view.findViewById(R.id.tvNote);
        this.explainView = (TextView)view.findViewById(R.id.tvExplain);
        this.answerInput = (EditText)view.findViewById(R.id.editText);
        this.answerInput.requestFocus();
        if (this.currentUnit.mode==1){//listening mode: show the listening prompt instead of the explanation
            this.explainView.setText(R.string.prompt_listen_eng);
            this.explainView.setTextColor(getResources().getColor(R.color.orange, null));
        }
        ((TextView)view.findViewById(R.id.btSubmit)).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.btAnswer)).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.btNextWord)).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.btPreWord)).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.btPlayVoice)).setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears pending messages of all six codes, including 5, queued on the handler, then stops
        // audio.
        handler.removeMessages(MSG_SHOW_WORD);
        handler.removeMessages(MSG_PLAY_VOICE);
        handler.removeMessages(MSG_EXIT_CORRECT);
        handler.removeMessages(5);
        handler.removeMessages(MSG_UPDATE_PROGRESS);
        handler.removeMessages(MSG_SHOW_HINT);
        DictationUtils.stopAudio();
    }

    @Override
    public void onViewCreated(View view,Bundle bundle) {
        super.onViewCreated(view,bundle);
        // Show waiting dialog
        this.showAnimWaitingDialog(false);
        // Retrieve error words for practice
        ThreadPoolUtils.getInstance().execute(new DictationErrorTask(this,0));
    }
}

/*
 * Background work for ReciteFragment, posted on the shared thread pool with a mode. Mode 0 plays
 * the current word, 1 starts a read-after-me session, 2 loads the word at the fragment's group and
 * word index, and any other mode replays the word with the stop callback. Results reach the UI
 * only through the fragment's handler or runOnMainThread, since every caller runs this off the
 * main thread.
 */
package recite;

import android.os.Handler;
import android.view.View;

import com.minolia.zwflib.common.ThreadPoolUtils;

import app.audio.AudioResources;
import app.audio.RecordSession;
import app.audio.StringTriple;
import util.DictationUtils;
import app.util.WordDataUtils;

public final class FragmentTask implements Runnable {

    public final int mode;
    public final ReciteFragment fragment;

    public FragmentTask(ReciteFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        int index = this.mode;
        StringTriple triple;
        switch (index) {
            case 0:
                DictationUtils.playWord(this.fragment.currentWord, this.fragment.playCallback, 0);
                break;
            case 1:
                RecordSession word = this.fragment.currentWord;
                // Shared audio state is reset before the new target word is set, so a previous
                // session's list, id and word do not leak into this one.
                DictationUtils.stopAudio();
                AudioResources.release();
                AudioResources.pendingItems.clear();
                AudioResources.sessionId = 0;
                AudioResources.currentWord = word;
                // nextCallback becomes the shared engine and, when it is present, shows the record
                // dialog through DialogUpdateTask mode 0 on the main thread.
                RecordCallback callback = this.fragment.nextCallback;
                AudioResources.engine = callback;
                if (callback != null) {

                    DialogUpdateTask updateTask = new DialogUpdateTask(callback, 0);
                    callback.fragment.runOnMainThread(updateTask);
                }

                AudioResources.lastTime = System.currentTimeMillis();
                DictationUtils.playWord(AudioResources.currentWord, AudioResources.playCallback, 0);
                break;
            case 2:

                // A wordCount of 0 means the group size has not been read yet, so it is read once
                // per group; advanceWord and onClick refresh it whenever the group changes.
                if (this.fragment.wordCount == 0) {
                    this.fragment.wordCount = WordDataUtils.readEntryCount(this.fragment.groupIndex);
                }

                this.fragment.currentWord = WordDataUtils.readEntry(this.fragment.groupIndex, this.fragment.wordIndex);
                triple = WordDataUtils.readStringTriple(this.fragment.currentWord);
                Handler handler = this.fragment.handler;
                // Message 0 carries the word, IPA and explanation texts, and message 1 refreshes
                // the position counter; both are handled in handleSelfMessage.
                handler.sendMessage(handler.obtainMessage(0, triple));
                handler.sendEmptyMessage(1);
                this.fragment.cancelWaitingDialog();

                // While the button zone is hidden, the new word is played at once through the
                // default mode, whose stopCallback schedules the next auto-advance when playback
                // finishes.
                if (this.fragment.buttonZone.getVisibility() == View.GONE) {
                    ThreadPoolUtils.getInstance().execute(new FragmentTask(this.fragment, 3));
                }

                break;
            default:
                DictationUtils.stopAudio();
                AudioResources.release();

                if (this.fragment.explainText.getVisibility() == View.VISIBLE) {
                    DictationUtils.playWord(this.fragment.currentWord, this.fragment.stopCallback, 2);
                } else {
                    DictationUtils.playWord(this.fragment.currentWord, this.fragment.stopCallback, 0);
                }
                break;
        }
    }
}

/*
 * Runs a dictation session on one unit's words. A background load fills and shuffles the word
 * list, then handler messages drive each step: show the explanation and counter, play the word,
 * wait, store the typed answer and advance. After the last word the answers are scored in the
 * background and a results dialog appears. Playback callbacks in DictationTimer pick the next
 * message, and the dictating flag gates them, so clearing it pauses the chain.
 */
package dictation;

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

import java.util.ArrayList;

import app.audio.SoundEffectPlayer;
import app.audio.StringTriple;
import app.util.WordDataUtils;
import dialog.BackupDialog;
import app.message.MessageDialog;
import util.DictationUtils;

public final class DictationFragment extends BaseWorkFragment {
	/**
	 * Mode 0 shows each word's explanation while dictating; mode 1 shows a fixed listening prompt
	 * instead and passes a different flag to playWord.
	 */
	public int mode = 0;
	public int unitIndex = 0;
	public int wordIndex = 0;
	public TextView noteView = null;
	public TextView explainView = null;
	public EditText editText = null;
	public final ArrayList<DictationItem> words = new ArrayList<>();
	/**
	 * Set to 0 whenever a word is presented and incremented after its first play, so an odd value
	 * makes the next playback finish advance.
	 */
	public int phase = 0;
	public boolean dictating = false;
	public BackupDialog confirmDialog = null;
	public MessageDialog overDialog = null;
	public final DictationTimer timerCallback = new DictationTimer(this, 0);

	/**
	 * Removes every message code, 0 to 6, that handleSelfMessage acts on, so no delayed step fires
	 * after a pause or teardown.
	 */
	public final void cancelScheduledMessages() {
		handler.removeMessages(3);
		handler.removeMessages(4);
		handler.removeMessages(2);
		handler.removeMessages(5);
		handler.removeMessages(6);
		handler.removeMessages(1);
		handler.removeMessages(0);
	}

	@Override
	public final boolean onBackPressed() {
		if (dictating) {
			// Clearing the flag first makes a playback finish that arrives afterwards schedule
			// nothing.
			dictating = false;
			cancelScheduledMessages();
			DictationUtils.stopAudio();
			confirmDialog = new BackupDialog(mMainActivity, getString(R.string.prompt), getString(R.string.prompt_confirm_exit));
			confirmDialog.setCanceledOnTouchOutside(false);
			confirmDialog.setCancelable(false);
			confirmDialog.setPositiveButton(null, new DictationTimer(this, 1));
			// Cancel resumes through message 4, which replays the current word from its first play
			// without storing the typed answer.
			confirmDialog.setNegativeButton(new DictationTimer(this, 2));
			((MainActivity) mMainActivity).addBackupDialog(confirmDialog);
			confirmDialog.setOnDismissListener(new DictationDismissListener(this, 0));
			confirmDialog.show();
			return true;
		} else {
			return super.onBackPressed();
		}
	}

	@Override
	public final void handleSelfMessage(Message msg) {
		// Messages that arrive after the fragment has lost its activity are dropped.
		if (mMainActivity == null) {
			return;
		}
		switch (msg.what) {
		case 0:
			explainView.setText((String) msg.obj);
			return;
		case 1:
			// Example: the first of 12 words shows "1/12".
			noteView.setText(String.format("%d/%d", new Object[]{Integer.valueOf(wordIndex + 1), Integer.valueOf(words.size())}));
			return;
		case 2:
			if (mode == 0) {
				DictationUtils.playWord(words.get(wordIndex).word, timerCallback, 1);
				return;
			} else {
				DictationUtils.playWord(words.get(wordIndex).word, timerCallback, 0);
				return;
			}
		// The text typed during the gap is stored on the word just played, then the index moves on
		// and the field is cleared.
		case 3:
			int i = wordIndex;
			wordIndex++;
			if (wordIndex > 0) {
				words.get(i).answer = editText.getText().toString();
				editText.setText("");
				editText.setHint("");
			}
			// falls through to present the next word
		case 4:
			phase = 0;
			StringTriple data = WordDataUtils.readStringTriple(words.get(wordIndex).word);
			if (mode == 0) {
				handler.sendMessage(handler.obtainMessage(0, data.third));
			}
			handler.sendEmptyMessage(1);
			handler.sendEmptyMessage(2);
			return;
		// Final step after the last word's gap: store its answer and score the whole list on a
		// pool thread, which answers with message 6.
		case 5:
			dictating = false;
			words.get(words.size() - 1).answer = editText.getText().toString();
			showAnimWaitingDialog(false);
			ThreadPoolUtils.getInstance().execute(new DictationLoader(this, 1));
			return;
		case 6:
			// arg1 is the number of words and arg2 the number right, so 20 and 17 fill the message
			// with 20, 17 and 3 wrong.
			int count = msg.arg1;
			int right = msg.arg2;
			String message = String.format(getString(R.string.dictation_over_msg), new Object[]{count,
																								right, count - right});
			overDialog = new MessageDialog(mMainActivity, getString(R.string.title_dictation_over), message);
			overDialog.setOnDismissListener(new DictationDismissListener(this, 1));
			overDialog.show();
			SoundEffectPlayer.getInstance().play(1);
			return;
		default:
		}
	}

	@Override
	public final View onCreateWorkView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
		enableTitleBack(container, true);
		setTitle(container, WordDataUtils.readSyncWord(unitIndex));

		View contentView = inflater.inflate(R.layout.fragment_dictation, container, false);
		noteView = (TextView) contentView.findViewById(R.id.tvNote);
		explainView = (TextView) contentView.findViewById(R.id.tvExplain);
		editText = (EditText) contentView.findViewById(R.id.editText);
		if(mode == 1) {
			explainView.setText(R.string.prompt_listen_eng);
			explainView.setTextColor(getResources().getColor(R.color.orange, null));
		}
		editText.requestFocus();
		return contentView;
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showAnimWaitingDialog(false);
		// The word list is read on a pool thread, which hides the waiting dialog and sends message
		// 4 to start.
		ThreadPoolUtils.getInstance().execute(new DictationLoader(this, 0));
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		// Stops the message chain and audio so no callback touches the views after destruction.
		cancelScheduledMessages();
		DictationUtils.stopAudio();
		if(confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}
		if(overDialog != null && overDialog.isShowing()) {
			overDialog.dismiss();
		}
	}

	public DictationFragment(int mode) {
		super();
		this.mode = mode;
	}
}

/*
 * Handles a choice made in a spinner row's popup. It writes the chosen entry's text into the row's
 * SpinnerOption summary. For four known title resources it stores the chosen int value in the app
 * preferences under a matching key. It then asks the options list adapter to redraw that row.
 */
package optionlist;

import android.content.SharedPreferences;
import android.view.View;

import app.ui.dialog.ItemClickListener;
import app.ui.dialog.SearchPopup;
import input.TextValidator;

import com.minolia.syncword_3_0.R;

import prefs.AppPrefs;
import androidx.recyclerview.widget.RecyclerView;
import callback.CameraSettings;
import ui.ActivityHolder;

/** 监听对话框内容改变事件 */
public final class OptionChangeListener implements ItemClickListener, TextValidator {
	public final OptionViewHolder holder;
	public OptionChangeListener(OptionViewHolder holder){
		this.holder = holder;
	}
	
	@Override
	public boolean validate(String text){
		OptionsAdapter adapter = holder.adapter;
		boolean isok = true;
		return isok;
	}

	@Override
	public void onClicked(SearchPopup dialog, View view, final int position, int value){
		// List view 单击事件
		OptionViewHolder holder = this.holder;
		// With no owner on the adapter, the choice is dropped: the summary is not changed and
		// nothing is saved.
		SpinnerClickListener owner = holder.adapter.owner;
		
		if(owner == null)
			return;
		
		// The position is read before anything changes, so the same row is refreshed at the end.
		int holderPos = holder.getAdapterPosition();
		// The owner must be a CameraSettings and its host an ActivityHolder (cast below), or these
		// casts throw ClassCastException.
		CameraSettings setting = (CameraSettings)owner;
		// The tag is the SpinnerOption that OptionViewHolder.onClick put on the popup; position
		// indexes its entries array.
		SpinnerOption option = (SpinnerOption)dialog.tag;
		option.summary = option.entries[position];
		
		SharedPreferences spf = null;
		// Only these four titles save the value, each under its own key. Any other title only
		// changes the displayed summary. The commit calls write synchronously before returning.
		switch (option.titleResId){
		case R.string.setting_title_study_range: // 学习范围
			spf = AppPrefs.prefs;
			// If AppPrefs.prefs is null, the value is not saved, but the row still shows the
			// new summary.
			if(spf != null){
				SharedPreferences.Editor editor = spf.edit();
				editor.putInt("key_study_range", value);
				editor.commit();
			}
			break;

		case R.string.setting_title_study_mode: // 播放模式
			spf = AppPrefs.prefs;
			if(spf != null){
				SharedPreferences.Editor editor = spf.edit();
				editor.putInt("key_study_mode", value);
				editor.commit();
			}
			break;

		case R.string.setting_title_autoreview_interval: // 回顾时间间隔
			spf = AppPrefs.prefs;
			if(spf != null){
				SharedPreferences.Editor editor = spf.edit();
				editor.putInt("key_auto_review_interval", value);
				editor.commit();
			}
			break;

		case R.string.setting_title_dictation_interval: //默写播放间隔
			spf = AppPrefs.prefs;
			if(spf != null){
				SharedPreferences.Editor editor = spf.edit();
				editor.putInt("key_dictation_interval", value);
				editor.commit();
			}
			break;

		default:
			break;
		}
		
		// The refresh goes through the adapter held by the owner's host, not holder.adapter. If
		// that adapter is null, the refresh is skipped and the new summary appears only on the
		// next bind.
		RecyclerView.Adapter listAdapter = ((ActivityHolder)setting.host).optionsListView.adapter;
		if(listAdapter != null)
			listAdapter.notifyItemChanged(holderPos); // 刷新该行
	}
}

/*
 * Holds the views of one settings row and routes that row's events. The constructor looks up, by
 * row type, only the child views present in the layout that OptionsAdapter inflated for that type,
 * and sets this holder as their listener. A tap on a spinner row opens a SearchPopup, and its
 * choice goes to an OptionChangeListener bound to this holder. Taps on the add, delete and plain
 * buttons need the adapter's host and then lead to the title-based actions. The row's Option is
 * found in adapter.options by the holder's adapter position when each event occurs.
 */
package optionlist;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import app.ui.dialog.SearchPopup;
import app.ui.dialog.ValueChangeListener;

import com.minolia.authorize.upgrade.Upgrade;
import com.minolia.syncword_3_0.R;
import com.minolia.zwflib.common.ComUtils;
import com.minolia.zwflib.widget.IntPicker;

import androidx.recyclerview.widget.RecyclerView;

import dialog.BackupDialog;
import ui.ActivityHolder;
import ui.OptionClickHandler;

/**
 * 配置选项视图
 */
public final class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, 
	TextWatcher, CompoundButton.OnCheckedChangeListener, ValueChangeListener
{
	public final OptionsAdapter adapter;
	/**
	 * Hides the ViewHolder field of the same name; both refer to the row view passed in.
	 */
	public final View itemView;
	public TextView titleView = null;
	public TextView summaryView = null;
	public TextView arrowView = null; /* ">" */
	public Button btView = null; 
	
	
	public OptionViewHolder(OptionsAdapter adapter, View view, int type){
		super(view);
		
		this.adapter = adapter;
		itemView = view;		
		// CUSTOM rows return here with every view field left null; their content is placed by
		// onBindViewHolder.
		if(type != Option.CUSTOM)
			titleView = (TextView)view.findViewById(R.id.optlist_title);
		else
			return;
		
		switch(type){
			case Option.TEXT:
				summaryView = (TextView)view.findViewById(R.id.optlist_summary);
				arrowView = (TextView)view.findViewById(R.id.optlist_rightArrow);
				// TEXT rows take taps, but onClick's default branch returns without doing anything
				// for them.
				itemView.setOnClickListener(this); 
				break;
			case Option.BUTTON:
			{
				summaryView = (TextView)view.findViewById(R.id.optlist_summary);
				btView = (Button)view.findViewById(R.id.optlist_button);
				// Only the button gets the listener, not the row; onClick checks adapter.host for
				// it.
				btView.setOnClickListener(this);
				break;	
			}
			case Option.SPINNER:
			case Option.SPINNER_PLUS:
				summaryView = (TextView)view.findViewById(R.id.optlist_summary);
				itemView.setOnClickListener(this);
				break;
				
			case Option.SPINNER_ADD:
			{
				/* 前有一个加号按钮 */
				summaryView = (TextView)view.findViewById(R.id.optlist_summary);
				TextView btAdd = (TextView)view.findViewById(R.id.optlist_btAdd);
				// The plus button and the row both listen. The plus id goes to the host check, and
				// a tap elsewhere on the row opens the popup.
				btAdd.setOnClickListener(this);
				itemView.setOnClickListener(this);
				break;
			}
		
			case Option.SPINNER_DEL:
			{
				arrowView = (TextView)view.findViewById(R.id.optlist_rightArrow);
				itemView.setOnClickListener(this);
				break;
			}
			
			case Option.BUTTON_DEL:
			{
				/* 后有一个减号按钮 */
				TextView btDel = (TextView)view.findViewById(R.id.optlist_btDel);
				btDel.setOnClickListener(this);
				itemView.setOnClickListener(this);
				break;
				
			}
			
			case Option.CHECKBOX:
				summaryView = (TextView)view.findViewById(R.id.optlist_summary);
				CheckBox cb = (CheckBox)view.findViewById(R.id.optlist_checkbox);
				cb.setOnCheckedChangeListener(this);
				break;
			
			case Option.INPUT:
			{
				summaryView = (TextView)view.findViewById(R.id.optlist_summary);
				itemView.setOnClickListener(this);
				break;
			}
			
			case Option.STATE:
				view.findViewById(R.id.optlist_state);
				itemView.setOnClickListener(this);
				break;
			
			case Option.EDITOR:
			{
				EditText editor = (EditText)view.findViewById(R.id.optlist_editor);
				editor.addTextChangedListener(this);
				// The first EDITOR row's key listener is kept on the adapter; later editors do not
				// replace it.
				if(adapter.keyListener == null)
					adapter.keyListener = editor.getKeyListener();
				break;
			}
			
			case Option.SWITCH:
			{
				// 开关
				Switch aswitch = (Switch)view.findViewById(R.id.optlist_switch);
				aswitch.setOnCheckedChangeListener(this);
				break;
			}
			
			case Option.INTPICKER:
			{
				IntPicker picker = (IntPicker)view.findViewById(R.id.optlist_intpicker);
				picker.setListener(this);
				break;
			}
			
			// CATEGORY (0) and any unlisted type get only titleView.
			default:
				break;
		}		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after){
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count){
	}

	@Override
	public void afterTextChanged(Editable s){
		// 监听文本
		int pos = this.getAdapterPosition();
		java.util.Objects.requireNonNull(adapter.options.get(pos));
		if(s != null){
			s.toString();
			throw null;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked){
		// 监听开关事件
		int id = button.getId();
		int pos = getAdapterPosition();
		OptionsAdapter adapter = this.adapter;
		if(id == R.id.optlist_switch){
			java.util.Objects.requireNonNull(adapter.options.get(pos));
			throw null;
		}else if(id == R.id.optlist_checkbox){
			java.util.Objects.requireNonNull(adapter.options.get(pos));
			throw null;
		}else{
			adapter.getClass();
		}
	}

	@Override
	public void onClick(View view){
		// 监听单击事件
		Option op = null;
		int id = view.getId();
		int pos = getAdapterPosition();
		OptionsAdapter adapter = this.adapter;
		// The Option is read before the view id is checked, so the holder's position must still be
		// valid.
		op = (Option)adapter.options.get(pos);
		Resources resources = adapter.activity.getResources();
		ButtonClickListener host = null;
		// For the three button ids, a host is the only requirement. Execution then skips the
		// switch and continues to the title checks below.
		if(id == R.id.optlist_btAdd){
			host = adapter.host;
			if(host == null)
				return;
		}else if(id == R.id.optlist_btDel){
			host = adapter.host;
			if(host == null)
				return;
		}else if(id == R.id.optlist_button){
			host = adapter.host;
			if(host == null)
				return;
		}else{			
			// For a tap on the row itself, every branch leaves the method, so the title checks
			// after the switch run only for button taps.
			switch (op.type) {
				case Option.SPINNER:
				case Option.SPINNER_ADD:
				{    	   
					final SpinnerOption spinner = (SpinnerOption)op;
					
					final int minsize = resources.getDimensionPixelSize(R.dimen.listpopupwindow_min_width);
					final int maxsize = resources.getDimensionPixelSize(R.dimen.listpopupwindow_max_width);
					String[] entrs = spinner.entries;
					// With no entries there is nothing to list, so no popup opens.
					if(entrs == null || entrs.length == 0)
						return;
					
					SearchPopup popup;
					int screenWidth = ComUtils.getScreenSize().x;
					// Two thirds of the screen, clamped to the min and max dimensions, then capped
					// at the screen width. Example: a 1080 px screen gives 720; with a max of 600
					// the popup is 600 wide. The final cap matters only when the min is wider than
					// the screen.
					int limitsize = screenWidth * 2/3;
					limitsize = Math.max(limitsize, minsize); 
					limitsize = Math.min(limitsize, maxsize);
					if(limitsize > screenWidth) // 留出空位
						limitsize = screenWidth;
					popup = new SearchPopup(adapter.activity, limitsize, spinner.popupTitle, spinner.entries, spinner.entryValues);
					// The tag carries the option to OptionChangeListener.onClicked, which casts it
					// back to SpinnerOption and updates its summary.
					popup.tag = spinner;
					popup.itemClickListener = new OptionChangeListener(this);
					popup.showPopup();
					return;
				}

				case Option.SPINNER_PLUS:
					resources.getDimensionPixelSize(R.dimen.listpopupwindow_min_width);
					resources.getDimensionPixelSize(R.dimen.listpopupwindow_max_width);
					java.util.Objects.requireNonNull(op);
					throw null;
				case Option.INPUT:
					java.util.Objects.requireNonNull(op);
					throw null;
				default:
					return;
				}
			}  // switch() 结束
			
			int titleId;
			titleId = op.titleResId;
			// The host must be an OptionClickHandler, or this cast throws ClassCastException.
			ActivityHolder ah = ((OptionClickHandler)host).activityHolder;
			// A button on a row whose title is neither of these two does nothing more.
			if(titleId == R.string.title_version_info){
				// 检查升级
				Upgrade upg = Upgrade.getInstance(ah.mMainActivity);
				// The upgrade listener is registered before checkLocal is called, and the waiting
				// dialog is shown in between.
				upg.addOnUpgradeListener(ah.upgradeListener);
				ah.showAnimWaitingDialog(false);
				Upgrade.getInstance(ah.mMainActivity).checkLocal();

			}else if(titleId == R.string.complaint_title){
				String title = ah.getString(R.string.complaint_title);
				BackupDialog dialog = new BackupDialog(ah.mMainActivity, title, ah.getString(R.string.complaint_info));
				dialog.setPositiveButton(null, null);
				dialog.show();
			}			
	}
}

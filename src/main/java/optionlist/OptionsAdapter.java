/*
 * Feeds the settings RecyclerView from a list of Option objects. getItemViewType returns each
 * Option's type, which picks the row layout in onCreateViewHolder and the view lookups in
 * OptionViewHolder. onBindViewHolder then copies the Option's texts, or its custom view, into the
 * holder. Callers set the public fields: activity for inflation and resources, options as the row
 * data, and host and owner as the targets of button taps and popup choices.
 */
package optionlist;

import android.app.Activity;
import android.text.method.KeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.minolia.syncword_3_0.R;

import java.util.concurrent.CopyOnWriteArrayList;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 配置选项的 adapter
 */
public final class OptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public Activity activity;
	/**
	 * Raw list; each element is cast to Option and then to the subclass its type implies, so the
	 * two must match.
	 */
	public CopyOnWriteArrayList options;
	/**
	 * Filled by the first EDITOR holder created, not by the adapter itself.
	 */
	public KeyListener keyListener;
	/**
	 * Receives add, delete and button taps; while null, those taps are ignored.
	 */
	public ButtonClickListener host = null;
	/**
	 * While null, OptionChangeListener ignores popup choices.
	 */
	public SpinnerClickListener owner;
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type){
		// 创建VIEW
		OptionViewHolder holder = null;
		// Each inflate call below passes the parent with false, so the row gets the parent's
		// layout params without being attached; RecyclerView attaches it.
		LayoutInflater inflater = LayoutInflater.from(activity);
		
		switch (type) {
			case Option.TEXT:
				View textRow = inflater.inflate(R.layout.optionslistview_view, parent, false);	
				holder = new OptionViewHolder(this, textRow, type);
				break;
			
			case Option.CATEGORY:
			{
				holder = new OptionViewHolder(this, inflater
							.inflate(R.layout.optionslistview_category, parent, false), type); 
				break;
			}
			
			case Option.EDITOR:
			{
				View editor = inflater.inflate(R.layout.optionslistview_editor, parent, false);
				holder = new OptionViewHolder(this, editor, type);
				break;
			}
			
			case Option.STATE:
			{
				View rowView = inflater.inflate(R.layout.optionslistview_view_detail_state, parent, false);
				holder = new OptionViewHolder(this, rowView, type);
				break;
			}
			
			case Option.CUSTOM:
			{
				View rowView = inflater.inflate(R.layout.optionslistview_custom, parent, false);
				holder = new OptionViewHolder(this, rowView, type);
				break;
			}
			
			case Option.BUTTON:
			{
				View rowView = inflater.inflate(R.layout.optionslistview_button, parent, false);
				holder = new OptionViewHolder(this, rowView, type);
				break;
			}
			
			case Option.INPUT:
			{
				View rowView = inflater.inflate(R.layout.optionslistview_input, parent, false);
				holder = new OptionViewHolder(this, rowView, type);
				break;
			}
			
			case Option.CHECKBOX:
			{
				View rowView = inflater.inflate(R.layout.optionslistview_checkbox, parent, false);
				holder = new OptionViewHolder(this, rowView, type);
				break;
			}
			
			case Option.SPINNER:
			// SPINNER_PLUS reuses the spinner layout, so it relies on the same view ids.
			case Option.SPINNER_PLUS: // 等同
			{
				View spinnerView = inflater.inflate(R.layout.optionslistview_spinner, parent, false);	
				holder = new OptionViewHolder(this, spinnerView, type);
				break;
			}
			
			case Option.SPINNER_ADD:
			{
				View spinnerView = inflater.inflate(R.layout.optionslistview_spinner_add, parent, false);	
				holder = new OptionViewHolder(this, spinnerView, type);
				break;
			}
			
			case Option.SPINNER_DEL:
			{
				View spinnerView = inflater.inflate(R.layout.optionslistview_view_detail, parent, false);	
				holder = new OptionViewHolder(this, spinnerView, type);
				break;
			}
			
			case Option.BUTTON_DEL:
			{
				View rowView = inflater.inflate(R.layout.optionslistview_view_detail_del, parent, false);
				holder = new OptionViewHolder(this, rowView, type);
				break;
			}
			
			case Option.SWITCH:
			{
				View rowView = inflater.inflate(R.layout.optionslistview_switch, parent, false);
				holder = new OptionViewHolder(this, rowView, type);
				break;
			}
			
			case Option.INTPICKER:
			{
				View intpicker = inflater.inflate(R.layout.optionslistview_intpicker, parent, false);
				holder = new OptionViewHolder(this, intpicker, type);
				break;
			}

			// For an unlisted type, holder stays null and null is returned.
			default:
				break;
		}

		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
		// 绑定View
		Option op = (Option)options.get(position);
		OptionViewHolder optionHolder = (OptionViewHolder)holder;
		switch (op.type) { // 设置文本
		case Option.STATE:
			java.util.Objects.requireNonNull(op);
			throw null;
			
		case Option.TEXT:
		{
			// A TEXT row needs a TextOption; ButtonOption, CustomOption and SpinnerOption also
			// qualify because they extend it.
			final TextOption textOption = (TextOption)op;
			optionHolder.titleView.setText(textOption.title);
			optionHolder.summaryView.setText(textOption.summary);
			// The arrow view found for TEXT rows is hidden on every bind.
			optionHolder.arrowView.setVisibility(View.GONE);
			break;
		}
		
		case Option.EDITOR:
			java.util.Objects.requireNonNull(op);
			throw null;
		
		case Option.CHECKBOX:
			java.util.Objects.requireNonNull(op);
			throw null;
		
		case Option.BUTTON:
		{
			// A BUTTON row needs a ButtonOption, whose type stays TEXT unless the caller sets
			// BUTTON.
			final ButtonOption buttonop = (ButtonOption)op;
			optionHolder.titleView.setText(buttonop.title);
			optionHolder.summaryView.setText(buttonop.summary);
			optionHolder.btView.setText(buttonop.buttonText);
			break;
		}
		
		case Option.INPUT:
			java.util.Objects.requireNonNull(op);
			throw null;
		
		case Option.CATEGORY:
			optionHolder.titleView.setText(op.title);
			break;
		case Option.SPINNER:
		case Option.SPINNER_ADD:
		case Option.SPINNER_PLUS: // 和SPINNER共用
		{
			// SpinnerOption's constructor sets SPINNER; the caller must assign SPINNER_ADD or
			// SPINNER_PLUS. All three bind the same two texts.
			final SpinnerOption spOp = (SpinnerOption)op;
			optionHolder.titleView.setText(spOp.title); 
			optionHolder.summaryView.setText(spOp.summary);
			break;
		}
		
		case Option.SWITCH:
			java.util.Objects.requireNonNull(op);
			throw null;
		
		case Option.SPINNER_DEL:
			java.util.Objects.requireNonNull(op);
			throw null;
		
		case Option.BUTTON_DEL:
			java.util.Objects.requireNonNull(op);
			throw null;
		
		case Option.CUSTOM:
		{
			View holderItem = optionHolder.itemView;
			// Only a FrameLayout row can hold the custom view; otherwise the row stays as
			// inflated.
			if(holderItem instanceof FrameLayout){
				FrameLayout holderParent = (FrameLayout)holderItem;
				// Clears any view left from an earlier binding of this recycled row.
				holderParent.removeAllViews();
				final CustomOption option = (CustomOption)op;
				// 从原来的容器中移除
				ViewParent preParent = option.view.getParent();
				// A view can have only one parent, and addView throws IllegalStateException
				// otherwise. The frame it was bound into before is emptied first.
				if(preParent != null){
					if(preParent instanceof FrameLayout){
						FrameLayout fl = (FrameLayout)preParent;
						fl.removeAllViews();
					}
				}
				
				holderParent.addView(option.view);
			}
			break;
		}
		case Option.INTPICKER:
			java.util.Objects.requireNonNull(op);
			throw null;
		
		default:{
			break;
		}
		}
	}

	@Override
	public long getItemId(int pos){
		// The id is just the position, so it changes when rows move and does not identify an
		// Option.
		return pos;
	}

	@Override
	public int getItemCount(){
		// options must be set before the RecyclerView asks for the count.
		return options.size();
	}

	@Override
	public int getItemViewType(int position){
		Option op = (Option)options.get(position);
		return op.type;
	}
}

package com.minolia.zwflib.widget.options_listview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.minolia.zwflib.BaseActivity;

import java.util.concurrent.CopyOnWriteArrayList;

import optionlist.ButtonClickListener;
import optionlist.Option;
import optionlist.OptionsAdapter;
import optionlist.SpaceDecoration;
import optionlist.SpinnerClickListener;

/**
 * A list of options: one row per Option, laid out by the option's type.
 */
public class OptionsListView extends RecyclerView {
    public OptionsAdapter adapter = null;

    public OptionsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the given live list; setupOptions must come before the listeners are set.
     */
    public void setupOptions(BaseActivity activity, CopyOnWriteArrayList<Option> options) {
        // Each call builds a new adapter and drops any listeners set on the old one, so set them
        // again afterwards.
        adapter = new OptionsAdapter();
        adapter.activity = activity;
        // The adapter reads this same list object, not a copy of it.
        adapter.options = options;
        // Each call adds one more SpaceDecoration to this view.
        addItemDecoration(new SpaceDecoration(activity));
        setAdapter(adapter);
    }

    public void setOnSpinnerClickedListener(SpinnerClickListener listener) {
        // adapter is null until setupOptions runs, and setting a listener before that throws
        // NullPointerException.
        adapter.owner = listener;
    }

    public void setOnButtonClickedListener(ButtonClickListener listener) {
        adapter.host = listener;
    }

    // The option types these listeners serve are not built, so they are only ever cleared.
    public void setOnViewClickedListener(Object listener) {
    }

    public void setOnMultiSpinnerClickedListener(Object listener) {
    }

    public void setOnInputDialogOkClickedListener(Object listener) {
    }

    public void setOnCheckedChangedListener(Object listener) {
    }

    public void setOnIntPickerValueChangedListener(Object listener) {
    }
}

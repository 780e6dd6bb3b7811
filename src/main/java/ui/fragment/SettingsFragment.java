/*
 * Settings screen on top of BaseFragment: a subclass fills options and sets the spinner and button
 * listener fields, then onCreateWorkView hands them to an OptionsListView laid out as a vertical
 * list, appends an optional footer and hooks the title bar click listener. The listener fields are
 * read once when the work view is built, so they must be set before onCreateView runs.
 */
package ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minolia.syncword_3_0.R;
import com.minolia.zwflib.BaseActivity;
import com.minolia.zwflib.widget.options_listview.OptionsListView;

import action.DeferredClick;

import optionlist.ButtonClickListener;
import optionlist.Option;
import optionlist.SpinnerClickListener;

import java.util.concurrent.CopyOnWriteArrayList;

public class SettingsFragment<T extends BaseActivity> extends BaseFragment<T> {
    public OptionsListView optionsListView=null;
    /**
     * Handed to setupOptions in onCreateWorkView; entries added before the view is built are part
     * of that setup.
     */
    public final CopyOnWriteArrayList<Option> options=new CopyOnWriteArrayList<>();//选项列表
    /**
     * Read once in onCreateWorkView; assigning it afterwards does not reach the list view.
     */
    public SpinnerClickListener spinnerListener=null;//下拉列表的点击事件
    public ButtonClickListener buttonListener=null;//按钮事件
    public int tapCount=0;
    public long lastTapTime=0;
    /**
     * One instance per fragment, attached to the title bar while the work view is built.
     */
    public final DeferredClick titleBarClickListener=new DeferredClick(16,this);


    public final void addOption(final Option _option){
        this.options.add(_option);
    }


    /**
     * 创建布局底部视图
     *
     * @param inflater 解释器对象
     * @param container 容器
     * @return 视图对象
     */
    public View createFooterView(final LayoutInflater inflater, final ViewGroup container){
        // The default adds no footer; a returned view is appended to the settings layout after its
        // existing children.
        return null;
    }


    public void onOptionSelected(final int position){

    }


    @Override
    public View onCreateWorkView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is the work area, which holds the title bar (fragment_base), so the
        // quick-tap counter is set on it.
        View titleBar=this.getTitleBar(container);
        if(titleBar!=null){
            titleBar.setOnClickListener(this.titleBarClickListener);
        }
        // Not attached to the container, because BaseFragment.onCreateView adds the returned view
        // to the work area itself and a second parent would throw.
        ViewGroup layout=(ViewGroup)inflater.inflate(R.layout.fragment_settings,container,false);
        optionsListView=layout.findViewById(R.id.fs_optionsListView);
        RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(this.getActivity(),RecyclerView.VERTICAL,false);
        optionsListView.setLayoutManager(layoutManager);
        // mMainActivity is already set here, since onAttach and onCreate run before onCreateView.
        optionsListView.setupOptions(this.mMainActivity,this.options);
        // Only the spinner and button listeners come from fields; every other listener kind is set
        // to null explicitly.
        optionsListView.setOnViewClickedListener(null);
        optionsListView.setOnSpinnerClickedListener(this.spinnerListener);
        optionsListView.setOnMultiSpinnerClickedListener(null);
        optionsListView.setOnButtonClickedListener(this.buttonListener);
        optionsListView.setOnInputDialogOkClickedListener(null);
        optionsListView.setOnCheckedChangedListener(null);
        optionsListView.setOnIntPickerValueChangedListener(null);
        // The footer gets the settings layout as its container for inflation, but it is added
        // here, after the list.
        View footerView=this.createFooterView(inflater,layout);
        if(footerView!=null){
            layout.addView(footerView);
        }
        return layout;
    }
}

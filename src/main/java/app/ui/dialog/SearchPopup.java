/*
 * A popup window with an optional title, a search box and a list, filled from a string array. The
 * constructor inflates the layout, wires the buttons and the list click listener, and prepares a
 * loading dialog. showPopup dims the activity window, shows the popup centered and starts a
 * FilterThread, which fills the adapter. The search and clear buttons start the filter again. The
 * search zone and the loading dialog appear only when there are more than 30 items. filteredItems
 * is a CopyOnWriteArrayList because the filter thread writes it while the UI thread reads it.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.minolia.syncword_3_0.R;

import app.ui.PopupDismissListener;

import app.ui.compat.PopupItemClickListener;

import loading.LoadingDialog;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 带编辑框菜单
 */
public final class SearchPopup extends PopupWindow implements View.OnClickListener {

    public static final int NONE = 0;

    /**
     * 进入本控件的Activity
     */
    public Activity activity = null;

    /**
     * 列表项列表
     */
    public ListView listView = null;

    /**
     * Its current text, trimmed, is the key each FilterThread matches against.
     */
    public EditText searchEditor = null;

    /**
     * Loading对话框
     */
    public LoadingDialog loadingDialog = null;

    /**
     * 菜单选项值列表
     */
    public String[] items = null;

    public int[] itemIds = null;

    /**
     * 搜索过滤后列表项列表
     */
    public final CopyOnWriteArrayList filteredItems = new CopyOnWriteArrayList();

    /**
     * 带的TAG
     */
    public Object tag = null;

    /**
     * 列表项点击监听器
     */
    public ItemClickListener itemClickListener = null;

    /**
     * The width is supplied by the caller and the height wraps the content.
     */
    public SearchPopup(Activity activity, int width, String title,
                       String[] items, int[] itemIds) {
        super(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Attached as the list's item click listener further down.
        PopupItemClickListener itemListener = new PopupItemClickListener(2, this);

        this.activity = activity;
        this.items = items;
        this.itemIds = itemIds;

        final View popupView = ((LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listpopupwindow, null);
        TextView tvTitle = popupView.findViewById(R.id.lpw_title);
        // A null or empty title hides the title view completely.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        searchEditor = popupView.findViewById(R.id.lpw_editor);
        ImageButton button = popupView.findViewById(R.id.lpw_btSearch);
        button.setOnClickListener(this);

        button = popupView.findViewById(R.id.lpw_btClear);
        button.setOnClickListener(this);

        LinearLayout linearLayoutSearchZone = popupView.findViewById(R.id.lpw_searchZone);
        // The threshold is strict: 31 items show the search zone, and 30 or fewer hide it.
        if (null != items && items.length > 30) {
            linearLayoutSearchZone.setVisibility(View.VISIBLE);
        } else {
            linearLayoutSearchZone.setVisibility(View.GONE);
        }

        ListView lv = popupView.findViewById(R.id.lpw_list);
        listView = lv;
        PopupAdapter adapter = new PopupAdapter(this);
        lv.setAdapter(adapter);
        lv.setClickable(true);
        lv.setOnItemClickListener(itemListener);

        // A focusable popup can take keyboard input in the search box, and together with outside
        // touches being allowed, a touch outside the popup closes it.
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        popupView.setFocusable(true);
        this.setContentView(popupView);
        this.setOnDismissListener(new PopupDismissListener(2, this));

        // Created once and reused for every filter run; it shows the waiting text centered.
        loadingDialog = new LoadingDialog(activity, 1);
        loadingDialog.gravity = Gravity.CENTER;
        loadingDialog.setMessage(activity.getString(R.string.waiting_prompt));
    }

    public void showPopup() {
        // With no items the popup is never shown, so the window is not dimmed.
        if (null == items || items.length == 0) {
            return;
        }

        Window window = activity.getWindow();
        // Lowering the activity window's alpha dims what is behind the popup; its dismiss listener
        // restores it.
        WindowManager.LayoutParams lp = window.getAttributes();
        /*
         * Below makes the activity window behind the popup half transparent and dimmed
         * (alpha 0.0-1.0, 1.0 means normal)
         */
        lp.alpha = 0.5f;
        // setAttributes is what applies the changed alpha and flags to the window.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);

        this.showAtLocation(activity.getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);

        // Smaller lists filter quickly, so they skip the loading dialog.
        if (items.length > 30) {
            loadingDialog.show();
        }
        // A new thread runs for each call, because a Thread can be started only once.
        FilterThread ft = new FilterThread(this);
        ft.start();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        final Dialog loadingDialog = this.loadingDialog;
        final String[] items = this.items;

        // Search filters again with the current text in the box.
        if (id == R.id.lpw_btSearch) {
            if (null != items && items.length > 30) {
                loadingDialog.show();
            }
            FilterThread ft = new FilterThread(this);
            ft.start();
        } else if (id == R.id.lpw_btClear) {
            // Clearing the text first makes the filter run with an empty key, which brings back
            // every item.
            searchEditor.setText("");
            if (null != items && items.length > 30) {
                loadingDialog.show();
            }
            FilterThread ft = new FilterThread(this);
            ft.start();
        }
    }
}

/*
 * Runs the main menu screen: a grid of menu cells, a contact link, an edition line and an animated
 * logo from the activity. Database setup starts on a pool thread behind a waiting dialog. onCreate
 * makes the database manager before the view is built, and onDestroy closes the database and
 * clears the manager's static instance. A tap on a grid cell picks an action by its position
 * counted from the end: the second to last switches fragments, the last opens a progress dialog,
 * and every other cell opens a bottom popup of functions built from resource arrays, which can
 * reach this fragment through fragmentHolder.
 */
package app.ui2;

import app.progress.ProgressDialog;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.database.DatabaseManager;
import app.ui.PopupDismissListener;
import app.ui.compat.PopupTouchListener;

import app.popup.PopupMenuAdapter;
import app.popup.PopupMenuHolder;
import app.popup.PopupMenuItem;

import com.minolia.authorize.fragment.BaseWorkFragment;
import com.minolia.syncword_3_0.MainActivity;
import com.minolia.syncword_3_0.R;
import com.minolia.zwflib.common.ThreadPoolUtils;

import action.DeferredClick;
import app.callback.DialogHandler;

import ui.ActivityHolder;

import app.message.MessageDialog;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 主菜单. 
 *
 */
public class MainMenuFragment extends BaseWorkFragment<MainActivity> 
    implements View.OnClickListener, AdapterView.OnItemClickListener
{
	//  常量	---------------------------------------------------------
	public static final int NONE = 0;
	//  变量    ----------------------------------------------------------
	public GridView menuGrid = null;
	
	/**传给弹出的功能菜单，菜单通过它找到本界面*/
	public final FragmentHolder fragmentHolder = new FragmentHolder(this);
	
	//	接口函数	---------------------------------------------------------
	/**
	 * 点击事件响应接口. 
	 */
	@Override
    public void onClick(View v)
	{
	    // Only the contact view set up in onCreateWorkView is handled, and any other id does
	    // nothing.
	    switch(v.getId())
	    {
            case R.id.tvSettings:
                // Opens a dialog titled with the contact text that loads the bundled contact.html
                // asset page, sized with ratios 0.95 and 0.7.
                MessageDialog msgDlg = new MessageDialog(
                		this.mMainActivity,
                		getString(R.string.contact_us),
                		"file:///android_asset/contact.html",
                		1);
                msgDlg.setRatio(0.95f, 0.7f);
                msgDlg.show();
                break;
            default:
    	        break;
	    }
	}

	//  设置fragment界面
	@Override
    public View onCreateWorkView(LayoutInflater inflater, 
		ViewGroup container, Bundle savedInstanceState)
	{
        //  屏蔽标题栏
        hideTitleBar(container);
        
	    //  view是根据 fragment_mainmenu 布局创建.
	    View rootView =  inflater.inflate(R.layout.fragment_mainmenu, container, false);

        //  修改标题上的信息
        TextView textView = rootView.findViewById(R.id.tvSettings);
        // The same view is the click target handled in onClick.
        textView.setText(R.string.contact_us);
        textView.setOnClickListener(this);
        
        //  修改版权信息
        textView = rootView.findViewById(R.id.copyrightBar);
        textView.setText(String.format("%s\n%s",
            getString(R.string.edition),
            getString(R.string.app_filings_code)));
        
        menuGrid = rootView.findViewById(R.id.mainMenuGrid);
        
        MainMenuAdapter adapter = new MainMenuAdapter(mMainActivity);
        
        menuGrid.setAdapter(adapter);
        menuGrid.setOnItemClickListener(this);
        
        // 显示一个提示框，提示正在进行数据库方面的初始化工作
        showTextAnimWaitingDialog(R.string.prompt_init_data, false);
        
        //  在后台线程中执行初始化任务
		ThreadPoolUtils.getInstance().execute(new app.task.AppRunnable(15, this));

	    return rootView;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
		// mMainActivity is used right after the super call, so it must already be set when
		// onCreate runs.
		super.onCreate(savedInstanceState);
        //  提前创建数据库管理器
        DatabaseManager.getInstance();
        mMainActivity.checkHWUpdate();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		//  关闭 logo 动画
        final View wholeLogoView = mMainActivity.findViewById(R.id.wholeLogo);
        // The logo lives in the activity rather than in this fragment's view and may be absent.
        // Clearing it stops the animation started in onViewCreated.
        if (wholeLogoView != null)
        {
        	//  停掉动画
        	wholeLogoView.clearAnimation();
        }

        	//  关闭数据库并释放管理器
        	DatabaseManager manager = DatabaseManager.getInstance();
        	// The database is closed only if it is open. The field and the static instance are
        	// cleared either way, so the manager is left empty in every case.
        	SQLiteDatabase db = manager.database;
        	if (db != null && db.isOpen())
        	{
        	    manager.database.close();
        	}
        	manager.database = null;
        	DatabaseManager.instance = null;
	}

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        //  倒数第二项切换界面，最后一项显示进度对话框，其余显示功能菜单
        if (position == menuGrid.getAdapter().getCount() - 2) 
        {
        	// Counts come from the adapter on each tap. With 12 cells, position 10 switches
        	// fragments, 11 opens the progress dialog, and 0 to 9 open the popup.
        	mMainActivity.switchFragment(
        			new ActivityHolder(), 
        			true);
        }
        else if(position == menuGrid.getAdapter().getCount() - 1)
        {
            //  显示进度提示
            ProgressDialog pgrsDlg = new ProgressDialog(mMainActivity);
            // The three view fields are nulled, progress is zeroed and a new task list is made
            // before showing. The handler is bound to the main looper, so its messages run on the
            // UI thread.
            pgrsDlg.progressBar = null;
            pgrsDlg.messageView = null;
            pgrsDlg.percentView = null;
            pgrsDlg.progress = 0;
            pgrsDlg.tasks = new CopyOnWriteArrayList<>();
            pgrsDlg.handler = new DialogHandler(pgrsDlg, Looper.getMainLooper());
            pgrsDlg.setRatio(0.9f, 0.7f);
            pgrsDlg.show();
        }
        else
        {
            //  初始化 pup menu 的内容
            CopyOnWriteArrayList<PopupMenuItem> menuList = 
        			new CopyOnWriteArrayList<PopupMenuItem>();
        	
        	// Three parallel typed arrays are read at the same index. funcTitles sets the item
        	// count, and the other two arrays are expected to have at least as many entries.
        	Resources resources = mMainActivity.getResources();
        	TypedArray funcTitles = resources.obtainTypedArray(R.array.funcTitles);
        	TypedArray funcSummarys = resources.obtainTypedArray(R.array.funcSummarys);
        	TypedArray funcIcons = resources.obtainTypedArray(R.array.funcIcons);
        	for (int idx = 0; idx < funcTitles.length(); ++ idx) 
        	{
                PopupMenuItem menuItem = new PopupMenuItem();
                menuItem.title = funcTitles.getString(idx);
                menuItem.summary = funcSummarys.getString(idx);
                // An entry with no resource falls back to the func_list_study_recite icon.
                menuItem.iconResId = funcIcons.getResourceId(idx , R.drawable.func_list_study_recite);
                menuItem.actionText = getString(R.string.enter);
                
                menuList.add(menuItem);
        	}
        	
        	// TypedArrays are pooled, so each is recycled once it is done with and must not be
        	// read after that.
        	funcTitles.recycle();
        	funcSummarys.recycle();
        	funcIcons.recycle();
        	
        	// 创建选项菜单
        	MainActivity activity = mMainActivity;
        	// The holder gathers the popup window, list, clicked position, activity and fragment
        	// link. The same object is the list's item click listener and is passed to the close
        	// button, touch and dismiss handlers.
        	PopupMenuHolder popupHolder = new PopupMenuHolder();
        	popupHolder.popupWindow = null;
        	popupHolder.position = null;
        	popupHolder.listView = null;
        	popupHolder.fragmentHolder = null;
        	popupHolder.activity = activity;
        	View menuView = LayoutInflater.from(activity).inflate(R.layout.layout_popup_menu, null);
        	popupHolder.listView = menuView.findViewById(R.id.listView);
        	
        	//  菜单列表的适配器
        	PopupMenuAdapter menuAdapter = new PopupMenuAdapter();
        	menuAdapter.context = null;
        	menuAdapter.items = new CopyOnWriteArrayList<>();
        	menuAdapter.context = activity;
        	menuAdapter.items.addAll(menuList);
        	
        	TypedArray itemBackgrounds = activity.getResources().obtainTypedArray(R.array.popupmenu_item_bk);
        	// Background ids are copied from the resource array, and a missing entry becomes 0.
        	menuAdapter.itemBackgrounds = new int[itemBackgrounds.length()];
        	for (int idx = 0; idx < menuAdapter.itemBackgrounds.length; ++ idx)
        	{
        	    menuAdapter.itemBackgrounds[idx] = itemBackgrounds.getResourceId(idx, 0);
        	}
        	itemBackgrounds.recycle();
        	
        	TypedArray iconBackgrounds = activity.getResources().obtainTypedArray(R.array.popupmenu_item_icon_bk);
        	menuAdapter.iconBackgrounds = new int[iconBackgrounds.length()];
        	for (int idx = 0; idx < menuAdapter.iconBackgrounds.length; ++ idx)
        	{
        	    menuAdapter.iconBackgrounds[idx] = iconBackgrounds.getResourceId(idx, 0);
        	}
        	iconBackgrounds.recycle();
        	
        	menuAdapter.buttonTextColors = activity.getResources().getIntArray(R.array.popupmenu_item_bt_text_color);
        	popupHolder.listView.setAdapter(menuAdapter);
        	popupHolder.listView.setOnItemClickListener(popupHolder);
        	
        	// This title id comes from a different resource class than the rest of the layout and
        	// may not be found, hence the null check before its text is set.
        	TextView titleView = menuView.findViewById(com.minolia.authorize.R.id.title);
        	menuView.findViewById(R.id.btClose).setOnClickListener(new DeferredClick(14, popupHolder));
        	
        	//  菜单高度最多为 350dp，且不超过屏幕高度的 2/3
        	Display display = popupHolder.activity.getWindowManager().getDefaultDisplay();
        	DisplayMetrics metrics = new DisplayMetrics();
        	display.getMetrics(metrics);
        	// For example, density 3 and 2400 pixels high give maxHeight 1050 and two thirds 1600,
        	// so height becomes 1050. At density 2 and 900 pixels, 600 is below 700 and is kept.
        	int maxHeight = (int) (metrics.density * 350.0f);
        	int height = metrics.heightPixels * 2 / 3;
        	if (height > maxHeight)
        	{
        	    height = maxHeight;
        	}
        	
        	PopupWindow window = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, height);
        	popupHolder.popupWindow = window;
        	// A background drawable, here transparent, works with setOutsideTouchable so the
        	// window reacts to touches outside it.
        	int color = popupHolder.activity.getColor(R.color.transparent);
        	window.setBackgroundDrawable(new ColorDrawable(color));
        	window.setTouchable(true);
        	window.setFocusable(true);
        	window.setOutsideTouchable(true);
        	window.setTouchInterceptor(new PopupTouchListener(1, popupHolder));
        	window.setAnimationStyle(R.style.anim_popupmenu);
        	popupHolder.activity.addBackupDialog(window);
        	window.setOnDismissListener(new PopupDismissListener(1, popupHolder));
        	// The position is stored before showing, along with fragmentHolder below, so both are
        	// in place when the window appears.
        	popupHolder.position = position;
        	
        	// 显示选项菜单
        	String title = getString(R.string.func_options);
        	if (titleView != null)
        	{
        	    titleView.setText(title);
        	}
        	popupHolder.fragmentHolder = this.fragmentHolder;
        	// Shown at the bottom of the activity's decor view, entering with the popup menu
        	// animation style.
        	window.showAtLocation(popupHolder.activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        
        //  设置logo的动画效果
        final View wholeLogoView = mMainActivity.findViewById(R.id.wholeLogo);
        //  这里使用动画组，先让logo像右移动，然后回到原来位置
        AnimationSet animSet = new AnimationSet(false);
        //  x 轴动画
        Animation animationX = new TranslateAnimation(
        		Animation.RELATIVE_TO_SELF, //  x轴方向动画的类型
        		0.0f,                         //  动画开始时的位置
        		Animation.RELATIVE_TO_SELF, //  x轴方向动画的类型
        		1.3f,  //  动画结束时的位置
        		Animation.RELATIVE_TO_SELF,
        		0.0f,
        		Animation.RELATIVE_TO_SELF,
        		0.0f);
        // AnimationSet(false) lets each translation keep its own interpolator. The first moves the
        // logo right by 1.3 times its width over 600 ms, speeding up, and stays applied once it
        // ends.
        animationX.setInterpolator(new AccelerateInterpolator());
        animationX.setDuration(600);
        animationX.setFillAfter(true);
        animSet.addAnimation(animationX);
        //  x 轴动画
        animationX = new TranslateAnimation(
        		Animation.RELATIVE_TO_SELF, //  x轴方向动画的类型
        		0.0f ,                        //  动画开始时的位置
        		Animation.RELATIVE_TO_SELF, //  x轴方向动画的类型
        		-1.3f,  //  动画结束时的位置
        		Animation.RELATIVE_TO_SELF,
        		0.0f,
        		Animation.RELATIVE_TO_SELF,
        		0.0f);
        // The second starts at 650 ms (1500 - 850) and moves left by 1.3 widths over 600 ms,
        // slowing down. Shifts in a set add up, so the logo holds at the right from 600 to 650 ms
        // and is back at its start at 1250 ms.
        animationX.setInterpolator(new DecelerateInterpolator());
        animationX.setDuration(600);
        animationX.setStartOffset(1500 - 850);
        
        animSet.addAnimation(animationX);
        
        // The logo view must be present in the activity's layout when this runs.
        wholeLogoView.startAnimation(animSet);
    }
}

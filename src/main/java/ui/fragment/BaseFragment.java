/*
 * Base for screens hosted by a BaseActivity. onCreateView inflates a shared frame holding a title
 * bar, a permission description panel and a work area, then asks the subclass for the view that
 * fills that area. Toasts, waiting-dialog changes and exit are posted as negative-coded messages
 * to a FragmentHandler on the main looper, which applies them to this fragment's fields; showing
 * the waiting dialog instead runs directly on the calling thread. Permission checks store the
 * requested list in pendingPermissions, and the outcome, from the system callback or from
 * onActivityResult, ends in afterRequestPermission. Observers added during the fragment's life are
 * disposed and dropped in onDestroy.
 */
package ui.fragment;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.minolia.syncword_3_0.R;
import com.minolia.zwflib.BaseActivity;
import com.minolia.zwflib.common.ObserverExt;

import action.DeferredClick;
import action.PermissionDismissListener;

import callback.CameraSettings;
import callback.RootTouchListener;
import dialog.BackupDialog;
import loading.LoadingDialog;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 窗口的基类
 */
@SuppressLint("WrongConstant")
public abstract class BaseFragment<T extends BaseActivity> extends Fragment {
    /**
     * Replaced by each showWaitingDialog call and set back to null by the handler when it
     * dismisses the dialog.
     */
    public LoadingDialog waitingDialog = null;//等待窗口
    /**
     * Set from the context in onAttach and again from getActivity in onCreate, then cleared in
     * onDetach; handler cases that need an activity skip their work while it is null.
     */
    public T mMainActivity = null;
    /**
     * Kept after the first onCreateView, so later calls return the same frame instead of inflating
     * a new one.
     */
    public ViewGroup rootView = null;
    /**
     * Looked up in onCreateView; made visible while a permission request is in flight and hidden
     * again by afterRequestPermission.
     */
    public View permissionDescView=null;
    public String permissionDescTitle=null;
    public String permissionDescSummary=null;
    public ImagePickCallback imageCallback;//从相册取图的回调对象
    /**
     * Copy-on-write, so onDestroy iterates a snapshot and an observer removing itself during
     * dispose does not cause a ConcurrentModificationException.
     */
    public CopyOnWriteArrayList<ObserverExt> observers = new CopyOnWriteArrayList<>();//观察者队列
    /**
     * Bound to the main looper at construction, so messages and runnables sent from any thread run
     * on the UI thread.
     */
    public FragmentHandler handler = new FragmentHandler(this, Looper.getMainLooper());
    /**
     * Set by checkPermissions and cleared once the result is reported; onActivityResult treats
     * null as nothing pending.
     */
    public String[] pendingPermissions=null;//待确认的权限列表


    /**
     * 添加观察者对象
     *
     * @param o 观察者
     */
    public void addObserver(ObserverExt o) {
        // contains uses equals, so an observer equal to one already listed is not added a second
        // time.
        if (this.observers != null && !this.observers.contains(o)) {
            this.observers.add(o);
        }
    }


    public TextView addOptView() {
        View view = this.getView();
        if (view == null) {
            return null;
        }
        return addOptView(view);
    }


    public TextView addOptView(View _contentView) {
        if (_contentView == null) {
            return null;
        }
        // If the view has no fb_funcZone or no inflater is available, nothing is added and null is
        // returned.
        LinearLayout funcZone = _contentView.findViewById(R.id.fb_funcZone);
        LayoutInflater inflater = (LayoutInflater) _contentView.getContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        if (inflater != null && funcZone != null) {
            // Inflated without a parent, so addView gives it the LinearLayout's default layout
            // params, not any declared on the layout file's root.
            TextView optView = (TextView) inflater.inflate(R.layout.opt_title_view, null);
            funcZone.addView(optView);
            return optView;
        }
        return null;
    }


    /**
     * Width and height may be exact pixels or MATCH_PARENT/WRAP_CONTENT; a view with no params
     * gets plain ViewGroup.LayoutParams, and setLayoutParams triggers a new layout pass.
     */
    public void adjustViewBound(View target, int width, int height) {
        ViewGroup.LayoutParams params = target.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        target.setLayoutParams(params);
    }


    /**
     * 权限回调返回后执行
     * @param requestCode 发起请求的识别码
     * @param granted 是否授予了所有权限
     */
    public void afterRequestPermission(int requestCode,boolean granted){
        // An override that skips super leaves the description panel visible after the request
        // ends.
        if(this.permissionDescView!=null){
            this.permissionDescView.setVisibility(View.GONE);
        }
    }


    public void cancelWaitingDialog() {
        // Posted so the dismissal runs on the main thread; the handler dismisses whichever dialog
        // is current when the message runs, and only if it is showing.
        this.handler.sendEmptyMessage(-3);
    }


    public void changeWaitingDialogMsg(String _msg) {
        // The text is applied only if a dialog is showing when the handler runs; otherwise it is
        // dropped, not kept for the next dialog.
        this.handler.sendMessage(this.handler.obtainMessage(-4, _msg));
    }


    public void changeWaitingDialogMsg(SpannableString _msgText){
        this.handler.sendMessage(this.handler.obtainMessage(-4,_msgText));
    }


    public void changeWaitingDialogMsg(SpannableStringBuilder _msgText){
        this.handler.sendMessage(this.handler.obtainMessage(-4,_msgText));
    }


    /**
     * 申请多个权限。如果有需要用户确认的权限，自动弹出用户确认提言框
     *
     * @param permissions 待申请的权限列表
     * @return true当前已全部获得权限，false没有（弹出用户确认窗口）
     */
    public boolean checkPermissions(final String[] permissions) {
        // Returns true at once, with no prompt, when everything is held; false means the system
        // prompt was started and the answer arrives later through afterRequestPermission.
        boolean hasAll=this.checkPermissionsGranted(permissions);
        if (!hasAll) {
            this.pendingPermissions=permissions;
            // Request code 1 ties both onRequestPermissionsResult and the later onActivityResult
            // branch to pendingPermissions.
            this.requestPermissions(permissions,1);
            //在主线程显示权限说明
            this.runOnMainThread(()->{
                if(permissionDescView!=null){
                    permissionDescView.setVisibility(View.VISIBLE);
                }
            });
        }
        return hasAll;
    }


    /**
     * 判断多个权限。如果有需要用户确认的权限，不会自动弹出用户确认提言框
     *
     * @param permissions 待查的权限列表
     * @return true当前已全部获得权限，false没有
     */
    public boolean checkPermissionsGranted(final String[] permissions) {
        // A null or empty list counts as fully granted, so checkPermissions then requests nothing.
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        boolean hasAll = true;
        for (String pName : permissions) {
            // &= does not short-circuit, so every permission is checked; e.g. granted then denied
            // gives true & false = false.
            hasAll &= ContextCompat.checkSelfPermission(this.getActivity(),pName)== PackageManager.PERMISSION_GRANTED;
        }
        return hasAll;
    }


    public void displayTitleBar() {
        this.displayTitleBar(this.getView());
    }


    public void displayTitleBar(View _contentView) {
        if (_contentView == null) {
            return;
        }
        // Same zone that hideTitleBar and getTitleBar look up; a view without it is left
        // unchanged.
        View titleBar = _contentView.findViewById(R.id.fb_titleBarZone);
        if (titleBar != null) {
            titleBar.setVisibility(View.VISIBLE);
        }
    }


    public void enableTitleBack(boolean _enable) {
        this.enableTitleBack(this.getView(),_enable);
    }


    public void enableTitleBack(View _contentView,boolean _enable){
        if(_contentView==null){
            return;
        }
        ImageView btBack=_contentView.findViewById(R.id.fb_btBack);
        if(btBack!=null){
            // GONE rather than INVISIBLE, so the hidden back button gives up its space in the
            // title bar.
            btBack.setVisibility(_enable? View.VISIBLE:View.GONE);
        }
    }


    public void exitFragment() {
        // The handler pops this fragment through the activity only if it is still attached when
        // the message runs.
        this.handler.sendEmptyMessage(-9);
    }


    public FragmentHandler getBaseHandler(){
        return this.handler;
    }


    public void getImageFromAlbum(ImagePickCallback callback) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Request code 2 is the branch onActivityResult checks for the picked image's data.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
        this.startActivityForResult(intent, 2);
    }


    public View getTitleBar(){
        return this.getTitleBar(this.getView());
    }


    public View getTitleBar(View _contentView){
        if(_contentView==null){
            return null;
        }
        return _contentView.findViewById(R.id.fb_titleBarZone);
    }


    /**
     * FragmentHandler routes every message whose what is outside -9 to -1 here, on the main
     * looper; the base version ignores it.
     */
    public void handleSelfMessage(Message msg){
        //子类可覆盖该方法以处理自定义消息
    }


    /**
     * 隐藏标题栏
     */
    public void hideTitleBar() {
        this.hideTitleBar(this.getView());
    }


    public void hideTitleBar(View _view){
        if(_view==null){
            return;
        }
        View titleBar = _view.findViewById(R.id.fb_titleBarZone);
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if(requestCode == 2){
            if(intent!=null){
                intent.getData();
            }
        }
        else if(requestCode==1){
            // pendingPermissions is still set only when onRequestPermissionsResult returned early,
            // so a null list means this request was already reported.
            if(this.pendingPermissions==null) {
                return;
            }
            // Grants are read again from the system, and the list is cleared before the callback
            // so the same request is reported only once.
            boolean granted=this.checkPermissionsGranted(this.pendingPermissions);
            this.pendingPermissions=null;
            this.afterRequestPermission(requestCode,granted);
        }
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast erases to BaseActivity, so a host that is not a BaseActivity fails here, while
        // a host of the wrong subclass fails only where a subclass uses it as T.
        this.mMainActivity = (T) context;
    }


    /**
     * 返回键事件
     *
     * @return false表示未处理，由调用者继续处理；true表示该窗口已处理该事件，调用者可以直接返回
     */
    public boolean onBackPressed() {
        // The default leaves the event to the caller; a subclass returns true to consume it.
        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mMainActivity=(T)this.getActivity();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A retained frame is returned as is, so onCreateWorkView runs once per fragment instance,
        // not once per view creation.
        if(this.rootView != null){
            return this.rootView;
        }
        this.rootView = (ViewGroup) inflater.inflate(R.layout.fragment_base, container, false);
        this.permissionDescView=this.rootView.findViewById(R.id.zwflib_permissonDesc);
        final ViewGroup workZone = this.rootView.findViewById(R.id.zwflib_workSpace);
        // The subclass inflates against workZone as its container; a null work view leaves the
        // area empty.
        View workView = this.onCreateWorkView(inflater, workZone, savedInstanceState);
        if (workView != null){
            workZone.addView(workView);
        }
        this.rootView.setOnTouchListener(new RootTouchListener(1));
        ImageView btBack = this.rootView.findViewById(R.id.fb_btBack);
        btBack.setOnClickListener(new DeferredClick(15,this));
        return this.rootView;
    }


    public abstract View onCreateWorkView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posted to the handler, so the dialog is dismissed after onDestroy returns rather than
        // inside it.
        this.cancelWaitingDialog();
        for (final ObserverExt observer : this.observers) {
            observer.dispose();
        }
        this.observers.clear();
    }


    @Override
    public void onDetach() {
        super.onDetach();
        this.mMainActivity = null;
    }


    /**
     * 按键事件，当存在activity里
     *
     * @param keyCode 键码
     * @param event   事件实例
     * @return false表示未处理，由调用者继续处理；true表示该窗口已处理该事件，调用者可以直接返回
     */
    @SuppressWarnings("unused")
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request reports empty arrays, which is a cancellation, not a grant.
        boolean granted=grantResults.length>0;
        String denyKey=null;
        // Stops at the first denied entry, so only that permission decides whether the settings
        // dialog appears; e.g. [granted, denied, denied] sets denyKey to the second name.
        for(int i=0;i<grantResults.length;i++){
            if(grantResults[i]== PackageManager.PERMISSION_DENIED){
                granted=false;
                denyKey=permissions[i];
                break;
            }
        }
        if(denyKey!=null){
            // shouldShowRequestPermissionRationale returns false right after a denial when the
            // system will not prompt for that permission again, which this branch answers with a
            // dialog instead.
            boolean nonTip=!ActivityCompat.shouldShowRequestPermissionRationale(this.getActivity(),denyKey);
            if(nonTip){//不再提示的选项被勾上了
                BackupDialog alert=new BackupDialog(this.getActivity(),getString(R.string.prompt),getString(R.string.prompt_permissions));
                // Neither an outside touch nor back closes it, so it ends only through its
                // buttons, after which the dismiss listener receives the request code.
                alert.setCanceledOnTouchOutside(false);
                alert.setCancelable(false);
                alert.setPositiveButton(getString(R.string.set),new CameraSettings(13,this));
                alert.setOnDismissListener(new PermissionDismissListener(requestCode,this));
                alert.show();
                // Returns without clearing pendingPermissions; the result is reported later, when
                // the user comes back from settings.
                return;
            }
        }
        // Reached for grants, for cancellations and for denials the system may still prompt for
        // again; the list is cleared before the callback.
        this.pendingPermissions=null;
        this.afterRequestPermission(requestCode,granted);
    }


    public void removeObserver(ObserverExt o) {
        if (this.observers != null && this.observers.contains(o)) {
            this.observers.remove(o);
        }
    }


    public void runOnMainThread(Runnable run) {
        if (this.handler != null) {
            // Posted even when already on the main thread, so the runnable runs after the current
            // message finishes.
            this.handler.post(run);
        }
    }


    public void setPermissionDescSummary(String permissionDescSummary) {
        this.permissionDescSummary = permissionDescSummary;
    }


    public void setPermissionDescTitle(String permissionDescTitle) {
        this.permissionDescTitle = permissionDescTitle;
    }


    /**
     * 设置标题栏
     *
     * @param _titleId 文本ID
     */
    public void setTitle(int _titleId) {
        // Uses getView, so before onCreateView or after the view is destroyed it does nothing.
        this.setTitle(this.getView(), _titleId);
    }


    /**
     * 设置标题栏
     *
     * @param _title 标题文本
     */
    public void setTitle(String _title) {
        this.setTitle(this.getView(), _title);
    }


    /**
     * 设置标题栏
     *
     * @param _aView   窗口视图
     * @param _titleId 文本ID
     */
    public void setTitle(View _aView, int _titleId) {
        if(_aView==null){
            return;
        }
        TextView tvTitle = _aView.findViewById(R.id.fb_title);
        if (tvTitle != null) {
            tvTitle.setText(_titleId);
        }
    }


    /**
     * 设置标题栏
     *
     * @param _aView 窗口视图
     * @param _title 标题文本
     */
    public void setTitle(View _aView, String _title) {
        if(_aView==null){
            return;
        }
        TextView tvTitle = _aView.findViewById(R.id.fb_title);
        if (tvTitle != null) {
            tvTitle.setText(_title);
        }
    }


    /**
     * 设置等待对话框的对齐方式
     *
     * @param _gravity 布局对齐方式，取值于Gravity
     */
    public void setWaitingDialogGravity(int _gravity) {
        if (waitingDialog != null) {
            // Only changes the current dialog; each showWaitingDialog call builds a new one, so a
            // value set before it does not carry over.
            waitingDialog.gravity = _gravity;
        }
    }


    public void setWaitingDialogLayoutGravity(int layoutGravity) {
        if(this.waitingDialog!=null){
            this.waitingDialog.layoutGravity=layoutGravity;
        }
    }


    public void showAnimWaitingDialog(final boolean _isForce) {
        this.showWaitingDialog(R.string.waiting_prompt, Gravity.CENTER, 1,_isForce);
    }


    /**
     * 显示长信息提示
     *
     * @param _msgID   文本资源ID
     * @param _gravity 对齐方式
     */
    public void showLocLongToast(int _msgID, int _gravity) {
        // The string is resolved on the calling thread before posting, which needs the fragment
        // attached for getString.
        this.showLocLongToast(this.getString(_msgID), _gravity);
    }


    /**
     * 显示长信息提示
     *
     * @param _msg     文本对象
     * @param _gravity 对齐方式
     */
    public void showLocLongToast(String _msg, int _gravity) {
        // Gravity travels in arg1 and the text in obj; the handler casts obj back to String.
        this.handler.sendMessage(this.handler.obtainMessage(-2, _gravity, 0, _msg));
    }


    /**
     * 显示短信息提示
     *
     * @param _msgID   文本资源ID
     * @param _gravity 对齐方式
     */
    public void showLocShortToast(int _msgID, int _gravity) {
        this.showLocShortToast(this.getString(_msgID), _gravity);
    }


    /**
     * 显示短信息提示
     *
     * @param _msg     文本对象
     * @param _gravity 对齐方式
     */
    public void showLocShortToast(String _msg, int _gravity) {
        this.handler.sendMessage(this.handler.obtainMessage(-1, _gravity, 0, _msg));
    }


    /**
     * 以在界面底部显示长文本提示
     *
     * @param _msgID 信息文本资源ID
     */
    public void showLongToast(int _msgID) {
        // Bottom gravity makes the handler lift the toast by twenty DP_3 units from the bottom
        // edge.
        this.showLocLongToast(this.getString(_msgID), Gravity.BOTTOM);
    }


    /**
     * 以在界面底部显示长文本提示
     *
     * @param _msg 信息文本
     */
    public void showLongToast(String _msg) {
        this.showLocLongToast(_msg, Gravity.BOTTOM);
    }


    /**
     * 以在界面底部显示短文本提示
     *
     * @param _msgID 信息文本资源ID
     */
    public void showShortToast(int _msgID) {
        this.showLocShortToast(this.getString(_msgID), Gravity.BOTTOM);
    }


    /**
     * 以在界面底部显示短文本提示
     *
     * @param _msg 信息文本
     */
    public void showShortToast(String _msg) {
        this.showLocShortToast(_msg, Gravity.BOTTOM);
    }


    public void showTextAnimWaitingDialog(final boolean _isForce){
        this.showWaitingDialog(R.string.waiting_prompt,Gravity.CENTER,2,_isForce);
    }


    public void showTextAnimWaitingDialog(final int stringID,final boolean _isForce) {
        this.showWaitingDialog(stringID,Gravity.CENTER,2,_isForce);
    }


    /**
     * 显示等待对话框
     */
    public void showWaitingDialog() {
        this.showWaitingDialog(R.string.waiting_prompt);
    }


    /**
     * 显示等待对话框
     *
     * @param msgID 文本资源ID
     */
    public void showWaitingDialog(int msgID) {
        this.showWaitingDialog(msgID, Gravity.CENTER, 0);
    }


    /**
     * 显示等待对话框
     *
     * @param msgID       文本资源ID
     * @param alignment   布局方式
     * @param dialogType  对话框风格
     */
    public void showWaitingDialog(int msgID,int alignment,int dialogType){
        this.showWaitingDialog(msgID, alignment, dialogType,false);
    }


    /**
     * 显示等待对话框
     *
     * @param msgID       文本资源ID
     * @param alignment   布局方式
     * @param dialogType  对话框风格
     * @param _isForce    传给对话框的标志
     */
    public void showWaitingDialog(int msgID,int alignment,int dialogType,final boolean _isForce) {
        // A showing dialog is dismissed first, so this fragment puts at most one waiting dialog on
        // screen.
        if (this.waitingDialog != null && this.waitingDialog.isShowing()) {
            this.waitingDialog.dismiss();
            this.waitingDialog = null;
        }
        // Built with mMainActivity, so this has to run while the fragment is attached and, being a
        // dialog, on the main thread.
        this.waitingDialog = new LoadingDialog(this.mMainActivity, dialogType);
        this.waitingDialog.setMessage(this.getString(msgID));
        // The force flag is stored in the dialog's cancelable field.
        this.waitingDialog.cancelable=_isForce;
        // alignment becomes layoutGravity; the separate gravity field keeps whatever value
        // LoadingDialog gives it.
        this.waitingDialog.layoutGravity=alignment;
        this.waitingDialog.show();
    }
}

/*
 * Abstract base dialog: subclasses build its content in onCreateContentView, and it sizes itself
 * as a share of the screen, clamped to dimension resources. It also manages a separate
 * LoadingDialog and toasts. The cancel, message and toast methods only post message codes -2, -3
 * and -1 to a WaitingHandler on the main looper, so they can be called from any thread and the
 * handler does the UI work. onStop runs the onDestroy hook, queues a dismiss of the loading
 * dialog, and drops the activity reference.
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.Window;

import com.minolia.syncword_3_0.R;
import com.minolia.zwflib.common.ComUtils;

import loading.LoadingDialog;

/**
 * 等待对话框基类
 */
public abstract class WaitingDialog extends Dialog {

    /**
     * 宿主Activity
     */
    public Activity mMainActivity = null;

    /**
     * Replaced by showWaitingDialog and set to null by the handler when it handles a dismiss.
     */
    public LoadingDialog loadingDialog = null;

    /**
     * 对话框宽度和高度 占屏幕的百分比
     */
    public float WIDTH_RATIO = 2 / 3f, HEIGHT_RATIO = 2 / 3f;

    /**
     * Bound to the main looper, so messages are handled on the UI thread whichever thread sends
     * them.
     */
    public WaitingHandler handler = new WaitingHandler(this, Looper.getMainLooper());

    public abstract void onCreateContentView();

    /**
     * The context must be an Activity; any other context makes this cast throw ClassCastException.
     */
    public WaitingDialog(Context context) {
        super(context);
        mMainActivity = (Activity) context;
    }

    /**
     * 取消等待动画
     */
    public void cancelWaitingDialog() {
        // Queued, not immediate: the dismiss runs when the main thread handles the message.
        handler.sendEmptyMessage(-2);
    }

    /**
     * The handler applies the new text only while the loading dialog is showing; otherwise the
     * message is dropped.
     */
    public void changeWaitingDialogMsg(final String msg) {
        Message msgTmp = handler.obtainMessage(-3, msg);
        handler.sendMessage(msgTmp);
    }

    public void changeWaitingDialogMsg(final SpannableString msg) {
        Message msgTmp = handler.obtainMessage(-3, msg);
        handler.sendMessage(msgTmp);
    }

    public void changeWaitingDialogMsg(final SpannableStringBuilder msg) {
        Message msgTmp = handler.obtainMessage(-3, msg);
        handler.sendMessage(msgTmp);
    }

    /**
     * 完成对话框显示
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Content is set before sizing so subclasses need not size the window themselves.
        onCreateContentView();

        final Window win = getWindow();
        // Without a window, sizing is skipped and the dialog keeps its default layout.
        if (null == win) {
            return;
        }

        Resources res = mMainActivity.getResources();
        int minWidth = res.getDimensionPixelSize(R.dimen.zwflib_dialog_min_width);
        int maxWidth = res.getDimensionPixelSize(R.dimen.zwflib_dialog_max_width);
        Point size = ComUtils.getScreenSize();
        // On a 1080x1920 screen with the default 2/3 ratios this gives 720 by 1280 before
        // clamping.
        int width = (int) (size.x * WIDTH_RATIO);
        int height = (int) (size.y * HEIGHT_RATIO);

        // Maximum first, then minimum, so a minimum above the maximum wins; the height gets no
        // such bounds.
        width = width > maxWidth ? maxWidth : width;
        width = width < minWidth ? minWidth : width;

        // The last clamp keeps the dialog on screen even when the minimum width is wider than the
        // screen.
        width = width > size.x ? size.x : width;
        height = height > size.y ? size.y : height;

        win.setLayout(width, height);
    }

    @Override
    public void onStop() {
        super.onStop();

        // The subclass hook runs first, while mMainActivity is still set.
        onDestroy();
        cancelWaitingDialog();

        // After this the handler skips toasts, since it checks for a null activity.
        mMainActivity = null;
    }

    public void onDestroy() {}

    /**
     * 设置对话框占屏幕的比例
     *
     * @param widthRatio  宽度
     * @param heightRatio 高度
     */
    public void setRatio(float widthRatio, float heightRatio) {
        this.WIDTH_RATIO = widthRatio;
        this.HEIGHT_RATIO = heightRatio;
    }

    public void showAnimWaitingDialog(boolean cancelable) {
        showWaitingDialog(R.string.waiting_prompt, Gravity.CENTER, 1, cancelable);
    }

    /**
     * 弹出Toast消息
     *
     * @param msg 消息内容
     */
    public void showShortToast(final String msg) {
        Message msgTmp = handler.obtainMessage(-1, msg);
        handler.sendMessage(msgTmp);
    }

    /* 显示文本的动态等待框 */
    public void showTextAnimWaitingDialog(int id, boolean cancelable) {
        showWaitingDialog(id, Gravity.CENTER, 2, cancelable);
    }

    public void showWaitingDialog(int id, int gravity, int type, boolean cancelable) {
        // Only a dialog that is showing is dismissed; one that is not showing is simply replaced.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        loadingDialog = new LoadingDialog(mMainActivity, type);
        loadingDialog.setMessage(mMainActivity.getString(id));
        // Cancelable and gravity are set before show so they apply when it opens.
        loadingDialog.cancelable = cancelable;
        loadingDialog.gravity = gravity;
        loadingDialog.show();
    }
}

/*
 * Runs on the looper it is given, the main one for BaseFragment, and turns the negative codes its
 * fragment posts into toasts, waiting-dialog text changes, dismissal, and popping the fragment.
 * Codes -5 to -8 are consumed with no effect, and every other code goes to the fragment's
 * handleSelfMessage. All state it reads or changes lives on the fragment and is read fresh for
 * each message.
 */
package ui.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.minolia.syncword_3_0.R;

import loading.LoadingDialog;

/**
 * Fragment页面消息处理器
 */
public final class FragmentHandler extends Handler {
    /**
     * Held strongly, so queued messages keep the fragment reachable until they are handled.
     */
    public final BaseFragment fragment;


    public FragmentHandler(BaseFragment fragment, Looper looper){
        super(looper);
        this.fragment=fragment;
    }


    @Override
    public final void handleMessage(@NonNull Message msg) {
        BaseFragment _fragment=this.fragment;
        switch(msg.what){
            case -1: {//短提示
                // Skipped when detached, since the toast needs the activity as its context.
                if (_fragment.mMainActivity != null) {
                    Toast toast = Toast.makeText(_fragment.mMainActivity, (String) msg.obj, Toast.LENGTH_SHORT);
                    int gravity = msg.arg1;
                    // Only centered toasts sit at offset 0; any other gravity gets a y offset of
                    // twenty DP_3 sizes, e.g. a 9 px dimension gives 180 px from the edge the
                    // gravity names.
                    if (gravity == Gravity.CENTER) {
                        toast.setGravity(gravity, 0, 0);
                    } else {
                        int tbHeight = _fragment.mMainActivity.getResources().getDimensionPixelSize(R.dimen.DP_3) * 20;
                        toast.setGravity(gravity, 0, tbHeight);
                    }
                    toast.show();
                }
                break;
            }
            case -2: {//长提示
                if (_fragment.mMainActivity != null) {
                    Toast toast = Toast.makeText(_fragment.mMainActivity, (String) msg.obj, Toast.LENGTH_LONG);
                    int gravity = msg.arg1;
                    if (gravity == Gravity.CENTER) {
                        toast.setGravity(gravity, 0, 0);
                    } else {
                        int tbHeight = _fragment.mMainActivity.getResources().getDimensionPixelSize(R.dimen.DP_3) * 20;
                        toast.setGravity(gravity, 0, tbHeight);
                    }
                    toast.show();
                }
                break;
            }
            case -3: {//关闭等待对话框
                // Because of the isShowing check, a dialog that is already hidden keeps its
                // reference until the next show replaces it.
                if (_fragment.waitingDialog != null && _fragment.waitingDialog.isShowing()) {
                    _fragment.waitingDialog.dismiss();
                    _fragment.waitingDialog = null;
                }
                break;
            }
            case -4: {//修改等待对话框文本
                if (_fragment.waitingDialog != null && _fragment.waitingDialog.isShowing()) {
                    // A String goes through setMessage; the spannable types bypass it and write
                    // the builder and text view directly, skipping the view if it has not been
                    // created.
                    if (msg.obj instanceof String) {
                        _fragment.waitingDialog.setMessage((String) msg.obj);
                    } else if (msg.obj instanceof SpannableString) {
                        LoadingDialog dialog = _fragment.waitingDialog;
                        SpannableString text = (SpannableString) msg.obj;
                        // Copied into a new builder, so later edits to the caller's
                        // SpannableString do not reach the dialog.
                        dialog.messageBuilder = new SpannableStringBuilder(text);
                        if (dialog.messageView != null) {
                            dialog.messageView.setText(dialog.messageBuilder);
                        }
                    }
                    else if(msg.obj instanceof SpannableStringBuilder){
                        LoadingDialog dialog = _fragment.waitingDialog;
                        // Stored as given, so the caller's builder and the dialog share one
                        // object.
                        dialog.messageBuilder = (SpannableStringBuilder) msg.obj;
                        if (dialog.messageView != null) {
                            dialog.messageView.setText(dialog.messageBuilder);
                        }
                    }
                }
                break;
            }
            case -9: {//退出窗口
                if (_fragment.mMainActivity != null) {
                    _fragment.mMainActivity.popupFragment();
                }
                break;
            }
            // These codes stop here with no effect, so subclasses never receive them in
            // handleSelfMessage.
            case -5:
            case -6:
            case -7:
            case -8: {
                break;
            }

            default:
                // Any other what value, positive ones included, is passed to the fragment's hook.
                _fragment.handleSelfMessage(msg);
        }
    }
}

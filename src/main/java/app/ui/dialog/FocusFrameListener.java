/*
 * Switches a view's parent frame to the blue drawable while the view has focus and to the gray one
 * when it loses focus; a view with no parent is left alone.
 */
package app.ui.dialog;

import android.view.View;
import android.view.ViewParent;

import com.minolia.syncword_3_0.R;

/**
 * 控件焦点变化监听器
 */
public final class FocusFrameListener implements View.OnFocusChangeListener {

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        ViewParent parent = view.getParent();
        if (null == parent) {
            return;
        }

        ((View) parent).setBackgroundResource(hasFocus ?
                R.drawable.shape_frame_blue : R.drawable.shape_frame_gray);
    }
}

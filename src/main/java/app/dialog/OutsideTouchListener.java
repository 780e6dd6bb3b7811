/*
 * Forwards touches that land outside a dialog's content area to the dialog as outside touches. The
 * content bounds are recomputed on every event from the content view's current size and position,
 * shifted by the left and top inset taken from the rect at construction.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public final class OutsideTouchListener implements View.OnTouchListener {
    public final Dialog dialog;
    public final int touchLeft;
    public final int touchTop;
    public final int touchSlop;

    public OutsideTouchListener(Dialog dialog, Rect rect) {
        this.dialog = dialog;
        touchLeft = rect.left;
        touchTop = rect.top;
        touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        View contentRoot = view.findViewById(android.R.id.content);
        int rectMaxX = contentRoot.getWidth() + (touchLeft + contentRoot.getLeft());
        int rectMaxY = contentRoot.getHeight() + (touchTop + contentRoot.getTop());
        // Example: inset left 24, content left 0 and width 300 give an x range of 24 to 324.
        RectF rectF = new RectF(touchLeft + contentRoot.getLeft(), touchTop + contentRoot.getTop(), rectMaxX, rectMaxY);
        if (!rectF.contains(motionEvent.getX(), motionEvent.getY())) {
            MotionEvent outsideEvent = MotionEvent.obtain(motionEvent);
            // Only a release becomes ACTION_OUTSIDE; other actions keep their type.
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                outsideEvent.setAction(MotionEvent.ACTION_OUTSIDE);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                outsideEvent.setAction(MotionEvent.ACTION_DOWN);
                // Below API 28 the copy becomes a press one pixel beyond the slop margin, e.g.
                // (-17, -17) for slop 16, so it lies outside the window by more than the slop.
                outsideEvent.setLocation((-touchSlop) - 1, (-touchSlop) - 1);
            }
            view.performClick();
            return dialog.onTouchEvent(outsideEvent);
        }
        return false;
    }
}

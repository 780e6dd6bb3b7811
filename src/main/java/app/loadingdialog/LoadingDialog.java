/*
 * Shows a centered dialog with a text message over a frame animation, with no dimming behind it.
 * Callers set message and imageResId before the dialog is first shown, because onCreate copies
 * them into the views only once. onCreate then binds the views and starts the animation.
 * switchAnimation can later swap in another animation, but it does nothing until onCreate has set
 * animationView.
 */
package app.loadingdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.minolia.syncword_3_0.R;

import app.dictation.DismissHandler;

public final class LoadingDialog extends Dialog {
    /**
     * Copied into the views only in onCreate, so changing these fields afterwards has no visible
     * effect.
     */
    public String message;
    public int imageResId;
    public TextView messageView;
    public ImageView animationView;
    public Object payload;

    public LoadingDialog(Context context) {
        super(context);
    }

    // Stops the running frame animation and starts the given one instead.
    public final void switchAnimation(int frameAnimationResId) {
        if (this.animationView != null) {
            // The background is assumed to be an animation-list drawable, so the cast holds;
            // stopping first keeps the old animation from running on.
            AnimationDrawable animationDrawable = (AnimationDrawable) this.animationView.getBackground();
            if (animationDrawable != null) {
                if (animationDrawable.isRunning()) {
                    animationDrawable.stop();
                }
            }

            this.animationView.setBackgroundResource(frameAnimationResId);
            // setBackgroundResource installs a new drawable, so it must be fetched again before
            // starting it.
            animationDrawable = (AnimationDrawable) this.animationView.getBackground();
            animationDrawable.start();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_rfm_state);
        this.messageView = this.findViewById(R.id.textView);
        this.messageView.setText(this.message);
        this.animationView = findViewById(R.id.imageView);
        this.animationView.setBackgroundResource(this.imageResId);
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            if (this.getContext() != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                if (attributes != null) {
                    attributes.dimAmount = 0F; //外部背景变暗程度
                    window.setAttributes(attributes);
                }
            }
        }

        // Dismiss events go to DismissHandler together with this dialog and the code 1.
        this.setOnDismissListener(new DismissHandler(this, 1));
        AnimationDrawable animationDrawable = (AnimationDrawable) this.animationView.getBackground();
        animationDrawable.start();
    }

}

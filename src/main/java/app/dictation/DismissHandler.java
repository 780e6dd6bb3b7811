/*
 * Dismiss listener whose type chooses how target is cast and what runs: 0 exits a CorrectFragment,
 * 1 stops a LoadingDialog's background animation, 2 cancels a BaseFragment's waiting dialog, and
 * any other value stops an AnimationHost's animation. The target's class must match the type, or
 * the cast throws.
 */
package app.dictation;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import app.animation.AnimationHost;
import app.loadingdialog.LoadingDialog;
import ui.fragment.BaseFragment;

public final class DismissHandler implements DialogInterface.OnDismissListener {

    public final int type;
    public final View.OnCreateContextMenuListener target;

    public DismissHandler(View.OnCreateContextMenuListener target, int type) {
        this.type=type;
        this.target=target;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The type tells which kind of owner the target is
        switch (type) {
            case 0:
                ((CorrectFragment)target).exitFragment();
                break;
            case 1:
                AnimationDrawable anim = (AnimationDrawable)((LoadingDialog)target).animationView.getBackground();
                // The null and running checks mean stop is called only on an animation that is
                // present and playing.
                if (anim != null && anim.isRunning()) {
                    anim.stop();
                }
                break;
            case 2:
                ((BaseFragment)target).cancelWaitingDialog();
                break;
            default:
                AnimationHost animationHost = ((AnimationHost)target);
                AnimationDrawable animationDrawable = animationHost.animation;
                if (animationDrawable != null && animationDrawable.isRunning()) {
                    animationHost.animation.stop();
                }
        }
    }

}

package app.ui.compat;

import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import anim.ViewAnimListener;

public final class ContextActionCallback implements ViewAnimListener {

    public final ActionBarContextView contextView;
    public boolean animating;
    public int visibility;

    public ContextActionCallback(ActionBarContextView contextView) {
        this.contextView = contextView;
        this.animating = false;
    }

    /**
     * A cancel sets the flag, so the end callback that follows is ignored.
     */
    @Override
    public void onAnimationCancel(View view) {
        animating = true;
    }

    @Override
    public void onAnimationEnd() {
        if (animating) {
            return;
        }
        contextView.f = null;
        ActionBarContextView.b(contextView, visibility);
    }

    @Override
    public void onAnimationStart() {
        ActionBarContextView.a(contextView);
        // Reset after the start hook, so a new run that ends normally applies its end step again.
        animating = false;
    }
}

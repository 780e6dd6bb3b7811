package app.animation;

import android.graphics.drawable.AnimationDrawable;

/**
 * Owner of a frame animation; DismissHandler's default type stops it when the owner's dialog closes.
 */
public class AnimationHost {
    /**
     * The frame animation stopped when the owner's dialog is dismissed.
     */
    public AnimationDrawable animation;
}

package app.viewcompat;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Layout queries on views.
 */
public final class ViewLayoutHelper {
    private ViewLayoutHelper() {
    }

    public static int getLayoutDirection(View view) {
        return ViewCompat.getLayoutDirection(view);
    }
}

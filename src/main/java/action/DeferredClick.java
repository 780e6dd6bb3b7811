package action;

import android.view.View;

/**
 * The click listeners of the app's views, one case per id; {@code holder} is the object the click acts on.
 */
public final class DeferredClick implements View.OnClickListener {
    public final int id;
    public final Object holder;

    public DeferredClick(int id, Object holder) {
        this.id = id;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        switch (this.id) {
            default:
                break;
        }
    }
}

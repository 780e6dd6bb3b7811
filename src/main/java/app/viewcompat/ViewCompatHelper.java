package app.viewcompat;

import java.util.WeakHashMap;

/**
 * State the view helpers share: a map keyed weakly by view.
 */
public final class ViewCompatHelper {
    public static final WeakHashMap animatorMap = new WeakHashMap();

    private ViewCompatHelper() {
    }
}

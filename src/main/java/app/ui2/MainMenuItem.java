/*
 * One grid cell's title and icon id, where an iconResId of Integer.MAX_VALUE means no icon is set.
 */
package app.ui2;

public final class MainMenuItem {
    public String title = null;
    public int iconResId;
}

package app.popup;

/**
 * One row of the main menu's function popup.
 */
public final class PopupMenuItem {
    public String title;
    public String summary;
    public int iconResId;
    /**
     * The text of the row's btEnter button.
     */
    public String actionText;
}

package ui;

import optionlist.ButtonClickListener;

/**
 * Button listener of the settings page; OptionViewHolder handles the buttons for the page it names.
 */
public final class OptionClickHandler implements ButtonClickListener {
    /**
     * The page whose button rows this listener serves; it is fixed at construction.
     */
    public final ActivityHolder activityHolder;

    public OptionClickHandler(ActivityHolder activityHolder) {
        this.activityHolder = activityHolder;
    }
}

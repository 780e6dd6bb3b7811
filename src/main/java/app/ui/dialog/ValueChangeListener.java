package app.ui.dialog;

/**
 * Listener of an IntPicker's value; the picker hands its changes to the option row that set it.
 */
public interface ValueChangeListener {
}

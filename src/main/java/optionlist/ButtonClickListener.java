package optionlist;

/**
 * Button listener of the options list (the adapter's host); the button rows hand their clicks to
 * the settings page it names.
 */
public interface ButtonClickListener {
}

package optionlist;

/**
 * Spinner listener of the options list (the adapter's owner); the spinner rows call no method of
 * it, OptionChangeListener does the work.
 */
public interface SpinnerClickListener {
}

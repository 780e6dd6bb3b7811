package dialog;

/**
 * A dialog button's action.
 */
public interface ClickCallback {
    /**
     * BackupDialog calls this once per click, after it has dismissed itself.
     */
    void onClick();
}

package callback;

/**
 * The dialog-button, input-dialog and options-spinner callbacks, one case per id; {@code host} is the
 * object the callback acts on.
 */
public final class CameraSettings {
    public final int id;
    public final Object host;

    public CameraSettings(int id, Object host) {
        this.id = id;
        this.host = host;
    }
}

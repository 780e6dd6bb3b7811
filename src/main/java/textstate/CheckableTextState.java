package textstate;

/**
 * A small state record the copies create by kind: Table shares one of kind 7, AudioResources.buffer
 * is one of kind 20 holding 0.
 */
public final class CheckableTextState {
    /**
     * Nothing here assigns it, so it stays null until some code shares an instance.
     */
    public static CheckableTextState sharedInstance;

    public final int kind;
    public final int value;

    public CheckableTextState(int kind) {
        this(kind, 0);
    }

    public CheckableTextState(int kind, int value) {
        this.kind = kind;
        this.value = value;
    }
}

package input;

/** Checks an entered text before it is taken. */
public interface TextValidator {
    /**
     * True means the text is accepted, false that it is rejected.
     */
    boolean validate(String text);
}

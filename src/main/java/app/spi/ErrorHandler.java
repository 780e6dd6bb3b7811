package app.spi;

/**
 * Handles the errors an appender meets.
 */
public interface ErrorHandler {
    void activateOptions();

    /**
     * Reports an error an appender met, with its message and exception.
     */
    void error(String message, Exception exp);
}

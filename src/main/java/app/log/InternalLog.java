package app.log;

/**
 * The logging package's own error output, on standard error.
 */
public final class InternalLog {
    private static final String PREFIX = "log:ERROR ";

    private InternalLog() {
    }

    public static void error(String message) {
        System.err.println(PREFIX + message);
    }

    public static void error(String message, Throwable t) {
        System.err.println(PREFIX + message);
        // With a null throwable only the message line is printed.
        if (t != null) {
            // The trace also goes to standard error.
            t.printStackTrace();
        }
    }
}

package app.appender;

/**
 * The payload type of the logging events appenders take.
 */
public class LoggingEventImpl {
}

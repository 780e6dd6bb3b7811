package app.appender;

import app.spi.LoggingEvent;

/**
 * A named appender; once closed it takes no more events.
 */
public abstract class AppenderBase {
    public String name;
    public boolean closed;

    /**
     * Appends one event; a closed appender takes no more.
     */
    public abstract void doAppend(LoggingEvent event);
}

package app.spi;

/**
 * A logging event; its payload is what the appenders write.
 */
public class LoggingEvent {
    /**
     * Any object; this class puts no type on the payload.
     */
    public Object payload;
}

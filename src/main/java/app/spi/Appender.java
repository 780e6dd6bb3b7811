package app.spi;

/**
 * Something logging events are appended to.
 */
public interface Appender {
}

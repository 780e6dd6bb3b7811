/*
 * Six distinct marker instances compared by identity; they carry no data.
 */
package app.model;

public final class Phase {
    public static final Phase FIRST = new Phase();
    public static final Phase SECOND = new Phase();
    public static final Phase THIRD = new Phase();
    public static final Phase FOURTH = new Phase();
    public static final Phase FIFTH = new Phase();
    public static final Phase SIXTH = new Phase();
}

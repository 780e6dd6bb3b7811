/*
 * Plain mutable holder for three strings, with no behaviour of its own.
 */
package app.audio;

public final class StringTriple {
    public String first;
    public String second;
    public String third;
}

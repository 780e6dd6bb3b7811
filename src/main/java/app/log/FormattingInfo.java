/*
 * Holds the minimum length, maximum length and alignment that PatternConverter's constructor
 * copies.
 */
package app.log;

public final class FormattingInfo
{
public int minLength;
public int maxLength;
public boolean leftAlign;
}

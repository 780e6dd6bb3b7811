/*
 * Declares one operation that turns a string and an app key into a string.
 */
package app.provider;

public interface KeyLookup {

    String resolve(String str, String appKey);
}

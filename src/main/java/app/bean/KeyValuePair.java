/*
 * Mutable pair of a string key and a string value.
 */
package app.bean;

public final class KeyValuePair {
    public String key;
    public String value;
}

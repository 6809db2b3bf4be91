/*
 * Mutable pair of public String fields, both null until set.
 */
package app.data;

public final class KeyValue {
    public String key;
    public String value;
}

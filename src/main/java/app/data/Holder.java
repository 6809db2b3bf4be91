/*
 * Holds one untyped public Object reference, with no accessors or checks.
 */
package app.data;

public final class Holder {
    public Object value;
}

/*
 * Mutable holder with one public int field and no behavior.
 */
package app.data;

public final class Counter {
    public int count;
}

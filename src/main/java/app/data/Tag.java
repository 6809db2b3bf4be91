/*
 * Wraps a single public String field and has no methods.
 */
package app.data;

public final class Tag {
    public String text;
}

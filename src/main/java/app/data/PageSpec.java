/*
 * A public name with two int fields, spacing and align, and no behavior.
 */
package app.data;

public final class PageSpec {
    public String name;
    public int spacing;
    public int align;
}

/*
 * Pairs a public int index with a String; the fields start as 0 and null.
 */
package app.data;

public final class IndexedText {
    public int index;
    public String text;
}

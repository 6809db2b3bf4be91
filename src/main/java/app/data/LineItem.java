/*
 * One numbered line of text; StartupTask fills lineNumber 1-based from its loop index.
 */
package app.data;

public final class LineItem {
    public int lineNumber;
    public String text;
}

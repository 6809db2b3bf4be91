/*
 * Serializable item ordered only by title, using case-sensitive String.compareTo; count, path,
 * subtitle, width and height don't affect the order.
 */
package app.model4;

import java.io.Serializable;

public final class SortableTitle implements Comparable, Serializable {
    public int count;
    public int height;
    public String path;
    public String subtitle;
    public String title;
    public int width;

    @Override
    public final int compareTo(Object other) {
        return this.title.compareTo(((SortableTitle) other).title);
    }
}

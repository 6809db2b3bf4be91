/*
 * Serializable entry ordered only by title via String.compareTo, so "Zed" precedes "apple"; width,
 * height and subtitle are ignored.
 */
package app.model4;

import java.io.Serializable;

public final class SortableEntry implements Comparable, Serializable {
    public int height;
    public String subtitle;
    public String title;
    public int width;

    @Override
    public final int compareTo(Object other) {
        return this.title.compareTo(((SortableEntry) other).title);
    }
}

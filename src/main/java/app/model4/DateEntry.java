/*
 * Serializable record ordered by name through String.compareTo; count, date and size play no part.
 */
package app.model4;

import java.io.Serializable;

public final class DateEntry implements Comparable, Serializable {
    public int count;
    public String date;
    public String name;
    public int size;

    @Override
    public final int compareTo(Object other) {
        return this.name.compareTo(((DateEntry) other).name);
    }
}

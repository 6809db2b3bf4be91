/*
 * A long timestamp with a raw ArrayList; both fields are freely writable.
 */
package app.data;

import java.util.ArrayList;

public final class TimedList {
    public long timestamp;
    public ArrayList items;
}

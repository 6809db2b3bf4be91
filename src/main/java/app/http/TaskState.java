/*
 * Describes one HTTP task in mutable form, filled in through its fields and setters before
 * submission. The two lists start null and are created on the first add.
 */
package app.http;

import java.util.ArrayList;

public final class TaskState {
    public int count;
    public String category = null;
    public long timestamp = 0;
    public int code = 0;
    public int level = 0;
    public boolean enabled = false;

    public String title = null;
    public String message = null;
    public ArrayList entries = null;
    public ArrayList extras = null;


    /**
     * Accepts null keys or values, unlike addExtra, which silently skips a pair when either is
     * null.
     */
    public void addEntry(String k, String v) {
        if (entries == null) {
            entries = new ArrayList();
        }
        entries.add(new KeyValuePair(k, v));
    }

    public void addExtra(String k, String v) {
        if (k != null && v != null) {
            if (extras == null) {
                extras = new ArrayList();
            }
            extras.add(new KeyValuePair(k, v));
        }
    }

    public void setDetails(int code, int level, String message) {
        this.message = message;
        this.code = code;
        this.level = level;
    }


}

/*
 * Serializable group of raw items with a caption, key, id and a start-to-end index range.
 */
package app.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public final class Group implements Serializable {
    public ArrayList items;
    public String caption;
    public int endIndex;
    public String id;
    public String key;
    public int startIndex;

    public final String getIdOrZero() {
        // A null or empty id reads as "0", so callers always get a non-empty string.
        return TextUtils.isEmpty(this.id) ? "0" : this.id;
    }
}

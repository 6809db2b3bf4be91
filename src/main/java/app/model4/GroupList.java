/*
 * Serializable pair of a group id and an untyped ArrayList of entries.
 */
package app.model4;

import java.io.Serializable;
import java.util.ArrayList;

public final class GroupList implements Serializable {
    public ArrayList entries;
    public int groupId;
}

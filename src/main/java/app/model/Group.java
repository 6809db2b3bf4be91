/*
 * Serializable holder of an expanded flag and an untyped list of entries.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public final class Group
implements Serializable {

    public boolean expanded;
    public ArrayList entries;
}

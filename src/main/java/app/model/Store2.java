/*
 * Serializable pairing of a Group with an integer version number.
 */
package app.model;

import java.io.Serializable;

public final class Store2
implements Serializable {

    public Group data;
    public int version;
}

/*
 * Serializable pairing of a name with an integer count value.
 */
package app.bean;

import java.io.Serializable;

public final class NamedCount implements Serializable {

    public String name;
    public int count;

}

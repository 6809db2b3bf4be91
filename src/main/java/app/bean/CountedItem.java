/*
 * Serializable pairing of a text label with an integer count value.
 */
package app.bean;

import java.io.Serializable;

public final class CountedItem implements Serializable {

    public String label;
    public int count;

}

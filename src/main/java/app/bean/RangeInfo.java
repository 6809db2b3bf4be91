/*
 * Serializable integer range described by its start and end values.
 */
package app.bean;

import java.io.Serializable;

public final class RangeInfo implements Serializable {

    public int end;
    public int start;

}

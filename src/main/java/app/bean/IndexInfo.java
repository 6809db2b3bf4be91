/*
 * Serializable wrapper around one integer index and nothing else.
 */
package app.bean;

import java.io.Serializable;

public final class IndexInfo implements Serializable {

    public int index;

}

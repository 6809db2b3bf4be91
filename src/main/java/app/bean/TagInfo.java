/*
 * Serializable wrapper that carries one tag string and nothing else.
 */
package app.bean;

import java.io.Serializable;

public final class TagInfo implements Serializable {

    public String tag;

}

/*
 * Serializable catalog record: name, cover, intro, count, id and a raw item list.
 */
package app.bean;

import java.io.Serializable;
import java.util.ArrayList;

public final class Catalog implements Serializable {

    public String name;
    public String cover;
    public String intro;
    public int count;
    public int id;
    public ArrayList items;

}

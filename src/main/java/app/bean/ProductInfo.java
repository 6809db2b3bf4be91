package app.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A product being edited: the ids of the add-on groups attached to it.
 */
public final class ProductInfo implements Serializable {
    public ArrayList<Integer> addonIds;
}

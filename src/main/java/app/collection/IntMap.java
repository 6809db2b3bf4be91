package app.collection;

import androidx.collection.ArrayMap;

/**
 * Small map of values by int key (an item or widget type), kept in arrays.
 */
public class IntMap<V> extends ArrayMap<Integer, V> {
    public IntMap(int capacity) {
        super(capacity);
    }
}

package collection;

import java.util.Arrays;

/**
 * Map from int keys to objects, kept as parallel arrays sorted by key; keys[0..size) are in use.
 */
public final class IntKeyArray {
    public int[] keys = new int[10];
    public Object[] values = new Object[10];
    public int size;

    /** The value stored under key, or defaultValue when there is none. */
    public Object get(int key, Object defaultValue) {
        int i = Arrays.binarySearch(keys, 0, size, key);
        return i < 0 ? defaultValue : values[i];
    }
}

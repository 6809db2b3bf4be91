/*
 * Holds an immutable key and value string pair, ordered by key and then by value, and equal only
 * to another pair with equal key and value. compareTo needs both pairs' strings to be non-null,
 * and equals needs this pair's to be. Passing a non-pair to compareTo throws ClassCastException.
 */
package app.http;

import java.io.Serializable;

public final class KeyValuePair implements Serializable, Comparable {
    public final String key;
    public final String value;

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public int compareTo(Object object) {
        KeyValuePair other = (KeyValuePair) object;
        int result = this.key.compareTo(other.key);
        if (result == 0) {
            result = this.value.compareTo(other.value);
        }
        return result;
    }

    @Override
    public boolean equals(Object object) {
        boolean same = false;
        if (object == null) {
            return false;
        }
        if (this == object) {
            return true;
        }
        if (object instanceof KeyValuePair) {
            KeyValuePair other = (KeyValuePair)object;
            if (this.key.equals(other.key) && this.value.equals(other.value)) {
                same = true;
            }
            return same;
        }
        return false;
    }
}

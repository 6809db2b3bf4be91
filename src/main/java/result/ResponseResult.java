package result;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import app.ui.TaskHandler;

/**
 * An unmodifiable map built from a TaskHandler's flat key/value pairs, in insertion order.
 */
public final class ResponseResult extends AbstractMap<Object, Object> {
    public final Map<Object, Object> entries;

    private ResponseResult(Map<Object, Object> entries) {
        this.entries = Collections.unmodifiableMap(entries);
    }

    /**
     * Pairs n sit at 2n and 2n+1 of keysAndValues. A duplicate key is stored in the builder's
     * extra as an ErrorHolder (the first value is kept), or thrown when there is no builder.
     */
    public static ResponseResult create(int size, Object[] keysAndValues, TaskHandler builder) {
        LinkedHashMap<Object, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < size; i++) {
            Object key = keysAndValues[2 * i];
            Object value = keysAndValues[2 * i + 1];
            if (map.containsKey(key)) {
                ErrorHolder error = new ErrorHolder(key, map.get(key), value);
                if (builder == null) {
                    throw error.toException();
                }
                builder.extra = error;
                continue;
            }
            map.put(key, value);
        }
        return new ResponseResult(map);
    }

    @Override
    public Set<Entry<Object, Object>> entrySet() {
        return entries.entrySet();
    }

    @Override
    public Object get(Object key) {
        return entries.get(key);
    }
}

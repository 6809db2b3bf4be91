package app.connect;

import java.util.Collections;
import java.util.WeakHashMap;

/**
 * Its static initializer builds a weak-keyed set backed by WeakHashMap.
 */
public abstract class WeakSets {

    static {
        Collections.newSetFromMap(new WeakHashMap<>());
    }

}

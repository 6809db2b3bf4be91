/*
 * Keeps a shared list of key and value pairs and looks values up by exact key, scanning under the
 * EMPTY_BYTES lock.
 */
package app.http;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class Translations {

    public static final byte[] EMPTY_BYTES;
    public static final ArrayList pairs;

    static {
        EMPTY_BYTES = new byte[0];
        pairs = new ArrayList();
    }

    public static String lookup(String key) {
        String value = null;
        if (key == null) {
            return null;
        } else {
            ArrayList pairs2 = Translations.pairs;
            if (pairs2.size() > 0) {
                synchronized (Translations.EMPTY_BYTES) {
                    Iterator i = pairs2.iterator();
                    while (i.hasNext()) {
                        KeyValuePair pair = (KeyValuePair)i.next();
                        String pairKey = pair.key;
                        // A key that contains the query and has the same length is equal to it, so
                        // this is an exact match. The first such pair wins, and a null or unknown
                        // key gives null.
                        if (pairKey != null && pairKey.contains(key) && pairKey.length() == key.length()) {
                            value = pair.value;
                            break;
                        }
                    }
                }
            }
            return value;
        }
    }
}

package keyword;

import java.util.ArrayList;

/**
 * The order keywords from the settings, shared under LOCK.
 */
public final class KeywordStore {
    public static final Object LOCK = new Object();
    public static final ArrayList KEYWORDS = new ArrayList<>();

    private KeywordStore() {
    }
}

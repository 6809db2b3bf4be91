package keyword;

/**
 * Holder of the shared keyword matcher.
 */
public final class KeywordManager {
    public static volatile KeywordManager instance;

    public final KeywordMatcher matcher = new KeywordMatcher();

    public static KeywordManager getInstance() {
        if (instance == null) {
            synchronized (KeywordManager.class) {
                if (instance == null) {
                    instance = new KeywordManager();
                }
            }
        }
        return instance;
    }

    public KeywordMatcher getMatcher() {
        return matcher;
    }
}

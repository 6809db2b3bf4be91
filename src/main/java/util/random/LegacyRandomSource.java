package util.random;

import java.util.Random;

/**
 * Random source for older API levels: one java.util.Random per thread.
 */
public final class LegacyRandomSource extends RandomBackedSource {
    private final ThreadLocal<Random> implStorage = new ThreadLocal<Random>() {
        @Override
        protected Random initialValue() {
            return new Random();
        }
    };

    @Override
    public Random getRandom() {
        return implStorage.get();
    }
}

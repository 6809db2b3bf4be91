package platform;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import util.random.RandomBackedSource;

/**
 * Random source backed by the platform's ThreadLocalRandom.
 */
public final class PlatformRandomSource extends RandomBackedSource {
    @Override
    public Random getRandom() {
        return ThreadLocalRandom.current();
    }
}

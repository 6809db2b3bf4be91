package util.random;

import android.os.Build;

import platform.PlatformRandomSource;
import sdk.SdkVersion;

/**
 * RandomProvider is a source of random integers.
 */
public abstract class RandomProvider {

  /** Default source, chosen by the API level. */
  public static final RandomBackedSource random;

  /** The serializable random. */
  public static final SerializableRandomSource serializableRandom = new SerializableRandomSource();

  static {
    // A null API level falls to the platform source. The choice is made once, when the class
    // loads, and serializableRandom reads random only when called.
    final var apiLevel = SdkVersion.apiLevel;
    // a known API level below 34 uses the legacy source, anything else the platform source
    if (null != apiLevel && Build.VERSION_CODES.UPSIDE_DOWN_CAKE > apiLevel) {
      random = new LegacyRandomSource();
    } else {
      random = new PlatformRandomSource();
    }
  }

  /**
   * Constructor.
   */
  public RandomProvider() {}

  /**
   * Returns a random int below the given bound.
   *
   * @param n the exclusive upper bound
   * @return int
   */
  public abstract int nextInt2(final int n);
}

package util.random;

import java.io.Serializable;

/**
 * SerializableRandomSource is a serializable source of randomness that delegates to the default
 * source of {@link RandomProvider}.
 */
public final class SerializableRandomSource extends RandomProvider implements
    Serializable {

  /**
   * Constructor.
   */
  public SerializableRandomSource() {
    super();
  }

  /**
   * Keeps no state, so a deserialized copy still draws from the shared default source.
   */
  @Override
  public final int nextInt2(final int n) {
    return RandomProvider.random.nextInt2(n);
  }
}

package util.random;

import java.util.Random;

/**
 * RandomBackedSource is an implementation of {@link RandomProvider} that delegates to a {@link java.util.Random Random}.
 */
public abstract class RandomBackedSource extends RandomProvider  {

	/** Constructor. */
	public RandomBackedSource() {}

	/**
	 * Follows Random.nextInt: n must be positive, and the result lies in 0..n-1.
	 */
	@Override
	public final int nextInt2(final int n) {
		return this.getRandom().nextInt(n);
	}

	/**
	 * getRandom.
	 *
	 * @return an instance of {@link java.util.Random Random} to delegate all calls to.
	 */
	public abstract Random getRandom();
}

package game7;

import java.util.Random;

/**
 * Pseudo-random bits generator. 
 */
public final class RandomSource {
	private Random random;

	public RandomSource() {
		this.random = new Random();
	}

	public RandomSource(final long seed) {
		this.random = new Random(seed);
	}

	/**
	 * max must be positive, or Random.nextInt throws.
	 */
	public final int nextBelow(final int max) {
		return this.random.nextInt(max);
	}

	public final int nextRange(final int min, final int max) {
		// Result is in [min, max); max must be greater than min.
		return min + this.random.nextInt(max - min);
	}
}

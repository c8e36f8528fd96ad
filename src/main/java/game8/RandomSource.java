/*
 * Wraps java.util.Random, optionally seeded for a repeatable sequence, and exposes bounded integer
 * draws.
 */
package game8;

import java.util.Random;

public final class RandomSource
{
	private Random random;
	
	public RandomSource() {
		this.random = new Random();
	}
	
	public RandomSource(final long seed) {
		this.random = new Random(seed);
	}
	
	public final int nextInt(final int upper) {
		return this.random.nextInt(upper);
	}
	
	public final int nextIntInRange(final int min, final int max) {
		// Returns a value from min inclusive to max exclusive, so (3, 7) yields 3 to 6; max ≤ min
		// throws IllegalArgumentException from Random.nextInt.
		return min + this.random.nextInt(max - min);
	}
}

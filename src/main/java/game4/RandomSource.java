/*
 * Wraps java.util.Random; nextIntInRange yields min up to max - 1 and needs max greater than min.
 */
package game4;

import java.util.Random;

public final class RandomSource {

	private Random random;

	public RandomSource() {
		this.random = new Random();
	}

	public RandomSource(long seed) {
		this.random = new Random(seed);
	}

	public final int nextInt(int bound) {
		return this.random.nextInt(bound);
	}

	public final int nextIntInRange(int min, int max) {
		return min + this.random.nextInt(max - min);
	}

}

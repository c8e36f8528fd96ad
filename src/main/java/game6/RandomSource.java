/*
 * Wraps java.util.Random, seeded or unseeded, and returns bounded random ints.
 */
package game6;

import java.util.Random;

public final class RandomSource
{
	private Random random;

	public RandomSource()
	{
		this.random = new Random();
	}

	public RandomSource(final long seed)
	{
		this.random = new Random(seed);
	}

	public final int nextInt(final int limit)
	{
		return this.random.nextInt(limit);
	}

	public final int nextInRange(final int low, final int high)
	{
		// The result runs from low up to high - 1; for example, (3, 7) gives 3 to 6. high must
		// exceed low, or Random.nextInt throws IllegalArgumentException.
		return low + this.random.nextInt(high - low);
	}
}

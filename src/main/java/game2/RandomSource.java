/*
 * Wraps java.util.Random, seeded or unseeded, returning values in [0, bound) or in [min, max).
 */
package game2;

import java.util.Random;

public final class RandomSource
{
	public RandomSource()
	{
		random = new Random();
	}

	public RandomSource(final long seed)
	{
		random = new Random(seed);
	}

	public final int nextBelow(final int bound)
	{ return random.nextInt(bound); }

	public final int nextBetween(final int min, final int max)
	{ return min + random.nextInt(max - min); }

	private Random random;
}

package game3;

import java.util.Random;

/**
 * Seeded random number wrapper.
 *
 * <p>
 * Wraps {@link Random} with convenience methods for bounded integers and range queries.
 * </p>
 */
public final class RandomSource {
    /** Underlying random number generator instance. */
    private Random random;

    /**
     * Creates a randomly-seeded instance.
     */
    public RandomSource() {
        this.random = new Random();
    }

    /**
     * Creates a deterministically seeded instance.
     *
     * @param seed the seed value
     */
    public RandomSource(long seed) {
        this.random = new Random(seed);
    }

    /**
     * Returns a random integer in [0, maxExclusive).
     *
     * @param maxExclusive the exclusive upper bound
     * @return random integer
     */
    public int nextInt(int maxExclusive) {
        return random.nextInt(maxExclusive);
    }

    /**
     * Returns a random integer in [min, maxExclusive).
     *
     * @param min the inclusive lower bound
     * @param maxExclusive the exclusive upper bound
     * @return random integer in range
     */
    public int nextIntInRange(int min, int maxExclusive) {
        // Bounds must satisfy min < maxExclusive, because Random.nextInt rejects a bound that is
        // zero or negative; for example 3 and 7 give values from 3 to 6.
        return min + random.nextInt(maxExclusive - min);
    }
}

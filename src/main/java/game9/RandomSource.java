/*
 * Wraps java.util.Random, seeded or unseeded, to give bounded ints.
 */
package game9;

import java.util.Random;

public final class RandomSource {
    private Random random;

    public RandomSource() {
        this.random = new Random();
    }

    public RandomSource(long l) {
        this.random = new Random(l);
    }

    public final int nextBounded(int bound) {
        return random.nextInt(bound);
    }

    /**
     * Returns min up to max - 1, for example 3 to 6 for (3, 7); max must exceed min.
     */
    public final int nextRange(int min, int max) {
        return min+random.nextInt(max-min);
    }
}

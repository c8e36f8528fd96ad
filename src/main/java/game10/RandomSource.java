/*
 * Wraps java.util.Random, unseeded or seeded for a repeatable sequence, and returns bounded and
 * ranged integers.
 */
package game10;

import java.util.Random;

public final class RandomSource {

    private Random random;

    public RandomSource() {
        super();
        this.random = new Random();
    }

    public RandomSource(final long seed) {
        super();
        this.random = new Random(seed);
    }

    public final int nextInt(final int bound) {
        return this.random.nextInt(bound);
    }

    public final int nextInRange(final int min, final int max) {
        // Result lies in [min, max): min 3, max 7 gives 3 to 6; max must exceed min, or
        // Random.nextInt throws.
        return min + this.random.nextInt(max - min);
    }
}

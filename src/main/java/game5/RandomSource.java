/*
 * Wraps java.util.Random, optionally seeded, to draw ints below a bound or in [n, n2); (3, 7)
 * yields 3 to 6.
 */
package game5;

import java.util.Random;

public final class RandomSource {
    private Random random;

    public RandomSource() {
        this.random = new Random();
    }

    public RandomSource(long l) {
        this.random = new Random(l);
    }

    public final int nextInt(int n) {
        return this.random.nextInt(n);
    }

    public final int nextIntInRange(int n, int n2) {
        return n + this.random.nextInt(n2 - n);
    }
}

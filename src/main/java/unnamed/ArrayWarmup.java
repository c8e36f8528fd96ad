package unnamed;

/**
 * Allocates and discards several int grids.
 */
public final class ArrayWarmup {
    public ArrayWarmup() {
        // Each call returns a 4 x 8 grid that is discarded at once.
        Util.newIntGrid(4, 8);
        Util.newIntGrid(4, 8);
        Util.newIntGrid(4, 8);
        Util.newIntGrid(4, 8);
        Util.newIntGrid(4, 8);
        Util.newIntGrid(4, 8);
    }
}

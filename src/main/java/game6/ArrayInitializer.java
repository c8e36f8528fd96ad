/*
 * Constructing an instance builds six 4 by 8 integer grids through ResourceUtil.newGrid and keeps
 * none of them.
 */
package game6;

public final class ArrayInitializer {
    public ArrayInitializer() {
        ResourceUtil.newGrid(4, 8);
        ResourceUtil.newGrid(4, 8);
        ResourceUtil.newGrid(4, 8);
        ResourceUtil.newGrid(4, 8);
        ResourceUtil.newGrid(4, 8);
        ResourceUtil.newGrid(4, 8);
    }
}

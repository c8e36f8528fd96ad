/*
 * Builds six integer grids through ResourceUtil.newGrid when constructed.
 */
package game8;

public final class Preloader {

    public Preloader() {
        ResourceUtil.newGrid(4, 8);
        ResourceUtil.newGrid(4, 8);
        ResourceUtil.newGrid(4, 8);
        ResourceUtil.newGrid(4, 8);
        ResourceUtil.newGrid(4, 8);
        ResourceUtil.newGrid(4, 8);
    }

}

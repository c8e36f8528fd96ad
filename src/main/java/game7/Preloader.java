/*
 * Allocates six 4 x 8 grids through Util.newGrid and discards every one.
 */
package game7;

public final class Preloader {

   public Preloader() {
      Util.newGrid(4, 8);
      Util.newGrid(4, 8);
      Util.newGrid(4, 8);
      Util.newGrid(4, 8);
      Util.newGrid(4, 8);
      Util.newGrid(4, 8);
   }
}

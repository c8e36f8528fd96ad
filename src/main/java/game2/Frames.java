/*
 * Holds a single CellData array in the public field frames.
 */
package game2;

public final class Frames {
   public CellData[] frames;
}

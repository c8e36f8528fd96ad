/*
 * Holds a label together with a selected flag.
 */
package game8;

public final class MenuItem2 {

   public boolean selected;
   public String label;

}

/*
 * Plain holder for one menu entry's label and selected state.
 */
package game9;

public final class MenuItem2 {
   public String label;
   public boolean selected;
}

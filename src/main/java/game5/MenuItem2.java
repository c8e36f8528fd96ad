/*
 * Plain holder of a menu entry's label and whether it is selected.
 */
package game5;

public final class MenuItem2 {

	public String label;
    public boolean selected;
}

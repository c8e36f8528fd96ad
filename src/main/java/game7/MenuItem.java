package game7;

/**
 * Plain holder for a menu label and its selection state.
 */
public final class MenuItem
{
	public String label;
	public boolean selected;
}

package game7;

/**
 * One frame of ScrollView.handleInput: the cell under the pointer (-1 for none), whether a tap
 * completed, and whether the pointer is still down in the view. Written from its callers.
 */
public final class TouchResult {
    /**
     * Index into the view's cells, or -1 when no cell is under the pointer.
     */
    public int index;
    public boolean tapped;
    public boolean touching;
}

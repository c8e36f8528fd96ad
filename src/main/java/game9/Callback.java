/*
 * Receives int-and-object notifications and paints an item given id, state and kind.
 */
package game9;

public interface Callback
{

    public abstract void notify(int i, Object obj);

    public abstract void paint(ScaledGraphics g, int id, int state, int kind, Object obj);
}

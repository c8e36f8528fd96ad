/*
 * Callback contract: one method receives an event id with its source, the other draws at a
 * position and anchor.
 */
package game4;

public interface EventHandler
{

	public abstract void onEvent(int eventId, Object source);

	public abstract void drawEvent(ScaledGraphics scaledgraphics, int x, int y, int anchor, Object obj);
}

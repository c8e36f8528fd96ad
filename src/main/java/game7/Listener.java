/*
 * Callback contract: one method receives numbered events with a payload, the other draws at a
 * position for a given state.
 */
package game7;

public interface Listener
{	
	public void onEvent(int event, Object object);
	public void onDraw(ScaledGraphics g, int x, int y, int state, Object object);
}

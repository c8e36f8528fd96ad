/*
 * Callback pair: react to a typed event, or draw one at x, y.
 */
package game5;

public interface EventHandler {

    public abstract void onEvent(int type, Object data);

    public abstract void drawEvent(ScaledGraphics g, int x, int y, int id, Object data);
}

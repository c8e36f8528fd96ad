/*
 * Callbacks for anchored drawing and for numbered events carrying data.
 */
package game10;

public interface Listener
{
    public void onPaint(ScaledGraphics g, int x, int y, int anchor, Object data);

    public void onEvent(int id, Object data);
}

/*
 * Receives event notifications from a sender and draws indexed items at given positions.
 */
package game3;

public abstract interface Callback
{
  public abstract void onEvent(int eventId, Object sender);

  public abstract void drawAt(ScaledGraphics g, int x, int y, int index, Object data);
}

/*
 * Callback for drawing an indexed entry at a position and for receiving id-tagged messages.
 */
package game8;

public interface Listener {

   void render(ScaledGraphics g, int x, int y, int index, Object data);

   void onMessage(int id, Object data);
}

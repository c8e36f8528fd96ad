/*
 * Callback contract for painting data at a position and handling actions on it.
 */
package game2;

public interface Painter {
	void paint(ScaledGraphics g, int x, int y, int w, Object data);

	void handle(int action, Object data);
}

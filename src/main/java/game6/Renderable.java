/*
 * Callback contract for handling event codes and rendering with a payload.
 */
package game6;

public interface Renderable
{
    public void onEvent(int code, Object data);

    public void render(ScaledGraphics g, int w, int h, int x, Object data);
}

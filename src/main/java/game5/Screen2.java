/*
 * Base for overlay screens: show installs this screen as MainCanvas.overlay, render and leave
 * defer to the panel, and subclasses supply event handling.
 */
package game5;

import game5.code.main.MainCanvas;

public abstract class Screen2 extends SlotPanel implements EventHandler {

    public Screen2() {
    }

    public void render(ScaledGraphics g) {
        super.render(g);
    }

    public abstract void onEvent(int event, Object data);

    public void onKey(int key) {
    }

    public abstract void drawEvent(ScaledGraphics g, int x, int y, int width, Object item);

    public void leave() {
        super.handleInput();
    }

    public void show() {
        MainCanvas.overlay = this;
    }
    
}

/*
 * Base scene built on the button panel: drawing passes straight to the panel, reset calls the
 * panel's handleInput, enter makes this scene GameMain.currentScreen, and subclasses must supply
 * the event handling and per-event drawing.
 */
package game4;

import game4.code.main.GameMain;

public abstract class AbstractScene extends ButtonPanel implements EventHandler {

    public void draw(ScaledGraphics g) {
        super.draw(g);
    }

    public void onInput(int key) {
    }

    public void reset() {
        super.handleInput();
    }

    public void enter() {
        GameMain.currentScreen = this;
    }

    public abstract void onEvent(int code, Object data);

    public abstract void drawEvent(ScaledGraphics g, int x, int y, int index, Object data);
}

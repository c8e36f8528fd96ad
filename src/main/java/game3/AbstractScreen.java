/*
 * Abstract base for overlay screens: enter() installs the instance as MainCanvas.activeOverlay,
 * drawing defers to ActionBar2, and subclasses must supply onEvent and drawAt.
 */
package game3;

import game.code.main.MainCanvas;

public abstract class AbstractScreen extends ActionBar2 implements Callback {

    @Override
    public void draw(ScaledGraphics g) {
        super.draw(g);
    }

    public abstract void onEvent(int event, Object data);

    public abstract void drawAt(ScaledGraphics g, int x, int y, int index, Object data);

    public void setState(int state) {
    }

    public void leave() {
        super.handleInput();
    }

    public void enter() {
        MainCanvas.activeOverlay = this;
    }
}

/*
 * Abstract screen that draws through HudBar and leaves paint and handle to subclasses. It resets
 * by running HudBar's input handling and becomes current by assigning itself to
 * GameMain.currentScreen.
 */
package game2;

import game2.code.main.GameMain;

public abstract class BaseScreen extends HudBar implements Painter {
    public abstract void paint(ScaledGraphics rr2, int slotIndex, int x, int y, Object payload);

    public abstract void handle(int eventId, Object payload);

    public void draw(ScaledGraphics g) {
        super.draw(g);
    }

    public void setMode(int opStyle) {
    }

    public void reset() {
        super.handleInput();
    }

    public void activate() {
        GameMain.currentScreen = this;
    }
}

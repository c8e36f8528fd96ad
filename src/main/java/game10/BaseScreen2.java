/*
 * Abstract SlotPanel screen: subclasses supply painting and event handling, activate stores this
 * object in GameMain.activeScreen, and exit runs the parent's handleSlotInput.
 */
package game10;

import game10.code.main.GameMain;

public abstract class BaseScreen2 extends SlotPanel implements Listener {

    public void drawSlots(ScaledGraphics g) {
        super.drawSlots(g);
    }

    public abstract void onPaint(ScaledGraphics g, int screenW, int screenH, int panelY, Object ctx);

    public void onKey(final int key) {
    }

    public void exit() {
        super.handleSlotInput();
    }

    public void activate() {
        GameMain.activeScreen = this;
    }

    public abstract void onEvent(int id, Object attachment);

}

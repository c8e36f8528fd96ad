/*
 * A screen of kind 2 that paints nothing; while its mode is 1 it toggles a blink frame between 0
 * and 1 every fourth tick instead of running the base update.
 */
package game6;

public final class BlinkScreen extends Screen2 {
    private byte blinkFrame;

    public final void paint(ScaledGraphics graphics) {
    }

    public BlinkScreen() {
        this.kind = 2;
    }

    public final void update() {
        if (this.mode != 1) {
            super.update();
            return;
        }
        if (app.code.main.GameCanvas.tickCounter % 4 == 0) {
            this.blinkFrame = (byte) (this.blinkFrame + 1);
        }
        if (this.blinkFrame >= (byte) 2) {
            this.blinkFrame = (byte) 0;
        }
    }

    public final boolean isAnimated() {
        return true;
    }
}

/*
 * A sprite of kind 2 that paints nothing; in mode 1 its tick flips frame between 0 and 1 every
 * fourth global frame, and in any other mode it defers to the base tick.
 */
package unnamed;

import code.main.Game;

public final class FlickerSprite
extends BaseSprite {

    private byte frame;

    public FlickerSprite() {
        kind = 2;
    }

    public void paint(ScaledGraphics g) {
    }

    public void tick() {
        if (mode != 1) {
            super.tick();
            return;
        }
        if (Game.frameCount % 4 == 0) {
            frame++;
        }
        if (frame >= 2) {
            frame = 0;
        }
    }

    public boolean isAnimated() {
        return true;
    }
}

/*
 * Creates a short-lived effect sprite that climbs upward while it plays one frame sequence from
 * EffectLibrary, then marks itself done. spawn builds the sprite and pushes it onto the front
 * actor list. Each update advances the frame by one step and moves it up 5, and draw cuts the
 * current frame from a vertical strip.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class AnimatedEffect extends Sprite {

    private int imageId;
    private int frame = 0;

    private AnimatedEffect(final int x, final int y, final int imageId) {
        this.posX = x;
        this.posY = y;
        this.imageId = imageId;
    }

    public final void draw(final ScaledGraphics graphics) {
        Image image;
        if ((image = EffectLibrary.getImage(this.imageId)) != null) {
            graphics.drawRegion(image, 0, EffectLibrary.frameTable[this.imageId][this.frame]
                    * EffectLibrary.frameHeight(this.imageId), EffectLibrary.frameWidth(this.imageId), EffectLibrary.frameHeight(this.imageId), 0,
                    this.posX, this.posY, 3);
        }
    }

    public static void spawn(final int x, final int y, final int imageId) {
        AnimatedEffect effect;
        ActorList.addFront(effect = new AnimatedEffect(x, y, imageId));
    }

    public final void update() {
        ++this.frame;
        this.posY -= 5;
        // The sprite finishes one step before the table's last entry: with a 6-entry table, done
        // is set on the update that moves frame to 5.
        if (this.frame >= EffectLibrary.frameTable[this.imageId].length - 1) {
            this.done = true;
        }
    }

}

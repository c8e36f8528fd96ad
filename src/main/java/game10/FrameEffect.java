/*
 * Floating frame animation: spawn creates an instance at a point and hands it to the effect
 * manager, tick moves it one frame on and 5 pixels up each call, and draw cuts the current frame
 * out of a vertical strip image.
 */
package game10;

import javax.microedition.lcdui.Image;

public final class FrameEffect extends Sprite {
    private int effectId;
    private int frameIndex = 0;

    private FrameEffect(int x, int y, int id) {
        this.x = x;
        this.y = y;
        effectId = id;
    }

    public final void draw(ScaledGraphics g) {
        Image si;
        if ((si = Drawer.getImage(effectId)) != null) {
            // The source row is the frame number from frameTable times the frame height, so frame
            // 2 with 16-pixel frames starts at y 32.
            g.drawRegion(si, 0,
                    Drawer.frameTable[effectId][frameIndex] * Drawer.frameHeight(effectId),
                    Drawer.frameWidth(effectId),
                    Drawer.frameHeight(effectId),
                    0, x, y, 3);
        }
    }

    public static void spawn(int x, int y, int id) {
        FrameEffect fe;
        EffectManager.addPlayerEntity(fe = new FrameEffect(x, y, id));
    }

    public final void tick() {
        frameIndex++;
        y -= 5;
        // The effect is marked dead one entry before the table ends: with a 4-entry table, the
        // third tick brings frameIndex to 3 and sets dead.
        if (frameIndex >= Drawer.frameTable[effectId].length - 1) {
            dead = true;
        }
    }
}

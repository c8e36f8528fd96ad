/*
 * A short-lived flash animation that floats upward 5 pixels per update and removes itself near the
 * end of its frame list. Instances are created only through spawn, which also registers them with
 * the effect list. draw and update share the frame counter, which indexes the frameMap row for the
 * animation.
 */
package game6;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FlashEffect extends Sprite {
    private int frame = 0;
    private int animId;

    private FlashEffect(int x, int y, int animId) {
        this.x = x;
        this.y = y;
        this.animId = animId;
    }
    /**
     * The constructor is private, so this is the only way to create a flash, and every flash is
     * added to the effect list here.
     */
    public static void spawn(int x, int y, int animId) {
        FlashEffect me = null;
        EffectList.add(me = new FlashEffect(x, y, animId));
    }

    public final void draw(ScaledGraphics tools) {
        
        Image img;
        if ((img = SpriteSheet.getImage(animId)) != null) {
            // frameMap translates the running frame counter into the sheet row to draw, so an
            // animation can repeat or reorder rows.
            tools.drawRegion(img,
                               0,
                           
                               SpriteSheet.frameMap
                               [animId][frame] * SpriteSheet.getFrameHeight(animId),
                               
                               SpriteSheet.getFrameWidth(animId),
                               SpriteSheet.getFrameHeight(animId),
                               0, x, y,
                               Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    public final void update() {
        ++frame;
        y -= 5;
        // Removal is flagged one step before the end of the frame list. With a row of 4 entries,
        // the flash is flagged on its third update.
        if (frame >= SpriteSheet.frameMap[animId].length -
            1) {
            removed = true;
        }
    }
}

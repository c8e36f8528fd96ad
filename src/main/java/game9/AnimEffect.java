/*
 * Plays a short sprite animation at a fixed point that drifts upward. spawn() builds the effect
 * and hands it to EffectList; after that, each advance() moves one frame on and raises the effect
 * until it marks itself done.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class AnimEffect extends Actor3 {

    private AnimEffect(int x, int y, int type) {
        this.x = x;
        this.y = y;
        effectType = type;
    }
    private int effectType;
    private int frameIndex = 0;

    public final void draw(ScaledGraphics g) {
        Image img = Assets.getImage(effectType);
        if (img != null) {
            // The source row is looked up through this effect type's frame table and multiplied by
            // the frame height, so the table entries may repeat or skip rows of the sheet.
            g.drawRegion(img, 0, Assets.frameIndices[effectType][frameIndex] * Assets.getFrameHeight(effectType), Assets.getFrameWidth(effectType), Assets.getFrameHeight(effectType), 0, x, y, 3);
        }

    }

    public static void spawn(int x, int y, int type) {
        AnimEffect exp = new AnimEffect(x, y, type);
        EffectList.addEffectActor(exp);
    }

    public final void advance() {
        frameIndex++;
        y -= 5;

        // The effect is finished one entry before the end of its table. With five entries, the
        // fourth advance sets frameIndex to 4 and marks the effect done.
        if (frameIndex >= Assets.frameIndices[effectType].length - 1) {
            done = true;
        }
    }
}

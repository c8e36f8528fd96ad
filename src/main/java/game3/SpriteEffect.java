/*
 * Draws an animated effect image and its text label. The image uses the transform picked by
 * frameIndex, and both image and label drift each frame across a six-frame cycle scaled by scale
 * and frameWidth.
 */
package game3;

import game.code.main.MainCanvas;

public final class SpriteEffect {
    public int frameIndex;
    public int drawX;
    public int drawY;
    public int scale;
    public String label = "";
    public int height;
    public int frameWidth;
    public int offsetY = 0;
    public int offsetX = 0;

    private static int[] frameTable;

    static {
        Static.regClass(20);
        cinitclone();
    }

    public static void cinitclone() {
        // Indexed by frameIndex, so frameIndex must be 0 to 3.
        frameTable = new int[]{5, 6, 1, 0};
    }

    public final void draw(ScaledGraphics g) {
        // The drift is frameCounter % 6 steps; e.g. with frameCounter 8 the image sits at offsetX
        // + 2 * scale.
        g.drawRegion(
                GameScreen.effectImage, 0, 0,
                ScaledGraphics.imageWidth(GameScreen.effectImage),
                ScaledGraphics.imageHeight(GameScreen.effectImage),
                frameTable[frameIndex],
                offsetX + MainCanvas.frameCounter % 6 * scale,
                offsetY + MainCanvas.frameCounter % 6 * frameWidth,
                3
        );
        GameScreen.drawShadowedText(
                g,
                label,
                drawX + MainCanvas.frameCounter % 6 * scale,
                drawY + MainCanvas.frameCounter % 6 * frameWidth,
                height,
                Font.fontDefault
        );
    }

    public static void clears() {
        frameTable = null;
    }
}

/*
 * Draws a heart image and a text label, both shifted each frame by frameCounter3 modulo 6 times
 * the cell step, so they drift through six positions and then jump back. The heart's transform
 * comes from the static frameIds table, indexed by frame.
 */
package game8;

import game.code.main2.MainCanvas;

public final class SpriteEffect {
    public int offsetX;
    public int offsetY;
    public int cellWidth;
    public int cellHeight;
    public int originX;
    public int originY;
    public int frame;
    public int layer;
    public String text;
    /**
     * Holds four transform values for drawRegion, so frame must stay within 0..3.
     */
    private static int[] frameIds;

    public SpriteEffect() {
        this.offsetX = 0;
        this.offsetY = 0;
        this.text = "";
    }

    public final void draw(final ScaledGraphics scaledGraphics) {
        // The whole heart image is one region, and only its transform and position change per
        // frame.
        scaledGraphics.drawRegion(GameScreen.imgHeart, 0, 0, ScaledGraphics.getImageWidth(GameScreen.imgHeart), ScaledGraphics.getImageHeight(GameScreen.imgHeart), SpriteEffect.frameIds[this.frame], this.offsetX + MainCanvas.frameCounter3 % 6 * this.cellWidth, this.offsetY + MainCanvas.frameCounter3 % 6 * this.cellHeight, 3);
        // The text follows the same six-step drift from its own origin, drawn in plainStyle at the
        // given layer value.
        GameScreen.drawShadowText(scaledGraphics, this.text, this.originX + MainCanvas.frameCounter3 % 6 * this.cellWidth, this.originY + MainCanvas.frameCounter3 % 6 * this.cellHeight, this.layer, TextStyle.plainStyle);
    }

    static {
        Static.regClass(20);
        cinitclone();
    }

    public static void cinitclone() {
        final int[] array = new int[4];
        array[0] = 5;
        array[1] = 6;
        array[2] = 1;
        // The last slot keeps the array's default 0.
        SpriteEffect.frameIds = array;
    }

    public static void clears() {
        SpriteEffect.frameIds = null;
    }
}

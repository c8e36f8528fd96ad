/*
 * Draws an animated pointer made of a frame of the hand image and a text label. Both are shifted
 * by frameCount % 6 steps of (stepX, stepY), so they creep five steps along that vector and then
 * jump back.
 */
package game9;

import game9.code.main.GameMain;

public final class Badge {
    public String label = "";
    public int width;
    public int labelX;
    public int labelY;
    public int frameIndex;
    public int stepX;
    public int stepY;
    private static int[] frameTable;
    public int offsetX = 0;
    public int offsetY = 0;

    public final void draw(ScaledGraphics scaledGraphics) {
        // frameIndex must be 0 to 3 to index frameTable. With stepY 2 and frameCount 14, 14 % 6 =
        // 2, so the image sits 4 pixels below offsetY.
        scaledGraphics.drawRegion(GameScreen.handImage, 0, 0, ScaledGraphics.getImageWidth(GameScreen.handImage), ScaledGraphics.getImageHeight(GameScreen.handImage), frameTable[this.frameIndex], this.offsetX + GameMain.frameCount % 6 * this.stepX, this.offsetY + GameMain.frameCount % 6 * this.stepY, 3);
        GameScreen.drawLabel(scaledGraphics, this.label, this.labelX + GameMain.frameCount % 6 * this.stepX, this.labelY + GameMain.frameCount % 6 * this.stepY, this.width, Font.baseFont0);
    }

    public static void clears() {
        frameTable = null;
    }

    static {
        Static.regClass(20);
        Badge.cinitclone();
    }

    public static void cinitclone() {
        frameTable = new int[]{5, 6, 1, 0};
    }
}

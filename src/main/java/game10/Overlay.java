/*
 * Draws one frame of GameScreen.selectedHandImage and a text label, both shifted by the same
 * offset that cycles with GameMain.animTick. frameIndex picks the value from the static frameIds
 * table that draw passes to drawRegion.
 */
package game10;

import j.code.main.GameMain;

public final class Overlay
{
    public int frameIndex;
    public int baseX = 0;
    public int baseY = 0;
    public int cellWidth;
    public int cellHeight;
    public int textX;
    public int textY;
    public int maxWidth;
    public String text = "";


    private static int frameIds[];

    static {
        Static.regClass(20);

        cinitclone();
    }

    public static void cinitclone()
    {
        // Slot 3 is left at 0, so frameIndex must stay within 0 to 3.
        int[] ids = new int[4];
        ids[0] = 5;
        ids[1] = 6;
        ids[2] = 1;
        frameIds = ids;
    }

    public final void draw(ScaledGraphics g)
    {
        // animTick % 6 runs 0 to 5, so with cellWidth 4 the x offset steps through 0, 4, … 20 and
        // then restarts; the text gets the same offset.
        g.drawRegion(GameScreen.selectedHandImage, 0, 0, ScaledGraphics.imageWidth(GameScreen.selectedHandImage), ScaledGraphics.imageHeight(GameScreen.selectedHandImage), Overlay.frameIds[this.frameIndex], this.baseX + GameMain.animTick % 6 * this.cellWidth, this.baseY + GameMain.animTick % 6 * this.cellHeight, 3);
        GameScreen.drawText(g, this.text, this.textX + GameMain.animTick % 6 * this.cellWidth, this.textY + GameMain.animTick % 6 * this.cellHeight, this.maxWidth, Fonts.plain);
    }


    public static void clears()
    {
        frameIds = null;
    }
}

/*
 * Draws one animated effect badge: a region of the shared effect image plus a wrapped text label.
 * Both are shifted each frame by GameMain.tick % 6 times the cell size, so the badge steps through
 * six positions and repeats. The static table is built when the class loads and is released by
 * clears.
 */
package game2;

import game2.code.main.GameMain;

public final class EffectBadge {

    static {
        Static.regClass(20);
        cinitclone();
    }

    public static void cinitclone() {
        frameTable = new int[]{5, 6, 1, 0};
    }

    public EffectBadge() {
    }

    public final void draw(ScaledGraphics canvas) {
        // frameSlot indexes a four-entry table, so it must be 0 to 3. The chosen entry is passed
        // to drawRegion right after the source rectangle.
        int i = EffectBadge.frameTable[this.frameSlot];
        canvas.drawRegion(GameState.effectImage, 0, 0, ScaledGraphics.getImageWidth(GameState.effectImage), ScaledGraphics.getImageHeight(GameState.effectImage), i, this.offsetX + GameMain.tick % 6 * this.cellWidth, this.offsetY + GameMain.tick % 6 * this.cellHeight, 3);
        GameState.drawWrappedText(canvas, this.label, this.labelX + GameMain.tick % 6 * this.cellWidth, this.labelY + GameMain.tick % 6 * this.cellHeight, this.labelWidth, TextRenderer.commonFont);
    }

    public static void clears() {
        frameTable = null;
    }

    public int offsetX = 0;
    public int offsetY = 0;
    public int cellWidth;
    public int cellHeight;
    public int labelX;
    public int labelY;
    public int labelWidth;
    public int frameSlot;
    public String label = "";
    private static int[] frameTable;

}

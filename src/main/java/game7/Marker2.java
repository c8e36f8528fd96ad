/*
 * Draws an animated hand cursor and its label. Both step through six positions spaced by cellW and
 * cellH as the global frame counter advances.
 */
package game7;

import game7.code.main.GameCanvas;

public final class Marker2 {
    private static int[] frameIds;
    public int frame;
    public String label = "";
    public int offsetX = 0;
    public int offsetY = 0;
    public int cellW;
    public int cellH;
    public int slot;
    public int textX;
    public int textY;

    static {
        Static.regClass(20);
        cinitclone();
    }

    public static void cinitclone() {
        frameIds = new int[] { 5, 6, 1, 0 };
    }

    public final void draw(ScaledGraphics g) {
        // frame picks one of four transform values from frameIds. For example, at frameCounter 14
        // the step is 14 % 6 = 2, so the cursor sits at offsetX + 2 * cellW.
        g.drawRegion(GameScreen.selectedHandImg, 0, 0, ScaledGraphics.imageWidth(GameScreen.selectedHandImg), ScaledGraphics.imageHeight(GameScreen.selectedHandImg), frameIds[this.frame], this.offsetX + GameCanvas.frameCounter % 6 * this.cellW, this.offsetY + GameCanvas.frameCounter % 6 * this.cellH, 3);
        GameScreen.drawText(g, this.label, this.textX + GameCanvas.frameCounter % 6 * this.cellW, this.textY + GameCanvas.frameCounter % 6 * this.cellH, this.slot, Font.defaultFont);
    }

    public static void clears() {
        frameIds = null;
    }

}

/*
 * Draws a bobbing marker sprite and a text label, both shifted by stepX/stepY for each tick of a
 * 6-tick cycle taken from MainCanvas.tickCount. frameTable supplies the drawRegion transform
 * chosen by frameIndex.
 */
package game5;

import game5.code.main.MainCanvas;

public final class Indicator {
    static {
        Static.regClass(20);
        cinitclone();
    }
    public static void cinitclone() {
        int[] table = new int[4];
        table[0] = 5;
        table[1] = 6;
        table[2] = 1;
        // The table has 4 entries with entry 3 left at 0, so frameIndex must be 0..3.
        frameTable = table;
    }
    public Indicator() {
        label = "";
        offsetX = 0;
        offsetY = 0;
    }
    public int drawY;
    public String label;
    
    public int frameIndex;
    public int size;
    private static int[] frameTable;
    public int drawX;
    public int offsetY;
    public int offsetX;
    public int stepY;
    public int stepX;
    public void draw(ScaledGraphics g) {
        // Example: tickCount 14 gives cycle position 2, so the sprite and the label are each
        // offset by 2*stepX and 2*stepY from their own base points.
        g.drawRegion(GameState.indicatorSheet, 0, 0, ScaledGraphics.imageWidth(GameState.indicatorSheet), ScaledGraphics.imageHeight(GameState.indicatorSheet), frameTable[frameIndex], offsetX + (MainCanvas.tickCount % 6) * stepX, offsetY + (MainCanvas.tickCount % 6) * stepY, 3);
        GameState.drawText(g, label, drawX + (MainCanvas.tickCount % 6) * stepX, drawY + (MainCanvas.tickCount % 6) * stepY, size, Font.plain);
    }
    public static void clears() {
        frameTable = null;
    }
}

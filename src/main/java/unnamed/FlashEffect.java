/*
 * Draws a flashing overlay that pairs one sand image frame, drawn with a transform taken from
 * frameIds[frame], with a shadowed label. Both shift by frameCount mod 6 times stepX and stepY, so
 * they slide over a six-frame cycle and then jump back; for example, stepX 2 gives offsets 0 to
 * 10. frame must stay between 0 and 3.
 */
package unnamed;

import code.main.Game;

public final class FlashEffect {

    public int baseX;

    public int baseY;

    public String label = "";

    public int offsetX = 0;

    public int offsetY = 0;

    public int size;

    public int frame;

    public int stepX;

    public int stepY;

    private static int[] frameIds;

    public final void draw(ScaledGraphics g) {
        g.drawRegion(GameScreen2.sandImage, 0, 0, ScaledGraphics.imageWidth(GameScreen2.sandImage), ScaledGraphics.imageHeight(GameScreen2.sandImage), frameIds[frame], offsetX + Game.frameCount % 6 * stepX, offsetY + Game.frameCount % 6 * stepY, 3);
        GameScreen2.drawShadowedText(g, label, baseX + Game.frameCount % 6 * stepX, baseY + Game.frameCount % 6 * stepY, size, Font.rank0);
    }

    public FlashEffect() {
    }

    static {
        Static.regClass(20);
        cinitclone();
    }

    public static void cinitclone() {
        frameIds = new int[]{5, 6, 1, 0};
    }

    static public void clears() {
        // After clears(), draw fails until cinitclone rebuilds the table.
        frameIds = null;
    }
}

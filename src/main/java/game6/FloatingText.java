/*
 * Draws a hand image and a shadowed text string that move together, shifting by one stepX, stepY
 * more each tick and jumping back every six ticks; at tickCounter 14, for example, 14 % 6 = 2, so
 * both sit 2 * stepX and 2 * stepY from their bases. frameIndex (0 to 3) picks from frameIds the
 * drawRegion argument that follows the source size. clears nulls that table, so cinitclone must
 * run again before drawEffect.
 */
package game6;

import game6.code.main.GameCanvas;

public final class FloatingText {

    public FloatingText() {
    }

    public final void drawEffect(ScaledGraphics bff) {
        bff.drawRegion(GameScreen.selectedHandImage, 0, 0, ScaledGraphics.getImageWidth(GameScreen.selectedHandImage),
                ScaledGraphics.getImageHeight(GameScreen.selectedHandImage), FloatingText.frameIds[frameIndex], baseX + ((GameCanvas.tickCounter % 6) * stepX), baseY + ((GameCanvas.tickCounter % 6) * stepY), 3);

        GameScreen.drawShadowedText(bff, text, textX + ((GameCanvas.tickCounter % 6) * stepX), textY + ((GameCanvas.tickCounter % 6) * stepY), textColor, Font.defaultFont);
    }

    public static void clears() {
        FloatingText.frameIds = null;
    }

    public int baseX = 0, baseY = 0;
    public int textX, textY;
    public int stepX, stepY;
    public int frameIndex;
    public int textColor;
    private static int[] frameIds;

    static {
        Static.regClass(20);
        cinitclone();
    }

    public static void cinitclone() {
        frameIds = new int[]{
                    5, 6, 1, 0
                };
    }

    public String text = "";
}

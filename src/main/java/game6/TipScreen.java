/*
 * Draws a loading screen: black background, centred logo with status text beside it, five tip
 * images and a download percentage. Each call to advanceTip steps five independent cycles, so the
 * five images can change at different rates. draw only reads the indices that advanceTip sets.
 */
package game6;

import app.code.main.GameCanvas;

public final class TipScreen
    extends Screen
{
    private int cycle0, cycle1, cycle2, cycle3, cycle4;
    private int tipIndex0, tipIndex1, tipIndex2, tipIndex3, tipIndex4;
    public boolean animated;

    public TipScreen()
    {
        animated = false;
    }

    @Override
	public final void draw(ScaledGraphics g)
    {
        g.setColor(0x000000);
        g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.drawImage(GameCanvas.getLogo(), GameCanvas.screenCenterX, GameCanvas.screenCenterY - 25, 3);
        TextRenderer.statusFont.drawString(g, GameScreen.statusText, (int) (GameCanvas.screenCenterX + (ScaledGraphics.getImageWidth(GameCanvas.getLogo()) / 2)), (int) GameCanvas.screenCenterY, 0, false);
        // All five images share one centre point below the logo, so they are stacked, with later
        // ones drawn over earlier ones.
        g.drawImage(Sound.texts0[tipIndex0], (int) (GameCanvas.screenWidth / 2), (int) (GameCanvas.screenHeight / 2 + ScaledGraphics.getImageHeight(GameCanvas.getLogo()) / 2 + 10), 3);
        g.drawImage(Sound.texts1[tipIndex1], (int) (GameCanvas.screenWidth / 2), (int) (GameCanvas.screenHeight / 2 + ScaledGraphics.getImageHeight(GameCanvas.getLogo()) / 2 + 10), 3);
        g.drawImage(Sound.texts2[tipIndex2], (int) (GameCanvas.screenWidth / 2), (int) (GameCanvas.screenHeight / 2 + ScaledGraphics.getImageHeight(GameCanvas.getLogo()) / 2 + 10), 3);
        g.drawImage(Sound.texts3[tipIndex3], (int) (GameCanvas.screenWidth / 2), (int) (GameCanvas.screenHeight / 2 + ScaledGraphics.getImageHeight(GameCanvas.getLogo()) / 2 + 10), 3);
        g.drawImage(Sound.texts4[tipIndex4], (int) (GameCanvas.screenWidth / 2), (int) (GameCanvas.screenHeight / 2 + ScaledGraphics.getImageHeight(GameCanvas.getLogo()) / 2 + 10), 3);

        // Percentage uses integer division, e.g. 7 of 20 chunks shows 35%; the totalChunks check
        // keeps it from dividing by zero.
        if (PacketHandler.totalChunks > 0)
            Font.textFont.drawString(g, Strings.loading + ": " + PacketHandler.receivedChunks * 100 / PacketHandler.totalChunks + "%", (int) (GameCanvas.screenWidth / 2), (int) (GameCanvas.screenHeight / 2 + ScaledGraphics.getImageHeight(GameCanvas.getLogo()) / 2 + 40), 2, false);
    }

    /**
     * Each counter advances modulo its array length, so with length 3 it goes 0, 1, 2, 0. Before
     * the first call every tip index is 0; the first call moves to slot 1, so slot 0's value
     * appears only after a wrap. The screen is refreshed only when animated is set.
     */
    public final void advanceTip()
    {
        cycle0 = (cycle0 + 1) % Sound.cycle0Values.length;
        cycle1 = (cycle1 + 1) % Sound.cycle1Values.length;
        cycle2 = (cycle2 + 1) % Sound.cycle2Values.length;
        cycle3 = (cycle3 + 1) % Sound.cycle3Values.length;
        cycle4 = (cycle4 + 1) % Sound.cycle4Values.length;
        tipIndex0 = Sound.cycle0Values[cycle0];
        tipIndex1 = Sound.cycle1Values[cycle1];
        tipIndex2 = Sound.cycle2Values[cycle2];
        tipIndex3 = Sound.cycle3Values[cycle3];
        tipIndex4 = Sound.cycle4Values[cycle4];

        if (animated)
            Updater.refresh();
    }
}

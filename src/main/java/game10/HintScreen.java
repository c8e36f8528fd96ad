/*
 * Draws a waiting screen. It paints a black background, the banner with the player's name, one
 * picture from each of five label rows, and a download percentage while chunks are expected. Each
 * advance() call steps five independent cursors through their order tables, so the next paint
 * shows the next picture of each row. Only advance changes the picture indices; paint only reads
 * them. When autoRefresh is set, advance also ticks the shared Ticker.
 */
package game10;

import game10.code.main.GameMain;

public final class HintScreen extends Screen
{
    /**
     * Picture indices into the Labels row arrays. They start at 0, so paint shows element 0 of
     * each row until advance first runs.
     */
    private int indexA;
    private int indexB;
    private int indexC;
    private int indexD;
    private int indexE;
    /**
     * Positions in the order tables. advance increments before reading, so the first call uses
     * orderA[1], and the cursor wraps after the last entry; with five entries it goes 1, 2, 3, 4,
     * 0.
     */
    private int cursorA;
    private int cursorB;
    private int cursorC;
    private int cursorD;
    private int cursorE;
    public boolean autoRefresh;

    public HintScreen()
    {
        this.autoRefresh = false;
    }

    public final void paint(ScaledGraphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        g.drawImage(GameMain.getBanner(), GameMain.bannerX, GameMain.bannerY - 25, 3);
        Fonts.large.drawString(g, GameScreen.playerName,
            GameMain.bannerX + ScaledGraphics.imageWidth(GameMain.getBanner()) / 2, GameMain.bannerY, 0, false);
        // All five row pictures share one point 10 pixels below the screen centre plus half the
        // banner height, so each later row is drawn over the earlier ones.
        g.drawImage(Labels.rowA[this.indexA], GameMain.screenWidth / 2,
            GameMain.screenHeight / 2 + ScaledGraphics.imageHeight(GameMain.getBanner()) / 2 + 10, 3);
        g.drawImage(Labels.rowB[this.indexB], GameMain.screenWidth / 2,
            GameMain.screenHeight / 2 + ScaledGraphics.imageHeight(GameMain.getBanner()) / 2 + 10, 3);
        g.drawImage(Labels.rowC[this.indexC], GameMain.screenWidth / 2,
            GameMain.screenHeight / 2 + ScaledGraphics.imageHeight(GameMain.getBanner()) / 2 + 10, 3);
        g.drawImage(Labels.rowD[this.indexD], GameMain.screenWidth / 2,
            GameMain.screenHeight / 2 + ScaledGraphics.imageHeight(GameMain.getBanner()) / 2 + 10, 3);
        g.drawImage(Labels.rowE[this.indexE], GameMain.screenWidth / 2,
            GameMain.screenHeight / 2 + ScaledGraphics.imageHeight(GameMain.getBanner()) / 2 + 10, 3);

        // The guard keeps the divisor nonzero. Multiplying before dividing keeps integer
        // precision; for example, 3 of 8 chunks gives 300 / 8 = 37%.
        if (PacketHandler.chunksTotal > 0)
        {
            Font.normal.drawString(g, AnimTable.progressLabel + ": " +
                (PacketHandler.chunksReceived * 100) / PacketHandler.chunksTotal + "%",
                GameMain.screenWidth / 2,
                GameMain.screenHeight / 2 + ScaledGraphics.imageHeight(GameMain.getBanner()) / 2 + 40, 2, false);
        }
    }

    public final void advance()
    {
        this.cursorA = (this.cursorA + 1) % Labels.orderA.length;
        this.cursorB = (this.cursorB + 1) % Labels.orderB.length;
        this.cursorC = (this.cursorC + 1) % Labels.orderC.length;
        this.cursorD = (this.cursorD + 1) % Labels.orderD.length;
        this.cursorE = (this.cursorE + 1) % Labels.orderE.length;
        this.indexA = Labels.orderA[this.cursorA];
        this.indexB = Labels.orderB[this.cursorB];
        this.indexC = Labels.orderC[this.cursorC];
        this.indexD = Labels.orderD[this.cursorD];
        this.indexE = Labels.orderE[this.cursorE];

        if (this.autoRefresh)
        {
            Ticker.tick();
        }
    }
}

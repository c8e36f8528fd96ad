/*
 * Paints a full-screen hint view and steps through its images. The view is a black fill, the logo,
 * the last game message, five images drawn at one spot below the logo, and a progress percentage
 * once PacketHandler reports a chunk total. nextTip moves five counters forward on their own. Each
 * counter wraps by the length of its Assets2 order array and is looked up in that array to get the
 * image index that paint draws. Before the first nextTip every index is 0, so element 0 of each
 * image array shows.
 */
package game9;

import game9.code.main.GameMain;

public final class HintScreen extends Screen
{

    public final void paint(ScaledGraphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
        g.drawImage(GameMain.getLogo(), GameMain.logoX, GameMain.logoY - 25, 3);
        // The message's x is the logo's left x plus half the logo width.
        TextRenderer.outlined.drawLabelOpt(g,  GameScreen.lastMessage, GameMain.logoX + ScaledGraphics.getImageWidth(GameMain.getLogo()) / 2, GameMain.logoY, 0, false);
        // This and the four images below share one position, so later images paint over earlier
        // ones where they overlap.
        g.drawImage(Assets2.tips[tipIndex], GameMain.screenWidth / 2, GameMain.screenHeight / 2 + ScaledGraphics.getImageHeight(GameMain.getLogo()) / 2 + 10, 3);
        g.drawImage(Assets2.hints[hintIndex], GameMain.screenWidth / 2, GameMain.screenHeight / 2 + ScaledGraphics.getImageHeight(GameMain.getLogo()) / 2 + 10, 3);
        g.drawImage(Assets2.cues[cueIndex], GameMain.screenWidth / 2, GameMain.screenHeight / 2 + ScaledGraphics.getImageHeight(GameMain.getLogo()) / 2 + 10, 3);
        g.drawImage(Assets2.marks[markIndex], GameMain.screenWidth / 2, GameMain.screenHeight / 2 + ScaledGraphics.getImageHeight(GameMain.getLogo()) / 2 + 10, 3);
        g.drawImage(Assets2.notes[noteIndex], GameMain.screenWidth / 2, GameMain.screenHeight / 2 + ScaledGraphics.getImageHeight(GameMain.getLogo()) / 2 + 10, 3);
        // The check avoids dividing by zero; for example 3 of 8 chunks gives 300 / 8 = 37%.
        if(PacketHandler.totalChunks > 0)
        {
         Font.mainFont.drawLabelOpt(g, (new StringBuffer()).append(Strings.progressLabel).append(": ").append((PacketHandler.receivedChunks * 100) / PacketHandler.totalChunks).append("%").toString(), GameMain.screenWidth / 2, (GameMain.screenHeight / 2 + ScaledGraphics.getImageHeight(GameMain.getLogo()) / 2) + 30 + 10, 2,false);
        }
    }

    public final void nextTip()
    {
        // The counter increments before the lookup, so the first call selects order[1 % length].
        // Each order array must be non-empty, or the modulo throws ArithmeticException.
        tipCounter = (tipCounter + 1) % Assets2.tipOrder.length;
        hintCounter = (hintCounter + 1) % Assets2.hintOrder.length;
        cueCounter = (cueCounter + 1) % Assets2.cueOrder.length;
        markCounter = (markCounter + 1) % Assets2.markOrder.length;
        noteCounter = (noteCounter + 1) % Assets2.noteOrder.length;
        tipIndex = Assets2.tipOrder[tipCounter];
        hintIndex = Assets2.hintOrder[hintCounter];
        cueIndex = Assets2.cueOrder[cueCounter];
        markIndex = Assets2.markOrder[markCounter];
        noteIndex = Assets2.noteOrder[noteCounter];
        // Ticker.tick is called only when autoRotate has been set; it defaults to false.
        if(autoRotate)
            Ticker.tick();
    }

    /**
     * These five counters are positions within the matching Assets2 order arrays.
     */
    private int tipCounter;
    private int hintCounter;
    private int cueCounter;
    private int markCounter;
    private int noteCounter;
    /**
     * These five indices are the image-array indices read from the order arrays, and paint uses
     * them.
     */
    private int tipIndex;
    private int hintIndex;
    private int cueIndex;
    private int markIndex;
    private int noteIndex;
    public boolean autoRotate = false;
}

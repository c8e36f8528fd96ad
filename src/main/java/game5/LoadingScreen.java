/*
 * Draws a loading screen and steps its decorative images. draw clears to black, centers the logo,
 * writes the version to the logo's right, stacks five images from TileSize arrays at one point
 * below the logo, and shows download progress once PacketHandler knows a chunk total. advance
 * moves five independent cursors through their cycle arrays, turns each cursor into an image index
 * for draw, and ticks Ticker while animating is set.
 */
package game5;

import game5.code.main.MainCanvas;

public final class LoadingScreen extends Screen
{

    public final void draw(ScaledGraphics g)
    {
        // Clearing first keeps the last frame's pixels from showing through, since everything else
        // is drawn on top each call.
        g.setColor(0);
        g.fillRect(0, 0, MainCanvas.SCREEN_W, MainCanvas.SCREEN_H);

        g.drawImage(MainCanvas.getLogo(), MainCanvas.SCREEN_CX, MainCanvas.SCREEN_CY - 25, 3);
        TextRenderer.plain.drawText(g, GameState.version, MainCanvas.SCREEN_CX + ScaledGraphics.imageWidth(MainCanvas.getLogo()) / 2, MainCanvas.SCREEN_CY, 0, false);
        // All five layers share the same anchor point and are drawn in order, so a later layer
        // paints over an earlier one where they overlap.
        g.drawImage(TileSize.titles[titleIndex], MainCanvas.SCREEN_W / 2, MainCanvas.SCREEN_H / 2 + ScaledGraphics.imageHeight(MainCanvas.getLogo()) / 2 + 10, 3);
        g.drawImage(TileSize.subtitles[subtitleIndex], MainCanvas.SCREEN_W / 2, MainCanvas.SCREEN_H / 2 + ScaledGraphics.imageHeight(MainCanvas.getLogo()) / 2 + 10, 3);
        g.drawImage(TileSize.hints[hintIndex], MainCanvas.SCREEN_W / 2, MainCanvas.SCREEN_H / 2 + ScaledGraphics.imageHeight(MainCanvas.getLogo()) / 2 + 10, 3);
        g.drawImage(TileSize.icons[iconIndex], MainCanvas.SCREEN_W / 2, MainCanvas.SCREEN_H / 2 + ScaledGraphics.imageHeight(MainCanvas.getLogo()) / 2 + 10, 3);
        g.drawImage(TileSize.footers[footerIndex], MainCanvas.SCREEN_W / 2, MainCanvas.SCREEN_H / 2 + ScaledGraphics.imageHeight(MainCanvas.getLogo()) / 2 + 10, 3);
        // The positive-total check keeps the percentage from dividing by zero; with 3 of 8 chunks
        // received it shows 300 / 8 = 37%, truncated.
        if (PacketHandler.totalChunks > 0)
        {
            Font.normal.drawText(g, new StringBuffer(String.valueOf(Strings.progressLabel)).append(": ").append(PacketHandler.receivedChunks * 100 / PacketHandler.totalChunks).append("%").toString(), MainCanvas.SCREEN_W / 2, MainCanvas.SCREEN_H / 2 + ScaledGraphics.imageHeight(MainCanvas.getLogo()) / 2 + 40, 2, false);
        }

    }

    public final void advance()
    {
        // Each cursor wraps modulo its own cycle length, so cycles of different lengths drift out
        // of step with each other.
        titleCursor  = (titleCursor + 1) % TileSize.titleCycle.length;
        subtitleCursor = (subtitleCursor + 1) % TileSize.subtitleCycle.length;
        hintCursor = (hintCursor + 1) % TileSize.hintCycle.length;
        iconCursor = (iconCursor + 1) % TileSize.iconCycle.length;
        footerCursor = (footerCursor + 1) % TileSize.footerCycle.length;
        // A cycle entry is an index into the matching image array, not an image, so one image can
        // recur within a cycle.
        titleIndex = TileSize.titleCycle[titleCursor];
        subtitleIndex = TileSize.subtitleCycle[subtitleCursor];
        hintIndex = TileSize.hintCycle[hintCursor];
        iconIndex = TileSize.iconCycle[iconCursor];
        footerIndex = TileSize.footerCycle[footerCursor];
        if (animating) {
            Ticker.tick();
        }
    }
    /**
     * Indices start at 0, so before the first advance draw shows image 0 of each array, and the
     * first advance reads entry 1 of each cycle, reaching entry 0 only after wrapping.
     */
    private int titleIndex;
    private int subtitleIndex;
    private int hintIndex;
    private int iconIndex;
    private int footerIndex;
    private int titleCursor;
    private int subtitleCursor;
    private int hintCursor;
    private int iconCursor;
    private int footerCursor;
public boolean animating = false;
}

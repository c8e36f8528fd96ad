/*
 * Draws up to three text strips over tiled background images that are 140 pixels wide: a heading
 * along the bottom 20 pixels, a caption along the top, and a footer whose placement depends on
 * pointer support. Each strip is drawn only when its string is non-null. The clip is reset around
 * each strip, so one strip's clip never limits the next or later drawing.
 */
package game8;

import game.code.main2.MainCanvas;

public final class InfoBanner {

    public int lineX;
    private int baseX;
    public int xShift;
    public int captionShift;
    public int captionWidth;
    /**
     * Sets the horizontal anchor of heading and caption text: two thirds of the screen width, or
     * the screen width minus 182 on pointer devices.
     */
    private int barWidth;
    private int margin;
    public int padding;
    public int spacing;
    public int offsetY;
    public int rowHeight;
    public int scroll;
    public String heading;
    public String caption;
    public String footer;

    public InfoBanner() {
        this.margin = 22;
        this.padding = 4;
        this.barWidth = MainCanvas.screenWidth * 2 / 3;
        this.scroll = 0;
        // baseX is computed before the pointer branch, so it always uses the two-thirds width: for
        // a 240-pixel screen, barWidth is 160 and baseX is 240 - (120 - 80) - 160 = 40.
        this.baseX = MainCanvas.screenWidth - ((MainCanvas.screenWidth / 2) - (this.barWidth / 2)) - this.barWidth;
        if (MainCanvas.hasPointerEvents) {
            // For example, a 320-pixel pointer screen gets a barWidth of 138.
            this.barWidth = MainCanvas.screenWidth - 122 - 60;
        }
    }

    public final void draw(ScaledGraphics graphics) {
        MainCanvas.resetClip(graphics);
        if (this.heading != null) {
            int y = MainCanvas.screenHeight - 20;
            // Drawing W/140 + 1 tiles overshoots the right edge rather than leaving a gap: at
            // width 240, two tiles cover 280 pixels.
            for (int x = 0; x < (MainCanvas.screenWidth / 140) + 1; x += 1) {
                graphics.drawImage(GameScreen.backInfoImage, x * 140, y + 1, 0);
            }
            // Heading x is centerX + barWidth/2 - captionShift + baseX, so a larger captionShift
            // moves the text left.
            TextStyle.headingStyle.draw(graphics, this.heading, ((MainCanvas.centerX + (this.barWidth / 2)) - this.captionShift) + this.baseX, y + 4, 0, true);
        }
        if (this.caption != null) {
            // Pointer devices keep the first 117 pixels of the top row free of the strip; other
            // devices tile from 0.
            int x = 117;
            if (!MainCanvas.hasPointerEvents) {
                x = 0;
            }
            for (int i = 0; i < ((MainCanvas.screenWidth - x) / 140) + 1; i += 1) {
                graphics.drawImage(GameScreen.backInfoImage, x + (i * 140), 0, 0);
            }
            // The clip starts at x, where the tiles start.
            graphics.setClip(x, 0, MainCanvas.screenWidth - x, 20);
            // Uses the same anchor formula as the heading but subtracts captionWidth instead of
            // captionShift, and text outside the 20-pixel-high clip is cut.
            TextStyle.captionStyle.draw(graphics, this.caption,
                    ((MainCanvas.centerX + (this.barWidth / 2)) - this.captionWidth) + this.baseX, 4, 0, true);
            MainCanvas.resetClip(graphics);
        }
        if (this.footer != null) {
            if (!MainCanvas.hasPointerEvents) {
                MainCanvas.resetClip(graphics);
                // A single tile fills the rightmost 140 pixels, and the text is placed at its
                // middle, W - 70, shifted down by offsetY.
                graphics.drawImage(GameScreen.backInfoImage, MainCanvas.screenWidth - 140, 0 + this.offsetY, 0);
                TextStyle.footerStyle.draw(graphics, this.footer, MainCanvas.screenWidth - (140 / 2), 4 + this.offsetY, 2, true);
            } else {
                int x = MainCanvas.screenWidth / 2;
                MainCanvas.resetClip(graphics);
                // The footer window is 170 pixels wide, centred on the screen and 40 pixels below
                // offsetY; the two tiles drawn from its left edge span 280 pixels, and the clip
                // trims them to 170.
                graphics.setClip(x - (170 / 2), 0 + this.offsetY + 40, 170, 20);
                graphics.drawImage(GameScreen.backInfoImage, x - 85, 0 + this.offsetY + 40, 0);
                graphics.drawImage(GameScreen.backInfoImage, (x - 85) + 140, 0 + this.offsetY + 40, 0);
                TextStyle.footerStyle.draw(graphics, this.footer, x, 4 + this.offsetY + 40, 2, true);
            }
        }
        MainCanvas.resetClip(graphics);
    }

}

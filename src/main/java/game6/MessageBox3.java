/*
 * Draws up to three info strips over the current screen: a header bar along the bottom, a subtitle
 * bar along the top and a short text label near the top. Each strip is tiled from
 * GameScreen.backInfoImage in 140-pixel pieces. Callers set the public strings, widths and
 * offsetY, and draw skips any strip whose string is null. Layout depends on GameCanvas.screenWidth
 * as read at construction and on whether pointer input is supported.
 */
package game6;

import app.code.main.GameCanvas;

public final class MessageBox3 {
    public String header;
    public String subtitle;
    public int subtitleWidth;
    public String text;
    public int headerWidth;
    public int scrollX;
    public int headerOffset;
    private int leftMargin;
    private int textHeight;
    public int lineHeight;
    public int lineCount;
    private int boxWidth;
    public int offsetY;
    public int width;
    public int padding;

    public MessageBox3() {
        this.padding = 4;
        this.textHeight = 22;
        this.boxWidth = (GameCanvas.screenWidth << 1) / 3;
        this.scrollX = 0;
        // Computed from the two-thirds width before the pointer override below; with a 240-pixel
        // screen boxWidth is 160 and leftMargin is 240 - 40 - 160 = 40.
        this.leftMargin = GameCanvas.screenWidth - (GameCanvas.screenWidth / 2 - this.boxWidth / 2) - this.boxWidth;
        if (GameCanvas.pointerSupported) {
            this.boxWidth = GameCanvas.screenWidth - 122 - 60;
        }
    }

    public final void draw(final ScaledGraphics scaledGraphics) {
        GameCanvas.resetClip(scaledGraphics);
        int n2;
        if (this.header != null) {
            n2 = GameCanvas.screenHeight - 20;
            for (int i = 0; i < GameCanvas.screenWidth / 140 + 1; ++i) {
                scaledGraphics.drawImage(GameScreen.backInfoImage, i * 140, n2 + 1, 0);
            }
            // Right-aligns the header: its right edge sits at the screen centre plus half the box
            // plus leftMargin, so headerWidth must match the drawn text width.
            Font.headerFont.drawText(scaledGraphics, this.header, GameCanvas.screenCenterX + this.boxWidth / 2 - this.headerWidth + this.leftMargin, n2 + 4, 0, true);
        }
        if (this.subtitle != null) {
            // On pointer devices the subtitle bar starts 117 pixels in and is clipped to that
            // band, 20 pixels high.
            int i = 117;
            if (!GameCanvas.pointerSupported) {
                i = 0;
            }
            for (int n3 = 0; n3 < (GameCanvas.screenWidth - i) / 140 + 1; ++n3) {
                scaledGraphics.drawImage(GameScreen.backInfoImage, i + n3 * 140, 0, 0);
            }
            scaledGraphics.setClip(i, 0, GameCanvas.screenWidth - i, (int)20);
            Font.subtitleFont.drawText(scaledGraphics, this.subtitle, GameCanvas.screenCenterX + this.boxWidth / 2 - this.subtitleWidth + this.leftMargin, 4, 0, true);
            GameCanvas.resetClip(scaledGraphics);
        }
        if (this.text != null) {
            if (!GameCanvas.pointerSupported) {
                GameCanvas.resetClip(scaledGraphics);
                scaledGraphics.drawImage(GameScreen.backInfoImage, GameCanvas.screenWidth - 140, (int)(0 + this.offsetY), 0);
                Font.textFont.drawText(scaledGraphics, this.text, (int)(GameCanvas.screenWidth - 70), (int)(4 + this.offsetY), (int)2, true);
            }
            else {
                final int n3 = GameCanvas.screenWidth / 2;
                GameCanvas.resetClip(scaledGraphics);
                // Two 140-pixel tiles fill the 170-pixel clipped band centred on the screen.
                scaledGraphics.setClip(n3 - 85, 0 + this.offsetY + 40, (int)170, (int)20);
                scaledGraphics.drawImage(GameScreen.backInfoImage, n3 - 85, 0 + this.offsetY + 40, 0);
                scaledGraphics.drawImage(GameScreen.backInfoImage, n3 - 85 + 140, 0 + this.offsetY + 40, 0);
                Font.textFont.drawText(scaledGraphics, this.text, n3, 4 + this.offsetY + 40, (int)2, true);
            }
        }
        GameCanvas.resetClip(scaledGraphics);
    }
}

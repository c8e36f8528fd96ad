/*
 * Wraps a MIDP Graphics so callers can draw in logical units. Each coordinate and size is
 * multiplied by the static scale before it reaches graphics, and the offset and image-size getters
 * divide by scale on the way back. The graphics field must be set before any drawing call.
 * drawRect and fillTiled are built from the scaled primitives, so they scale as well.
 */
package game3;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import game.code.main.MainCanvas;

public final class ScaledGraphics {

    /**
     * Shared by all instances; the static initialiser sets it to 1 and clears sets it to 0, and
     * the getters divide by it, so they need it nonzero.
     */
    public static int scale;
    private int tileWidth;
    private int tileHeight;
    public Graphics graphics;

    static {
        Static.regClass(54);
        ScaledGraphics.cinitclone();
    }

    public ScaledGraphics() {
    }

    public static void cinitclone() {
        ScaledGraphics.scale = 1;
    }

    public final void drawImage(Image img, int x, int y, int anchor) {
        int scaledX = x * ScaledGraphics.scale;
        int scaledY = y * ScaledGraphics.scale;
        this.graphics.drawImage(img, scaledX, scaledY, anchor);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        int scaledX1 = x1 * ScaledGraphics.scale;
        int scaledY1 = y1 * ScaledGraphics.scale;
        int scaledX2 = x2 * ScaledGraphics.scale;
        int scaledY2 = y2 * ScaledGraphics.scale;
        this.graphics.drawLine(scaledX1, scaledY1, scaledX2, scaledY2);
    }

    public final void drawRect(int x, int y, int width, int height) {
        // Four one-unit fills make the outline, so its thickness scales too; for drawRect(0, 0, 4,
        // 3), the bottom row at y 3 is 5 wide so it covers the corner at (4, 3).
        this.fillRect(x, y, 1, height);
        this.fillRect(x + width, y, 1, height);
        this.fillRect(x, y, width, 1);
        this.fillRect(x, y + height, width + 1, 1);
    }

    public final void drawRegion(Image img, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
        int scaledX = x * ScaledGraphics.scale;
        int scaledY = y * ScaledGraphics.scale;
        // Source coordinates are scaled as well, so images are expected at device resolution,
        // which matches imageWidth and imageHeight dividing by scale.
        int scaledSrcX = srcX * ScaledGraphics.scale;
        int scaledSrcY = srcY * ScaledGraphics.scale;
        int scaledWidth = width * ScaledGraphics.scale;
        int scaledHeight = height * ScaledGraphics.scale;
        this.graphics.drawRegion(img, scaledSrcX, scaledSrcY, scaledWidth, scaledHeight, transform, scaledX, scaledY, anchor);
    }

    public final void fillRect(int x, int y, int width, int height) {
        int scaledX = x * ScaledGraphics.scale;
        int scaledY = y * ScaledGraphics.scale;
        int scaledWidth = width * ScaledGraphics.scale;
        int scaledHeight = height * ScaledGraphics.scale;
        this.graphics.fillRect(scaledX, scaledY, scaledWidth, scaledHeight);
    }

    public final int getOffsetX() {
        // Integer division truncates, so with scale 2 a device translation of 5 reads back as 2.
        return this.graphics.getTranslateX() / ScaledGraphics.scale;
    }

    public final int getOffsetY() {
        return this.graphics.getTranslateY() / ScaledGraphics.scale;
    }

    public final void setClip(int x, int y, int width, int height) {
        int scaledX = x * ScaledGraphics.scale;
        int scaledY = y * ScaledGraphics.scale;
        int scaledWidth = width * ScaledGraphics.scale;
        int scaledHeight = height * ScaledGraphics.scale;
        this.graphics.setClip(scaledX, scaledY, scaledWidth, scaledHeight);
    }

    public final void setColor(int color) {
        this.graphics.setColor(color);
    }

    public final void translate(int x, int y) {
        int scaledX = x * ScaledGraphics.scale;
        int scaledY = y * ScaledGraphics.scale;
        this.graphics.translate(scaledX, scaledY);
    }

    public static int imageWidth(Image img) {
        return img.getWidth() / ScaledGraphics.scale;
    }

    public static int imageHeight(Image img) {
        return img.getHeight() / ScaledGraphics.scale;
    }

    /**
     * Values passed to drawImage and setClip here are unscaled; those methods apply the scale
     * themselves.
     */
    public final void fillTiled(int x, int y, int width, int height) {
        // tiling always starts at the origin; x and y are not used
        int left = 0;
        int top = 0;
        int scaledWidth = width;
        int scaledHeight = height;
        // The tile size is the logical size of GameState.cursorImage, refreshed on each call; an
        // image narrower or shorter than scale gives 0, and the modulo below would then divide by
        // zero.
        if (this.tileWidth != imageWidth(GameState.cursorImage)) {
            this.tileWidth = imageWidth(GameState.cursorImage);
        }
        if (this.tileHeight != imageHeight(GameState.cursorImage)) {
            this.tileHeight = imageHeight(GameState.cursorImage);
        }
        this.setClip(left, top, scaledWidth, scaledHeight);
        // Tiles are placed from the bottom-right corner back towards the origin with anchor 20
        // (TOP|LEFT); for width 10 and a 4-wide tile, tileX 0, 4, 8, 12 puts tiles at x 10, 6, 2
        // and -2, and the clip trims what lies outside 0 to 10.
        for (int tileX = left % this.tileWidth; tileX < scaledWidth + this.tileWidth; tileX += this.tileWidth) {
            for (int tileY = top % this.tileHeight; tileY < scaledHeight + this.tileHeight; tileY += this.tileHeight) {
                this.drawImage(GameState.cursorImage, left + scaledWidth - tileX, top + scaledHeight - tileY, 20);
            }
        }
        // The clip is restored in device units: subtracting the translation puts its corner at the
        // screen origin, and its size is the full screen times scale.
        this.graphics.setClip(-this.graphics.getTranslateX(), -this.graphics.getTranslateY(), MainCanvas.screenWidth * scale, MainCanvas.screenHeight * scale);
    }

    public static void clears() {
        ScaledGraphics.scale = 0;
    }
}

/*
 * Wraps an MIDP Graphics and multiplies every coordinate, size and source region by the static
 * scale, so callers work in unscaled units; colours pass through unchanged. The graphics field
 * must be set before any call. fillTiled tiles GameScreen.cursorImage over a rectangle, then
 * restores the clip to the whole screen. After clears sets scale to zero, the methods that divide
 * by scale throw ArithmeticException and the drawing calls collapse to zero size.
 */
package game4;

import game4.code.main.GameMain;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {
    public Graphics graphics;
    public static int scale;
    private int tileWidth;
    private int tileHeight;

    static {
        Static.regClass(54);
        cinitclone();
    }

    public static void cinitclone() {
        scale = 1;
    }

    public final void drawImage(Image image, int x, int y, int anchor) {
        int scaledX = x * scale;
        int scaledY = y * scale;
        this.graphics.drawImage(image, scaledX, scaledY, anchor);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        int sx1 = x1 * scale;
        int sy1 = y1 * scale;
        int sx2 = x2 * scale;
        int sy2 = y2 * scale;
        this.graphics.drawLine(sx1, sy1, sx2, sy2);
    }

    // outline built from one-pixel filled strips
    public final void drawRect(int x, int y, int w, int h) {
        this.fillRect(x, y, 1, h);
        this.fillRect(x + w, y, 1, h);
        this.fillRect(x, y, w, 1);
        this.fillRect(x, y + h, w + 1, 1);
    }

    public final void drawRegion(Image image, int srcX, int srcY, int srcW, int srcH, int transform, int dstX, int dstY, int anchor) {
        int dx = dstX * scale;
        int dy = dstY * scale;
        // The source region is scaled as well, matching getUnscaledWidth, which treats image
        // pixels as scale times the unscaled units.
        int ssx = srcX * scale;
        int ssy = srcY * scale;
        int sw = srcW * scale;
        int sh = srcH * scale;
        this.graphics.drawRegion(image, ssx, ssy, sw, sh, transform, dx, dy, anchor);
    }

    public final void fillRect(int x, int y, int w, int h) {
        int sx = x * scale;
        int sy = y * scale;
        int sw = w * scale;
        int sh = h * scale;
        this.graphics.fillRect(sx, sy, sw, sh);
    }

    public final int getOffsetX() {
        // Integer division truncates, so a translation of 5 at scale 2 reports 2.
        return this.graphics.getTranslateX() / scale;
    }

    public final int getOffsetY() {
        return this.graphics.getTranslateY() / scale;
    }

    public final void setClip(int x, int y, int w, int h) {
        int sx = x * scale;
        int sy = y * scale;
        int sw = w * scale;
        int sh = h * scale;
        this.graphics.setClip(sx, sy, sw, sh);
    }

    public final void setColor(int color) {
        this.graphics.setColor(color);
    }

    public final void translate(int x, int y) {
        int sx = x * scale;
        int sy = y * scale;
        this.graphics.translate(sx, sy);
    }

    public static int getUnscaledWidth(Image image) {
        return image.getWidth() / scale;
    }

    public static int getUnscaledHeight(Image image) {
        return image.getHeight() / scale;
    }

    public final void fillTiled(int x, int y, int w, int h) {
        int originX = x;
        int originY = y;
        int width = w;
        int height = h;
        // The tile size is read from the cursor image on each call, so a replaced image is picked
        // up; a zero width or height makes the modulo below throw.
        if (this.tileWidth != getUnscaledWidth(GameScreen.cursorImage)) {
            this.tileWidth = getUnscaledWidth(GameScreen.cursorImage);
        }

        if (this.tileHeight != getUnscaledHeight(GameScreen.cursorImage)) {
            this.tileHeight = getUnscaledHeight(GameScreen.cursorImage);
        }

        this.setClip(originX, originY, width, height);

        // Tiles are placed backward from the right and bottom edges with anchor 20, top-left.
        // Example: x 10, width 30, tile 16 gives tx 10, 26, 42 and tiles at 30, 14, -2, which the
        // clip trims to 10..40.
        for(int tx = originX % this.tileWidth; tx < width + this.tileWidth; tx += this.tileWidth) {
            for(int ty = originY % this.tileHeight; ty < height + this.tileHeight; ty += this.tileHeight) {
                this.drawImage(GameScreen.cursorImage, originX + width - tx, originY + height - ty, 20);
            }
        }

        // restore the clip to the full screen
        this.graphics.setClip(-this.graphics.getTranslateX(), -this.graphics.getTranslateY(), GameMain.screenWidth * scale, GameMain.screenHeight * scale);
    }

    public static void clears() {
        scale = 0;
    }
}

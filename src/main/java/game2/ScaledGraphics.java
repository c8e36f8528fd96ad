/*
 * Wraps a MIDP Graphics so that callers work in logical units. Each coordinate and size is
 * multiplied by the static scale before drawing, and translation offsets and image sizes are
 * divided by it when read back. The graphics field must be set before any drawing call. scale
 * starts at 1 from the static initializer, and clears sets it to 0; the reading methods divide by
 * scale, so it must be non-zero when they run.
 */
package game2;

import game2.code.main.GameMain;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {
    public Graphics graphics;
    public static int scale;
    private int tileW;
    private int tileH;

    public final void drawImage(Image image, int x, int y, int anchor) {
        x *= scale;
        y *= scale;
        graphics.drawImage(image, x, y, anchor);
    }

    public final void drawLine(int x0, int y0, int x1, int y1) {
        x0 *= scale;
        y0 *= scale;
        x1 *= scale;
        y1 *= scale;
        graphics.drawLine(x0, y0, x1, y1);
    }

    /**
     * The right column sits at x + w and the bottom row is w + 1 wide to cover the corner, so the
     * box spans w + 1 by h + 1 units.
     */
    public final void drawBox(int x, int y, int w, int h) {
        fillRect(x, y, 1, h);
        fillRect(x + w, y, 1, h);
        fillRect(x, y, w, 1);
        fillRect(x, y + h, w + 1, 1);
    }

    public final void drawRegion(Image image, int x, int y, int w, int h, int transform, int dx, int dy, int anchor) {
        dx *= scale;
        dy *= scale;
        x *= scale;
        y *= scale;
        w *= scale;
        h *= scale;
        graphics.drawRegion(image, x, y, w, h, transform, dx, dy, anchor);
    }

    public final void fillRect(int x, int y, int w, int h) {
        x *= scale;
        y *= scale;
        w *= scale;
        h *= scale;
        graphics.fillRect(x, y, w, h);
    }

    public final int getOffsetX() {
        // Division truncates, so a pixel translation of 5 at scale 2 reads back as 2.
        return (graphics.getTranslateX()) / scale;
    }

    public final int getOffsetY() {
        return (graphics.getTranslateY()) / scale;
    }

    public final void setClip(int x, int y, int w, int h) {
        x *= scale;
        y *= scale;
        w *= scale;
        h *= scale;
        graphics.setClip(x, y, w, h);
    }

    public final void setColor(int color) {
        graphics.setColor(color);
    }

    public final void translate(int x, int y) {
        x *= scale;
        y *= scale;
        graphics.translate(x, y);
    }

    public static int imageWidth(Image image) {
        return image.getWidth() / scale;
    }

    public static int imageHeight(Image image) {
        return image.getHeight() / scale;
    }

    /**
     * Tiles GameScreen2.backgroundImage from the bottom-right corner back toward the origin. With
     * w at 100 pixels and a 40-pixel tile, offsets 0, 40, 80 and 120 put tiles at 100, 60, 20 and
     * -20, and the clip trims everything outside 0 to 100.
     */
    public final void fillTiled(int x, int y, int w, int h) {
        x = 0;
        x *= scale;
        y = 0;
        y *= scale;
        w *= scale;
        h *= scale;
        int sz;
        if (tileW != (sz = imageWidth(GameScreen2.backgroundImage))) {
            tileW = sz;
        }
        if (tileH != (sz = imageHeight(GameScreen2.backgroundImage))) {
            tileH = sz;
        }
        graphics.setClip(x, y, w, h);
        for (int offSetX = x % (tileW * scale); offSetX < w + tileW * scale; offSetX += tileW * scale) {
            for (int offSetY = y % (tileH * scale); offSetY < h + tileH * scale; offSetY += tileH * scale) {
                // Anchor 20 is Graphics.TOP | LEFT, so each position is a tile's top-left corner.
                graphics.drawImage(GameScreen2.backgroundImage, x + w - offSetX, y + h - offSetY, 20);
            }
        }
        // Resets the clip to the whole screen in translated coordinates. The translation is already
        // in pixels, while the logical screen size is multiplied by scale here.
        graphics.setClip(-graphics.getTranslateX(), -graphics.getTranslateY(), GameMain.screenWidth * scale, GameMain.screenHeight * scale);
    }

    static {
        Static.regClass(54);
        cinitclone();
    }

    public static void cinitclone() {
        scale = 1;
    }

    public static void clears() {
        scale = 0;
    }
}

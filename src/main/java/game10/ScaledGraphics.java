/*
 * Wraps a javax.microedition Graphics so callers work in logical units: every position and size is
 * multiplied by the shared static scale before drawing, and queries divide by it again. scale
 * starts at 1 through the static initializer; clears sets it to 0, after which every division by
 * scale here throws ArithmeticException. Images are expected at scale times their logical size,
 * since source regions are scaled too.
 */
package game10;

import game10.code.main.GameMain;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {

    public Graphics graphics;
    public static int scale;
    private int cachedWidth;
    private int cachedHeight;

    public final void drawImage(final Image img, final int x, final int y, final int align) {
        int gx = x * scale, gy = y * scale;
        graphics.drawImage(img, gx, gy, align);
    }

    /**
     * Only the endpoints scale; the line stays one device pixel thick.
     */
    public final void drawLine(final int _x0, final int _y0, final int _x1, final int _y1) {
        int gx0 = _x0 * scale, gy0 = _y0 * scale;
        int gx1 = _x1 * scale, gy1 = _y1 * scale;
        graphics.drawLine(gx0, gy0, gx1, gy1);
    }

    /**
     * Built from four fills so the border is scale pixels thick. For x 0, y 0, width 10, height 5
     * the sides cover rows 0 to 4 of columns 0 and 10, the top row 0 columns 0 to 9, and the
     * bottom row 5 columns 0 to 10; the extra unit on the bottom fills the corner the right side
     * misses.
     */
    public final void drawRect(final int x, final int y, final int width, final int height) {
        fillRect(x, y, 1, height);
        fillRect(x + width, y, 1, height);
        fillRect(x, y, width, 1);
        fillRect(x, y + height, width + 1, 1);
    }

    public final void drawRegion(final Image src, final int x_src, final int y_src, final int width, final int height, final int transform, final int x_dest, final int y_dest, final int anchor) {
        int _x_dest = x_dest * scale;
        int _y_dest = y_dest * scale;
        int _x_src = x_src * scale;
        int _y_src = y_src * scale;
        int _width = width * scale;
        int _height = height * scale;
        graphics.drawRegion(src, _x_src, _y_src, _width, _height, transform, _x_dest, _y_dest, anchor);
    }

    public final void fillRect(final int x, final int y, final int width, final int height) {
        int gx = x * scale;
        int gy = y * scale;
        int gw = width * scale;
        int gh = height * scale;
        graphics.fillRect(gx, gy, gw, gh);
    }

    public final int getOriginX() {
        // Integer division drops any part of a translation that is not a whole logical unit.
        return graphics.getTranslateX() / scale;
    }

    public final int getOriginY() {
        return graphics.getTranslateY() / scale;
    }

    /**
     * The last two values reach Graphics.setClip as its width and height.
     */
    public final void setClip(final int _x0, final int _y0, final int _x1, final int _y1) {
        int gx0 = _x0 * scale;
        int gy0 = _y0 * scale;
        int gx1 = _x1 * scale;
        int gy1 = _y1 * scale;
        graphics.setClip(gx0, gy0, gx1, gy1);
    }

    public final void setColor(final int rgb) {
        graphics.setColor(rgb);
    }

    public final void translate(final int x, final int y) {
        int gx = x * scale;
        int gy = y * scale;
        graphics.translate(gx, gy);
    }

    public static int imageWidth(final Image img) {
        return img.getWidth() / scale;
    }

    public static int imageHeight(final Image img) {
        return img.getHeight() / scale;
    }

    public final void fillTiled(final int x, final int y, final int width, final int height) {
        final int dx = 0 * scale;
        final int dy = 0 * scale;
        final int dw = width * scale;
        final int dh = height * scale;
        if (cachedWidth != imageWidth(GameScreen.backgroundImage)) {
            cachedWidth = imageWidth(GameScreen.backgroundImage);
        }
        if (cachedHeight != imageHeight(GameScreen.backgroundImage)) {
            cachedHeight = imageHeight(GameScreen.backgroundImage);
        }
        graphics.setClip(dx, dy, dw, dh);
        // Tiles run from the lower-right corner back past the top-left, one tile beyond the area
        // on each axis, so partial tiles still cover the edges.
        // The tiles are placed in logical units, since drawImage scales them.
        for (int i = dx % cachedWidth; i < width + cachedWidth; i += cachedWidth) {
            for (int j = dy % cachedHeight; j < height + cachedHeight; j += cachedHeight) {
                // For width 100 and tiles 40 wide, i runs 0, 40, 80, 120, placing tiles at x 100,
                // 60, 20 and -20 with anchor 20 (top-left); the first falls outside the clip.
                drawImage(GameScreen.backgroundImage, dx + width - i, dy + height - j, 20);
            }
        }
        // Restores a clip covering the whole screen in device pixels, offset by the current
        // translation so it starts at the screen's corner.
        graphics.setClip(-graphics.getTranslateX(), -graphics.getTranslateY(), GameMain.screenWidth * scale, GameMain.screenHeight * scale);
    }

    public static void clears() {
        scale = 0;
    }

    public static void cinitclone() {
        scale = 1;
    }

    static {
        Static.regClass(54);
        cinitclone();
    }
}

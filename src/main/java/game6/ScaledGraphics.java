package game6;

import game6.code.main.GameCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Scaled-projection wrapper around the MIDP {@link javax.microedition.lcdui.Graphics}.
 * Every coordinate and size is multiplied by {@link #scale} on the way to the
 * underlying graphics context, and divided by {@link #scale} on the way back
 * (e.g. {@link #getOffsetX()}, {@link #getImageWidth(Image)}).
 */
public final class ScaledGraphics {

    /** Registers the class and initialises the statics. */
    static {
        // Class registration and the scale reset run once, when the class loads.
        Static.regClass(54);
        cinitclone();
    }

    /** Scale factor applied to every coordinate. Initialised in {@link #cinitclone}. */
    public static int scale;

    /** Underlying MIDP graphics context that all drawing ultimately goes to. */
    public Graphics graphics;

    /** Cached background image dimensions for {@link #fillTiled}. */
    private int cachedWidth;
    private int cachedHeight;

    /** Reset {@link #scale} to its single-pixel default. */
    public static void cinitclone() {
        // The scale must be non-zero before any getOffset or getImage size call, since those
        // divide by it.
        scale = 1;
    }

    // ---- Scaled drawing primitives ----

    /** Draw an image at (x, y) with the given LCDUI anchor flags, all coordinates scaled. */
    public final void drawImage(Image image, int x, int y, int anchor) {
        int scaledX = x * scale;
        int scaledY = y * scale;
        graphics.drawImage(image, scaledX, scaledY, anchor);
    }

    /** Draw a line from (x1, y1) to (x2, y2), all coordinates scaled. */
    public final void drawLine(int x1, int y1, int x2, int y2) {
        int scaledX1 = x1 * scale;
        int scaledY1 = y1 * scale;
        int scaledX2 = x2 * scale;
        int scaledY2 = y2 * scale;
        graphics.drawLine(scaledX1, scaledY1, scaledX2, scaledY2);
    }

    /** Draw a hollow rectangle's outline as four 1-pixel filled rects. */
    public final void drawRect(int x, int y, int w, int h) {
        // Built from fills so the outline uses the same scaling as fillRect; the bottom edge is
        // one unit wider so it covers the right edge's corner.
        fillRect(x, y, 1, h);
        fillRect(x + w, y, 1, h);
        fillRect(x, y, w, 1);
        fillRect(x, y + h, w + 1, 1);
    }

    /** Draw a scaled region of an image with optional transform and anchor. */
    public final void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
        int destX = x * scale;
        int destY = y * scale;
        // The source rectangle is scaled too, so images are expected to be stored at the scaled
        // size.
        int scaledSrcX = srcX * scale;
        int scaledSrcY = srcY * scale;
        int scaledWidth = width * scale;
        int scaledHeight = height * scale;
        graphics.drawRegion(image, scaledSrcX, scaledSrcY, scaledWidth, scaledHeight, transform, destX, destY, anchor);
    }

    /** Fill a scaled rect with the currently set colour. */
    public final void fillRect(int x, int y, int w, int h) {
        int scaledX = x * scale;
        int scaledY = y * scale;
        int scaledW = w * scale;
        int scaledH = h * scale;
        graphics.fillRect(scaledX, scaledY, scaledW, scaledH);
    }

    // ---- Inverse mapping (device → logical) ----

    /** Current X translation in logical (unscaled) coordinates. */
    public final int getOffsetX() {
        // Integer division truncates; with scale 2, a translation of 5 reads back as 2.
        return graphics.getTranslateX() / scale;
    }

    /** Current Y translation in logical (unscaled) coordinates. */
    public final int getOffsetY() {
        return graphics.getTranslateY() / scale;
    }

    /** Set the rectangular clip region, all coordinates scaled. */
    public final void setClip(int x, int y, int w, int h) {
        int scaledX = x * scale;
        int scaledY = y * scale;
        int scaledW = w * scale;
        int scaledH = h * scale;
        graphics.setClip(scaledX, scaledY, scaledW, scaledH);
    }

    /** Set the RGB colour used by subsequent drawing calls. */
    public final void setColor(int color) {
        graphics.setColor(color);
    }

    /** Translate the drawing origin by (x, y) in logical coordinates. */
    public final void translate(int x, int y) {
        int scaledX = x * scale;
        int scaledY = y * scale;
        graphics.translate(scaledX, scaledY);
    }

    /** Image width in logical (unscaled) coordinates. */
    public static int getImageWidth(Image image) {
        return image.getWidth() / scale;
    }

    /** Image height in logical (unscaled) coordinates. */
    public static int getImageHeight(Image image) {
        return image.getHeight() / scale;
    }

    /**
     * Tile the GameScreen background image over a w×h area starting at
     * (x, y), then reset the clip to the whole screen.
     */
    public final void fillTiled(int x, int y, int w, int h) {
        // These stay in logical units; setClip and drawImage scale them.
        int originX = x;
        int originY = y;
        int scaledW = w;
        int scaledH = h;
        if (cachedWidth != getImageWidth(GameScreen.backgroundImage)) {
            cachedWidth = getImageWidth(GameScreen.backgroundImage);
        }
        if (cachedHeight != getImageHeight(GameScreen.backgroundImage)) {
            cachedHeight = getImageHeight(GameScreen.backgroundImage);
        }
        setClip(originX, originY, scaledW, scaledH);
        // A zero-sized background image makes these modulo operations throw ArithmeticException.
        for (int tileX = originX % cachedWidth; tileX < scaledW + cachedWidth; tileX += cachedWidth) {
            for (int tileY = originY % cachedHeight; tileY < scaledH + cachedHeight; tileY += cachedHeight) {
                // Tiles are placed from the far corner backwards, with anchor 20 meaning top-left.
                drawImage(GameScreen.backgroundImage, originX + scaledW - tileX, originY + scaledH - tileY, 20);
            }
        }
        // The clip is restored to the full screen in the current translated space.
        graphics.setClip(-graphics.getTranslateX(), -graphics.getTranslateY(), GameCanvas.screenWidth * scale, GameCanvas.screenHeight * scale);
    }

    /** Reset the scale to 0. */
    public static void clears() {
        // With scale 0, all drawing collapses to zero size and the inverse getters divide by zero.
        scale = 0;
    }
}

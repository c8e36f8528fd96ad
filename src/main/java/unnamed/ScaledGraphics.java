/*
 * Wraps MIDP Graphics so callers draw in logical units. Every coordinate and size is multiplied by
 * the static scale before drawing, and translation offsets and image sizes are divided by it when
 * read back. The static initialiser registers the class with Static and sets scale to 1; clears
 * sets it to 0. The graphics field must be assigned before any draw call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import code.main.Game;

public final class ScaledGraphics {

    /**
     * Shared by every instance, so changing it rescales all drawing at once.
     */
    public static int scale;

    static {
        Static.regClass(54);
        cinitclone();
    }


    public Graphics graphics;

    private int tileWidth;
    private int tileHeight;

    public static void cinitclone() {
        scale = 1;
    }

    public final void drawImage(Image image, int x, int y, int anchor) {

        x *= scale;
        y *= scale;
        graphics.drawImage(image, x, y, anchor);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {

        x1 *= scale;
        y1 *= scale;
        x2 *= scale;
        y2 *= scale;
        graphics.drawLine(x1, y1, x2, y2);
    }

    /**
     * Outline built from four 1-pixel fills. The bottom edge is w+1 wide so it also covers the
     * corner at (x+w, y+h); with w=10, the edges span columns x to x+10.
     */
    public final void drawRect(int x, int y, int w, int h) {

        this.fillRect(x, y, 1, h);
        this.fillRect(x + w, y, 1, h);
        this.fillRect(x, y, w, 1);
        this.fillRect(x, y + h, w + 1, 1);
    }

    public final void drawRegion(Image imageResource, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {

        x *= scale;
        y *= scale;

        // The source region is scaled as well, so image pixels are taken to be scale times the
        // logical size, matching imageWidth/imageHeight dividing by scale.
        srcX *= scale;
        srcY *= scale;

        width *= scale;
        height *= scale;
        graphics.drawRegion(imageResource, srcX, srcY, width, height, transform, x, y, anchor);
    }

    public final void fillRect(int x, int y, int w, int h) {

        x *= scale;
        y *= scale;
        w *= scale;
        h *= scale;
        graphics.fillRect(x, y, w, h);
    }

    /**
     * Integer division: a translation of 7 device pixels at scale 2 reads back as 3.
     */
    public final int getOriginX() {
        return graphics.getTranslateX() / scale;
    }

    public final int getOriginY() {
        return graphics.getTranslateY() / scale;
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

    public static int imageWidth(Image imageResource) {
        return imageResource.getWidth() / scale;
    }

    public static int imageHeight(Image imageResource) {
        return imageResource.getHeight() / scale;
    }

    /**
     * Fills the logical rectangle with repeated copies of GameScreen2.tileImage, clipped to it,
     * then restores a full-screen clip.
     */
    public final void fillTiled(int x, int y, int w, int h) {

        // Cached tile sizes are refreshed whenever the tile image size differs. The tile image
        // must be non-null and at least 1 logical pixel wide and high, since the loops below take
        // x and y modulo these sizes.
        if (tileWidth != imageWidth(GameScreen2.tileImage)) {

            this.tileWidth = imageWidth(GameScreen2.tileImage);
        }

        if (tileHeight != imageHeight(GameScreen2.tileImage)) {

            this.tileHeight = imageHeight(GameScreen2.tileImage);
        }

        setClip(x, y, w, h);

        // Positions here are logical; setClip and drawImage scale them.
        for (int tileX = x % tileWidth; tileX < w + tileWidth; tileX += tileWidth) {

            for (int tileY = y % tileHeight; tileY < h + tileHeight; tileY += tileHeight) {

                drawImage(GameScreen2.tileImage, x + w - tileX, y + h - tileY, 20);
            }
        }

        // The clip is reset to the whole screen in device pixels, offset by the negated
        // translation so it covers the screen whatever translate was applied.
        graphics.setClip(-graphics.getTranslateX(), -graphics.getTranslateY(), Game.screenWidth * scale, Game.screenHeight * scale);
    }

    public static void clears() {
        scale = 0;
    }
}

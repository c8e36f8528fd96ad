/*
 * Wraps a MIDP Graphics so callers draw in logical units. Positions and sizes are multiplied by
 * the static scale before they reach graphics, and the offset and image-size getters divide by it.
 * scale starts at 1 from the static initializer; clears sets it to 0, after which those getters
 * divide by zero until scale is set again. graphics has to be assigned before any drawing call.
 */
package game7;

import game7.code.main.GameCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {

    static {
        Static.regClass(54);
        cinitclone();
    }
    public static int scale;
    private int tileWidth;
    private int tileHeight;

    public ScaledGraphics() {
    }

    public static void cinitclone() {
        scale = 1;
    }

    public Graphics graphics;

    public final void drawImage(final Image img, int x, int y, final int anchor) {
        x *= scale;
        y *= scale;
        this.graphics.drawImage(img, x, y, anchor);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        x1 *= scale;
        y1 *= scale;
        x2 *= scale;
        y2 *= scale;
        this.graphics.drawLine(x1, y1, x2, y2);
    }

    /**
     * Built from four one-unit fillRects that cover width + 1 by height + 1 units. The bottom edge
     * gets width + 1 to fill the corner, so (0, 0, 4, 4) covers 0 to 4 on both axes.
     */
    public final void drawRect(int x, int y, final int width, final int height) {
        this.fillRect(x, y, 1, height);
        this.fillRect(x + width, y, 1, height);
        this.fillRect(x, y, width, 1);
        this.fillRect(x, y + height, width + 1, 1);
    }

    /**
     * The source rectangle is scaled too, so images are expected at scale times their logical
     * size, matching imageWidth and imageHeight.
     */
    public final void drawRegion(final Image img, int srcX, int srcY, int width, int height, final int transform, int x, int y, final int anchor) {
        x *= scale;
        y *= scale;
        srcX *= scale;
        srcY *= scale;
        width *= scale;
        height *= scale;
        this.graphics.drawRegion(img, srcX, srcY, width, height, transform, x, y, anchor);
    }

    public final void fillRect(int x, int y, int width, int height) {
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        this.graphics.fillRect(x, y, width, height);
    }

    public final int getOffsetX() {
        return this.graphics.getTranslateX() / scale;
    }

    public final int getOffsetY() {
        return this.graphics.getTranslateY() / scale;
    }

    public final void setClip(int x, int y, int width, int height) {
        x *= scale;
        y *= scale;
        width *= scale;
        height *= scale;
        this.graphics.setClip(x, y, width, height);
    }

    public final void setColor(final int color) {
        this.graphics.setColor(color);
    }

    public final void translate(int x, int y) {
        x *= scale;
        y *= scale;
        this.graphics.translate(x, y);
    }

    public static final int imageWidth(final Image image) {
        return image.getWidth() / scale;
    }

    public static final int imageHeight(final Image image) {
        return image.getHeight() / scale;
    }

    public final void fillTiled(int x, int y, int width, int height) {
        // x, y, width and height stay logical here; setClip and drawImage scale them.
        if (this.tileWidth != imageWidth(GameScreen.cursorImage2)) {
            this.tileWidth = imageWidth(GameScreen.cursorImage2);
        }
        if (this.tileHeight != imageHeight(GameScreen.cursorImage2)) {
            this.tileHeight = imageHeight(GameScreen.cursorImage2);
        }
        setClip(x, y, width, height);
        // Tiles are anchored by their top-left corner (anchor 20) and laid from the bottom-right
        // corner backward. Example: x 5, width 20 and tile 8 give i = 5, 13, 21 and tiles at 20,
        // 12 and 4, which with the clip fill 5 to 25.
        for (int i = x % this.tileWidth; i < width + this.tileWidth; i += this.tileWidth) {
            for (int j = y % this.tileHeight; j < height + this.tileHeight; j += this.tileHeight) {
                drawImage(GameScreen.cursorImage2, x + width - i, y + height - j, 20);				}
		}
		// The clip is reset to the whole screen in device pixels, shifted by the current
		// translation so that it starts at the screen's origin.
		this.graphics.setClip(-this.graphics.getTranslateX(), -this.graphics.getTranslateY(), GameCanvas.screenWidth * scale, GameCanvas.screenHeight * scale);
	}

	public static void clears()
	{
		scale = 0;
	}
}

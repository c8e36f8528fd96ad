/*
 * Caches a Drawer image whose frames are stacked vertically at equal height. drawFrame copies
 * frame n, which starts at y = n * frameHeight, to the given point with the given anchor.
 */
package game10;

import javax.microedition.lcdui.Image;

public final class SpriteFrames {
    private short frameWidth;
    private short frameHeight;
    public short frameCount;
    private Image image;

    public SpriteFrames(int n) {
        this.image = Drawer.getImage(n);
        this.frameWidth = (short)Drawer.getFrameWidth(n);
        this.frameHeight = (short)Drawer.getFrameHeight(n);
        this.frameCount = (short)Drawer.getFrameCount(n);
    }

    public final void drawFrame(int n, int n2, int n3, int n4, int n5, ScaledGraphics scaledGraphics) {
        // A missing image, or a frame past the last one, draws nothing.
        if (this.image != null && n <= this.frameCount - 1) {
            scaledGraphics.drawRegion(this.image, 0, n * this.frameHeight, this.frameWidth, this.frameHeight, 0, n2, n3, n5);
        }
    }
}

/*
 * Wraps one EffectLibrary image whose frames are stacked in a single column. It caches the frame
 * width, height and count at construction and draws one frame by copying that frame's row.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class FrameImage {

    private Image image;
    private short frameHeight;
    private short frameWidth;
    public short frameCount;

    public FrameImage(int resourceId) {
        this.image = EffectLibrary.getImage(resourceId);
        this.frameWidth = (short) EffectLibrary.getFrameWidth(resourceId);
        this.frameHeight = (short) EffectLibrary.getFrameHeight(resourceId);
        this.frameCount = (short) EffectLibrary.getFrameCount(resourceId);
    }

    public final void drawFrame(int frame, int x, int y, int flags, int anchor, ScaledGraphics g) {
        // A missing image, or an index past the last frame, draws nothing.
        if (this.image == null || frame > this.frameCount - 1) {
            return;
        }
        short h = this.frameHeight;
        // Frame n starts n frame heights down: with 32 px frames, frame 3 is read from y 96.
        int sy = frame * h;
        g.drawRegion(this.image, 0, sy, this.frameWidth, h, 0, x, y, anchor);
    }
}

/*
 * Wraps one strip image from Painter whose frames are stacked vertically, and draws a single frame
 * chosen by index.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageFrames
{

    private short frameWidth;
    private short frameHeight;
    public short frameCount;
    private Image image;

    public ImageFrames(int index)
    {
        image = Painter.getImage(index);
        frameWidth = (short)Painter.getFrameWidth(index);
        frameHeight = (short)Painter.getFrameHeight(index);
        frameCount = (short)Painter.getFrameCount(index);
    }

    public final void draw(int frame, int x, int y, int transform,
                           int anchor, ScaledGraphics g)
    {
        // Frame k is cut from source row k * frameHeight; an index past the last frame, or a
        // missing image, draws nothing.
        if(image != null && frame <= frameCount - 1)
        {
            g.drawRegion(image, 0, frame * frameHeight, frameWidth,
                         frameHeight, 0, x, y, anchor);
        }
    }
}

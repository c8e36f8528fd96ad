/*
 * Shows a short-lived sprite from sheet image 39 that moves down one pixel and picks a random
 * frame on each update. It sets finished after its sixth update. Frames are stacked vertically in
 * the sheet image, one image height apart.
 */
package game3;

import javax.microedition.lcdui.Image;

import game.code.main.MainCanvas;

public final class WanderingSprite extends Sprite
{
    private byte frameIndex;
    private byte ticks;
    private byte[] frameOrder;
    private  int imageId;
    public WanderingSprite(int x, int y, int dir)
    {
         final byte[] FRAME_ORDER = {0, 1, 2, 3};
        frameOrder = FRAME_ORDER;
        this.x = x;
        this.y = y;
        imageId = 39;
    }

    public final void paint(ScaledGraphics g)
    {
        Image img = SpriteSheet.getImage(imageId);
        if (img != null)
        {
            g.drawRegion(img, 0, frameIndex * SpriteSheet.getHeight(imageId), SpriteSheet.getWidth(imageId), SpriteSheet.getHeight(imageId), 0, x, y, 3);
        }
    }

    public final void update()
    {
        // The remainder of nextInt by 4 lies between -3 and 3, so Math.abs turns it into an index
        // from 0 to 3.
        frameIndex = frameOrder[Math.abs(MainCanvas.random.nextInt() % frameOrder.length)];
        ++y;
        ++ticks;
        if (ticks > 5)
        {
            finished = true;
        }
    }

}

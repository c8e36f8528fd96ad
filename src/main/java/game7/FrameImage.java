package game7;

import javax.microedition.lcdui.Image;

/**
 * One vertical strip of equal frames taken from the sprite sheet, with the sheet's sizes cached as
 * shorts.
 */
public final class FrameImage
{
    private short frameHeight;
    private short frameWidth;
    private Image image;
    public short frameCount;

    public FrameImage(int spriteId)
    {
        this.image = SpriteSheet.getImage(spriteId);
        this.frameWidth = (short)SpriteSheet.frameWidth(spriteId);        
        this.frameHeight = (short)SpriteSheet.frameHeight(spriteId);
        this.frameCount = (short)SpriteSheet.frameCount(spriteId);
    }

    /**This draws one frame of a vertical strip of frames. Nothing is drawn
     * if the image is missing or the index is past the last frame.
     * @param idx: This is the index of the frame to be shown.
     * @param x: The x location of the frame.
     * @param y: The y location of the frame.
     * @param flip: Not used.
     * @param anchor: The anchor passed to drawRegion.
     * @param g: The graphics object for paint(). */    
      public final void drawFrame(int idx, int x, int y, int flip, int anchor, ScaledGraphics g)
      {
          // Indices past the last frame draw nothing. Negative indices are not filtered here.
          if (this.image != null && idx <= this.frameCount - 1)
          {
              g.drawRegion(this.image,
                      0, idx * this.frameHeight,
                      this.frameWidth, this.frameHeight,
                      0, x, y,
                      anchor);
          }
      }
}

/*
 * Plays one image's frame sequence as a one-shot effect that rises 5 pixels per tick. spawn hands
 * a new instance to EffectList, whose calls drive it; tick advances frameNo through
 * Assets.frameOrder, and draw cuts the listed row out of a vertical strip.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class FrameEffect extends Sprite
{
  private int imageId;
  private int frameNo = 0;
  
  private FrameEffect(int paramInt1, int paramInt2, int paramInt3)
  {
    posX = paramInt1;
    posY = paramInt2;
    imageId = paramInt3;
  }
  
  public final void draw(ScaledGraphics paramGraphics)
  {
    Image image = null;
    if ((image = Assets.getImage(imageId)) != null) {
      paramGraphics.drawRegion(image, 0, Assets.frameOrder[imageId][frameNo] * Assets.getFrameHeight(imageId), Assets.getFrameWidth(imageId), 
        Assets.getFrameHeight(imageId), 0, posX, posY, 3);
    }
  }
  
  public static void spawn(int paramInt1, int paramInt2, int paramInt3)
  {
    FrameEffect localFrameEffect;
    EffectList.addDrawable(localFrameEffect = new FrameEffect(paramInt1, paramInt2, paramInt3));
  }
  
  public final void tick()
  {
    frameNo += 1;
    posY -= 5;
    // Finishes once frameNo reaches the last index; with a 5-entry frameOrder that happens on the
    // fourth tick.
    if (frameNo >= Assets.frameOrder[imageId].length - 1) {
      finished = true;
    }
  }
}

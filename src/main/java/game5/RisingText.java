/*
 * Drops an animated image from the top of the screen to a target height, speeding up as it falls,
 * and on landing shows the damage as text along with impact effects. tick moves it and spawns
 * trail effects on each call, and draw cycles through three frames of a vertical strip.
 */
package game5;

import game5.code.main.MainCanvas;
import javax.microedition.lcdui.Image;

public final class RisingText
  extends Sprite
{
  private int speed;
  private int originX;
  private int targetY;
  private int imageId;
  private byte frame;
  
  public RisingText(int paramInt1, int paramInt2, int paramInt3)
  {
    posX = paramInt1;
    posY = 0;
    speed = 20;
    originX = paramInt1;
    targetY = paramInt2;
    layer = 3;
    imageId = 32;
    damage = paramInt3;
  }
  
  public final void draw(ScaledGraphics paramGraphics)
  {
    Image image = null;
    if ((image = Assets.getImage(imageId)) != null) {
      paramGraphics.drawRegion(image, 0, frame * Assets.getFrameHeight(imageId), Assets.getFrameWidth(imageId), 
        Assets.getFrameHeight(imageId), 0, posX, posY, 3);
    }
  }
  
  public final void tick()
  {
    frame = ((byte)(frame + 1));
    if (frame > 2) {
      frame = 0;
    }
    // Speed starts at 20, grows by 2 and stops at 30, so the falls per tick are 22, 24, 26, 28 and
    // then 30.
    if (speed < 30) {
      speed += 2;
    }
    posY += speed;
    Assets.spawnEffect(posX, posY - 10, 10);
    Assets.spawnEffect(posX, posY - 10, 49);
    if (posY >= targetY)
    {
      // Clamps to the target so the landing text and effects sit exactly at targetY.
      posY = targetY;
      finished = true;
      MainCanvas.popup.showText(new StringBuffer("-").append(damage).append("").toString(), 2, 
        originX, targetY - 35, -1, -2);
      EffectList.showEffect(112, originX, targetY);
      Assets.spawnEffect(originX, targetY, 30);
    }
  }
}

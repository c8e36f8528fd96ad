/*
 * Score marker that falls from y 0 to targetY, speeding up and leaving effects behind on each
 * update. On landing it clamps to targetY, sets done, shows a "-score" timed message at targetY -
 * 35 and adds landing effects at its origin. The score is held in the inherited damage field.
 */
package game7;

import game7.code.main.GameCanvas;
import javax.microedition.lcdui.Image;

public final class FloatingScore extends Sprite
{
  private int speed;
  private int originX;
  private int targetY;
  private int imageKind;
  private byte frameIndex;

  public FloatingScore(int x, int targetY, int score)
  {
    this.x = x;
    this.y = 0;
    this.speed = 20;
    this.originX = x;
    this.targetY = targetY;
    this.layer = 3;
    this.imageKind = 32;
    this.damage = score;
  }

  public final void paint(ScaledGraphics g)
  {
    Image image;
    if((image = SpriteSheet.getImage(this.imageKind)) != null)
    {
      g.drawRegion(image, 0, this.frameIndex * SpriteSheet.frameHeight(this.imageKind), SpriteSheet.frameWidth(this.imageKind), SpriteSheet.frameHeight(this.imageKind), 0, this.x, this.y, 3);
    }
  }

  public final void update()
  {
    this.frameIndex++;
    if(this.frameIndex > 2)
    {
      this.frameIndex = 0;
    }

    // Speed rises by 2 per update from 20 and stops at 30, giving steps of 22, 24, 26, 28, 30 and
    // then 30 each time.
    if(this.speed < 30)
    {
      this.speed += 2;
    }

    this.y += this.speed;
    SpriteSheet.addEffect(this.x, this.y - 10, 10);
    SpriteSheet.addEffect(this.x, this.y - 10, 49);
    if(this.y >= this.targetY)
    {
      this.y = this.targetY;
      this.done = true;
      GameCanvas.mainScreen.addTimedMessage("-" + this.damage, 2, this.originX, this.targetY - 35, -1, -2);
      EffectList.addForeEffect(112, this.originX, this.targetY);
      SpriteSheet.addEffect(this.originX, this.targetY, 30);
    }

  }
}

/*
 * Drops a spark from the top of the screen at a fixed x toward a floor, then shows a damage popup
 * and impact effects where it lands. update speeds the fall by 2 per call up to 30 and leaves a
 * two-particle trail, while draw cycles a three-frame strip.
 */
package game4;

import game4.code.main.GameMain;

import javax.microedition.lcdui.Image;

public final class RisingSpark extends Entity2
{
  private int speed;
  private int originX;
  private int floorY;
  private byte animStep;
  private int imageKind;

  public RisingSpark(int x, int floorY1, int damage1)
  {
    this.imageKind = 32;
    this.posX = x;

    this.posY = 0;
    this.speed = 20;
    this.originX = x;
    this.floorY = floorY1;
    this.depth = 3;

    this.damage = damage1;
  }
  public final void draw(ScaledGraphics g)
  {
    Image img = EffectSprites.getImage(this.imageKind);
    if (img != null) g.drawRegion(img, 0, this.animStep * EffectSprites.frameHeight(this.imageKind), EffectSprites.frameWidth(this.imageKind), EffectSprites.frameHeight(this.imageKind), 0, this.posX, this.posY, 3);
  }
  public final void update()
  {
    this.animStep = ((byte)(this.animStep + 1));
    if (this.animStep > 2) this.animStep = 0;
    // From a speed of 20, posY runs 22, 46, 72, 100, 130, then grows by 30 per call.
    if (this.speed < 30) this.speed += 2;
    this.posY += this.speed;
    EffectSprites.spawnParticle(this.posX, this.posY - 10, 10);
    EffectSprites.spawnParticle(this.posX, this.posY - 10, 49);
    // Landing clamps posY to floorY and sets finished, so the popup and impact effects fire once.
    if (this.posY >= this.floorY)
    {
      this.posY = this.floorY;
      this.finished = true;
      GameMain.popup.show("-" + this.damage, 2, this.originX, this.floorY - 35, -1, -2);
      EffectLayers.addPlayerShape(112, this.originX, this.floorY);
      EffectSprites.spawnParticle(this.originX, this.floorY, 30);
    }
  }
}

/*
 * Shows a short image sequence that drifts upward. spawn adds it to the player sprite layer, each
 * update advances frameIndex and moves it up by 5, and draw maps frameIndex through frameMap to a
 * strip row.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class SpriteEffect extends Entity2
{
  private int frameIndex = 0;
  private int frame;

  private SpriteEffect(int x, int y, int frame1)
  {
    this.posX = x;
    this.posY = y;
    this.frame = frame1;
  }
  public final void draw(ScaledGraphics g){
    Image img = EffectSprites.getImage(this.frame);
    if (img != null) g.drawRegion(img, 0, EffectSprites.frameMap[this.frame][this.frameIndex] * EffectSprites.frameHeight(this.frame), EffectSprites.frameWidth(this.frame), EffectSprites.frameHeight(this.frame), 0, this.posX, this.posY, 3);
  }
  public static void spawn(int x, int y, int frame1)
  {
    SpriteEffect t = new SpriteEffect(x, y, frame1);
    EffectLayers.addPlayerSprite(t);
  }
  public final void update()
  {
    this.frameIndex += 1;

    this.posY -= 5;
    // finished is set once frameIndex reaches the last entry of its frameMap row.
    if (this.frameIndex >= EffectSprites.frameMap[this.frame].length - 1) this.finished = true;
  }
}

/*
 * Short-lived animation that only spawn creates, handing it to EffectList.addForeSprite. Each
 * update moves to the next entry of frameSequences[kind] and rises 5 pixels, and paint cuts that
 * entry's frame-high row from the kind's image.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class AnimEffect extends Sprite
{
  private int kind;
  private int index = 0;

  private AnimEffect(int x, int y, int kind)
  {
    this.x = x;
    this.y = y;
    this.kind = kind;
  }

  public final void paint(ScaledGraphics g)
  {
    Image image;
    if((image = SpriteSheet.getImage(this.kind)) != null)
    {
      g.drawRegion(image, 0, SpriteSheet.frameSequences[this.kind][this.index] * SpriteSheet.frameHeight(this.kind), SpriteSheet.frameWidth(this.kind), SpriteSheet.frameHeight(this.kind), 0, this.x, this.y, 3);
    }
  }

  public static void spawn(int x, int y, int kind)
  {
    EffectList.addForeSprite(new AnimEffect(x, y, kind));
  }

  public final void update()
  {
    this.index++;
    this.y = this.y - 5;
    // Done is set at the last entry, so a four-entry sequence finishes on the third update.
    if(this.index >= SpriteSheet.frameSequences[this.kind].length - 1)
    {
      this.done = true;
    }

  }
}

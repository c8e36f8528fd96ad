/*
 * A short-lived sprite that rises 5 pixels per update while stepping through its kind's row in
 * SpriteSheet.frameTable. spawnEffect is the only place that builds one, and it queues the sprite
 * in the front effect list.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class Effect extends Sprite
{
    private int kind;
    private int frame;

    private Effect(int i, int j, int k)
    {
        frame = 0;
        x = i;
        y = j;
        kind = k;
    }

    public final void drawFrame(Graphics2 graphics)
    {
        Image image;
        if ((image = SpriteSheet.getImage(kind)) != null)
        {
            int srcY = SpriteSheet.frameTable[kind][frame] * SpriteSheet.getFrameHeight(kind);
            graphics.drawRegion(image, 0, srcY, SpriteSheet.getFrameWidth(kind), SpriteSheet.getFrameHeight(kind), 0, x, y, 3);
        }
    }

    public static void spawnEffect(int i, int j, int k)
    {
        EffectList.addFrontSpriteObject(new Effect(i, j, k));
    }

    public final void update()
    {
        frame++;
        y -= 5;
        // Finishes one entry before the row's end, so a 4-entry row ends when frame reaches 3.
        if (frame >= SpriteSheet.frameTable[kind].length - 1)
        {
            finished = true;
        }
    }

}

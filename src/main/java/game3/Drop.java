/*
 * Falls from the top (y = 0) toward a ground line at a growing speed, emitting particles each
 * update, then lands. On landing it clamps to the ground, sets finished, shows the value as
 * negative text at the spawn column and adds landing effects. update changes the state, and
 * drawFrame draws one of three vertically stacked frames chosen by tick.
 */
package game3;

import game.code.main.MainCanvas;
import javax.microedition.lcdui.Image;

public final class Drop extends Sprite
{
    private int lifeTimer;
    private int originX;
    private int groundY;
    private int icon;
    private byte tick;

    public Drop(int i, int j, int k)
    {
        x = i;
        y = 0;
        lifeTimer = 20;
        originX = x;
        groundY = j;
        drawLayer = 3;
        icon = 32;
        value = k;
    }

    public final void drawFrame(Graphics2 graphics)
    {
        Image image;
        if ((image = SpriteSheet.getImage(icon)) != null)
        {
            int srcY = tick * SpriteSheet.getFrameHeight(icon);
            graphics.drawRegion(image, 0, srcY, SpriteSheet.getFrameWidth(icon), SpriteSheet.getFrameHeight(icon), 0, x, y, 3);
        }
    }

    public final void update()
    {
        tick++;
        if (tick > 2)
        {
            tick = 0;
        }
        // Falling speed starts at 22 and grows by 2 until it reaches 30, so y runs 22, 46, 72,
        // 100, 130 over the first five updates.
        if (lifeTimer < 30)
        {
            lifeTimer = lifeTimer + 2;
        }
        y += lifeTimer;
        SpriteSheet.emit(x, y - 10, 10);
        SpriteSheet.emit(x, y - 10, 49);
        if (y >= groundY)
        {
            y = groundY;
            finished = true;
            MainCanvas.mainMenu.showText((new StringBuffer("-")).
                                  append(value).toString(), 2, originX, groundY - 35, -1, -2);
            EffectList.addFrontSprite(112, originX, groundY);
            SpriteSheet.emit(originX, groundY, 30);
        }
    }
}

/*
 * Plays a ring of twelve sprites that widens around a point, then lifts the main sprite upward at
 * increasing speed and finally hands off to a DropEffect at a separate spawn point. update drives
 * everything: frame loops from 0 to 2, each loop widens the ring by 10, and after three loops the
 * rising phase begins and the ring is no longer drawn.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class OrbitEffect extends Sprite
{

    private int timer;
    private int fallSpeed;
    private int spawnX;
    private int spawnY;
    private int spriteId;
    private byte frame;
    private short orbitRadius;
    private short orbitStep;
    private boolean orbiting;

    public OrbitEffect(int x, int y, int dropX, int dropY, int delay, int amount)
    {
        posX = x;
        posY = y;
        timer = delay;
        fallSpeed = 40;
        spawnX = dropX;
        spawnY = dropY;
        spriteId = 32;
        orbitRadius = 20;
        kind = amount;
    }

    public final void draw(ScaledGraphics g)
    {
        Image img;
        if (!orbiting)
        {
            // The ring is centred 20 units above posY, with cos and sin scaled by 1024.
            for (int i = 0; i < 360; i += 30)
            {
                if ((img = SpriteSheet.getImage(73)) != null)
                {
                    g.drawRegion(img, 0, frame * SpriteSheet.getFrameHeight(73), SpriteSheet.getFrameWidth(73), SpriteSheet.getFrameHeight(73), 0,
                            MathUtil.cos(i) * orbitRadius / 1024 + posX, MathUtil.sin(i) * orbitRadius / 1024 + posY - 20, 3);
                }
            }
        }
        if (timer < 0)
        {
            if ((img = SpriteSheet.getImage(spriteId)) != null)
            {
                g.drawRegion(img, 0, 0, SpriteSheet.getFrameWidth(spriteId), SpriteSheet.getFrameHeight(spriteId), 0, posX, posY, 3);
            }

        }
    }

    public final void update()
    {
        frame++;
        if (frame >= 3)
        {
            frame = 0;
            orbitRadius += 10;
            orbitStep++;
        }
        if (orbitStep >= 3)
        {
            orbiting = true;
            orbitRadius -= 20;
            // The timer counts down from delay. With delay 0 the sprite rises 40, 41, 42 units per
            // update, and the handoff comes when the timer reaches -16, sixteen updates into this
            // phase.
            if (timer >= -16)
            {
                timer--;
            }
            if (timer < 0)
            {
                posY -= fallSpeed;
                fallSpeed++;
            }
            if (timer < -15)
            {
                expired = true;
                EffectList.addSprite(new DropEffect(spawnX, spawnY, kind));
            }
        }
    }
}

/*
 * Two-stage effect: a ring of twelve sprites widens around the start point for three spin cycles,
 * then a centre sprite shoots upward with growing speed and, when done, hands over to a
 * RisingSpark at the target carrying amount.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class  OrbitEffect2 extends Entity2
{
    public OrbitEffect2(int fromX, int fromY, int targetX, int targetY, int delay, int amount)
    {
        spinFrame = 0;
        ringRadius = 20;
        ringsDone = false;
        spinCount = 0;
        posX = fromX;
        posY = fromY;
        offset = delay;
        dropSpeed = 40;
        spawnX = targetX;
        spawnY = targetY;
        centerImageId = 32;
        ringRadius = 20;
        this.amount = amount;
    }

    public final void draw(ScaledGraphics g)
    {
        if(!ringsDone)
        {
            for(int a = 0; a < 360; a += 30)
            {
                Image im;
                if((im = Effect2.getImage(73)) != null)
                    g.drawRegion(im, 0, spinFrame * Effect2.frameHeight(73), Effect2.frameWidth(73), Effect2.frameHeight(73), 0, posX + (Trig.cos(a) * ringRadius) / 1024, this.posY + (Trig.sin(a) * ringRadius) / 1024  - 20, 3);
            }

        }
        Image im;
        if(offset < 0 && (im = Effect2.getImage(centerImageId)) != null)
            g.drawRegion(im, 0, 0, Effect2.frameWidth(centerImageId), Effect2.frameHeight(centerImageId), 0, posX, this.posY, 3);
    }

    public final void update()
    {
        spinFrame++;
        // Every third tick the ring widens by 10, so after nine ticks it reaches 50 and ringsDone
        // hides it.
        if(spinFrame >= 3)
        {
            spinFrame = 0;
            ringRadius += 10;
            spinCount++;
        }
        if(spinCount >= 3)
        {
            ringsDone = true;
            ringRadius -= 20;
            // offset starts at the given delay and drops by one per tick, floored at -17; with
            // delay d the centre sprite appears after d+1 ticks of this stage and the effect ends
            // on its (d+16)th tick.
            if(offset >= -16)
                offset--;
            if(offset < 0)
            {
                this.posY -= dropSpeed;
                dropSpeed++;
            }
            if(offset < -15)
            {
                finished = true;
                EffectLayers.addPlayerSprite(new RisingSpark(spawnX, spawnY, amount));
            }
        }
    }

    private int offset;
    private int dropSpeed;
    private int spawnX;
    private int spawnY;
    private int centerImageId;
    private byte spinFrame;
    private short ringRadius;
    private short spinCount;
    private boolean ringsDone;
}

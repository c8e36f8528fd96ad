package game4;

import game4.code.main.GameMain;
import javax.microedition.lcdui.Image;

/**
 * Stationary launcher that idles, fires a burst of projectiles at a target, idles again and then
 * finishes, all driven by shotCount. Idle cycles bump shotCount; at 2 firing starts, each odd
 * fireFrame spawns a Projectile and bumps it, at 15 firing stops, and after four more idle cycles,
 * at 19, the launcher is finished.
 */
public final class  Launcher2 extends Entity2
{

    public Launcher2(short sx, short sy, Entity target)
    {
        idleFrame = 0;
        fireFrame = 0;
        idleImageId = 31;
        fireImageId = 33;
        shotCount = 0;
        firing = false;
        posX = sx;
        posY = sy;
        this.target = target;
        idleImageId = 31;
        fireImageId = 33;
    }

    public final void draw(ScaledGraphics g)
    {
        if(firing)
        {
            Image im;
            if((im = Effect2.getImage(fireImageId)) != null)
                g.drawRegion(im, 0, fireFrame * Effect2.frameHeight(fireImageId), Effect2.frameWidth(fireImageId), Effect2.frameHeight(fireImageId), 0, posX, posY, 3);
        } else
        {
            Image im;
            if((im = Effect2.getImage(idleImageId)) != null)
                g.drawRegion(im, 0, idleFrame * Effect2.frameHeight(idleImageId), Effect2.frameWidth(idleImageId), Effect2.frameHeight(idleImageId), 0, posX, posY, 3);
        }
    }

    private void spawnBullet(short x, short y, Entity target, byte subtype, byte speed)
    {
        Entity2 b = new Projectile(x, y, target, (byte)32, speed, (byte)0, (byte)20);
        // Each bullet gets the launcher's full amount; with amount 0 the launcher itself is marked
        // dismissed.
        if(amount == 0)
            dismissed = true;
        b.setAmount(amount);
        EffectLayers.addPlayerSprite(b);
    }

    public final void update()
    {
        if(!firing && GameMain.ticks % 2 == 0)
            idleFrame++;
        // idleFrame only advances on even ticks outside firing, so one idle cycle of five advances
        // takes about ten ticks and adds one to shotCount.
        if(idleFrame > 4)
        {
            idleFrame = 0;
            shotCount++;
        }
        if(shotCount == 2)
            firing = true;
        if(firing)
        {
            fireFrame++;
            // fireFrame runs 1 to 4 and wraps to 0, so values 1 and 3 fire on alternate ticks;
            // shotCount goes from 2 to 15, giving 13 bullets, the last at shotCount 14 with speed
            // 21 instead of 50.
            if(fireFrame % 2 != 0)
                if(shotCount < 15)
                {
                    if(shotCount == 14)
                        spawnBullet((short)((posX + (Effect2.frameWidth(fireImageId) / 2)) - 0), (short)(posY + 5), target, (byte)32, (byte)21);
                    else
                        spawnBullet((short)((posX + (Effect2.frameWidth(fireImageId) / 2)) - 0), (short)(posY + 5), target, (byte)32, (byte)50);
                    shotCount++;
                }
            if(fireFrame > 3)
                fireFrame = 0;
        }
        if(shotCount == 15)
            firing = false;
        if(shotCount == 19)
            finished = true;
    }

    private byte idleFrame;
    private byte fireFrame;
    private short idleImageId;
    private short fireImageId;
    private int shotCount;
    private boolean firing;
}

/*
 * Runs an emitter that idles, fires a burst of projectiles, idles again and then expires. update
 * keeps one counter, shotCount, for both idle cycles and shots. Two idle cycles start firing, the
 * shots raise the count from 2 to 15, and four more idle cycles end it at 19. draw shows the
 * firing or idle animation strip depending on the phase.
 */
package game6;

import app.code.main.GameCanvas;
import javax.microedition.lcdui.Image;

public final class FireSource extends Sprite
{

    private boolean firing;
    private short idleImageId;
    private short fireImageId;
    private byte idleFrame;
    private byte fireFrame;
    private int shotCount;

    public FireSource(short originX, short originY, Entity ref)
    {
        posX = originX;
        posY = originY;
        target = ref;
        idleImageId = 31;
        fireImageId = 33;
    }

    public final void draw(ScaledGraphics g)
    {
        Image img;
        if (firing)
        {
            if ((img = SpriteSheet.getImage(fireImageId)) != null)
            {
                g.drawRegion(img, 0, fireFrame * SpriteSheet.getFrameHeight(fireImageId), SpriteSheet.getFrameWidth(fireImageId), SpriteSheet.getFrameHeight(fireImageId), 0, posX, posY, 3);
            }
        }
        else if ((img = SpriteSheet.getImage(idleImageId)) != null)
        {
            g.drawRegion(img, 0, idleFrame * SpriteSheet.getFrameHeight(idleImageId), SpriteSheet.getFrameWidth(idleImageId), SpriteSheet.getFrameHeight(idleImageId), 0, posX, posY, 3);
        }
    }

    private void spawnBullet(short spawnX, short spawnY, Entity owner, byte aim, byte type)
    {
        // Each projectile takes the emitter's kind; kind 0 also sets alerted on the emitter.
        Sprite p = new Projectile2(spawnX, spawnY, owner, (byte) 32, type, (byte) 0, (byte) 20);
        if (kind == 0)
        {
            alerted = true;
        }
        p.setKind(kind);
        EffectList.addSprite(p);
    }

    public final void update()
    {
        if (!firing)
        {
            // Idle frames advance only on even ticks, so one 0-to-4 cycle takes about ten updates.
            if (GameCanvas.tickCounter % 2 == 0)
            {
                idleFrame++;
            }

        }
        if (idleFrame > 4)
        {
            idleFrame = 0;
            shotCount++;
        }
        if (shotCount == 2)
        {
            firing = true;
        }
        if (firing)
        {
            fireFrame++;
            // Shots go out on the odd fire frames, 1 and 3, so two per four-frame loop. The shot
            // fired at count 14 uses type 21 and the other twelve use type 50.
            if (fireFrame % 2 != 0 && shotCount < 15)
            {
                if (shotCount == 14)
                {
                    spawnBullet((short) (posX + SpriteSheet.getFrameWidth(fireImageId) / 2), (short) (posY + 5), target, (byte) 32, (byte) 21);
                }
                else
                {
                    spawnBullet((short) (posX + SpriteSheet.getFrameWidth(fireImageId) / 2), (short) (posY + 5), target, (byte) 32, (byte) 50);
                }
                shotCount++;
            }
            if (fireFrame > 3)
            {
                fireFrame = 0;
            }

        }
        if (shotCount == 15)
        {
            firing = false;
        }

        if (shotCount == 19)
        {
            expired = true;
        }

    }
}

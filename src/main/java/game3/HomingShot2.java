/*
 * Projectile that waits a set number of ticks, then flies at a fixed speed toward a target actor
 * and resolves the hit when it arrives. The constructor plays a launch effect. Each update counts
 * the delay down, re-aims at the target's current position, takes a step and snaps to the target
 * on each axis. On arrival it spawns impact effects and either notifies the target or equips an
 * item. paint draws the body and shadow only once the delay has run out.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class HomingShot2 extends Sprite
{
    public HomingShot2(short x, short y, Actor target, int delay)
    {
        animFrame = 0;
        this.delay = (byte)delay;
        posX = x;
        posY = y;
        this.target = target;
        speed = 15;
        bodyImage = 25;
        shadowImage = 26;
        Effects.playEffect(posX, posY, 67);
    }

    public final void paint(ScaledGraphics gfx)
    {
        // Nothing is drawn while delay is 0 or more. Frames are stacked vertically, so the source
        // y is the frame index times the frame height. The shadow sits half a body frame lower.
        if(delay < 0)
        {
            Image bodyImg;
            if((bodyImg = Effects.getImage(bodyImage)) != null)
                gfx.drawRegion(bodyImg, 0, animFrame * Effects.getFrameHeight(bodyImage), Effects.getFrameWidth(bodyImage), Effects.getFrameHeight(bodyImage), 0, posX, posY, 3);
            Image shadowImg;
            if((shadowImg = Effects.getImage(shadowImage)) != null)
                gfx.drawRegion(shadowImg, 0, shadowFrame * Effects.getFrameHeight(shadowImage), Effects.getFrameWidth(shadowImage), Effects.getFrameHeight(shadowImage), 0, posX, posY + Effects.getFrameHeight(bodyImage) / 2, 3);
            return;
        } else
        {
    		return;
    	}
    }

    public final void update()
    {
        // A delay of 0 becomes -1 in the same tick, so a delay of n keeps the shot idle for n
        // ticks and it moves on tick n + 1.
        if(delay >= 0)
            delay--;
        if(delay < 0)
        {
            shadowFrame = (shadowFrame + 1) % 3;
            animFrame = (animFrame + 1) % 4;
            if(target != null)
            {
                targetX = target.posX;
                targetY = target.posY;
            } else
            {
                finished = true;
                return;
            }
            deltaX = (short)(targetX - posX);
            deltaY = (short)(targetY - posY);
            angle = Trig.angle(deltaX, deltaY);
            // Shifting by 10 divides by 1024: a Trig value of 512 gives 15 * 512 >> 10 = 7 units
            // this tick.
            stepX = (short)(speed * Trig.cos(angle) >> 10);
            stepY = (short)(speed * Trig.sin(angle) >> 10);
            posX += stepX;
            posY += stepY;
            distX = Math.abs(posX - targetX);
            distY = Math.abs(posY - targetY);
            // Within one step of the target on an axis, the shot snaps to it. The reached flags
            // are never cleared, so that axis stays done.
            if(distX <= Math.abs(stepX))
            {
            	posX = targetX;
                reachedX = true;
            }
            if(distY <= Math.abs(stepY))
            {
            	posY = targetY;
                reachedY = true;
            }
            if(target == null)
                return;
            // A layer 1 target with hp 1 or 5 counts as reached at once.
            if(target.layer == 1 && (target.getHp() == 1 || target.getHp() == 5))
            {
                reachedX = true;
                reachedY = true;
            }
            if(reachedX && reachedY)
            {
            	posX = targetX;
            	posY = targetY;
                finished = true;
                if(type == 0)
                    hit = true;
                // The impact faces 1 when the source is left of or level with the target, and -1
                // otherwise.
                Sprite.spawn(type, 0, targetX, targetY, source.posX <= targetX ? 1 : -1);
                if(target.getLives() <= 0)
                {
                    Actor2.equipItem(target, source.depth);
                } else
                			{
                				target.onCollide(source);
                			}
                				
                EffectList.addFrontSprite(136, targetX, targetY);
            }
        }
    }

    private int angle;
    private int animFrame;
    private int bodyImage;
    private int shadowImage;
    private int shadowFrame;
    private short targetX;
    private short targetY;
    private short deltaX;
    private short deltaY;
    private short stepX;
    private short stepY;
    private short speed;
    private byte delay;
    private boolean reachedX;
    private boolean reachedY;
    private int distX;
    private int distY;
}

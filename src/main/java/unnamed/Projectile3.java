/*
 * Sprite that waits a random number of updates and then travels in a straight line to a target
 * point, starting 40 pixels to the right of and 100 pixels above it. Reaching the end sets done,
 * spawns hit, orbit and sprite effects, shows the damage text and calls Actor2.die when the target
 * has no hit points left.
 */
package unnamed;

import code.main.Game;
import javax.microedition.lcdui.Image;

public final class Projectile3 extends Sprite
{
	private int startX;
    private int startY;
    private int frameIndex;
    private int delay;
    private int spriteId;
    private int pathX[];
    private int pathY[];
    private int delays[];
    private int deltaX;
    private int deltaY;
    private int step;

    public Projectile3(int startX, int startY, Actor target, Actor owner, int damage)
    {
        delays = (new int[] {
            5, 10, 15, 8, 20, 18
        });
        posX = startX + 40;
        posY = startY - 100;
        this.startX = startX;
        this.startY = startY;
        
		deltaX = this.startX - posX;
        deltaY = this.startY - posY;
        
		Trig.distance(deltaX, deltaY);
        // One path point per 15 pixels of Manhattan distance, with at least two; the fixed offset
        // gives 40 + 100 = 140, so 9 points, and because seg stops at 8 the last point is posX -
        // 35, posY + 88, short of the target.
        int segments = (Math.abs(deltaX) + Math.abs(deltaY)) / 15;
        
		if(segments < 2)
        {
            segments = 2;
        }
        
		pathX = new int[segments];
        pathY = new int[segments];
        
		for(int seg = 0; seg < segments; seg++)
        {
            pathX[seg] = posX + seg * deltaX / segments;
            pathY[seg] = posY + seg * deltaY / segments;
        }

        spriteId = 22;
        // Waits 5 to 20 updates, picked at random from the delays table.
        delay = delays[Math.abs(Game.random.nextInt() % delays.length)];
        this.owner = owner;
        this.damage = damage;
        this.target = target;
    }

    @Override
    public final void paint(ScaledGraphics g)
    {
		Image img;
        if((img = Painter.getImage(spriteId)) != null)
        {
            g.drawRegion(img, 0, frameIndex * Painter.getFrameHeight(spriteId),
						 Painter.getFrameWidth(spriteId),
						 Painter.getFrameHeight(spriteId),
						 0, pathX[step], pathY[step], 3);
        }
    }

    @Override
    public final void update()
    {
        if(delay >= 0)
        {
            delay--;
        }
        
		// While waiting, the animation frame only advances on even ticks.
		if((Game.tick % 2) == 0 && delay >= 0)
        {
            frameIndex = (frameIndex + 1) % Painter.getFrameCount(spriteId);
        }
        
		if(delay < 0)
        {
            // Once moving, a wrap to frame 0 is turned into 2 before the advance, so with more
            // than three frames only frame 3 onward are shown in flight.
            if(frameIndex == 0)
            {
                frameIndex = 2;
            }
            
			frameIndex = (frameIndex + 1) % Painter.getFrameCount(spriteId);

            if(step < pathX.length)
            {
                if(step >= step / 2)
                {
                    step += 2;
                } else
                {
                    step++;
                }
            }
            // Running past the end snaps the last point onto the target, so the impact effects
            // appear exactly there.
            if(step >= pathX.length)
            {
                step = pathX.length - 1;
                pathX[step] = startX;
                pathY[step] = startY;
                done = true;
                
				Painter.addEffect(pathX[step], pathY[step], 5);
                Painter.addEffect(pathX[step], pathY[step], 8);
                
				OrbitEffect effect;
                EffectList.addForeground(effect = new OrbitEffect(startX, startY + Painter.getFrameHeight(18) / 2, 61, 20));
                
				if(damage > 0)
                {
                    // The direction argument is -1 when the owner stands to the right of the
                    // impact point and 1 otherwise; for example, an owner at x 300 and an impact
                    // at 200 gives -1.
                    Sprite.spawnDamageText(damage, 0, startX, startY, owner.x > startX ? -1 : 1);
                }
                
				if(target.getHp() <= 0L)
                {
                    Actor2.die(target, owner.actorId);
                }
                
				for(int k = 0; k < 3; k++)
                {
                    SpriteEffect effect2;
                    EffectList.addForeground(effect2 = new SpriteEffect(startX, startY, 39));
                }

            }
        }
    }
}

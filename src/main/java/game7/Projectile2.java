package game7;

import game7.code.main.GameCanvas;
import javax.microedition.lcdui.Image;

/**This is the class for projectiles such as ranged attacks.   
 * 
 */
public final class Projectile2 extends Sprite
{
    /**Sprite sheet id of the projectile image.
     */    
    private int effectId;

    private int targetX;
    private int targetY;
    
    /**Points along the flight path, from the launch point to the target.
     */    
    private int[] pathX;
    private int[] pathY;
    
    /**Offset from the launch point to the target.
     */    
    private int deltaX;
    private int deltaY;
    
    private int pathIndex;
    
    /**Ticks to wait before the projectile starts moving; the frames keep
     * animating meanwhile. Once this is below 0 the projectile flies.
     */    
    private int delay;
    
    private int frame;
    
    private int[] delays = new int[] { 5, 10, 15, 8, 20, 18 };

    /**This should set up the prereqs so that update() can do the rest of the work.
     * @param targX: The x location of the target.
     * @param targY: The y location of the target.
     * @param target:  The entity being targeted.
     * @param source: The entity that is doing the firing.
     * @param damage: The damage shown on arrival.     
     */    
    public Projectile2(int targX, int targY, Entity target, Entity source, int damage)
    {
        // Launches 40 right of and 100 above the target; the target point is kept in
        // targetX/targetY. The offset is then always (-40, 100).
        this.x = targX + 40;
        this.y = targY - 100;
        this.targetX = targX;
        this.targetY = targY;
        this.deltaX = this.targetX - this.x;
        this.deltaY = this.targetY - this.y;
        
        MathUtil.distance(this.deltaX, this.deltaY);
        
        /* one path point per 15 pixels of distance, at least two */
        int steps = (Math.abs(deltaX) + Math.abs(deltaY)) / 15;
        if (steps < 2) steps = 2;
        
        this.pathX = new int[steps];
        this.pathY = new int[steps];
        for (int i = 0; i < steps; i++) {
            this.pathX[i] =
              this.x + i * deltaX / steps;
            this.pathY[i] =
              this.y + i * deltaY / steps; 
        }
        
        this.effectId = 22;
        // Waits a random value from delays. Taking abs of the remainder keeps the index inside
        // 0..5 for negative random values.
        this.delay = this.delays[Math.abs(GameCanvas.random.nextInt() % this.delays.length)];
        this.source = source;
        this.damage = damage;
        this.target = target;
       
    }

    /**
     * Frames are stacked vertically in the sheet. The image is drawn at the current path point
     * with anchor 3.
     */
    public final void paint(ScaledGraphics g)
    {
        Image img = SpriteSheet.getImage(this.effectId);
        if (img != null) {
              g.drawRegion(
                img,
                0,
                this.frame * SpriteSheet.frameHeight(this.effectId),
                SpriteSheet.frameWidth(this.effectId),
                SpriteSheet.frameHeight(this.effectId),
                0,
                this.pathX[this.pathIndex],
                this.pathY[this.pathIndex],
                3);
        }  
    }

    public final void update()
    {
        // While waiting, the delay counts down and the frame advances on every other frame.
        if (this.delay >= 0)
        {
            this.delay--;
        }
        if (GameCanvas.frameCounter % 2 == 0 && this.delay >= 0)
        {
            this.frame = (this.frame + 1)
              % SpriteSheet.frameCount(this.effectId);
        }
            
        if (this.delay < 0)
        {
            // In flight, frame 0 is never shown and the frame advances every tick.
            if (this.frame == 0)
            {
                this.frame = 2;
            }
            this.frame
              = (this.frame + 1)
                % SpriteSheet.frameCount(this.effectId);
            
            if (this.pathIndex < this.pathX.length)
            {
                // For any non-negative index this test holds, so flight advances two path points
                // per tick.
                if (this.pathIndex >= this.pathIndex / 2)
                {
                    this.pathIndex += 2;
                } else {
                    this.pathIndex++;
                }
            } 

            // On arrival the position snaps to the target. done lets EffectList drop the
            // projectile, and the impact effects are spawned.
            if (this.pathIndex >= this.pathX.length)
            {
                this.pathIndex = this.pathX.length - 1;
                this.pathX[this.pathIndex] = this.targetX;
                this.pathY[this.pathIndex] = this.targetY;
                this.done = true;
                SpriteSheet.addEffect(
                  this.pathX[this.pathIndex],
                  this.pathY[this.pathIndex], 5);
                
                SpriteSheet.addEffect(
                  this.pathX[this.pathIndex],
                  this.pathY[this.pathIndex], 8);
                
                EffectList.addBackSprite(
                    new OrbitEffect(
                        this.targetX,
                        this.targetY
                        + SpriteSheet.frameHeight(18) / 2,
                        61,
                        20));

                if (this.damage > 0)
                {
                    // The damage shows at the target point. Its direction is -1 when the
                    // source is right of that point, otherwise 1.
                    Sprite.showDamage(
                      this.damage,
                      0,
                      this.targetX,
                      this.targetY,
                      this.source.x > this.targetX ? -1 : 1);
                }
                // Runs when the target has no lives left.
                if (this.target.getLives() <= 0)
                    Unit2.useItem(this.target, this.source.groupId);
                
                for (int i = 0; i < 3; i++)
                {
                    EffectList.addBackSprite(
                      new Firework(
                        this.targetX,
                        this.targetY,
                        39));
                }
            }
        }
    }

}

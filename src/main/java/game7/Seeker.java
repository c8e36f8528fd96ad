/*
 * Homes in on a target entity at a fixed speed of 10, re-aiming at the target's current position
 * on every update and snapping each axis onto it once within one step. When both axes snap in the
 * same update it plays impact effects, shows damage, passes a dead target to Unit2.useItem and
 * finishes. Until then it leaves a trail effect every other frame.
 */
package game7;

import game7.code.main.GameCanvas;
import javax.microedition.lcdui.Image;

public final class Seeker extends Sprite
{
    private int dx;
    private int dy;
    private int angle;
    private int frame;
    private int targetX;
    private int targetY;
    private int imageId;
    private short speed;
    private short stepX;
    private short stepY;
    private boolean reachedX;
    private boolean reachedY;
    private int distX;
    private int distY;
    
    public Seeker(final short x, final short y, final Entity attacker, final Entity target) {
        // Starting at 3 makes the first update wrap the animation to frame 0.
        this.frame = 3;
        this.x = x;
        this.y = y;
        this.target = target;
        this.targetX = target.x;
        this.targetY = target.y;
        this.imageId = 70;
        this.speed = 10;
        // This 5-pixel offset only lasts until the first update, which reads target.y again.
        this.targetY += 5;
        SpriteSheet.addEffect(x, y, 66);
        this.source = attacker;
    }
    
    public final void paint(final ScaledGraphics g) {
        final Image image;
        if ((image = SpriteSheet.getImage(this.imageId)) == null) {
            return;
        }
        g.drawRegion(image, 0, this.frame * SpriteSheet.frameHeight(this.imageId), SpriteSheet.frameWidth(this.imageId), SpriteSheet.frameHeight(this.imageId), 0, this.x, this.y, 3);
    }
    
    public final void update() {
        ++this.frame;
        if (this.frame >= 3) {
            this.frame = 0;
        }
        // Reading the target each update lets the seeker follow a moving target; with no target it
        // keeps heading for the last known point.
        if (this.target != null) {
            this.targetX = this.target.x;
            this.targetY = this.target.y;
        }
        this.dx = (short)(this.targetX - this.x);
        this.dy = (short)(this.targetY - this.y);
        this.angle = MathUtil.angleOf(this.dx, this.dy);
        // fixed-point step, trig values are scaled by 1024
        this.stepX = (short)(this.speed * MathUtil.cos(this.angle) >> 10);
        this.stepY = (short)(this.speed * MathUtil.sin(this.angle) >> 10);
        this.x += this.stepX;
        this.y += this.stepY;
        this.distX = Math.abs(this.x - this.targetX);
        this.distY = Math.abs(this.y - this.targetY);
        // Each axis snaps to the target when within one step, whichever way the step goes.
        if (this.distX <= Math.abs(this.stepX)) {
            this.x = (short)this.targetX;
            this.reachedX = true;
        } else {
            this.reachedX = false;
        }
        // An axis with a step of 0 only counts as reached when its distance is exactly 0.
        if (this.distY <= Math.abs(this.stepY)) {
            this.y = (short)this.targetY;
            this.reachedY = true;
        } else {
            this.reachedY = false;
        }
        // Both axes must be snapped in the same frame before the impact effects and hit are
        // applied.
        if (this.reachedX && this.reachedY) {
            EffectList.addForeEffect(75, this.x, this.y);
            EffectList.addForeEffect(238, this.x, this.y);
            // Damage text appears only for positive damage and leans left when the source is to
            // the right of the target.
            if (this.damage > 0) {
                showDamage(this.damage, 0, this.x, this.y, (this.source.x > this.targetX) ? -1 : 1);
            }
            if (this.target != null && this.target.getLives() <= 0) {
                Unit2.useItem(this.target, this.source.groupId);
            }
            this.done = true;
        }
        // The trail stops as soon as either axis matches the target.
        if (this.x != this.targetX && this.y != this.targetY && GameCanvas.frameCounter % 2 == 0) {
            SpriteSheet.addEffect(this.x, this.y - 5, 73);
        }
    }
}

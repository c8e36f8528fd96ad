/*
 * Delayed homing projectile: once its delay runs out, it moves each tick toward its target's
 * current position at a fixed speed. On arrival it dies, spawns a hit effect, and either defeats
 * the target or makes it react to the owner, then adds a burst. render draws nothing during the
 * delay, then draws a four-frame body with a three-frame shadow below it. The constructor calls
 * Drawer.spawn at the launch point.
 */
package game10;

import javax.microedition.lcdui.Image;

public final class Seeker extends Sprite
{
    private int animFrame;
    private int bodyIndex;
    private int shadowIndex;
    private int shadowFrame;
    private short targetX;
    private short targetY;
    private short deltaX;
    private short deltaY;
    private short stepX;
    private short stepY;
    private short speed;
    /**
     * Remaining wait in updates; while it is 0 or more the seeker neither moves nor draws. A delay
     * of 0 becomes -1 on the first update, which then moves.
     */
    private byte delay;
    /**
     * Latched per axis once that axis snaps to the target; they are never cleared, and arrival
     * needs both.
     */
    private boolean reachedX;
    private boolean reachedY;
    private int distX;
    private int distY;
    private int angle;
    
    public Seeker(final short x, final short y, final GameObject target, final int n) {
        this.animFrame = 0;
        this.delay = (byte)n;
        this.x = x;
        this.y = y;
        this.target = target;
        this.speed = 15;
        this.bodyIndex = 25;
        this.shadowIndex = 26;
        Drawer.spawn(x, y, 67);
    }
    
    public final void render(final ScaledGraphics scaledGraphics) {
        if (this.delay >= 0) {
            return;
        }
        final Image body;
        if ((body = Drawer.getImage(this.bodyIndex)) != null) {
            scaledGraphics.drawRegion(body, 0, this.animFrame * Drawer.getFrameHeight(this.bodyIndex), Drawer.getFrameWidth(this.bodyIndex), Drawer.getFrameHeight(this.bodyIndex), 0, this.x, this.y, 3);
        }
        final Image shadow;
        if ((shadow = Drawer.getImage(this.shadowIndex)) != null) {
            // The shadow is centered half a body frame height below the seeker's position.
            scaledGraphics.drawRegion(shadow, 0, this.shadowFrame * Drawer.getFrameHeight(this.shadowIndex), Drawer.getFrameWidth(this.shadowIndex), Drawer.getFrameHeight(this.shadowIndex), 0, this.x, this.y + Drawer.getFrameHeight(this.bodyIndex) / 2, 3);
        }
    }
    
    public final void update() {
        if (this.delay >= 0) {
            --this.delay;
        }
        if (this.delay >= 0) {
            return;
        }
        this.shadowFrame = (this.shadowFrame + 1) % 3;
        this.animFrame = (this.animFrame + 1) % 4;
        // The target position is read again every tick, so the seeker follows a moving target.
        if (this.target != null) {
            this.targetX = this.target.x;
            this.targetY = this.target.y;
        }
        else {
            // With no target it is marked dead and does not move this tick.
            this.dead = true;
            return;
        }
        this.deltaX = (short)(this.targetX - this.x);
        this.deltaY = (short)(this.targetY - this.y);
        this.angle = Trig.angleOf(this.deltaX, this.deltaY);
        // fixed-point step, trig values scaled by 1024
        this.stepX = (short)(this.speed * Trig.cos(this.angle) >> 10);
        this.stepY = (short)(this.speed * Trig.sin(this.angle) >> 10);
        this.x += this.stepX;
        this.y += this.stepY;
        this.distX = Math.abs(this.x - this.targetX);
        this.distY = Math.abs(this.y - this.targetY);
        // Each axis snaps to the target when within one step, whichever way the step goes.
        if (this.distX <= Math.abs(this.stepX)) {
            this.x = this.targetX;
            this.reachedX = true;
        }
        if (this.distY <= Math.abs(this.stepY)) {
            this.y = this.targetY;
            this.reachedY = true;
        }
        // A target of kind 1 in mode 1 or 5 counts as reached at once, whatever the distance.
        if (this.target.kind == 1 && (this.target.getMode() == 1 || this.target.getMode() == 5)) {
            this.reachedX = true;
            this.reachedY = true;
        }
        if (this.reachedX && this.reachedY) {
            this.x = this.targetX;
            this.y = this.targetY;
            this.dead = true;
            if (super.hitType == 0) {
                super.hitMarked = true;
            }
            // The last argument is -1 when the owner is to the right of the target, else 1; owner
            // must be set here.
            Sprite.spawnHit(super.hitType, 0, this.targetX, this.targetY, (super.owner.x > this.targetX) ? -1 : 1);
            // A target whose timer is 0 or less is defeated for the owner's faction; otherwise it
            // gets onCollide with the owner.
            if (this.target.getTimer() <= 0) {
                Actor.defeat(this.target, super.owner.faction);
            }
            else {
                this.target.onCollide(super.owner);
            }
            EffectManager.addBurst(136, this.targetX, this.targetY);
        }
    }
}

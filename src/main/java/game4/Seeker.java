/*
 * Homing projectile that waits out a delay, then moves 15 units per update toward its target's
 * current position. Meanwhile it cycles a 4-frame icon and a 3-frame trail cut from Effect2 image
 * strips. It arrives when both axes are within one step, or at once if the target has type 1 and
 * stance 1 or 5. On arrival it snaps to the target, finishes and spawns a hit effect. It then
 * either calls Creature.applyItem when the target's bar value is zero or less, or knocks the
 * target back. draw shows nothing until the delay has run out.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class Seeker extends Entity2 {
    private int angle;
    private int frame = 0;          // frame of icon
    private int iconIndex;
    private int trailIndex;
    private int trailFrame;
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
    
    public Seeker(short initX, short initY, Entity target, int delay) {
    
        // The delay counts down once per update. A delay of 2 goes 2, 1, 0, then -1, so movement
        // starts on the third update.
        this.delay = (byte)delay;
        
        this.posX = initX;
        this.posY = initY;
        
        this.target = target;
        
        this.speed = 15;
        
        this.iconIndex = 25;
        this.trailIndex = 26;
        
        // Effect 67 appears at the start point as soon as the seeker is built, even while it is
        // delayed.
        Effect2.spawn(initX, initY, 67);
    }
    
    public final void draw(ScaledGraphics g) {
        if (this.delay >= 0) {
            return;
        }
        
        Image img;
        
        // icon
        if ((img = Effect2.getImage(this.iconIndex)) != null) {
            // Frames are stacked vertically, so frame n starts at n times the icon height.
            g.drawRegion(img, 0, this.frame * Effect2.getHeight(this.iconIndex), Effect2.getWidth(this.iconIndex), Effect2.getHeight(this.iconIndex), 0, this.posX, this.posY, 3);
        }
        
        // trail 
        if ((img = Effect2.getImage(this.trailIndex)) != null) {
            // The trail sits half an icon height below the icon's position.
            g.drawRegion(img, 0, this.trailFrame * Effect2.getHeight(this.trailIndex), Effect2.getWidth(this.trailIndex), Effect2.getHeight(this.trailIndex), 0, this.posX, 
                (this.posY + Effect2.getHeight(this.iconIndex) / 2), 3);
        }
    }
    
    public final void update() {
        if (this.delay >= 0) {
            --this.delay;
        }
        
        if (this.delay >= 0) {
            return;
        }
        
        this.trailFrame = (this.trailFrame + 1) % 3;
        this.frame = (this.frame + 1) % 4;
        
        // Target coordinates are re-read every update, so the seeker follows a moving target.
        if (this.target != null) {
            this.targetX = this.target.posX;
            this.targetY = this.target.posY;
        } else {
            this.finished = true;
            return;
        }
        
        this.deltaX = (short) (this.targetX - this.posX);
        this.deltaY = (short) (this.targetY - this.posY);
        this.angle = Trig.atan2(deltaX, this.deltaY);
        // The >> 10 divides by 1024, treating Trig values as fixed point with 10 fractional bits.
        // A value of 1024 gives the full step of 15.
        this.stepX = (short) (this.speed * Trig.cos(this.angle) >> 10);
        this.stepY = (short) (this.speed * Trig.sin(this.angle) >> 10);
        
        this.posX += this.stepX;
        this.posY += this.stepY;
        
        this.distX = Math.abs(this.posX - this.targetX);
        this.distY = Math.abs(this.posY - this.targetY);
        
        // Snaps to the target once it is within one step on an axis, whichever way the step
        // goes.
        if (this.distX <= Math.abs(this.stepX)) {
            this.posX = this.targetX;
            this.reachedX = true;
        }
        if (this.distY <= Math.abs(this.stepY)) {
            this.posY = this.targetY;
            this.reachedY = true;
        }
        
        // Targets of type 1 in stance 1 or 5 count as reached on both axes regardless of distance.
        if (this.target.type == 1 && (this.target.getStance() == 1 || this.target.getStance() == 5)) {
            this.reachedX = true;
            this.reachedY = true;
        }
        
        if (this.reachedX && this.reachedY) {
            this.posX = this.targetX;
            this.posY = this.targetY;
            
            this.finished = true;
            
            // hasHit is only set for effect type 0.
            if (this.effectType == 0) {
                this.hasHit = true;
            }
            
            // effect faces away from the attacker
            if ((this.attacker.posX > this.targetX)) {
                Entity2.spawnEffect(this.effectType, 0, this.targetX, this.targetY, -1);
            } else {
                Entity2.spawnEffect(this.effectType, 0, this.targetX, this.targetY, 1);
            }
            
            // A target at or below zero receives the item logic through the attacker's connection.
            // Any other target is knocked back from the attacker.
            if (this.target.getBarValue() <= 0) {
                Creature.applyItem(this.target, this.attacker.connection);
            } else {
                this.target.setKnockback(this.attacker);
            }
            
            EffectLayers.addPlayerShape(136, this.targetX, this.targetY);
        }
        
    }
}

/*
 * Missile that steers toward its target's current position each update and, once there, strikes it
 * after a short dwell. Each update recomputes the heading, moves speed units along it, snaps each
 * axis that is within one step, and trails particles while both coordinates still differ. Once
 * both axes are reached it pins to the target, turns on the four-copy image that draw shows around
 * the target, and counts updates. The count reaching 5 triggers the spawn and the hit.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class HomingShot2 extends Sprite {

    // Missile that follows its target and hits it on arrival
    public HomingShot2(short x, short y, Entity target) {
        this.frameIndex = 3;
        this.posX = x;
        this.posY = y;
        this.target = target;
        this.targetX = target.posX;
        this.targetY = target.posY;
        this.size = 16;
        this.speed = 15;
		// Only the first aim is shifted 5 lower; update overwrites targetY whenever target is
		// non-null.
		this.targetY += 5;
    }
    
    private static void spawnParticle(int x, int y, int id){
    	Assets effect;
		// Each particle is an Assets object with the given id, added to EffectList.
		EffectList.addUpdatable(effect = new Assets(x, y, id, 4));
	}

    private int hitCount;
   

	public final void draw(ScaledGraphics g) {
        Image image;
        if (this.active && (image = Assets.getImage(this.size)) != null) {
        	try {
				// Four copies of row frameIndex are centered by anchor 3 (HCENTER | VCENTER). They
				// sit 15 left and right of, and 10 above and below, the point 5 above the target.
				g.drawRegion(image, 0, this.frameIndex * Assets.getFrameHeight(this.size), Assets.getFrameWidth(this.size), Assets.getFrameHeight(this.size), 0, this.targetX + 15, this.targetY - 5, 3);
				g.drawRegion(image, 0, this.frameIndex * Assets.getFrameHeight(this.size), Assets.getFrameWidth(this.size), Assets.getFrameHeight(this.size), 0, this.targetX - 15, this.targetY - 5, 3);
				g.drawRegion(image, 0, this.frameIndex * Assets.getFrameHeight(this.size), Assets.getFrameWidth(this.size), Assets.getFrameHeight(this.size), 0, this.targetX, this.targetY + 10 - 5, 3);
				g.drawRegion(image, 0, this.frameIndex * Assets.getFrameHeight(this.size), Assets.getFrameWidth(this.size), Assets.getFrameHeight(this.size), 0, this.targetX, this.targetY - 10 - 5, 3);
        	} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }

    public final void update() {
        if (this.target != null) {
            this.targetX = this.target.posX;
            this.targetY = this.target.posY;
        }

        this.dx = (short) (this.targetX - this.posX);
        this.dy = (short) (this.targetY - this.posY);
        this.angle = Angle.angleOf(this.dx, this.dy);
        // Shifting right by 10 floors the product divided by 1024: 15 * 512 >> 10 = 7, and 15 *
        // -512 >> 10 = -8.
        this.stepX = (short)(this.speed * Angle.cos(this.angle) >> 10);
        this.stepY = (short)(this.speed * Angle.sin(this.angle) >> 10);
        this.posX += this.stepX;
        this.posY += this.stepY;
        this.distX = Math.abs(this.posX - this.targetX);
        this.distY = Math.abs(this.posY - this.targetY);
        // The distance is compared with the step's magnitude, so a step in either direction snaps
        // to the target once it is within one step.
        if (this.distX <= Math.abs(this.stepX)) {
            this.posX = (short)this.targetX;
            this.reachedX = true;
        }

        if (this.distY <= Math.abs(this.stepY)) {
            this.posY = (short)this.targetY;
            this.reachedY = true;
        }
        // armor types 1 and 5 end the flight at once
        if (this.target.type == 1) {
            if (this.target.getArmor() == 1 || this.target.getArmor() == 5) {
                this.reachedX = true;
                this.reachedY = true;
            }
        }
        if (this.reachedX && this.reachedY) {
            this.posX = (short)this.targetX;
            this.posY = (short)this.targetY;
			// The impact particle appears only on the first arrival update.
			if(hitCount<1){
            	spawnParticle(this.posX, this.posY, 54);
			}
            hitCount++;
            this.active = true;
        }
        // hitCount keeps rising past 5, so this equality holds on one update only and the hit is
        // applied once.
        if(this.hitCount==5){
            this.finished = true;
            if(this.stackCount==0){
            	this.done = true;
            }
            // Direction is -1 when other lies right of the target, otherwise 1.
            final int num = this.other.posX > this.target.posX ? -1 : 1;
            Sprite.spawnAt(this.stackCount, 0, this.target.posX, this.target.posY, num);
           
            if(this.target.getEnergy()<=0){
            	Unit.useItem(this.target, this.other.layer);
            }else{
            this.target.onCollide(this.other);
            }
            
        }
        // The trail stops as soon as either axis has snapped to the target.
        if(this.posX!=this.targetX && this.posY!=this.targetY){
        	spawnParticle(this.posX, this.posY, 19);
        	spawnParticle(this.posX, this.posY, 16);
        }
       	
    }

    private int dx;
    private int dy;
    private int angle;
    private int frameIndex;
    private int targetX;
    private int targetY;
    private int size;
   
   
    /**
     * Set on arrival; draw shows nothing until then.
     */
    private boolean active;
    private short speed;
    private short stepX;
    private short stepY;
    private boolean reachedX;
    private boolean reachedY;
    private int distX;
    private int distY;
}

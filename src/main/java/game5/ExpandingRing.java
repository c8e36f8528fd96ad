/*
 * Effect bound to one target: construction spawns an effect and text there, and update fires a
 * one-time spawn, applies one hit to the target once other is set, then animates. After a short
 * delay the ring's visible height grows to the full frame height, holds, and shrinks by 2 per
 * update until finished is set, while six angles rotate 36 per update. draw crops the image to
 * that height at each angle around the stored position.
 */
package game5;

import javax.microedition.lcdui.Image;

public final class ExpandingRing extends Sprite {

  // Ring that grows at the target, hits it once and then shrinks away

    public ExpandingRing(Entity entity) {
        this.angles = new short[]{0, 60, 120, 180, 240, 300};
        this.currentSize = 0;
        // Counts down to 0 over five updates, and growth starts on the fifth.
        this.delay = 5;
		//STORE TARGET
		this.target = entity;
		this.posX= entity.posX;
		this.posY= entity.posY;
		this.radius = 13;
        this.holdTicks = 0;
		this.image = 44;	
        Assets.spawnEffect(entity.posX + 5, entity.posY, 14);  
        GameState.showText(1, entity.posX, entity.posY + 10);
        //START AT 5
		this.growStep = 5;
		this.introSent = false;
		this.outroSent = false;
    }

    public final void draw(ScaledGraphics g) {
		Image ringImage;
        for(int i = 0; i < this.angles.length; ++i) {       
            if ((ringImage = Assets.getImage(this.image)) != null) {
                // Anchor 36 (BOTTOM | LEFT) pins the base, so cropping the height makes the ring
                // rise as it grows.
                g.drawRegion(ringImage, 0, 0, Assets.getFrameWidth(this.image), this.currentSize, 0, this.posX + Angle.cos(this.angles[i]) * this.radius / 1024, this.posY + Angle.sin(this.angles[i]) * this.radius / 1024, 36);
            }            
        }
    }

    public final void update() {
	
		if(!introSent){
			if(this.stackCount==0){
				this.done = true;
			}
			// Direction is -1 when other lies right of the target, otherwise 1, including when
			// other is null.
			final int num = (this.other != null && this.other.posX > this.target.posX) ? -1 : 1;
			Sprite.spawnAt(this.stackCount, 0, this.posX, this.posY-10, num);
			introSent = true;
		}
		if(!this.outroSent){
			if(this.other!=null){
				// Set before the hit so the hit is applied once; until other is assigned, this
				// check repeats each update.
				this.outroSent = true;
				if(this.target.getEnergy()<=0){
					Unit.useItem(this.target, this.other.layer);
				}else{
					this.target.onCollide(this.other);
					
				}
			}			
		}
		if(this.delay >= 0) {
			--this.delay;
		}
		if(this.delay <= 0) {
			//GROW UNTIL FULL HEIGHT
			if(currentSize < Assets.getFrameHeight(this.image) && holdTicks == 0) {
               
				// The step is added before it rises, so heights run 5, 15, 30, 45 until clamped.
				this.currentSize += this.growStep;
			}
			//HOLD FOR SOME TICKS
			if(currentSize == Assets.getFrameHeight(this.image)){
				 this.holdTicks++;
			}
			if(growStep < 15){
				this.growStep+=5;
			}
			//CLAMP TO FULL HEIGHT
			if(currentSize >= Assets.getFrameHeight(this.image)) {
				this.currentSize = Assets.getFrameHeight(this.image);
			}
			//AFTER 20 TICKS AT FULL HEIGHT THE RING SHRINKS
			if(holdTicks > 20) {
				// holdTicks stays above 20 once shrinking starts, so shrinking continues each
				// update and growth, which needs holdTicks to be 0, does not resume.
				this.currentSize -= 2;
			}
			//FINISHED ONCE SHRUNK AWAY
			if(this.currentSize <= 0) {
				this.finished = true;
			}
			for(int i = 0; i < this.angles.length; ++i) {
				this.angles[i] += 36;
				if (this.angles[i] > 360) {
					this.angles[i] -= 360;
				}
			}
		}
    }
   
	private int holdTicks;
    private short[] angles;
    private int radius;
    private int currentSize;
    private int image;
	private int delay;
	private int growStep;
	private boolean introSent;
	private boolean outroSent;
}

/*
 * Grows twelve points outward from a centre and finishes when the growth step halves down to 0.
 * The type picks which points grow and which effect is spawned at each one in update; only type 11
 * draws its own frames, in paint. Point i sits at angles[i] with radius radii[i]; both paint and
 * update turn that into x and y with MathUtil.cos and sin divided by 1024.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class OrbitEffect extends Sprite
{
    private int type;
    private int posX;
    private int posY;
    private int frame;
    private int step;
    private int[] radii;
    private int[] angles;
    
    public OrbitEffect(final int posX, final int posY, final int type, final int step) {
        super();
    	// Starting radii repeat the same six values twice, so opposite points (i and i+6) start
    	// level.
    	this.radii = new int[]{
        /*0*/    	9, 4, 3, 1, 3, 4,
        /*6*/     	9, 4, 3, 1, 3, 4    
        };
    	this.step = step;
    	// Twelve angles, 0 to 330 in steps of 30, one for each radius above.
    	this.angles = new int[]{  		
                     0, 30, 60, 90,
                     	120, 150, 180, 210,
                        240, 270, 300, 330
               	};
        this.posX = posX;
        this.posY = posY;
        
        this.type = type;
    }
    
    public final void paint(final ScaledGraphics g) {
		Image image;
		// Other types draw nothing here; they show only through the effects spawned in update.
		if (type == 11) {
			for (int i = 0; i < angles.length; ++i) {
		    	if ((image = SpriteSheet.getImage(this.type)) != null) {
	        		g.drawRegion(image, 0, this.frame * SpriteSheet.frameHeight(this.type), SpriteSheet.frameWidth(this.type), SpriteSheet.frameHeight(this.type), 0, this.posX + MathUtil.cos(angles[i]) * this.radii[i] / 1024, this.posY + MathUtil.sin(angles[i]) * this.radii[i] / 1024, 3);
		    	}
			}
		}
	}

    /**
     * Advances the shared frame and wraps it to 0 once it reaches frameCount - 1. Each type then
     * adds step/2 to its chosen radii and halves step. With step 16 the radii grow 8, 4, 2, 1 and
     * then 0, and done is set on the fifth update after a total growth of 15.
     */
    public final void update() {
    	++this.frame;
		if (this.frame >= SpriteSheet.frameCount(this.type)-1) {
			this.frame = 0;
		}
    	switch(type){
    		case 61:{
    			for (int i = 0; i < this.radii.length; ++i) {
        			this.radii[i] += this.step/2;
	        		// Type 61 spawns effects at the six even-numbered points only.
	        		if(i % 2 == 0)
	        			SpriteSheet.addEffect(posX + MathUtil.cos(angles[i]) * this.radii[i]/1024, posY + MathUtil.sin(angles[i]) * this.radii[i]/1024, this.type);
	        	}
    			this.step/=2;
        		if (this.step == 0) {
        			done = true;
	    		}
    		}break;
    		case 6:{
    			// Types 6 and 58 spawn image 64 and image 57 rather than their own type.
    			for (int i = 0; i < this.radii.length; ++i) {
        			this.radii[i] += this.step/2;
	        		SpriteSheet.addEffect(posX + MathUtil.cos(angles[i]) * this.radii[i]/1024, posY + MathUtil.sin(angles[i]) * this.radii[i]/1024, 64);
	        	}
    			this.step/=2;
        		if (this.step == 0) {
        			done = true;
	    		}
    		}
    			break;
    		case 11:{
    			for (int i = 0; i < this.radii.length; ++i) {
        			this.radii[i] += this.step/2;
	        	}
    			this.step/=2;
        		if (this.step == 0) {
        			done = true;
	    		}
    		}
			break;
			
    		case 28:{
    			for (int i = 0; i < this.radii.length; ++i) {
           			this.radii[i] += this.step/2;
	        		SpriteSheet.addEffect(posX + MathUtil.cos(angles[i]) * this.radii[i]/1024, posY + MathUtil.sin(angles[i]) * this.radii[i]/1024, 28);
	        	}
  						this.step /= 2;
           		if (this.step == 0) {
        			done = true;
	    		}
    		}break;
    		
    		case 24:{
    			for (int i = 0; i < this.radii.length; ++i) {
	        		// Types 24 and 50 move and spawn at the eight points whose index is not a
	        		// multiple of 3; type 54 below uses just the other four.
	        		if (i % 3 != 0) {
	           			this.radii[i] += this.step/2;
		        		SpriteSheet.addEffect(posX + MathUtil.cos(angles[i]) * this.radii[i]/1024, posY + MathUtil.sin(angles[i]) * this.radii[i]/1024, this.type);
	        		}
	        	}
	    			
	    			this.step /= 2;
	        		if (step == 0) {
	        			done = true;
		    		}
    		}break;
    		
    		case 50:{
    			for (int i = 0; i < this.radii.length; ++i) {
	        		if (i % 3 != 0) {
	           			this.radii[i] += this.step/2;
		        		SpriteSheet.addEffect(posX + MathUtil.cos(angles[i]) * this.radii[i]/1024, posY + MathUtil.sin(angles[i]) * this.radii[i]/1024, this.type);
	        		}
	        	}
	    			
	    			this.step /= 2;
	        		if (step == 0) {
	        			done = true;
		    		}
    		}break;
    		case 54:{
    			for (int i = 0; i < this.radii.length; ++i) {
	        		if (i % 3 == 0) {
	           			this.radii[i] += this.step/2;
		        		SpriteSheet.addEffect(posX + MathUtil.cos(angles[i]) * this.radii[i]/1024, posY + MathUtil.sin(angles[i]) * this.radii[i]/1024, this.type);
	        		}
	        	}
	    			
	    			this.step /= 2;
	        		if (step == 0) {
	        			done = true;
		    		}
    		}
			break;
			
    		case 58:{
    			for (int i = 0; i < this.radii.length; ++i) {
	           			this.radii[i] += this.step/2;
		        		SpriteSheet.addEffect(posX + MathUtil.cos(angles[i]) * this.radii[i]/1024, posY + MathUtil.sin(angles[i]) * this.radii[i]/1024, 57);
	        	}
	    			
	    			this.step /= 2;
	        		if (step == 0) {
	        			done = true;
		    		}
    		}break;
    		
    		case 53:{
        		// Type 53 never changes step, so it finishes only if it was built with step 0.
        		// Types with no case here only advance frame and never set done.
        		if (step == 0) {
        			done = true;
	    		}
    		}
    			break;
    	}
    }
}

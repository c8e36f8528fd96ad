package game7;

import game7.code.main.GameCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DamageEffect extends Sprite
{
	private Entity target; 
	private int posX;
	private int posY;
	private Entity anchor;
	private ObjectList particles2 = new ObjectList();
	private ObjectList targets = new ObjectList();
	private int[] pathX;
	private int[] pathY;
	private int[] damages;
	private int rotation;
	private int baseY;
	private int lastX;
	private int lastY;
	private int chunkSize;
	private int imageIndex;
	private int score;
	private byte mode;
	private byte cosValue;
	private byte speed;
	private byte frame;
	private byte state;
	private short deltaX;
	private short deltaY;
	private short heading;
	private short targetX;
	private short targetY;
	private short pathIndex;
	
	/**
	 * Builds a hit effect for a list of targets. damages is read by the same index as targets, so
	 * it must hold at least targets.size() entries. Most modes hand the work to other sprites and
	 * set done at once, so this object lives on only in mode 14.
	 */
	public DamageEffect(int mode, Entity source, ObjectList targets, int[] damages) {
		super();
		this.mode = (byte) mode;
		
		this.targets = targets;
		switch (mode) {
			case 10:
				for(int c =0;c < targets.size();c++){
					Entity otherSource = (Entity) targets.get(c);
					// The spark starts at the source's top, y minus its depth, and aims at two
					// thirds of the target's depth.
					final TrailShot spark = new TrailShot(source.x, (short) (source.y - source.getDepth()), otherSource, (byte) 96, (byte) 45, (byte) -2, (byte) 30, otherSource.getDepth() * 2 / 3);
					spark.damage = damages[c];
					spark.effectKind = 221;
					spark.setSource(source);
					EffectList.addForeSprite(spark);
				}
				done = true;
				break;
			case 11:
				for(int c =0;c < targets.size();c++){
					Entity otherSource = (Entity) targets.get(c);
					final TrailEffect spark = new TrailEffect(otherSource, 235);
					spark.damage = damages[c];
					spark.setAnchor(source);
					EffectList.addForeSprite(spark);
				}
				done = true;
				break;
			case 13:
				for(int c =0;c < targets.size();c++){
					Entity otherSource = (Entity) targets.get(c);
					final TrailEffect spark = new TrailEffect(otherSource, 4);
					spark.damage = damages[c];
					spark.setAnchor(source);
					EffectList.addForeSprite(spark);
				}
				done = true;
				break;
			// Mode 0 shows the hit icon and the damage number straight away and skips null
			// targets. Modes 10, 11, 13 and 7 do not check for null entries.
			case 0:
			{
				for(int c =0;c < targets.size();c++){
					Entity otherSource = (Entity) targets.get(c);
					if (otherSource != null) {
						SpriteSheet.addEffect(otherSource.x, otherSource.y - otherSource.getDepth() / 2, 30);
						GameCanvas.mainScreen.addTimedMessage("-" + damages[c], 2, otherSource.x, otherSource.y - 35, -1, -2);
					}
				}
				done = true;
				break;
			}
			case 12:{
				done = true;
				break;
			}
			case 5:
			{
				for(int c =0;c < targets.size();c++){
					Entity otherSource = (Entity) targets.get(c);
					if (otherSource != null) {
						GameScreen.addOrder(otherSource, 1);
						GameCanvas.mainScreen.addTimedMessage("-" + damages[c], 2, otherSource.x, otherSource.y - 35, -1, -2);
						SpriteSheet.addEffect(otherSource.x, otherSource.y - otherSource.getDepth() / 2, 30);
						EffectList.addBackSpark(otherSource.x, otherSource.y, 55);
					}
				}
				done = true;
				break;
			}
			case 9:
			{
				final PathFollower pathFollower = new PathFollower(targets, (Summoner)source, damages);
				EffectList.addForeSprite(pathFollower);
				done = true;
				break;
			}
			case 6:
				for(int c =0;c < targets.size();c++){
					Entity otherSource = (Entity) targets.get(c);
					if(otherSource != null){
						// Each target takes three shots, each carrying a third of the damage. With
						// integer division the damage 10 sends 3+3+3, so the remainder is lost.
						GameScreen.addShot(17, source, otherSource, source.x, source.y, damages[c]/3, 157);
						for(int k = 0;k < 2;k++){	
							GameScreen.addShot(17, source, otherSource, source.x + Random2.range(32,60),source.y + Random2.range(32,60), damages[c]/3, 157);
						}
					}
				}
				done = true;
				break;
		  case 15:
			  {
					state = -1;
					done = true;
			}break;
			 case 8:
			 {
				 final MissileEffect m = new MissileEffect();
				 m.kind = 119;
				 m.damages = damages;
				 m.targets = targets; 
				 m.source = (Summoner)source;
				EffectList.addForeSprite(m);
				 done = true;
			 }break;
			
			 case 7:{
					for(int c =0;c < targets.size();c++){
						Entity trg = (Entity) targets.get(c);
					   OrbitRing s= new OrbitRing(source.x,source.y,trg.x,trg.y, c*5,damages[c]);
					   EffectList.addForeSprite(s);
					}
					done = true;
				}break;
			case 14:
			{
				state = -1;
				// Mode 14 reads the first target with no size check, so an empty targets list is
				// not handled here.
				anchor = (Entity) targets.get(0);
				this.damages = damages;
				if(anchor != null){
					lastX = anchor.x;
					lastY = anchor.y  ;
				}
				// Particles start 10 to 20 pixels above the top of the view and fall to the targets.
				baseY = BaseScreen.cameraY - Geometry.randomRange(10, 20);
				chunkSize = 18;
				// duration is 20 only while the first batch of particles is made. After that tick
				// is set to 0 and duration to 10, so update keeps spawning batches for 10 ticks.
				super.duration = 20;
				spawnParticles();
				this.tick = 0;
				super.duration = 10;
			}break;
		}
	}
    
    /**
     * Adds one to four falling particles for each target. Each one stores a per-tick step and the
     * number of steps needed to reach the target.
     */
    private void spawnParticles()
    {
    	// Old particles are cleared only when tick is -1. Otherwise every call adds to the list.
    	if (super.tick == -1) {
    		particles2.clear();
    	}
		for(int c =0;c < targets.size();c++){
			Entity otherSource = (Entity) targets.get(c);
			if (otherSource != null) {
				if(otherSource != null){
					final int rand = Geometry.randomRange(1, 4);
					for (int h = 0; h < rand; ++h) {
						this.chunkSize = Geometry.randomRange(14, 18);
						final Sprite2 spr = new Sprite2();
						spr.x = otherSource.x - 70 + Geometry.randomBelow(15);
						spr.y = this.baseY;
						final int difX = otherSource.x - spr.x + Geometry.randomBelow(30);
						final int difY = otherSource.y - spr.y + 8 + Geometry.randomBelow(10);
						// Caps the fall at 8 pieces. With difY 160 and chunkSize 16 the ratio is
						// 10, so chunkSize becomes 20.
						if (difY / this.chunkSize > 8) {
							this.chunkSize = difY / 8;
						}
						// split the fall towards the target into steps of about chunkSize
						final Sprite2 spr2 = new Sprite2();
						int h2 = difY;
						int w = difX;
						// A zero distance is replaced by 1 so the step maths never works on a zero
						// length.
						if (h2 == 0) {
							h2 = 1;
						}
						if (w == 0) {
							w = 1;
						}
						int rtnX = 0;
						int rtnY = 0;
						int pieces = Geometry.magnitude(w, h2) / this.chunkSize;
						// Pieces is kept at least 1 to avoid dividing by zero when the distance is
						// shorter than chunkSize.
						if (pieces == 0) {
							pieces = 1;
						}
						int stepX = w / pieces;
						int stepY = h2 / pieces;
						if (Geometry.abs(stepX) > Geometry.abs(w)) {
							stepX = w;
						}
						if (Geometry.abs(stepY) > Geometry.abs(h2)) {
							stepY = h2;
						}
						if(anchor != null){
							lastX = anchor.x;
							lastY = anchor.y  - anchor.getDepth()/2;
						}
						spr2.velocityX = stepX;
						spr2.velocityY = stepY;
						spr2.lifeSpan = pieces;
						spr.velocityX = spr2.velocityX;
						spr.velocityY = spr2.velocityY;
						spr.lifeSpan = spr2.lifeSpan;
						spr.age = 0;
						this.particles2.add(spr);
					}
				}
			}
		}
    }
    
    /**
     * Makes a single projectile that flies from the source to a point 40 pixels above the target.
     * kind 2 follows a precomputed straight path, and kind 3 or an imageIndex of -1 homes in frame
     * by frame.
     */
    public DamageEffect(final int kind, final int imageIndex, final Entity source, final Entity target, final int score) {
        super();
        this.target = target;
        this.score = score;
        this.posX = source.x;
        this.posY = source.y;
        this.targetX = target.x;
        if (kind == 2) {
        	this.state = 2;
        }
        if (kind == 3) {
        	this.state = 0;
        }
        this.targetY = (short)(target.y - 40);
        this.imageIndex = imageIndex;
        if (this.imageIndex == -1) {
        	this.state = 0;
        }
        if (this.state == 2) {
        	this.speed = 20;
        	this.deltaX = (short)(this.targetX - this.posX);
        	this.deltaY = (short)(this.targetY - this.posY);
        	this.heading = (short)MathUtil.angleOf(this.deltaX, this.deltaY);
        	// One path point for each 20 pixels of Manhattan distance, with at least two. For
        	// deltaX 100 and deltaY -60 that gives 160/20, which is 8 points.
        	int paths = (Math.abs(this.deltaX) + Math.abs(this.deltaY)) / this.speed;
        	if (paths < 2) {
        		paths = 2;
        	}
        	this.pathX = new int[paths];
        	this.pathY = new int[paths];
        	for (int n = 0; n < paths; ++n) {
        		// Multiplying before dividing keeps the fractional part; n*deltaX/paths is not the
        		// same as n*(deltaX/paths).
        		this.pathX[n] = this.posX + n * this.deltaX / paths;
        		this.pathY[n] = this.posY + n * this.deltaY / paths;
        	}
        	// The angle is computed with y negated, so the y axis points upward for the lookup. It
        	// picks the sheet row (cosValue) and the rotation used while drawing.
        	final int randomAngle = Projectile.angleToIndex(MathUtil.angleOf(this.deltaX, -this.deltaY));
        	this.cosValue = Projectile.typeTable[randomAngle];
        	this.rotation = Projectile.stepSizes[randomAngle];
        }
    }
    
    public final void paint(final ScaledGraphics scaledGraphics) {
    	if (mode == -1) {
    		return;
    	}
    	switch(mode){
	    	case 14:
    		{
    			
    			for(int c = 0; c < particles2.size();c++){
    				Sprite2 spr = ((Sprite2)particles2.get(c));
    				if(spr != null){
    					if(spr.flags == 0){
    						scaledGraphics.setColor(0xa0f8f0);
    						scaledGraphics.drawLine(spr.x, spr.y, spr.x + 6, spr.y + 8);
    						scaledGraphics.drawLine(spr.x, spr.y, spr.x + 5, spr.y + 8);
    					}
    				}
    			}
    			
    		}break;
    	}
    	
    	switch (state) {
	    	case 1:
		    case 0: {
		    	final Image image3;
		        if ((image3 = SpriteSheet.getImage(this.imageIndex)) != null) {
		            scaledGraphics.drawRegion(image3, 0, frame * SpriteSheet.frameHeight(this.imageIndex), SpriteSheet.frameWidth(this.imageIndex), SpriteSheet.frameHeight(this.imageIndex), this.rotation, this.posX, this.posY, 3);
		            return;
		        }
		        break;
		    }
		    case 2: {
		    	final Image image3;
		        if ((image3 = SpriteSheet.getImage(this.imageIndex)) != null) {
		            // Here cosValue, not frame, picks the sheet row, so the image matches the
		            // flight direction.
		            scaledGraphics.drawRegion(image3, 0, this.cosValue * SpriteSheet.frameHeight(this.imageIndex), SpriteSheet.frameWidth(this.imageIndex), SpriteSheet.frameHeight(this.imageIndex), this.rotation, this.pathX[this.pathIndex], this.pathY[this.pathIndex], 3);
		            return;
		        }
		        break;
		    }
		    case 3:{
		    	for(int c =0;c < particles2.size();c++){
		    		Sprite2 spr3 = ((Sprite2) particles2.get(c));
				    	if(tick <= super.duration){
				    		// in the last frames only part of the image is drawn
					    	int breakup = 3;
					    	int cur =2;
					    	// In the last five ticks cur counts down from 4, so the drawn height
					    	// grows to height/5*(cur+1) and then shrinks. Before that, 3 of 3
					    	// parts are drawn.
					    	if(tick > super.duration - 5){
					    		cur = super.duration - tick;
					    		breakup = 5;
					    	}
					    	
					    final Image image3;
				        if ((image3 = SpriteSheet.getImage(this.imageIndex)) != null) {
				            scaledGraphics.drawRegion(image3, 0, frame * SpriteSheet.frameHeight(this.imageIndex), SpriteSheet.frameWidth(this.imageIndex), SpriteSheet.frameHeight(this.imageIndex)/breakup * (cur + 1) , 0, spr3.x, spr3.y, Graphics.HCENTER | Graphics.BOTTOM);
				        }
				    }
		    	}
		    }break;
		}
    }
   
    private void drawHit(){
    	SpriteSheet.addEffect(targetX , targetY + 10, 30);
    }
    
    public final void update() {
    	switch(mode){
	        case 14:
		    	 {
				this.tick++;
				for (int c = 0; c < particles2.size(); c++) {
    				Sprite2 spr = (Sprite2) particles2.get(c);
    				if(spr.flags == 0){
    					// still falling
    					spr.update();
    					// After pieces steps the particle counts as landed. One in four landings
    					// adds a firework.
    					if (spr.age >= spr.lifeSpan) {
	        				spr.flags = 1;
	        				spr.age = 0;
	        				if(Geometry.randomBelow(4) == 0){
	        					final Firework fwork = new Firework(spr.x,spr.y, 24);
	        					EffectList.addForeSprite(fwork);
	        				}
	        			}
					}	else if(spr.flags == 1){
						// landed, removed after two frames
						spr.age++;
						if(spr.age >= 2){
							// Removing an item shifts the later items down, so c goes back one to
							// avoid skipping the next particle.
							particles2.remove(spr);
							--c;
						}
					
					}
				}
				if(tick < super.duration){
					baseY = BaseScreen.cameraY - Geometry.randomRange(10, 20);
					spawnParticles();
				} else {
					// Damage numbers appear only after the last particle has landed and been
					// removed.
					if(particles2.size() == 0){
						for(int c =0;c < targets.size();c++){
							Entity otherSource = (Entity) targets.get(c);
							if (otherSource != null) {
								SpriteSheet.addEffect(otherSource.x, otherSource.y - otherSource.getDepth() / 2, 30);
								GameCanvas.mainScreen.addTimedMessage("-" + damages[c], 2, otherSource.x, otherSource.y - 35, -1, -2);
							}
						}
						done = true;
					}
				}
		      }break;
	        
    	}
    	switch (state) {
	    	case 1:
		    case 0: {
				this.frame++;
				if (frame > SpriteSheet.frameCount(this.imageIndex)-1) {
					frame = 0;
				}	
		    	// A lost target ends the effect, but this frame still moves toward the last known
		    	// point.
		    	if (target != null) {
		    		targetX = target.x;
					targetY = (short) (target.y  - 20);
				} else {
					done = true;
				}
				this.deltaX = (short)(this.targetX - this.posX);
	        	this.deltaY = (short)(this.targetY - this.posY);
		        this.heading = (short)MathUtil.angleOf(this.deltaX, this.deltaY);
		        // Moves 12 pixels along the heading. Trig values are fixed point scaled by 1024,
		        // so they are shifted right by 10.
		        final short diffX = (short) (MathUtil.cos(heading) * 12 >> 10);
		        final short diffY = (short) (MathUtil.sin(heading) * 12 >> 10);
			    posX += diffX;
			    posY += diffY;
			    short deltaX2 = (short) Math.abs((posX - targetX));
			    short deltaY2 = (short) Math.abs((posY - targetY));
			    boolean xCleared = false;
			    boolean yCleared = false;

			    final int dist = Geometry.distance(posX, posY, targetX, targetY);
				// Comparing against the signed step means a negative step always counts that axis
				// as cleared. The dist < 20 test below also ends the flight.
				if (deltaX2 <= diffX) {
					posX = targetX;
					xCleared = true;
				}
				if (deltaY2 <= diffY) {
					posY = targetY;
					yCleared = true;
				}
				if ((xCleared && yCleared) || dist < 20) {	
					done = true;
				
					GameCanvas.mainScreen.addTimedMessage("-" + score, 2, targetX, targetY -15, -1, -2);
					if (target != null) {
						drawHit();
						if (GameScreen.hud.nextBelow(11) < 12) {
							target.reset();
						}
					}
				}
			    if (imageIndex == -1 && GameCanvas.frameCounter % 3 == 0) {
		    		EffectList.addBackEffect(4, posX, posY + 3);
		    	}	
				if (state == 1) {
		        	SpriteSheet.addEffect(posX, posY - 20, imageIndex);
		        	return;
		        }
			}break;
			case 2: {
				// pathIndex is clamped to the last point, which is snapped to the target before
				// the hit is applied once.
				if (pathIndex < pathX.length) {
					pathIndex++;
				}
				if (pathIndex >= pathX.length) {
					pathIndex = (short) (pathX.length-1);
					pathX[pathIndex] = targetX;
					pathY[pathIndex] = targetY;
				    done = true;
				    drawHit();
				    if (target != null) {
				    	target.reset();
				    }
				    GameCanvas.mainScreen.addTimedMessage("-" + score, 2, targetX, targetY -15, -1, -2);
				}
			}break;
			case 3:{
		    	this.tick++;
		    	for(int c =0;c < particles2.size();c++){
		    		Sprite2 spr2 = ((Sprite2) particles2.get(c));
				    	if(tick ==1) {
				    		// The screen shakes only on the first tick.
				    		GameScreen.shakeFrames = 103;
				    	}
				    	spr2.age++;
		    	}
		    	if (tick >= super.duration) {
		    		done = true;
		    	}

			}break;
    	}
    }
}

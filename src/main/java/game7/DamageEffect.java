/*
 * Shows the result of an attack: a hit effect and a damage number on each target. The list
 * constructor either hands each target to other sprites and sets done at once, or, in mode 14,
 * keeps falling streaks that land on the targets over several updates before the numbers appear.
 * The single-target constructor makes a projectile that either homes on its target (state 0) or
 * walks a precomputed straight path (state 2). update and paint each check mode first and then
 * state, and done marks the end.
 */
package game7;

import game7.code.main.GameCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DamageEffect extends Sprite
{
	/**
	 * Homing target of the single-target constructor; update re-reads its position every call, and
	 * a null target sets done.
	 */
	private Entity target; 
	private int posX;
	private int posY;
	/**
	 * First entry of the list in mode 14.
	 */
	private Entity anchor;
	private ObjectList particles = new ObjectList();
	private ObjectList targets = new ObjectList();
	/**
	 * Points of the straight flight in state 2, one per update, filled in the single-target
	 * constructor.
	 */
	private int[] pathX;
	private int[] pathY;
	private int[] damages;
	private int rotation;
	private int baseY;
	private int lastX;
	private int lastY;
	private int chunkSize;
	private int imageIndex;
	private int amount;
	/**
	 * Set only by the list constructor; the single-target constructor leaves it 0, which neither
	 * mode switch handles, so only state drives that sprite.
	 */
	private byte mode;
	private byte frameRow;
	private byte speed;
	private byte frame;
	/**
	 * -1 in modes 14 and 15, so neither state switch draws or moves anything for them; 0 is the
	 * homing flight and 2 the path flight.
	 */
	private byte state;
	private short deltaX;
	private short deltaY;
	private short heading;
	private short targetX;
	private short targetY;
	/**
	 * Index into pathX and pathY of the point now drawn; update advances it by one each call.
	 */
	private short pathIndex;
	
	/**
	 * Builds a hit effect for a list of targets. damages is read by the same index as targets, so
	 * it must hold at least targets.size() entries. Most modes hand the work to other sprites and
	 * set done at once, so this object lives on only in mode 14.
	 */
	public DamageEffect(int mode, Entity source, ObjectList targets, int[] damages) {
		super();
		this.mode = (byte) mode;
		
		// Replaces the empty list from the field initializer; spawnParticles and update read this
		// list later in mode 14.
		this.targets = targets;
		switch (mode) {
			case 10:
				for(int c =0;c < targets.size();c++){
					Entity victim = (Entity) targets.get(c);
					final TrailShot spark = new TrailShot(source.x, (short) (source.y - source.getDepth()), victim, (byte) 96, (byte) 45, (byte) -2, (byte) 30, victim.getDepth() * 2 / 3);
					spark.damage = damages[c];
					spark.effectKind = 221;
					spark.setSource(source);
					EffectList.addForeSprite(spark);
				}
				done = true;
				break;
			case 11:
				for(int c =0;c < targets.size();c++){
					Entity victim = (Entity) targets.get(c);
					final TrailEffect spark = new TrailEffect(victim, 235);
					spark.damage = damages[c];
					spark.setAnchor(source);
					EffectList.addForeSprite(spark);
				}
				done = true;
				break;
			case 13:
				for(int c =0;c < targets.size();c++){
					Entity victim = (Entity) targets.get(c);
					final TrailEffect spark = new TrailEffect(victim, 4);
					spark.damage = damages[c];
					spark.setAnchor(source);
					EffectList.addForeSprite(spark);
				}
				done = true;
				break;
			case 0:
			{
				for(int c =0;c < targets.size();c++){
					Entity victim = (Entity) targets.get(c);
					if (victim != null) {
						SpriteSheet.addEffect(victim.x, victim.y - victim.getDepth() / 2, 30);
						// The number appears 35 pixels above the victim's y.
						GameCanvas.mainScreen.addTimedMessage("-" + damages[c], 2, victim.x, victim.y - 35, -1, -2);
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
					Entity victim = (Entity) targets.get(c);
					if (victim != null) {
						GameScreen.addOrder(victim, 1);
						GameCanvas.mainScreen.addTimedMessage("-" + damages[c], 2, victim.x, victim.y - 35, -1, -2);
						SpriteSheet.addEffect(victim.x, victim.y - victim.getDepth() / 2, 30);
						EffectList.addBackSpark(victim.x, victim.y, 55);
					}
				}
				done = true;
				break;
			}
			case 9:
			{
				EffectList.addForeSprite(new PathFollower(targets, (Summoner)source, damages));
				done = true;
				break;
			}
			case 6:
				for(int c =0;c < targets.size();c++){
					Entity victim = (Entity) targets.get(c);
					if(victim != null){
						// Each damage is split into three shots of damages[c]/3, two of them
						// starting at random offsets from the source; with 100 damage each shot
						// carries 33.
						GameScreen.addShot(17, source, victim, source.x, source.y, damages[c]/3, 157);
						for(int k = 0;k < 2;k++){	
							GameScreen.addShot(17, source, victim, source.x + Random2.range(32,60),source.y + Random2.range(32,60), damages[c]/3, 157);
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
						Entity victim = (Entity) targets.get(c);
					   // The fifth argument grows by 5 per target: 0, 5, 10 and so on.
					   EffectList.addForeSprite(new OrbitRing(source.x,source.y,victim.x,victim.y, c*5,damages[c]));
					}
					done = true;
				}break;
			case 14:
			{
				state = -1;
				// get(0) has no size check, so mode 14 needs at least one entry in the list.
				anchor = (Entity) targets.get(0);
				this.damages = damages;
				if(anchor != null){
					lastX = anchor.x;
					lastY = anchor.y  ;
				}
				// Particles start 10 to 20 pixels above the top of the view and fall to the targets.
				baseY = BaseScreen.cameraY - Geometry.randomRange(10, 20);
				chunkSize = 18;
				super.duration = 20;
				spawnParticles();
				// update counts spawning calls from here, so with duration 10 it spawns on ticks 1
				// to 9.
				this.tick = 0;
				super.duration = 10;
			}break;
		}
	}
    
    /**
     * Adds falling streaks for every non-null target. Each starts above the view at baseY and
     * about 56 to 70 pixels left of the victim. Its fall is cut into pieces steps of equal
     * velocity, and lifeSpan holds that step count for update.
     */
    private void spawnParticles()
    {
    	// A tick of -1 clears the old streaks; any other tick adds to them.
    	if (super.tick == -1) {
    		particles.clear();
    	}
		for(int c =0;c < targets.size();c++){
			Entity victim = (Entity) targets.get(c);
			if (victim != null) {
				if(victim != null){
					final int count = Geometry.randomRange(1, 4);
					for (int h = 0; h < count; ++h) {
						this.chunkSize = Geometry.randomRange(14, 18);
						final Sprite2 spr = new Sprite2();
						spr.x = victim.x - 70 + Geometry.randomBelow(15);
						spr.y = this.baseY;
						final int difX = victim.x - spr.x + Geometry.randomBelow(30);
						final int difY = victim.y - spr.y + 8 + Geometry.randomBelow(10);
						// Caps the fall at about 8 steps: with difY 200 and chunkSize 16, 200/16 =
						// 12 > 8, so chunkSize becomes 25.
						if (difY / this.chunkSize > 8) {
							this.chunkSize = difY / 8;
						}
						// split the fall towards the target into steps of about chunkSize
						int h2 = difY;
						int w = difX;
						if (h2 == 0) {
							h2 = 1;
						}
						if (w == 0) {
							w = 1;
						}
						// Continuing the example, a magnitude near 215 gives 215/25 = 8 pieces,
						// and stepY = 200/8 = 25. The zero checks keep pieces at least 1 for the
						// division below.
						int pieces = Geometry.magnitude(w, h2) / this.chunkSize;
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
						spr.velocityX = stepX;
						spr.velocityY = stepY;
						// update marks the streak landed once its age reaches this step count.
						spr.lifeSpan = pieces;
						spr.age = 0;
						this.particles.add(spr);
					}
				}
			}
		}
    }
    
    /**
     * Builds a projectile from source toward target that shows amount on arrival. kind 2 picks the
     * straight path (state 2), unless imageIndex is -1, which forces the homing flight (state 0).
     */
    public DamageEffect(final int kind, final int imageIndex, final Entity source, final Entity target, final int amount) {
        super();
        this.target = target;
        this.amount = amount;
        this.posX = source.x;
        this.posY = source.y;
        this.targetX = target.x;
        if (kind == 2) {
        	this.state = 2;
        }
        if (kind == 3) {
        	this.state = 0;
        }
        // Aims 40 pixels above the target's y; the homing update later re-aims at 20 above.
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
        	// Steps are 20 pixels of Manhattan distance each, at least 2. For source (0,100) and
        	// target (100,140), targetY is 100, deltaX 100 and deltaY 0, so steps = 5 and pathX =
        	// 0, 20, 40, 60, 80. The last point falls short of the target; update replaces it with
        	// the target on the final step.
        	int steps = (Math.abs(this.deltaX) + Math.abs(this.deltaY)) / this.speed;
        	if (steps < 2) {
        		steps = 2;
        	}
        	this.pathX = new int[steps];
        	this.pathY = new int[steps];
        	for (int n = 0; n < steps; ++n) {
        		// Multiplying before dividing keeps the fractional part; n*deltaX/steps is not the
        		// same as n*(deltaX/steps).
        		this.pathX[n] = this.posX + n * this.deltaX / steps;
        		this.pathY[n] = this.posY + n * this.deltaY / steps;
        	}
        	// The angle is computed with y negated, so the y axis points upward for the lookup. It
        	// picks the sheet row (frameRow) and the rotation used while drawing.
        	final int angleIndex = Projectile.angleToIndex(MathUtil.angleOf(this.deltaX, -this.deltaY));
        	this.frameRow = Projectile.frameRows[angleIndex];
        	this.rotation = Projectile.transforms[angleIndex];
        }
    }
    
    public final void paint(final ScaledGraphics g) {
    	// Mode -1 draws nothing at all.
    	if (mode == -1) {
    		return;
    	}
    	switch(mode){
	    	case 14:
    		{
    			
    			for(int c = 0; c < particles.size();c++){
    				Sprite2 spr = ((Sprite2)particles.get(c));
    				if(spr != null){
    					// Only falling streaks (flags 0) are drawn, as two nearly parallel lines
    					// that form one slanted stroke; landed ones stay invisible until update
    					// removes them.
    					if(spr.flags == 0){
    						g.setColor(0xa0f8f0);
    						g.drawLine(spr.x, spr.y, spr.x + 6, spr.y + 8);
    						g.drawLine(spr.x, spr.y, spr.x + 5, spr.y + 8);
    					}
    				}
    			}
    			
    		}break;
    	}
    	
    	switch (state) {
	    	case 1:
		    case 0: {
		    	final Image image;
		        if ((image = SpriteSheet.getImage(this.imageIndex)) != null) {
		            // Anchor 3 is HCENTER | VCENTER, so the frame is centred on the projectile's
		            // position.
		            g.drawRegion(image, 0, frame * SpriteSheet.frameHeight(this.imageIndex), SpriteSheet.frameWidth(this.imageIndex), SpriteSheet.frameHeight(this.imageIndex), this.rotation, this.posX, this.posY, 3);
		            return;
		        }
		        break;
		    }
		    case 2: {
		    	final Image image;
		        if ((image = SpriteSheet.getImage(this.imageIndex)) != null) {
		            // Here frameRow, not frame, picks the sheet row, so the image matches the
		            // flight direction.
		            g.drawRegion(image, 0, this.frameRow * SpriteSheet.frameHeight(this.imageIndex), SpriteSheet.frameWidth(this.imageIndex), SpriteSheet.frameHeight(this.imageIndex), this.rotation, this.pathX[this.pathIndex], this.pathY[this.pathIndex], 3);
		            return;
		        }
		        break;
		    }
		    case 3:{
		    	for(int c =0;c < particles.size();c++){
		    		Sprite2 spr = ((Sprite2) particles.get(c));
				    	// The full frame height shows (3 of 3 parts) until the last 5 ticks. Then
				    	// it shrinks in fifths: with duration 10, tick 6 shows 5/5, tick 9 shows
				    	// 2/5 and tick 10 shows 1/5. Only the top rows of the frame are drawn,
				    	// bottom-aligned on the particle.
				    	if(tick <= super.duration){
				    		// in the last frames only part of the image is drawn
					    	int breakup = 3;
					    	int cur =2;
					    	if(tick > super.duration - 5){
					    		cur = super.duration - tick;
					    		breakup = 5;
					    	}
					    	
					    final Image image;
				        if ((image = SpriteSheet.getImage(this.imageIndex)) != null) {
				            g.drawRegion(image, 0, frame * SpriteSheet.frameHeight(this.imageIndex), SpriteSheet.frameWidth(this.imageIndex), SpriteSheet.frameHeight(this.imageIndex)/breakup * (cur + 1) , 0, spr.x, spr.y, Graphics.HCENTER | Graphics.BOTTOM);
				        }
				    }
		    	}
		    }break;
		}
    }
   
    /**
     * Plays effect 30 just below the aim point.
     */
    private void drawHit(){
    	SpriteSheet.addEffect(targetX , targetY + 10, 30);
    }
    
    /**
     * Mode 14 moves the streaks and ends once spawning has stopped and the last streak is gone.
     * The state part moves the single-target projectile and, on arrival, shows amount, plays the
     * hit and resets the target.
     */
    public final void update() {
    	switch(mode){
	        case 14:
		    	 {
				this.tick++;
				for (int c = 0; c < particles.size(); c++) {
    				Sprite2 spr = (Sprite2) particles.get(c);
    				if(spr.flags == 0){
    					// still falling
    					spr.update();
    					// Landing resets age so the same counter can time the two landed updates
    					// below.
    					if (spr.age >= spr.lifeSpan) {
	        				spr.flags = 1;
	        				spr.age = 0;
	        				// About one landing in four also starts a Firework at the landing
	        				// point.
	        				if(Geometry.randomBelow(4) == 0){
	        					EffectList.addForeSprite(new Firework(spr.x,spr.y, 24));
	        				}
	        			}
					}	else if(spr.flags == 1){
						// landed, removed after two frames
						spr.age++;
						if(spr.age >= 2){
							particles.remove(spr);
							// Steps back so index c is read again after the removal.
							--c;
						}
					
					}
				}
				// Each spawning update picks a new baseY, so every batch starts from the camera's
				// current top.
				if(tick < super.duration){
					baseY = BaseScreen.cameraY - Geometry.randomRange(10, 20);
					spawnParticles();
				} else {
					// Damage numbers appear only after all streaks have landed and been removed,
					// not when spawning stops.
					if(particles.size() == 0){
						for(int c =0;c < targets.size();c++){
							Entity victim = (Entity) targets.get(c);
							if (victim != null) {
								SpriteSheet.addEffect(victim.x, victim.y - victim.getDepth() / 2, 30);
								GameCanvas.mainScreen.addTimedMessage("-" + damages[c], 2, victim.x, victim.y - 35, -1, -2);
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
		    	// The aim point follows the target each update, now 20 pixels above its y.
		    	if (target != null) {
		    		targetX = target.x;
					targetY = (short) (target.y  - 20);
				} else {
					done = true;
				}
				this.deltaX = (short)(this.targetX - this.posX);
	        	this.deltaY = (short)(this.targetY - this.posY);
		        this.heading = (short)MathUtil.angleOf(this.deltaX, this.deltaY);
		        // Moves 12 pixels along heading; shifting right by 10 divides by 1024. heading 0
		        // gives diffX 12 and diffY 0 if cos(0) is 1024.
		        final short diffX = (short) (MathUtil.cos(heading) * 12 >> 10);
		        final short diffY = (short) (MathUtil.sin(heading) * 12 >> 10);
			    posX += diffX;
			    posY += diffY;
			    short distX = (short) Math.abs((posX - targetX));
			    short distY = (short) Math.abs((posY - targetY));
			    boolean xCleared = false;
			    boolean yCleared = false;

			    final int dist = Geometry.distance(posX, posY, targetX, targetY);
				if (distX <= diffX) {
					posX = targetX;
					xCleared = true;
				}
				if (distY <= diffY) {
					posY = targetY;
					yCleared = true;
				}
				// Within 20 pixels counts as a hit, even when neither axis has been snapped.
				if ((xCleared && yCleared) || dist < 20) {	
					done = true;
				
					GameCanvas.mainScreen.addTimedMessage("-" + amount, 2, targetX, targetY -15, -1, -2);
					if (target != null) {
						drawHit();
						if (GameScreen.random.nextBelow(11) < 12) {
							target.reset();
						}
					}
				}
			    // A projectile without an image leaves back effect 4 on every third global frame
			    // as a trail.
			    if (imageIndex == -1 && GameCanvas.frameCounter % 3 == 0) {
		    		EffectList.addBackEffect(4, posX, posY + 3);
		    	}	
				if (state == 1) {
		        	SpriteSheet.addEffect(posX, posY - 20, imageIndex);
		        	return;
		        }
			}break;
			case 2: {
				if (pathIndex < pathX.length) {
					pathIndex++;
				}
				// With 5 steps, updates 1 to 4 reach indices 1 to 4, and update 5 clamps to 4,
				// sets the target point and hits, so the hit lands on the fifth update.
				if (pathIndex >= pathX.length) {
					pathIndex = (short) (pathX.length-1);
					pathX[pathIndex] = targetX;
					pathY[pathIndex] = targetY;
				    done = true;
				    drawHit();
				    if (target != null) {
				    	target.reset();
				    }
				    GameCanvas.mainScreen.addTimedMessage("-" + amount, 2, targetX, targetY -15, -1, -2);
				}
			}break;
			case 3:{
		    	this.tick++;
		    	for(int c =0;c < particles.size();c++){
		    		Sprite2 spr = ((Sprite2) particles.get(c));
				    	// Sets the screen shake on the first tick, and only if there is at least
				    	// one particle.
				    	if(tick ==1) {
				    		GameScreen.shakeFrames = 103;
				    	}
				    	spr.age++;
		    	}
		    	// The sprite ends at duration ticks; paint uses the same count to shrink the
		    	// images.
		    	if (tick >= super.duration) {
		    		done = true;
		    	}

			}break;
    	}
    }
}

/*
 * Moves a shot from a start point to a target GameObject and applies its arrival effects. Most
 * kinds get an evenly spaced path from computePath, which every constructor calls; update then
 * advances one point per tick while paint draws the image at the current point. Kind 100 instead
 * re-aims at the moving target each tick and travels a fixed step. On arrival update sets done,
 * spawns hit and impact effects chosen by kind and effect, and either passes a target with no
 * lives to CombatUnit.equipItem or calls hitBy with the owner.
 */
package game8;

import javax.microedition.lcdui.Image;

public class Projectile extends Sprite {
   /**
    * Drawing transform for kinds 2 and 71, filled from Trajectory.speedTable in computePath; the
    * kind 46 constructors also set it.
    */
   private int rotationAngle;
   /**
    * Path points, one per tick, paired index by index with pathY; update overwrites the last entry
    * with the exact target on arrival.
    */
   public int[] pathX;
   public int[] pathY;
   public byte animFrame;
   private byte frameColumn;
   public byte kind;
   private byte effect;
   /**
    * Path length units covered per step, so a larger divisor gives fewer, longer steps.
    */
   private byte stepDivisor;
   private short deltaX;
   private short deltaY;
   /**
    * Holds the Geometry.angle result for the current delta, which the kind 100 branch feeds to
    * Geometry.cos and Geometry.sin.
    */
   private short distance;
   public short targetX;
   public short targetY;
   public short pathIndex;
   /**
    * Transform for kinds other than 2 and 71; only the constructor taking the extra int argument
    * sets it from angle.
    */
   private short spin;

   public Projectile() {
   }

   public Projectile(short startX, short startY, GameObject target, byte kind, byte effect, byte angle, byte stepDivisor) {
      super();
      this.posX = startX;
      this.posY = startY;
      this.target = target;
      this.targetX = target.x;
      this.targetY = target.y;
      this.stepDivisor = stepDivisor;
      this.kind = kind;
      this.effect = effect;
      this.spin = 0;
      if(kind == 46) {
         this.rotationAngle = 0;
      }

      this.computePath();
   }

   /**
    * Takes kind, effect and divisor from fixed values (71, -1 and 24) rather than the matching
    * arguments, so on arrival update queues a TravelEffect for this slot and owner.
    */
   public Projectile(short startX, short startY, GameObject target, byte animFrame, byte kind, byte frameColumn, byte effect, int slot, GameObject owner) {
      super();
      this.posX = startX;
      this.posY = startY;
      this.target = target;
      this.targetX = target.x;
      this.targetY = target.y;
      this.stepDivisor = 24;
      this.kind = 71;
      this.effect = -1;
      this.spin = 0;
      this.computePath();
      this.slot = slot;
      this.owner = owner;
   }

   public Projectile(short startX, short startY, GameObject target, byte kind, byte effect, byte angle, byte stepDivisor, int variant) {
      super();
      this.posX = startX;
      this.posY = startY;
      this.target = target;
      this.targetX = target.x;
      this.targetY = target.y;
      this.stepDivisor = stepDivisor;
      this.kind = kind;
      this.effect = effect;
      this.spin = (short)angle;
      if(kind == 46) {
         this.rotationAngle = angle;
      }

      this.computePath();
   }

   public Projectile(short startX, short startY, short targetX, short targetY, byte kind, byte effect, byte angle, byte stepDivisor) {
      super();
      this.posX = startX;
      this.posY = startY;
      this.targetX = targetX;
      this.targetY = targetY;
      this.stepDivisor = stepDivisor;
      this.kind = kind;
      this.effect = effect;
      this.spin = 0;
      if(kind == 46) {
         this.rotationAngle = 0;
      }

      this.computePath();
   }

   /**
    * Needs posX, posY, targetX, targetY, stepDivisor and kind already set, as each constructor
    * arranges before calling it while pathIndex is still 0; it replaces both path arrays.
    */
   public void computePath() {
      this.deltaX = (short)(this.targetX - this.posX);
      this.deltaY = (short)(this.targetY - this.posY);
      this.distance = (short)Geometry.angle(this.deltaX, this.deltaY);
      // Step count is the Manhattan distance divided by stepDivisor and floored at 2; a delta of
      // (60, -36) with divisor 24 gives 96 / 24 = 4 steps, so pathX holds start plus 0, 15, 30 and
      // 45, never the target itself.
      int steps = (Math.abs(this.deltaX) + Math.abs(this.deltaY)) / this.stepDivisor;
      if(steps < 2) {
         steps = 2;
      }

      this.pathX = new int[steps];
      this.pathY = new int[steps];

      for(int step = 0; step < steps; ++step) {
         this.pathX[step] = this.posX + step * this.deltaX / steps;
         this.pathY[step] = this.posY + step * this.deltaY / steps;
      }

      // Kinds 2 and 71 take their frame row and transform from the Trajectory tables, indexed by
      // the segment containing the angle of the delta with deltaY negated.
      if(this.kind == 2 || this.kind == 71) {
         int segment = Trajectory.findSegment(Geometry.angle(this.deltaX, -this.deltaY));
         this.frameColumn = Trajectory.flagTable[segment];
         this.rotationAngle = Trajectory.speedTable[segment];
      }

   }

   public final void paint(ScaledGraphics g) {
     // Kind 100 draws nothing here; what is seen of it is the top effect update adds at its
     // position each tick.
     if (kind == 100) return;
      // Directional kinds use the table row and transform; every other kind animates its row by
      // animFrame and uses spin.
      if(this.kind == 71 || this.kind == 2) {
        Image image;
        if ((image = EffectLibrary.getImage(this.kind)) != null) {
        	g.drawRegion(image, 0, this.frameColumn * EffectLibrary.getFrameHeight((int)kind), EffectLibrary.getFrameWidth((int)kind), EffectLibrary.getFrameHeight((int)kind), this.rotationAngle, this.pathX[this.pathIndex], this.pathY[this.pathIndex], 3);
        }
         return;
      }
      Image image;
      if((image = EffectLibrary.getImage(this.kind)) != null) {
         g.drawRegion(image, 0, this.animFrame * EffectLibrary.getFrameHeight((int)kind), EffectLibrary.getFrameWidth((int)kind), EffectLibrary.getFrameHeight((int)kind), this.spin, this.pathX[this.pathIndex], this.pathY[this.pathIndex], 3);
      }
   }

   /**
    * Called once per tick; any exception thrown inside is caught and ends the projectile by
    * setting done.
    */
   public void update() {
	   try {
	         // kind 100 homes in on the target, re-aiming every tick
	         if (kind == 100) {
		            // Kind 100 cycles through frames 0 to 3 regardless of the frame count used by
		            // other kinds.
		            ++animFrame;
		            if(this.animFrame >= 4){
		               this.animFrame = (byte)0;
		            }
		            if(this.target != null){
		               this.targetX = this.target.x;
		               // Aims 20 units above the target's y, refreshed each tick so the shot
		               // follows a moving target.
		               this.targetY = (short) (this.target.y - 20);
		            }else{
		               this.done = true;
		            }
		            this.deltaX = (short)(this.targetX - this.posX);
		            
		            this.deltaY = (short)(this.targetY - this.posY);
		            this.distance = (short)Geometry.angle(this.deltaX, this.deltaY);
		            // Moves 12 units along the angle, shifting the cos and sin results right by
		            // 10; a cos value of 512 gives 12 * 512 >> 10 = 6.
		            short stepX = (short)(12 * Geometry.cos(distance) >> 10);
		            short stepY = (short)(12 * Geometry.sin(distance) >> 10);
		            this.posX += stepX;
		            this.posY += stepY;
		            short gapX = (short) Math.abs(this.posX - this.targetX);
		            short gapY = (short) Math.abs(this.posY - this.targetY);
		            boolean reachedX = false;
		            boolean reachedY = false;
		            // A target of kind 1 whose score is 1 or 5 counts as reached on the first
		            // tick.
		            if (this.target.kind == 1
		                  && (this.target.getScore() == 1 || this.target.getScore() == 5)) {
		               reachedX = true;
		               reachedY = true;
		            }
		            int remaining = Distance.between(this.posX, this.posY, this.targetX, this.targetY);
		            // An axis whose remaining gap is within one step snaps exactly onto the
		            // target.
		            if (gapX <= stepX) {
		               this.posX = this.targetX;
		               reachedX = true;
		            }
		            if (gapY <= stepY) {
		               this.posY = this.targetY;
		               reachedY = true;
		            }
		            // Both axes reached, or a straight-line distance under 20, ends the flight.
		            if (reachedX && reachedY || remaining < 20) {
		               if (target.getLives() <= 0) {
		            	   CombatUnit.equipItem(target, this.owner.tileX);
		               }
		               done = true;
		               if (target != null) {
		            	   EffectLibrary.addTopEffect(posX, posY, 24);
		                  target.onHit();
		               }
		            }

		            // Adds a trail effect at the current position on every tick, including the
		            // tick that hits.
		            EffectLibrary.addTopEffect(posX, posY, 0);
		            return;
		         }
	         
	         ++this.animFrame;
	         // Frame wraps at the frame count EffectLibrary reports for this kind.
	         if(this.animFrame >= EffectLibrary.getFrameCount(this.kind)) {
	            this.animFrame = 0;
	         }

	         // pathIndex may reach the array length here; the block below pulls it back before
	         // paint reads the arrays.
	         if(this.pathIndex < this.pathX.length) {
	            ++this.pathIndex;
	         }

	         if(this.pathIndex < this.pathX.length) {
	            return;
	         }

	         // Past the end: clamp to the last point and overwrite it with the exact target so the
	         // final frame draws on the target.
	         this.pathIndex = (short)(this.pathX.length - 1);
	         this.pathX[this.pathIndex] = this.targetX;
	         this.pathY[this.pathIndex] = this.targetY;
	         this.done = true;
	         // Effect -1 queues a TravelEffect at the target carrying the same target, owner and
	         // slot, plus effect 42 at that point.
	         if(this.effect == -1) {
	            ActorList.addFront(new TravelEffect(this.targetX, this.targetY, this.target, this.owner, this.slot));
	            EffectLibrary.addEffect(this.targetX, this.targetY, 42);
	         }

	         if(this.done) {
	            // Slot 0 additionally marks the projectile finished.
	            if(this.slot == 0) {
	               this.finished = true;
	            }

	            if(this.effect != -1){
	               // Facing is -1 when the owner stands right of the target, otherwise 1.
	               Sprite.spawnHitEffect(this.slot, 0, this.targetX, this.targetY, this.owner.x > this.targetX?-1:1);
	            }
	         }
	         
	         switch(this.kind) {
	         case 34:
	            EffectLibrary.addEffect(this.targetX, this.targetY, 27);
	            EffectLibrary.addEffect(this.targetX, this.targetY, 115);
	            break;
	         case 53:
	        	 EffectLibrary.addEffect(this.targetX, this.targetY, this.effect);
	        	 // The second effect sits a third of this kind's frame height lower, 10 units for
	        	 // a 30-high frame.
	        	 EffectLibrary.addEffect(this.targetX, this.targetY + EffectLibrary.getFrameHeight((int)kind) / 3, 84);
	         }

	         if(this.effect > 0){
	            // Effect 68 is swapped for front-list effect 136 instead of being added as a plain
	            // effect.
	            if(this.effect == 68){
	               ActorList.addFrontEffect(136, this.targetX, this.targetY);
	            }else{
	               EffectLibrary.addEffect(this.targetX, this.targetY, this.effect);
	            }
	         }

	         // Effects -3 and -2 add front-list effects 134 and 133 at the target.
	         switch(this.effect) {
	         case (-3):
	            ActorList.addFrontEffect(134, this.targetX, this.targetY);
	            break;
	         case (-2):
	            ActorList.addFrontEffect(133, this.targetX, this.targetY);
	         }

	         // A target with no lives left goes to CombatUnit.equipItem with the owner's tileX;
	         // otherwise the owner's hit is applied through hitBy.
	         if(target.getLives() <= 0){
	            CombatUnit.equipItem(this.target, this.owner.tileX);
	         } else {
	            this.target.hitBy(this.owner);
	         }
	         return;
	      } catch (Exception e) {
	         this.done = true;
	      }

   }
}

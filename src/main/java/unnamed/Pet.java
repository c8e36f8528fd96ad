/*
 * A companion actor driven by a state machine in update: each call advances the animation frame,
 * copies any owner's position into shared fields, and runs the branch for the current state, which
 * may switch state from the owner's getPower value and Pathfinder.a checks against limits such as
 * 40. loadFrom and placeIn start state 2, where chaseOwner walks to the first target, waits, fires
 * mode-specific effects at each non-null target and drops to state 4. faceTarget and moveToTarget
 * set direction, facing10 and flip, which render and drawAt combine with animSet and frame to pick
 * what to draw from the typeId registry entry.
 */
package unnamed;

import code.main.Game;

public final class Pet extends Actor2 {

    /**
     * No branch here assigns 5; any value without a case falls to default, where the pet only
     * drifts by its velocity.
     */
    private byte state;      // 0 = wander, 1 = follow the owner's waypoints, 2 = attack targets, 3 = follow owner, 4 = idle at owner, 6 = approach player
    
    // 0 = standing, 1 = walking
    private byte moving;
    
    private byte lastState;
    
    /**
     * Last owner point where state 1 dropped a waypoint; it starts at the owner's spawn point, so
     * the first drop comes once the owner is more than 40 away by Pathfinder.a.
     */
    private int homeX;
    private int homeY;
    
    private int ownerLastX;      // Owner's last position
    private int stateCounter;    // Ticks spent next to the target before hitting
    private int ownerLastY;
    /**
     * Incremented on every update and reset whenever state 0 switches between standing and
     * walking, so it measures time in the current phase.
     */
    private int stateTimer;
    private int waitTime;        // Time to wait before moving (randomized)
    private int velX;
    private int velY;
    /**
     * Refreshed together with ownerLastX/ownerLastY on each update that has an owner, so both
     * pairs hold the same point while the state branches run.
     */
    private int ownerX;
    private int ownerY;
    /**
     * With the value 48 set for owned pets, a wander walk stops when the next position would reach
     * 48 by Pathfinder.a, and direct following starts past 96.
     */
    private int range;
    private int bobOffset = 0;   // Sway offset
    private int bobStep = 6;
    /**
     * Read only when state 0 picks a new walk speed; moveToTarget steps by collisionRadius
     * instead.
     */
    private int moveStep;
    
    // === SPRITE/DATA ===
    private int typeId;          // Key into the data registry
    
    // === TIMING/COUNTERS ===
    private short sightRange;     // Distance at which the pet stops approaching its target
    /**
     * The chaseOwner checks cap it at 59: +1 only below 40 while approaching, +10 only below 50
     * while waiting, both only when airborne.
     */
    private short angerLevel;     // Rises while attacking, decays otherwise
    
    // === ANIMATION ===
    private byte animTick;        // Animation tick counter
    private byte animSet;         // Current animation set index
    
    // === ATTACK SYSTEM ===
    private byte mode;            // Attack mode (determines effect type)
    /**
     * Particle2 points queued by state 1; the head is the point faceTarget and moveToTarget aim
     * at.
     */
    private ObjectList waypoints = new ObjectList("Pet wayPoint");    // Moving route
    private ObjectList targets = new ObjectList();
    /**
     * Read in parallel with targets by index, so it needs at least as many entries as targets;
     * each value follows "- " in the popups or goes to the effect.
     */
    private int[] targetIds;
    private Actor owner;          // Owner reference

    // === MOVEMENT MODE ===
    private boolean fleeing;      // true = next to the target, waiting to hit

    /**
     * faceTarget, moveToTarget and the wander branch recompute facing10 and flip from direction;
     * flip ends as 2 only when direction is 3.
     */
    private byte facing10 = 0; // 0/1 Front Back
    private byte flip = 0;
    /**
     * Wrapped by advanceFrame to the frame count of the set and facing in use.
     */
    private byte frame;
    private int targetX;
    private int targetY;
    /**
     * Never reset here, so after 21 empty-queue updates in state 1 any later empty-queue update
     * returns the pet to state 0 at once.
     */
    private int idleCounter;

    static { Static.regClass(48); cinitclone();}

    /**
     * Called once from the static initializer, right after Static.regClass(48).
     */
    public static void cinitclone() {
		new Registry();
		byte n = 3;
		byte[] bytes = new byte[n*2];
		bytes [0] = 2;
		bytes [1] = 1;
		bytes [3] = 2;
		bytes [5] = 1;
	}

    public Pet(Actor p_owner, int seed){

  		super();
  		this.typeId = seed;
  		// The owner's spawn point is also the first waypoint drop point; collisionRadius, the
  		// per-call step of moveToTarget, is the owner's getCharge minus one, so a charge of 5
  		// gives steps of 4.
  		this.owner = p_owner;
  		this.ownerX =p_owner.x;
  		this.ownerY =p_owner.y;
  		this.x =p_owner.x;
  		this.y = p_owner.y;
  		this.homeX=p_owner.x;
  		this.homeY = p_owner.y;
  		this.range =48;
  		this.direction = 0;
  		this.moveStep =4;
  		this.collisionRadius =(short)(p_owner.getCharge()-1);
  		this.state = 0;
  		this.moving = 0;
  		this.animSet = 0;
  		this.sightRange = 30;
  		this.waitTime = MathUtil.a(200,250);
  		this.kind = (byte)12;
  		this.layer = p_owner.layer;
    }

    /**
     * Creates a pet without an owner.
     * 
     * @param seed the pet type id
     */
    public Pet(int seed){

  		super();
  		// Without an owner, position, range and layer keep their defaults, and state 0 checks the
  		// player instead of an owner.
  		this.typeId = seed;
  		this.direction = 0;
  		this.state = 0;
  		this.moving = 0;
  		this.animSet = 0;
  		this.sightRange = 30;
  		this.waitTime = MathUtil.a(200,250);
  		this.kind = (byte)12;
    }

	/** Renders the pet at the given position */
	public final void drawAt(ScaledGraphics g, int ofsX, int ofsY) {
		// Draws at the given offsets instead of x and y; any exception skips the rest of the
		// drawing.
		ObjectList v = new ObjectList();
		Level sbmi;
		// The key is typeId as decimal text, so 12 looks up "12"; with no entry the list stays
		// empty and nothing is drawn.
		if ((sbmi = (Level)Level.dataRegistry.a(new StringBuffer().append(typeId).toString())) != null) v = sbmi.b();
		if (v.size() != 0){
			try{
				int LOCATION = 0;
				AnimationFrame sb = (AnimationFrame)v.get(LOCATION);
				if (sb != null){
					byte animIdx = animSet;
					// Same choice as render and advanceFrame: set 3 while waiting beside a target,
					// otherwise animSet.
					if (state == 2 && fleeing) animIdx = 3;

					byte chanId = sb.c;
					byte[] ofs;
					ofs = sb.a(sb.a(frame, animIdx, facing10));

					// Airborne pets draw the channel image at the plain offset; grounded ones
					// subtract bounceOffset and skip it while touchingTarget.
					if(isAirborne()) {
						if(isNotHit()) g.drawImage(GameScreen2.bImages[chanId], (ofsX + ofs[0]), (ofsY + ofs[1]), 0);
					} else if (!touchingTarget && isNotHit()){
						g.drawImage(GameScreen2.bImages[chanId], (ofsX + ofs[0]) , (ofsY) - bounceOffset +ofs[1], 0);
					}

					this.renderOverlay(g, getId());
					Level sbmx;
					if ((sbmx = (Level)Level.dataRegistry.a(new StringBuffer().append(typeId).toString())) != null){
						// barWidth and spriteHeight are filled from the first entry the first time
						// either is still 0.
						if(barWidth == 0 || spriteHeight == 0){
							barWidth = sb.a();
							spriteHeight = sb.b();
						}
						// drawAt passes isAirborne() here, where render passes angerLevel.
						sb.a(g, sb.a(frame, animIdx, facing10), ofsX, ofsY, flip, sbmx.c(), isAirborne());
					}
				}

				this.renderEffects(g, getId());
			}catch(Exception e) {}
		}
	}

    public final void render(ScaledGraphics g) {
		ObjectList v = new ObjectList();
        Level sbmi;
        if ((sbmi = (Level)Level.dataRegistry.a(new StringBuffer().append(typeId).toString())) != null) v = sbmi.b();
        if (v.size() != 0){
            try{
                int LOCATION = 0;
                AnimationFrame sb = (AnimationFrame)v.get(LOCATION);
                if (sb != null){
                    // While waiting next to a target, animation set 3 is used
                    byte animIdx = animSet;
                    if (this.state == 2 && this.fleeing) animIdx = 3;
                    
                    byte chanId = sb.c;
                    byte[] ofs;
                    ofs = sb.a(sb.a(frame, animIdx, facing10));

                    if(isAirborne()) {
                      if(isNotHit()) g.drawImage(GameScreen2.bImages[chanId], (x + ofs[0]), (y + ofs[1]), 0);
                    } else if (!touchingTarget && isNotHit()){
                      g.drawImage(GameScreen2.bImages[chanId], (x + ofs[0]) , (y) - bounceOffset +ofs[1], 0);
                    }
                    this.renderOverlay(g, getId());
                    Level sbmx;
                    if ((sbmx = (Level)Level.dataRegistry.a(new StringBuffer().append(typeId).toString())) != null){
                        if(barWidth == 0 || spriteHeight == 0){
                            barWidth = sb.a();
                            spriteHeight = sb.b();
                        }
                        sb.a(g, sb.a(frame, animIdx, facing10), x, y, flip, sbmx.c(), angerLevel);
                    }
                }

                this.renderEffects(g, getId());
            }catch(Exception e){
            }
		}
	}

	/**
	 * True only when the first entry of the typeId registry list has a b field of -5 or lower.
	 */
	private boolean isAirborne(){boolean airBorned = false; ObjectList v = new ObjectList();
		Level sbmi;
		if ((sbmi = (Level)Level.dataRegistry.a(new StringBuffer().append(typeId).toString())) != null) v = sbmi.b();
		AnimationFrame sb;

		if ((sb = (AnimationFrame)v.get(0)) != null)if(sb.b <= -5)airBorned=true;return airBorned;}
	private void faceTarget(int targetX, int targetY) {
		// facing10 keeps this vertical comparison only when direction is 2 or 3, and the flip set
		// here is overwritten, so the result depends on the direction left by earlier moves.
		this.facing10 = (byte)(this.y > targetY?1:0);
		this.flip = (byte)(this.x - targetX > 0 ?0:2);
		this.flip = 0;
		if(direction==3){ this.flip = 2;}
		else if(direction != 2) {if(direction == 0){this.facing10 = 0;} else if (direction == 1){this.facing10 = 1;}}
	}
	private void moveToTarget() {
		// Moves one axis per call, x first. From (0,0) toward (10,3) with radius 4: y snaps to 3
		// on the first call because it is under 4 away, x goes to 4, then 8, and on the third call
		// snaps to 10 with no further step.
		int absDistX = Math.abs(this.x - targetX); int absDistY = Math.abs(this.y - targetY);
		if(absDistX <= collisionRadius){this.x = (short)targetX;}
		if(absDistY < collisionRadius){this.y = (short)targetY;}

		// Direction 3 is +x, 2 is -x, 1 is -y, 0 is +y.
		if(this.x < targetX) {  this.x +=collisionRadius; direction=3;} else if(this.x > targetX) {this.x -=collisionRadius;direction=2;}
		else if(this.y > targetY) {this.y -= collisionRadius;direction=1;} else if(this.y < targetY){direction=0;this.y +=collisionRadius;}
		this.facing10 = (byte)(this.velY > 0?1:0); this.flip = (byte)(this.velX > 0?0:2);this.flip = 0;
		if(direction==3){ this.flip = 2;}else if(direction != 2) {if(direction == 0){this.facing10 = 0;} else if (direction == 1){this.facing10 = 1;}}
		// Sway back and forth while the owner is in range mode 0 or 1
		if(state!=3 && owner != null && (owner.getRange() == 1||owner.getRange() ==0) )
		{this.bobOffset+=bobStep;if(this.bobStep>0)direction=3;if(this.bobStep<0)direction=2;
		// Starting at 0 with step 6, the offset climbs to 42, where 42+6 reaches 48, then falls to
		// -48 before turning back, so it swings between -48 and 42.
		if((this.bobOffset + this.bobStep >=48 && this.bobStep >0)||(this.bobOffset + this.bobStep<-48 && this.bobStep <0))
		{this.bobStep = -this.bobStep;}}
	}

	/** Attack the targets (State 2) */
	private void chaseOwner() {
		// Approaches while the Pathfinder.a value from its offset corner to the first target
		// exceeds sightRange and that target's getHp is above 0; otherwise it waits, and
		// stateCounter passing 6 means the hit comes on the seventh waiting call.
		Actor target;
		if (this.targets != null && this.targets.size() > 0){
			// A null first entry abandons the attack for waypoint following.
			if((target = (Actor)this.targets.get(0)) == null) {this.state = 1; return;}
			if(Pathfinder.a(this.x + this.collisionRadius, this.y + this.collisionRadius, target.x, target.y) > this.sightRange && !this.fleeing && (target.getHp() > 0)){
				// Target far: move toward it
				this.targetX = target.x; this.targetY = target.y;
				this.faceTarget(targetX, targetY);this.moveToTarget();
				this.animSet = 2; // Move
				if(angerLevel < 40)if(isAirborne())angerLevel++;
			}else{

				// Once fleeing is set the distance test is skipped by the !fleeing check, so the
				// pet stays put even if the target moves until the hit clears it.
				this.fleeing = true;
			}
			if(this.fleeing) {
				// Target close: wait, then hit
				if(angerLevel < 50)if(isAirborne())this.angerLevel +=10;
				stateCounter++;
				if (stateCounter > 6) {
					// Hit the targets
					stateCounter = 0;
					this.fleeing = false;
					byte newState = this.state;
					newState = 4; // 4 = idle at owner
					this.state = newState;
					// Mode values outside 0 to 6 fire nothing, but the pet still moves to state 4.
					for (int i = 0; i < this.targets.size(); i++) {
						if((target = (Actor)this.targets.get(i)) != null){
							switch(this.mode){
								case 0:
									// Damage popup
									Game.popup.a(new StringBuffer("- ").append(this.targetIds[i]).toString(), (byte) 2, target.x, target.y, (byte) 1, (byte)-2, (this.x > target.x)?-1:1);
									EffectList.addBackgroundSpark(135, target.x, target.y);
									break;
								case 1:
									Game.popup.a(new StringBuffer("- ").append(this.targetIds[i]).toString(), (byte) 2, target.x, target.y, (byte) 1, (byte)-2, (this.x > target.x)?-1:1);
									EffectList.addBackgroundSpark(135, target.x, target.y);
									GameScreen2.enqueueLink(this, target, 0);
									break;
								case 2:
									GameScreen2.queueAnimation(20, this, target, this.x, this.y, this.targetIds[i], -1);
									break;
								case 3:
									// Particles + damage popup
									if(i == 0) {ParticleSpray prt; EffectList.addBackground(prt = new ParticleSpray(this.x, this.y));EffectList.addBackgroundSpark(120, this.x, this.y);}
									Game.popup.a(new StringBuffer("- ").append(this.targetIds[i]).toString(), (byte) 2, target.x, target.y, (byte) 1, (byte)-2, (this.x > target.x)?-1:1);
									EffectList.addBackgroundSpark(135, target.x, target.y);
									break;
								case 4: // Burst
									Burst bp = new Burst(target, this.targetIds[i]);
									EffectList.background.add(bp);
									break;
								case 5: // Bubble
									Bubble b = new Bubble(target,(byte)3);
									EffectList.background.add(b);
									Game.popup.a(new StringBuffer("- ").append(this.targetIds[i]).toString(), (byte) 2, target.x, target.y, (byte) 1, (byte)-2, (this.x > target.x)?-1:1);
									break;
								case 6:
									if(i == 0) {Game.popup.a(this, target,(byte)4, (byte)52);EffectList.addBackgroundSpark(135, target.x, target.y);}
									Game.popup.a(new StringBuffer("- ").append(this.targetIds[i]).toString(), (byte) 2, target.x, target.y, (byte) 1, (byte)-2, (this.x > target.x)?-1:1);
									break;
							}
						}
					}
				}
			}
		}else{
			// With a null or empty target list the pet still waits seven calls with fleeing set,
			// then goes to state 4 without any effect.
			stateCounter++;
			this.fleeing = true;
			if (stateCounter > 6) {
				stateCounter = 0;
				this.fleeing = false;
				byte newState = this.state;
				newState = 4; // 4 = idle at owner
				this.state = newState;
		}}
	}

	private void advanceFrame() {
		ObjectList v = new ObjectList();
		Level sbmi;
		if ((sbmi = (Level)Level.dataRegistry.a(new StringBuffer().append(typeId).toString())) != null) v = sbmi.b();
		if (v.size() > 0) {
			AnimationFrame sb = (AnimationFrame)v.get(0);
			byte animIdx = animSet;
			if (this.state == 2 && this.fleeing) animIdx = 3;
			// With 4 frames in the set, frame runs 0, 1, 2, 3, 0.
			frame = (byte)(((frame + 1)) % sb.a(animIdx, facing10).frames.length);
		}
	}

	/** Reduced update: movement, animation and a periodic attack */
	public final void update7(){
		// After state 2 starts on each frame count divisible by 200, chaseOwner runs every call
		// until it sets state 4; then only velocity and animation advance until the next multiple.
		if (Game.frameCount % 2 == 0) animTick = (byte)((animTick + 1) % 3);

		if (this.state != 2) {
			this.x += this.velX;
			this.y += this.velY;
		}

		advanceFrame();

		// Every 200 frames switch to attacking
		if (Game.frameCount % 200 == 0) this.state = 2;

		if (this.state == 2) chaseOwner();
	}

	/** Called every game tick */
	public final void update(){
		try{
		// Decays by 3 per update while not waiting beside a target, clamped at 0: 10 goes 7, 4, 1,
		// 0.
		if (!this.fleeing && this.angerLevel > 0) {this.angerLevel -= 3;if(this.angerLevel < 0)this.angerLevel = 0;}

		// Animation: every 2nd game tick
		if (Game.frameCount % 2 == 0) animTick = (byte)((animTick + 1) % 3);

		{
			// While attacking, chaseOwner moves the pet through moveToTarget instead.
			if (this.state != 2) {
				this.x += this.velX;
				this.y += this.velY;
			}

		advanceFrame();
		// Removes the first waypoint, if one is left, once the pet is within 10 of the current
		// target point, even outside state 1.
		if(this.owner != null){if(Pathfinder.a(this.x, this.y, targetX, targetY)<=10 && waypoints.size() > 0) waypoints.removeAt(0);ownerX = this.owner.x; ownerY = this.owner.y; ownerLastX = this.owner.x; ownerLastY = this.owner.y; }
		this.stateTimer++;
		switch(state){

			// State 0: wander near the owner
			case 0   : {
				// Wandering always walks at speed 1, whatever an earlier state set.
				moveStep =1;
				if (moving == 1) {
					// Currently moving
					if (stateTimer > waitTime || MathUtil.c(16) == 0 || Pathfinder.a(x + velX, y + velY, ownerX, ownerY) >= range) {
							// Stop moving
							stateTimer = 0;
							moving = 0;
							this.animSet = 0;
							velX = 0;
							velY = 0;
					}
				} else  if(moving == 0){
						// Standing still
						velX = 0;
						velY = 0;
						// Standing ends once stateTimer passes half of waitTime, such as 100 for
						// 200, unless MathUtil.c(12) returns 0 first.
						if(stateTimer > waitTime/2 || MathUtil.c(12)==0){
							stateTimer = 0;
							moving = 1;
							this.animSet = 2; // Walk animation
							direction = (short)MathUtil.c(4);
							int mvStep = moveStep;
							int randomX;
							// mvStep drops by one when the Pathfinder.a value of the MathUtil.g(3)
							// drift exceeds 1; with moveStep 1 the main-axis speed becomes 0.
							if(Pathfinder.a(randomX = MathUtil.g(3)) > 1)mvStep--;
							switch (direction) {
								case 0:velY = mvStep;velX = randomX;break;
								case 1:velY = -mvStep;velX = randomX;break;
								case 2:velY = randomX;velX=-mvStep;break;
								case 3:velY = randomX;velX=mvStep;break;
							} if(velX == 0 && MathUtil.c(3)==0) {stateTimer = 0;state = 0;velX = 0;velY = 0;this.animSet=0;}
						    // direction is cut to 3 or 2 by the sign of velX, so the 0/1 facing
						    // branches below never run here and facing10 comes from velY.
						    if(velX>0)direction=3;else direction=2;
                            this.facing10 = (byte)(velY > 0?1:0); this.flip = (byte)(velX > 0?0:2);this.flip = 0;
                            if(direction==3){ this.flip = 2;}else if(direction != 2) {if(direction == 0){this.facing10 = 0;} else if (direction == 1){this.facing10 = 1;}}
							this.animSet = 2;
						}
					}
				if (owner != null) {
					// Power 1 switches to waypoint following past 40, power 0 to direct following
					// past twice range; otherwise the pet keeps wandering.
					if (owner.getPower() == 1 && Pathfinder.a(x, y, ownerLastX, ownerLastY) > 40) {
						// Too far from the owner, follow the waypoints
						byte newState = state;
						newState =1;
						state = newState;
					}
					if (owner.getPower() == 0 && Pathfinder.a(x, y, ownerLastX, ownerLastY) > range << 1) {
						// Too far from the owner, follow directly
						byte newState = state;
						newState =3;
						state = newState;
					}
				} else{int dist;
				// Without an owner, a player Pathfinder.a value from 41 to 79 lets MathUtil.c(6)
				// returning 0 start state 6.
				if((dist = Pathfinder.a(this.x,this.y,(GameScreen2.player.x), GameScreen2.player.y))<80){ if(dist > 40){if(MathUtil.c(6)==0) {byte newState = state; newState =6; state = newState;}}}
				}
			} break;

			// State 1: follow the owner's trail of waypoints
			case 1: {
				animSet = 2;
				moveStep = owner.getCharge();
				moving =1;
				if(waypoints.size() <= 0 )
				{
					idleCounter++;
					if (idleCounter >20){
					byte newState =0;
						state = newState;}}
				// Drop a waypoint where the owner moved
				if(Pathfinder.a(homeX, homeY, ownerLastX , ownerLastY) > 40){

				Particle2 wr = new Particle2(ownerLastX, ownerLastY);
				homeX = ownerLastX;
				homeY = ownerLastY;
					waypoints.add(wr);
			}else if(Pathfinder.a(x,y,ownerX,ownerY) < 40){
				// Close enough to the owner
				waypoints.clear();
					byte newState = state;
					newState =4;
					state = newState;
			} if( waypoints.get(0) != null ){
				targetX = ((Particle2) waypoints.get(0)).x;
				targetY = ((Particle2) waypoints.get(0)).y;
				this.faceTarget(targetX, targetY);
				this.moveToTarget();
				}

			} break;
			case 2: {
				chaseOwner();
			} break;
			// State 3: follow the owner directly
            case 3: {
                moveStep = owner.getCharge();
                this.targetX = owner.x; this.targetY = owner.y;
				this.faceTarget(targetX, targetY);
				this.moveToTarget();
					// Under 40 from the owner it goes back to wandering, unless the owner's
					// getPower is 2, in which case it keeps walking toward the owner.
					if(Pathfinder.a(this.x,this.y, this.ownerX, this.ownerY) < 40 && owner.getPower() != 2) { byte newState =0;state = newState;}
                    this.animSet = 2; // walk animation
            } break;

            // State 4: stay next to the owner
            case 4: {
                this.animSet = 0; // stand animation
                // Stand still
                velX = 0;
                velY = 0;
                // moving stays 1 with zero velocity, so re-entering state 0 starts in its walking
                // branch until a stop check resets it to standing.
                moving =1;
				if(owner != null){
					// Power 0 or 2 empties the queue and resumes wandering, power 1 resumes
					// waypoint following past 40, and any other value keeps it idle.
					if (owner.getPower() == 0 || owner.getPower() == 2) {
						waypoints.clear();
						byte newState =0;
						state = newState;
						break;
					}
					if (owner.getPower() == 1 && Pathfinder.a(x, y, ownerX, ownerY) > 40) {
						// Too far from the owner, follow the waypoints
						waypoints.clear();
						byte newState =1;
						state = newState;
					}

				} else {
					byte newState =0;
					state = newState;
				}
            } break;

            // State 6: approach the player
            case 6: {
				this.moveStep = 3;
				// With an owner it moves to state 1 right away, so it takes one step toward the
				// player per entry and then follows waypoints.
				if(owner != null) this.state = 1;
				targetX = GameScreen2.player.x; targetY = GameScreen2.player.y;
				this.moveToTarget();
			 // Without an owner it steps toward the player each update and wanders again once
			 // under 40.
			 int dist=Pathfinder.a(this.x,this.y,targetX,targetY);if(dist<40)state = 0;
		    } break;


			default: break;
		}

			// State change detection
			if (this.state != lastState) {
				lastState = this.state;
			}
		}
		}catch(Exception e)
		{}		  }

	/**
	 * placeIn ignores its arguments and starts attacking with the mode and targets already set;
	 * isVisible always returns false.
	 */
	public final boolean isVisible() {return false;}public final void placeIn(ObjectList layer, int depthIndex) {state = 2;}

	/**
	 * Replacing typeId makes later renders, isAirborne and advanceFrame use a different registry
	 * key.
	 */
	public final void setWidth(short width){this.typeId = width;}
    /** Sets the attack mode and targets and starts attacking */
    public final void loadFrom(byte newMode, ObjectList newTargets, int[] newTargetIds, short newSightRange) {
        // targets and targetIds are stored as given; with angerLevel reset and state 2 set, the
        // next update runs chaseOwner with the new sightRange.
        sightRange = newSightRange;
        mode = newMode;
        targets = newTargets;
        targetIds = newTargetIds;
        state = 2;
        angerLevel = 0;
    }
    
    /** Whether the owner is on the player's layer */
    public final boolean isLoaded() {
            // Needs an owner: an ownerless pet throws NullPointerException here.
            if(owner.layer == GameScreen2.player.layer){
                return true;
        }
        return false;
    }
	/**
	 * Returns the type id
	 */
	public final int getSeed(){ return this.typeId;}



	static public void clears(){}
}

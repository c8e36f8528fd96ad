/*
 * Builds hit effects in two ways. The list constructor takes an attacker, its targets and a
 * parallel array of hit values. Most of its types hand straight off to other effects, floating
 * text or queued animations and mark the sprite done at once. Type 14 stays alive instead: it
 * rains short streak particles onto each target and applies the hits only after every particle has
 * landed. The single-target constructor builds a projectile that either homes each update (state
 * 0) or walks a precomputed straight path (state 2), then shows its value as floating text on
 * arrival.
 */
package unnamed;

import code.main.Game;
import javax.microedition.lcdui.Image;

public final class TrailSprite extends Sprite {

    private int value;
    private int imageId;
    private int anchorX;
    private int anchorY;
    private int spawnY;
    private byte type;
    /**
     * Picks the projectile behaviour in draw and update. -1 matches no case there, which keeps the
     * particle type out of the projectile code.
     */
    private byte state;
    private byte speed;
    private short targetX;
    private short targetY;
    private short deltaY;
    private short deltaX;
    private short angle;
    /**
     * Rough pixel length of one particle step, passed to computeStep; spawnParticles rerolls it
     * for every particle.
     */
    private int cellSize;
    private byte frameIndex;
    private byte frameRow;
    private int rotation;
    /**
     * Index of the point in pathX and pathY that state 2 draws.
     */
    private short pathIndex;
    private int[] pathX;
    private int[] pathY;
    private ObjectList particles = new ObjectList();
    private ObjectList targets = new ObjectList();
    private int[] hitValues;
    /**
     * First target of type 14; computeStep refreshes anchorX and anchorY from it.
     */
    private Actor anchor;
    /**
     * Actor the projectile aims at and resets on arrival; the second constructor stores its source
     * argument here.
     */
    private Actor target;

    /**
     * hitValues needs an entry for every index of targets, because each case reads hitValues[i]
     * alongside targets.get(i). Every type except 14 finishes inside this constructor.
     */
    public TrailSprite(int type, Actor actor, ObjectList targets, int[] hitValues) {

        this.type = (byte) type;
        this.targets = targets;

        Actor target;
        switch (type) {
            case 0:
                for (int i = 0; i < targets.size(); i++) {
                    if ((target = (Actor) targets.get(i)) == null) {
                        continue;
                    }

                    // The effect appears half of getCount() above the target's y, and the value
                    // shows as minus text 35 pixels above it.
                    Painter.addEffect(target.x, target.y -(target.getCount() / 2), 30);
                    Game.floatingText.add(new StringBuffer("-").append(hitValues[i]).toString(), 2, target.x, target.y - 35, -1, -2);
                }
                this.done = true;
                return;


            case 5:
                for (int i = 0; i < targets.size(); i++) {
                    if ((target = (Actor) targets.get(i)) == null) {
                        continue;
                    }

                    // Same as type 0, but the target is also queued through enqueueRemove and gets
                    // a smoke puff at its position.
                    GameScreen2.enqueueRemove(target, 1);
					Game.floatingText.add(new StringBuffer("-").append(hitValues[i]).toString(), 2, target.x, target.y - 35, -1, -2);

					Painter.addEffect(target.x, target.y - target.getCount() / 2, 30);
					EffectList.addSmoke(target.x, target.y, 55);
                }

				this.done = true;
                return;
				
			case 6:
				for (int i = 0; i < targets.size(); i++) {
					if ((target = (Actor) targets.get(i)) == null) {
						continue;
					}

					// Three animations go out per target, one from the attacker and two from
					// offsets given by MathUtil.random(32, 60). Each carries a third of the value,
					// so 100 gives 33 each and 99 in all.
					GameScreen2.queueAnimation(17, actor, target, actor.x, actor.y, hitValues[i] / 3, 157);
					
                    for(int j = 0; j < 2; j++) {
					    GameScreen2.queueAnimation(17, actor, target, actor.x + MathUtil.random(32, 60), actor.y + MathUtil.random(32, 60), hitValues[i] / 3, 157);
                    }
				}
				this.done = true;
				return;
				
			case 7:
				for (int i = 0; i < targets.size(); i++) {
					target = (Actor) targets.get(i);
					
					Beam b;
					EffectList.addBackground(b = new Beam(actor.x, actor.y, target.x, target.y, i * 5, hitValues[i]));
				}

				this.done = true;
				return;

			case 8:
				Arrow arr;
                (arr = new Arrow()).effectId = 119;
                arr.damages = hitValues;
                arr.targets = targets;

                arr.owner = (TimedMonster) actor;
				EffectList.addBackground(arr);
				this.done = true;
				return;
				
			case 9:
				// Same TimedMonster requirement as type 8.
				EffectList.addBackground(new PathFollower(targets, (TimedMonster) actor, hitValues));
				this.done = true;
				return;
				
			case 10:
				Mortar mortar;
				for (int i = 0; i < targets.size(); i++) {
					target = (Actor) targets.get(i);
					// Each mortar starts getCount() above the attacker, and its last argument is
					// two thirds of the target's getCount(): 30 gives 20.
					mortar = new Mortar(actor.x, (short) (actor.y - actor.getCount()), target, (byte) 96, (byte) 45, (byte) -2, (byte) 30, (target.getCount() << 1) / 3);

					mortar.damage = hitValues[i];
					mortar.explosionType = 221;
					mortar.setOwner(actor);

					EffectList.addBackground(mortar);
				}
				this.done = true;
				return;
			case 11:
				for (int i = 0; i < targets.size(); i++) {
					target = (Actor) targets.get(i);
					Sprite bullet;
					(bullet = new Bullet(target, 235)).damage = hitValues[i];

					bullet.setOwner(actor);
					EffectList.addBackground(bullet);
				}
				this.done = true;
				return;
				
			case 12:
				this.done = true;
				return;
			
			case 13:
				for (int i = 0; i < targets.size(); i++) {
					target = (Actor) targets.get(i);
					Sprite bullet;
					(bullet = new Bullet(target, 4)).damage = hitValues[i];

					bullet.setOwner(actor);
					EffectList.addBackground(bullet);
				}
				this.done = true;
				return;
				
			case 14:
				// State -1 skips draw's state switch, and update returns before its state switch
				// for type 14, so only the particle code runs.
				state = -1;
                this.hitValues = hitValues;

                // The first target's position is copied now and refreshed later by computeStep.
                anchor = (Actor) targets.get(0);

                if (anchor != null) {
					anchorX = anchor.x;
					anchorY = anchor.y;
				}

				// Particles start 10 to 20 pixels above the top edge of the screen.
				spawnY = (Screen.top - Distance.randomBetween(10, 20));

				cellSize = 18;
				this.duration = 20;
                // The first wave spawns right away. elapsed then restarts at 0, and duration 10
                // sets how many updates keep spawning new waves.
                spawnParticles();
				this.elapsed = 0;
                this.duration = 10;

				return;
            case 15:
                // Type 15 only finishes; it falls through to the default return.
                state = -1;
                done = true;
			default:
				return;
		}
    }

    /**
     * For each non-null target, adds a few streaks at spawnY, 70 pixels left of the target with
     * jitter. Each is aimed a little below the target with a random offset, so the streaks slant
     * down and to the right. The list is cleared first only when elapsed is -1.
     */
    private void spawnParticles() {

        if(this.elapsed == -1) {
            this.particles.clear();
        }

        for (int i = 0; i < this.targets.size(); i++) {

            Actor actor;
            if ((actor = (Actor) targets.get(i)) == null) {
                continue;
            }

            int particleCount = Distance.randomBetween(1, 4);

            for(int t = 0; t < particleCount; t++) {
                //Initiate the particle..
                cellSize = Distance.randomBetween(14, 18);

                Particle2 p = new Particle2();

                p.x = actor.x  - 70 + Distance.randomOffset(15);
                p.y =  this.spawnY;

                int cellOffsetX = Distance.randomOffset(30);
                int cellOffsetY = Distance.randomOffset(10);

                int deltaX = (actor.x - p.x) + cellOffsetX;
                int deltaY = (actor.y - p.y + 8) + cellOffsetY;

                //Ensure that we move only 8 times the particle.
                if((deltaY / cellSize) > 8){
                    // Raising cellSize keeps the vertical travel to about eight steps: deltaY 200
                    // with cellSize 16 would give 12, so cellSize becomes 25.
                    cellSize = deltaY / 8;
                }

                // computeStep also refreshes anchorX and anchorY as a side effect.
                Particle2 step = computeStep(deltaX, deltaY);

                p.velocityY = step.velocityY;
                p.velocityX = step.velocityX;
                p.lifeTicks = step.lifeTicks;
                p.currentTick = 0;

                this.particles.add(p);
            }
        }
    }

    // Splits the offset into steps of about cellSize and refreshes the anchor position.
    private Particle2 computeStep(int deltaX, int deltaY) {
        Particle2 step = new Particle2();
        // Zero offsets become 1, so neither axis is exactly zero.
        if (deltaY == 0) {
            deltaY = 1;
        }
        if (deltaX == 0) {
            deltaX = 1;
        }
        int steps;
        // A path shorter than one cell still gets a single step, which also keeps the divisions
        // below from dividing by zero.
        if ((steps = Distance.length(deltaX, deltaY) / this.cellSize) == 0) {
            steps = 1;
        }
        // Truncating division can leave the particle short of its aim: deltaX 70 over 9 steps
        // moves 7 per step, 63 in all.
        int stepX = deltaX / steps;
        int stepY = deltaY / steps;
        if (Distance.abs(stepX) > Distance.abs(deltaX)) {
            stepX = deltaX;
        }
        if (Distance.abs(stepY) > Distance.abs(deltaY)) {
            stepY = deltaY;
        }
        if (this.anchor != null) {
            this.anchorX = this.anchor.x;
            this.anchorY = this.anchor.y - this.anchor.getCount() / 2;
        }
        step.velocityX = stepX;
        step.velocityY = stepY;
        // update stops the particle when currentTick reaches this step count.
        step.lifeTicks = steps;
        return step;
    }

	/**
	 * Starts at the actor passed as target and heads for the one passed as source. Type 2 gets the
	 * straight path; any other type, or imageId -1, homes. The type field keeps its default 0, so
	 * draw and update go straight to the state switch.
	 */
	public TrailSprite(int type, int imageId, Actor target, Actor source, int value) {
		this.target = source;
        this.value = value;

		posX = target.x;
		this.posY = target.y;
		targetX = source.x;

        if(type == 2){
            state = 2;
        }
		if (type == 3) {
			state = 0;
		}
		// The first aim point is 40 pixels above the source; the homing update later aims 20
		// above.
		targetY = (short) (source.y - 40);
		
		this.imageId = imageId;
		
		if (this.imageId == -1) {
			state = 0;
		}
		
		if (state == 2) {
			speed = 20;
			deltaX = (short) (targetX - posX);
			deltaY = (short) (targetY - this.posY);
			angle = (short) Trig.angle(deltaX, deltaY);

			// One path point per 20 pixels of summed axis distance, with at least 2. For example,
			// dx 100 and dy -60 give 8 points, spaced about 12 and -7 pixels after truncation.
			int segments = (Math.abs(deltaX) + Math.abs(deltaY)) / 20;
			
			if (segments < 2) {
				segments = 2;
			}

			pathX = new int[segments];
			pathY = new int[segments];

			for (int i = 0; i < segments; i++) {
				// The points stop one segment short of the target; update moves the last point
				// onto the target when the path ends.
				pathX[i] = posX + i * deltaX / segments;
				pathY[i] = posY + i * deltaY / segments;
			}
			// The y offset is negated for the lookup, and the resulting index picks both the frame
			// row from Projectile.kinds and the drawRegion transform from Projectile.weights.
			int index = Projectile.indexForAngle(Trig.angle(deltaX, -deltaY));
			
			frameRow = Projectile.kinds[index];
			rotation = Projectile.weights[index];
			return;
		}
	}

	public final void draw(ScaledGraphics graphics) {
		if (this.type == -1) {
			return;
		}
		switch (this.type) {
			case 14:
                Particle2 particle;

				for (int i = 0; i < this.particles.size(); i++) {
					if ((particle = (Particle2) this.particles.get(i)) == null) {
						continue;
					}

                    // A moving streak is two nearly parallel lines running 5 or 6 pixels right and
                    // 8 down; landed particles (type 1) are not drawn.
                    if(particle.type == (byte)0){
                        graphics.setColor(0xa0f8f0);
				        graphics.drawLine(particle.x, particle.y, particle.x + 6, particle.y + 8);
                        graphics.drawLine(particle.x, particle.y, particle.x + 5, particle.y + 8);
                    } else if(particle.type == (byte)1){
                    }
				}
				break;
		}
		switch (this.state) {
			case 0:
			case 1: {
				Image image;
				
				if ((image = Painter.getImage(this.imageId)) != null) {
					// rotation is set only by the path branch of the constructor, so homing
					// sprites draw with 0 there.
					graphics.drawRegion(image, 0, frameIndex * Painter.getFrameHeight(this.imageId), Painter.getFrameWidth(this.imageId), Painter.getFrameHeight(this.imageId), rotation, posX, this.posY, 3);
					return;
				}
				break;
			}
			case 2: {
				Image image;
				
				if ((image = Painter.getImage(this.imageId)) != null) {
                    // State 2 keeps the frame row chosen in the constructor and draws at the
                    // current path point.
                    graphics.drawRegion(image, 0, frameRow * Painter.getFrameHeight(this.imageId), Painter.getFrameWidth(this.imageId), Painter.getFrameHeight(this.imageId), rotation, pathX[pathIndex], pathY[pathIndex], 3);
                    return;
				}
				break;
			}
            case 3:
				for(int i = 0; i < this.particles.size(); i++) {
					Particle2 particle = (Particle2) this.particles.get(i);
					
					if(this.elapsed > this.duration) {
						continue;
					}


					int hatchesCount = 0;
					int segments = 3;
					
					// The image keeps full height until the last five updates before duration,
					// then shrinks by a fifth each update. With duration 10, elapsed 6 draws 5/5
					// of the frame, 9 draws 2/5 and 10 draws 1/5; after that nothing is drawn.
					if (this.elapsed > this.duration - 5) {
						hatchesCount = this.duration - this.elapsed;
						segments = 5;
					} else {                  
						hatchesCount = 2;
					}
					Image image;
					if ((image = Painter.getImage(this.imageId)) != null) {
						graphics.drawRegion(image, 0, frameIndex * Painter.getFrameHeight(this.imageId), Painter.getFrameWidth(this.imageId), Painter.getFrameHeight(this.imageId) / segments * (hatchesCount + 1), 0, particle.x, particle.y, 33);
					}
					
				}
				break;
		}
	}
	
	private void showScore() {
		// Adds effect 30 ten pixels below the current aim point; both projectile states call this
		// on arrival.
		Painter.addEffect(targetX, targetY + 10, 30);
	}

	public final void update() {
		switch (this.type) {
			case 14:
				this.elapsed++;
                Particle2 particle;

                for(int i = 0; i < this.particles.size(); i++) {
                    particle = (Particle2) this.particles.get(i);

                    if(particle.type == (byte)0) {
                        particle.stepTowards();

                        if(particle.currentTick >= particle.lifeTicks) {
                            // On arrival the particle turns into a landed marker and restarts its
                            // tick count. It adds a SpriteEffect only when Distance.randomInt(4)
                            // returns 0.
                            particle.type = (byte)1;
                            particle.currentTick = 0;

                            if (Distance.randomInt(4) == 0){
                                EffectList.addBackground(new SpriteEffect(particle.x, particle.y, 24));
                            }
                        }
                    } else if(particle.type == (byte)1){
                        particle.currentTick++;

                        // Landed particles last two updates before removal.
                        if (particle.currentTick >= 2) {
                            particles.remove(particle);
                            // Removal shifts the later particles down one slot, so i steps back to
                            // visit the one that moved into this index.
                            i--;
                        }
                    }
				}

				if (this.elapsed < this.duration) {
					spawnY = (Screen.top - Distance.randomBetween(10, 20));
					spawnParticles();

				} else {

					// Hits are applied only after spawning has stopped and every particle has
					// landed and been removed, so the sprite can outlive duration by the last
					// wave's flight time.
					if (particles.size() == 0) {
						for (int i = 0; i < this.targets.size(); i++) {
							Actor victim;
							if ((victim = (Actor) targets.get(i)) == null) {
								continue;
							}

							Painter.addEffect(victim.x, victim.y -(victim.getCount() / 2), 30);
							Game.floatingText.add(new StringBuffer("-").append(hitValues[i]).toString(), 2, victim.x, victim.y - 35, -1, -2);
						}
						this.done = true;
					}
				}
				return;
			default:
				break;
		}
		
		
		switch (this.state) {
			case 0:
            case 1:
                this.frameIndex++;
                if (this.frameIndex > Painter.getFrameCount(this.imageId) - 1) {
                    this.frameIndex = 0;
                }
                // The aim follows the moving target. Without a target the sprite is marked done
                // but still steps toward the last aim point this update.
                if (this.target != null) {
                    this.targetX = this.target.x;
                    this.targetY = (short) (this.target.y - 20);
                } else {
                    this.done = true;
                }
                this.deltaX = (short) (this.targetX - this.posX);
                this.deltaY = (short) (this.targetY - this.posY);
                this.angle = (short) Trig.angle(this.deltaX, this.deltaY);
				
				
				
				// Moves 12 pixels along the aim angle; the shift by 10 undoes the 1024 scale of
				// the Trig values.
				final short speedX = (short) ((12 * Trig.cos(this.angle)) >> 10);
				final short speedY = (short) ((12 * Trig.sin(this.angle)) >> 10);
				this.posX += speedX;
				this.posY += speedY;
				final short differentialX = (short) Math.abs(this.posX - this.targetX);
				final short differentialY = (short) Math.abs(this.posY - this.targetY);
				int adjustX = 0;
				int adjustY = 0;
				int distance = Distance.distance(this.posX, this.posY, this.targetX, this.targetY);
				
				// An axis snaps onto the target once its remaining gap is no larger than that
				// axis's step.
				if (differentialX <= speedX) {
					this.posX = this.targetX;
					adjustX = 1;
				}
				if (differentialY <= speedY) {
					this.posY = this.targetY;
					adjustY = 1;
				}
				// Arrival means both axes have snapped or the distance is under 20. The target is
				// then reset only while camera value 11 is below 12.
				if ((adjustX != 0 && adjustY != 0) || distance < 20) {
					this.done = true;
					Game.floatingText.add(new StringBuffer("-").append(value).toString(), 2, targetX, targetY - 15, -1, -2);
					
					if (target != null) {
						showScore();
						
						if (GameScreen2.camera.getValue(11) < 12) {
							target.reset();
						}
					}
				}
				// Sprites without an image leave a spark every third game frame.
				if (this.imageId == -1 && Game.frameCount % 3 == 0) {
					EffectList.addSpark(4, this.posX, this.posY + 3);
				}
				if (state == 1) {
					Painter.addEffect(this.posX, this.posY - 20, this.imageId);
				}
				break;
            case 2:

				// The sprite advances one point per update, so an 8-point path finishes on the 8th
				// update. The index is then clamped to 7, and that point is moved onto the target.
				if (this.pathIndex < this.pathX.length) {
					pathIndex++;
				}
				if (this.pathIndex >= this.pathX.length) {
					pathIndex = (short) (this.pathX.length - 1);
					pathX[pathIndex] = targetX;
					pathY[pathIndex] = targetY;
					done = true;
					showScore();
					
					if (target != null) {
						// Unlike the homing state, this resets the target without the camera
						// check.
						target.reset();
					}
					Game.floatingText.add(new StringBuffer("-").append(value).toString(), 2, targetX, targetY - 15, -1, -2);
				}
				break;
            case 3:
				// Ages every particle each update, and on the first update also sets
				// GameScreen2.pageIndex to 103. The sprite ends when elapsed reaches duration.
				this.elapsed++;
				
				for(int i = 0; i < this.particles.size(); i++) {
					final Particle2 particle = (Particle2) this.particles.get(i);
					
					if(this.elapsed == 1) {
					    GameScreen2.pageIndex = 103;
					}


					particle.currentTick++;
				}
				
				
				if(this.elapsed >= this.duration) {
					this.done = true;
				}
				
				
				return;
			
		}
	}

}

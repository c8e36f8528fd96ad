/*
 * Produces two kinds of attack visual. The four-argument constructor takes a batch of targets with
 * parallel damages. Most of its types show damage popups at once or create follow-up entities
 * through EffectManager, then mark themselves dead. Type 14 instead keeps a list of falling Mover
 * particles that spawn over several updates and reports damage once they are gone. The
 * five-argument constructor builds one projectile that either homes on its target every update
 * (mode 0) or walks a precomputed straight path (mode 2); render and update branch first on type
 * and then on mode.
 */
package game10;

import javax.microedition.lcdui.Image;

public final class SpriteEffect extends Sprite {
	private int imageId;

	private int damage;

	private GameObject target;

	private GameObject anchor;

	private int rotation;

	private short deltaX;

	private short deltaY;

	private short heading;

	private short targetX;

	private short targetY;

	/**
	 * Picks the movement and drawing branch: -1 for type 14, 0 for homing, 2 for a path; it stays
	 * at the default 0 when no case sets it.
	 */
	private byte mode;

	private short pathIndex;

	private byte frame;

	private byte frameRow;

	/**
	 * Mode 2 waypoints; pathIndex is the one currently drawn.
	 */
	private int[] pathX;

	private int[] pathY;

	/**
	 * Type 14 damage amounts, read at the same index as targets when the rain ends.
	 */
	private int[] values;

	/**
	 * Mover objects; each stays in state 0 while falling and in state 1 for a short linger before
	 * removal.
	 */
	private ObjectList particles = new ObjectList();

	private ObjectList targets = new ObjectList();

	/**
	 * Starting y for new particles, taken from Screen.x minus 10 to 20 before each spawn batch.
	 */
	private int baseX;

	private int originX;

	private int originY;

	private int spread;

	private byte type;

	private byte speed;

	public SpriteEffect(int effectType, GameObject source, ObjectList targetList, int[] damages) {
		type = (byte) effectType;
		targets = targetList;
		// Each damages entry pairs with the targets entry at the same index, so damages must be at
		// least as long as targetList.
		switch (effectType) {
			case 15 :
				mode = -1;
				dead = true;
				break;

			case 14 :
				mode = -1;
				values = damages;
				// The first target becomes the anchor; if it is null, the origin is not set here.
				anchor = (GameObject) targetList.get(0);
				if (anchor != null) {
					originX = anchor.x;
					originY = anchor.y;
				}
				baseX = Screen.x - Distance.randomInRange(10, 20);
				spread = 18;
				duration = 20;
				spawnParticles();
				// The first batch spawns above. elapsed restarts at 0 and duration 10 limits the
				// ticks that keep spawning, giving ten batches counting this one.
				elapsed = 0;
				duration = 10;
				break;

			case 5 :
				// Null entries are skipped. Each hit gets an item event, a damage popup 35 above
				// it, an image at half its hp height and an enemy effect.
				for (int index = 0; index < targets.size(); index++) {
					GameObject victim;
					if ((victim = (GameObject) targets.get(index)) != null) {
						GameScreen.queueItemEvent(victim, 1);
						game10.code.main.GameMain.popup.showText(new StringBuffer("-").append(damages[index]).toString(), 2,
								victim.x, victim.y - 35, -1, -2);
						Drawer.drawImageAt(victim.x, victim.y - victim.getHp() / 2, 30);
						EffectManager.addEnemyEffect(victim.x, victim.y, 55);
					}
				}
				dead = true;
				break;

			case 13 :
				for (int index = 0; index < targets.size(); index++) {
					GameObject victim = (GameObject) targets.get(index);
					// Entries are used without a null check here, so targetList must hold no nulls
					// for this type.
					Sprite gem = new BurstSprite(victim, 4);
					gem.damage = damages[index];
					gem.attachTo(source);
					EffectManager.addPlayerEntity(gem);
				}
				dead = true;
				break;

			case 11 :
				for (int index = 0; index < targets.size(); index++) {
					GameObject victim = (GameObject) targets.get(index);
					Sprite burst = new BurstSprite(victim, 235);
					burst.damage = damages[index];
					burst.attachTo(source);
					EffectManager.addPlayerEntity(burst);
				}
				dead = true;
				break;

			case 0 :
				for (int index = 0; index < targets.size(); index++) {
					GameObject victim;
					if ((victim = (GameObject) targets.get(index)) != null) {
						Drawer.drawImageAt(victim.x, victim.y - victim.getHp() / 2, 30);
						game10.code.main.GameMain.popup.showText(new StringBuffer("-").append(damages[index]).toString(), 2,
								victim.x, victim.y - 35, -1, -2);
					}
				}
				dead = true;
				break;

			case 6 :
				{
					for (int index = 0; index < targets.size(); index++) {
						GameObject victim;
						if ((victim = (GameObject) targets.get(index)) != null) {
							// Each target gets three line effects, each carrying a third of its
							// damage: one from the source position and two from points offset
							// right and down by MathUtil.randomInRange(32, 60).
							GameScreen.addLineEffect(17, source, victim, source.x, source.y,
									damages[index] / 3, 157);
							for (int repeat = 0; repeat < 2; repeat++)
								GameScreen.addLineEffect(17, source, victim, source.x
										+ MathUtil.randomInRange(32, 60), source.y
										+ MathUtil.randomInRange(32, 60), damages[index] / 3, 157);
						}
					}
					dead = true;
					break;
				}

			case 7 :
				for (int index = 0; index < targets.size(); index++) {
					GameObject victim = (GameObject) targets.get(index);
					OrbitEffect orbit = new OrbitEffect(source.x, source.y, victim.x, victim.y, index * 5,
							damages[index]);
					EffectManager.addPlayerEntity(orbit);
				}
				dead = true;
				break;

			case 8 :
				{
					ProjectileEffect projectile = new ProjectileEffect();
					projectile.effectId = 119;
					projectile.damages = damages;
					projectile.targets = targets;
					// source must be a ScriptedUnit, or the cast throws ClassCastException.
					projectile.shooter = (ScriptedUnit) source;
					EffectManager.addPlayerEntity(projectile);
					dead = true;
					break;
				}

			case 12 :
				dead = true;
				break;

			case 9 :
				{
					PathFollower pathFollower = new PathFollower(targets, (ScriptedUnit) source, damages);
					EffectManager.addPlayerEntity(pathFollower);
					dead = true;
					break;
				}

			case 10 :
				for (int index = 0; index < targets.size(); index++) {
					GameObject victim = (GameObject) targets.get(index);
					// Starts above the source by its hp and passes two thirds of the victim's hp
					// as the last argument: hp 30 gives 60/3 = 20.
					EffectSprite effect = new EffectSprite(source.x, (short) (source.y - source.getHp()), victim,
							(byte) 96, (byte) 45, (byte) -2, (byte) 30, (victim.getHp() << 1) / 3);
					effect.damage = damages[index];
					effect.effectType = 221;
					effect.attachTo(source);
					EffectManager.addPlayerEntity(effect);
				}
				dead = true;
				break;
		}
	}

	/**
	 * Adds Distance.randomInRange(1, 4) falling Movers for each non-null target. Each one starts
	 * left of the target and gets a constant per-step velocity, with maxAge equal to its step
	 * count, so it arrives near the target after maxAge steps.
	 */
	private void spawnParticles() {
		// An elapsed of -1 clears earlier particles; otherwise each batch adds to the existing
		// list.
		if (elapsed == -1)
			particles.clear();
		for (int index = 0; index < targets.size(); index++) {
			GameObject victim;
			if ((victim = (GameObject) targets.get(index)) != null) {
				if (victim == null)
					continue;
				int particleCount = Distance.randomInRange(1, 4);
				for (int loop = 0; loop < particleCount; loop++) {
					int offsetY;
					spread = offsetY = Distance.randomInRange(14, 18);
					int velocityX = 0;
					int velocityY = 0;
					Mover mover;
					(mover = new Mover()).x = victim.x - 70 + Distance.randomBelow(15);
					mover.y = baseX;
					velocityX = victim.x - mover.x + Distance.randomBelow(30);
					// If the vertical run is more than eight spreads, spread grows to one eighth
					// of it: offsetY 200 with spread 16 gives 12 > 8, so spread becomes 25.
					if ((offsetY = victim.y - mover.y + 8 + Distance.randomBelow(10)) / spread > 8)
						spread = offsetY / 8;
					Mover template = new Mover();
					int dvx;
					// Zero axis distances are replaced with 1.
					if ((dvx = velocityX) == 0)
						dvx = 1;
					int dvy;
					if ((dvy = offsetY) == 0)
						dvy = 1;
					int stepX = dvx;
					int stepY = dvx;
					// Steps are the approximate distance divided by spread, at least 1, and each
					// axis moves its share per step. If approxDistance gives 208 with spread 25,
					// that is 8 steps of 5 and 25 for dvx 40 and dvy 200. The abs checks keep any
					// step from exceeding its whole axis.
					int totalSteps = Distance.approxDistance(stepX, dvy) / spread;
					if (totalSteps == 0)
						totalSteps = 1;
					stepX = dvx / totalSteps;
					stepY = dvy / totalSteps;
					if (Distance.abs(stepX) > Distance.abs(dvx))
						stepX = dvx;
					if (Distance.abs(stepY) > Distance.abs(dvy))
						stepY = dvy;
					// Refreshes the origin from the anchor, half its hp above its position.
					if (anchor != null) {
						originX = anchor.x;
						originY = anchor.y - anchor.getHp() / 2;
					}
					// The template carries velocity and lifetime into the mover, and age 0 starts
					// its flight.
					template.velX = stepX;
					template.velY = stepY;
					template.maxAge = totalSteps;
					mover.velX = template.velX;
					mover.velY = template.velY;
					mover.maxAge = template.maxAge;
					mover.age = 0;
					particles.add(mover);
				}
			}
		}
	}

	/**
	 * Aims from source to a point 40 above target. Variant 2 gives mode 2 and variant 3 gives mode
	 * 0; an imageId of -1 forces mode 0, and other variants keep the default 0.
	 */
	public SpriteEffect(int variant, int imageId, GameObject source, GameObject target, int damage) {
		this.target = target;
		this.damage = damage;
		posX = source.x;
		posY = source.y;
		targetX = target.x;
		if (variant == 2)
			mode = 2;
		if (variant == 3)
			mode = 0;
		targetY = (short) (target.y - 40);
		this.imageId = imageId;
		if (this.imageId == -1)
			mode = 0;
		if (mode == 2) {
			speed = 20;
			deltaX = (short) (targetX - posX);
			deltaY = (short) (targetY - posY);
			heading = (short) Trig.angle(deltaX, deltaY);
			int segments = 0;
			// Uses Manhattan distance in 20-unit segments, with a minimum of 2. deltaX 100 and
			// deltaY -60 give 160/20 = 8 points, at x offsets 0, 12, 25, 37, 50, 62, 75 and 87;
			// the target itself is written in when the path runs out.
			if ((segments = (Math.abs(deltaX) + Math.abs(deltaY)) / 20) < 2)
				segments = 2;
			pathX = new int[segments];
			pathY = new int[segments];
			for (int index = 0; index < segments; index++) {
				pathX[index] = posX + index * deltaX / segments;
				pathY[index] = posY + index * deltaY / segments;
			}
			// deltaY is negated for this lookup. The table results pick the image row and the
			// drawRegion transform.
			int segmentIndex = ArrowTrajectory.segmentFor(Trig.angle(deltaX, -deltaY));
			frameRow = ArrowTrajectory.typeTable[segmentIndex];
			rotation = ArrowTrajectory.segmentCosts[segmentIndex];
		}
	}

	public final void render(ScaledGraphics graphics) {
		if (type == -1)
			return;
		switch (type) {
			case 14 :
				// Each falling mover is drawn as two short slanted lines from its position; movers
				// in state 1 draw nothing.
				for (int index = 0; index < particles.size(); index++) {
					Mover mover;
					if ((mover = (Mover) particles.get(index)) != null)
						if (mover.state == 0) {
							graphics.setColor(10549488);
							graphics.drawLine(mover.x, mover.y, mover.x + 6, mover.y + 8);
							graphics.drawLine(mover.x, mover.y, mover.x + 5, mover.y + 8);
						} else if (mover.state == 1)
							mover.getClass();
				}
				break;
		}
		switch (mode) {
			case 0 :
			case 1 :
				{
					Image image;
					// Draws the current animation frame centred on the position, with rotation as
					// the transform.
					if ((image = Drawer.getImage(imageId)) != null)
						graphics.drawRegion(image, 0, frame * Drawer.frameHeight(imageId), Drawer.frameWidth(imageId),
								Drawer.frameHeight(imageId), rotation, posX, posY, 3);
					break;
				}

			case 3 :
				for (int index = 0; index < particles.size(); index++) {
					Mover mover = (Mover) particles.get(index);
					if (elapsed <= duration) {
						int phaseOffset = 0;
						int divisor = 3;
						int limit;
						// In the last five ticks the drawn height shrinks. With duration 10 and
						// elapsed 7, limit 3 and divisor 5 draw four fifths of the frame; earlier
						// ticks draw a third times three. Anchor 33 pins the bottom centre at the
						// mover.
						if (elapsed > duration - 5) {
							limit = duration - elapsed;
							divisor = 5;
						} else
							limit = 2;
						Image image;
						if ((image = Drawer.getImage(imageId)) != null)
							graphics.drawRegion(image, 0, frame * Drawer.frameHeight(imageId),
									Drawer.frameWidth(imageId), Drawer.frameHeight(imageId) / divisor * (limit + 1), 0,
									mover.x, mover.y, 33);
					}
				}
				break;

			case 2 :
				{
					Image image;
					// Draws the row chosen in the constructor at the current waypoint.
					if ((image = Drawer.getImage(imageId)) != null)
						graphics.drawRegion(image, 0, frameRow * Drawer.frameHeight(imageId), Drawer.frameWidth(imageId),
								Drawer.frameHeight(imageId), rotation, pathX[pathIndex], pathY[pathIndex], 3);
				}
		}
	}

	private void drawHitMarker() {
		Drawer.drawImageAt(targetX, targetY + 10, 30);
	}

	public final void update() {
		switch (type) {
			case 14 :
				elapsed++;
				for (int index = 0; index < particles.size(); index++) {
					Mover mover;
					// A falling mover steps until its age reaches maxAge. It then switches to
					// state 1, and Distance.oneIn(4) decides whether a FloatingSprite is left
					// behind.
					if ((mover = (Mover) particles.get(index)).state == 0) {
						mover.step();
						if (mover.age >= mover.maxAge) {
							mover.state = 1;
							mover.age = 0;
							if (Distance.oneIn(4) == 0) {
								FloatingSprite floating = new FloatingSprite(mover.x, mover.y, 24);
								EffectManager.addPlayerEntity(floating);
							}
						}
					} else if (mover.state == 1) {
						mover.age++;
						// After two ticks in state 1 the mover is removed; index-- revisits this
						// slot after the removal.
						if (mover.age >= 2) {
							particles.remove(mover);
							index--;
						}
					}
				}
				// Spawning continues while elapsed < duration. After that the effect waits until
				// the list is empty, then shows each target's entry from values and ends.
				if (elapsed < duration) {
					baseX = Screen.x - Distance.randomInRange(10, 20);
					spawnParticles();
				} else if (particles.size() == 0) {
					for (int index = 0; index < targets.size(); index++) {
						GameObject victim;
						if ((victim = (GameObject) targets.get(index)) != null) {
							Drawer.drawImageAt(victim.x, victim.y - victim.getHp() / 2, 30);
							game10.code.main.GameMain.popup.showText(new StringBuffer("-").append(values[index])
									.toString(), 2, victim.x, victim.y - 35, -1, -2);
						}
					}
					dead = true;
				}
				break;
		}
		switch (mode) {
			case 0 :
			case 1 :
				{
					// This wraps after the last frame, so a count of 4 shows frames 0 to 3.
					if (++frame > Drawer.frameCount(imageId) - 1)
						frame = 0;
					// Re-aims each tick at the target's current position, 20 above it rather than
					// the 40 used at creation.
					if (target != null) {
						targetX = target.x;
						targetY = (short) (target.y - 20);
					} else
						dead = true;
					deltaX = (short) (targetX - posX);
					deltaY = (short) (targetY - posY);
					heading = (short) Trig.angle(deltaX, deltaY);
					// Moves 12 units along the heading; >> 10 scales the Trig result down by 1024.
					short stepX = (short) (12 * Trig.cos(heading) >> 10);
					short stepY = (short) (12 * Trig.sin(heading) >> 10);
					posX += stepX;
					posY += stepY;
					short diffX = (short) Math.abs(posX - targetX);
					short diffY = (short) Math.abs(posY - targetY);
					boolean xArrived = false;
					boolean yArrived = false;
					int distance = Distance.distance(posX, posY, targetX, targetY);
					if (diffX <= stepX) {
						posX = targetX;
						xArrived = true;
					}
					if (diffY <= stepY) {
						posY = targetY;
						yArrived = true;
					}
					// Counts as a hit when both axes snapped or the straight distance is under 20.
					// It then shows the damage 15 above the aim point, draws the hit marker and
					// resets the target.
					if ((xArrived && yArrived) || distance < 20) {
						dead = true;
						game10.code.main.GameMain.popup.showText(
								new StringBuffer("-").append(damage).toString(), 2, targetX, targetY - 15, -1, -2);
						if (target != null) {
							drawHitMarker();
							if (GameScreen.random.nextInt(11) < 12)
								target.reset();
						}
					}
					// Projectiles with no image leave a spark every third global frame.
					if (imageId == -1 && game10.code.main.GameMain.frameCounter % 3 == 0)
						EffectManager.addSpark(4, posX, posY + 3);
					if (mode == 1)
						Drawer.drawImageAt(posX, posY - 20, imageId);
					break;
				}

			case 2 :
				// Advances one waypoint per update. With 8 points, the eighth update passes the
				// end, clamps back to the last point, moves it onto the target and applies the
				// hit.
				if (pathIndex < pathX.length)
					pathIndex++;
				if (pathIndex >= pathX.length) {
					pathIndex = (short) (pathX.length - 1);
					pathX[pathIndex] = targetX;
					pathY[pathIndex] = targetY;
					dead = true;
					drawHitMarker();
					if (target != null)
						target.reset();
					game10.code.main.GameMain.popup.showText(new StringBuffer("-").append(damage).toString(), 2,
							targetX, targetY - 15, -1, -2);
				}
				break;

			case 3 :
				elapsed++;
				for (int index = 0; index < particles.size(); index++) {
					Mover mover = (Mover) particles.get(index);
					// The first tick sets the screen shake, as long as at least one particle
					// exists.
					if (elapsed == 1)
						GameScreen.shakeFrames = 103;
					mover.age++;
				}
				if (elapsed >= duration)
					dead = true;
				break;
		}
	}
}

/*
 * Moves a shot over a path of points computed once from start to target, and fires hit effects on
 * arrival. The constructors set position, target, speed divisor, type and effect, then call
 * computePath. Each update advances pathIndex by one point, and draw renders the sprite at that
 * point. Type 100 skips the path and instead steps 12 units per update toward a point 20 above its
 * owner. Any exception during update marks the projectile finished.
 */
package game4;

import javax.microedition.lcdui.Image;

public class Projectile extends Entity2
{
	private byte angleFrame;
	public byte animFrame;
	private int startFrame;
	private short stepX;
	private short stepY;
	private short distance;
	private byte effect;
	private short drawMode;
	public short targetX;
	public short targetY;
	public byte type;
	private byte speedDivisor;
	public short pathIndex;
	public int[] pathX;
	public int[] pathY;

	public Projectile() {}

	/**
	 * Ignores projectileType, hitEffect, frameMode and speed: it always uses type 71, divisor 24
	 * and effect -1, so on arrival it spawns an ArcProjectile.
	 */
	public Projectile(short startX, short startY, GameObject source, byte projectileType, byte hitEffect, byte frameMode, byte speed, int hitIndex, GameObject hitTarget) {
		posX = startX;
		posY = startY;
		owner = source;
		targetX = source.posX;
		targetY = source.posY;
		speedDivisor = 24;
		type = 71;
		effect = -1;
		drawMode = 0;
		computePath();
		index = hitIndex;
		target = hitTarget;
	}

	public Projectile(short startX, short startY, GameObject source, byte projectileType, byte hitEffect, byte frameMode, byte speed) {
		posX = startX;
		posY = startY;
		owner = source;
		targetX = source.posX;
		targetY = source.posY;
		speedDivisor = speed;
		type = projectileType;
		effect = hitEffect;
		drawMode = 0;
		if (projectileType == 46) {
			startFrame = 0;
		}

		computePath();
	}

	public Projectile(short startX, short startY, GameObject source, byte projectileType, byte hitEffect, byte frameMode, byte speed, int hitIndex) {
		posX = startX;
		posY = startY;
		owner = source;
		targetX = source.posX;
		targetY = source.posY;
		speedDivisor = speed;
		type = projectileType;
		effect = hitEffect;
		drawMode = frameMode;
		if (projectileType == 46) {
			startFrame = frameMode;
		}

		computePath();
		index = hitIndex;
	}

	public Projectile(short startX, short startY, short endX, short endY, byte projectileType, byte hitEffect, byte frameMode, byte speed) {
		posX = startX;
		posY = startY;
		targetX = endX;
		targetY = endY;
		speedDivisor = speed;
		type = projectileType;
		effect = hitEffect;
		drawMode = 0;
		if (projectileType == 46) {
			startFrame = 0;
		}

		computePath();
	}

	/**
	 * The number of points is the Manhattan length divided by speedDivisor, with a minimum of 2.
	 * For example dx 60, dy -36 and divisor 24 give 96/24 = 4 points, with x offsets 0, 15, 30 and
	 * 45. The target itself is never among them; update writes it into the last slot on arrival.
	 */
	public void computePath() {
		stepX = (short)(targetX - posX);
		stepY = (short)(targetY - posY);
		distance = (short)Trig.angle(stepX, stepY);
		int steps;
		if ((steps = (Math.abs(stepX) + Math.abs(stepY)) / speedDivisor) < 2) {
			steps = 2;
		}

		pathX = new int [steps];
		pathY = new int [steps];

		for(int step = 0; step < steps; ++step) {
			pathX[step] = posX + step * stepX / steps;
			pathY[step] = posY + step * stepY / steps;
		}

		// For types 2 and 71, the angle (with dy negated) selects both the sprite row and the
		// transform that draw passes to drawRegion.
		if (type == 2 || type == 71) {
			int curve = Missile.curveIndex(Trig.angle(stepX, -stepY));
			angleFrame = Missile.pattern[curve];
			startFrame = Missile.speeds[curve];
		}

	}

	public final void draw(ScaledGraphics g) {
		if (type != 100) {
			if (type == 71 || type == 2) {
				Image image;
				if ((image = Effect2.getImage(type)) == null) {
					return;
				}

				g.drawRegion(image, 0, angleFrame * Effect2.getFrameHeight(type), Effect2.getFrameWidth(type), Effect2.getFrameHeight(type), startFrame, pathX[pathIndex], pathY[pathIndex], 3);
			} else {
				Image image;
				if ((image = Effect2.getImage(type)) != null) {
					g.drawRegion(image, 0, animFrame * Effect2.getFrameHeight(type), Effect2.getFrameWidth(type), Effect2.getFrameHeight(type), drawMode, pathX[pathIndex], pathY[pathIndex], 3);
				}

			}
		}
	}

	public void update() {
		try {
			// The angle returned by Trig.angle is kept in distance. Cos and sin are scaled by 12
			// and shifted right by 10, which treats them as fixed-point values with 10 fractional
			// bits.
			if (type == 100) {
				// homing shot that follows its owner until it reaches it
				++animFrame;
				if (animFrame >= 4) {
					animFrame = 0;
				}

				if (owner != null) {
					targetX = owner.posX;
					targetY = (short)(owner.posY - 20);
				} else {
					finished = true;
				}

				stepX = (short)(targetX - posX);
				stepY = (short)(targetY - posY);
				distance = (short)Trig.angle(stepX, stepY);
				short moveX = (short)(12 * Trig.cos(distance) >> 10);
				short moveY = (short)(12 * Trig.sin(distance) >> 10);
				posX = (short)(posX + moveX);
				posY = (short)(posY + moveY);
				short gapX = (short)Math.abs(posX - targetX);
				short gapY = (short)Math.abs(posY - targetY);
				boolean reachedX = false;
				boolean reachedY = false;
				// An owner of type 1 in stance 1 or 5 counts as reached at once, whatever the gap.
				if (owner.type == 1 && (owner.getStance() == 1 || owner.getStance() == 5)) {
					reachedX = true;
					reachedY = true;
				}

				int remaining = Geometry.distance(posX, posY, targetX, targetY);
				if (gapX <= moveX) {
					posX = targetX;
					reachedX = true;
				}

				if (gapY <= moveY) {
					posY = targetY;
					reachedY = true;
				}

				// Arrival means both axes are within one step, or the straight-line distance is
				// under 20. The owner is then released after a burst effect.
				if (reachedX && reachedY || remaining < 20) {
					if (owner.getBarValue() <= 0) {
						Rewards.grant(owner, target.pivot);
					}
					finished = true;
					if (owner != null) {
						Effect2.spawnAt(posX, posY, 24);
						owner.release();
					}
				}
				// Effect 0 is spawned at the current position on every update of this type.
				Effect2.spawnAt(posX, posY, 0);
			} else {
				++animFrame;
				if (animFrame >= Effect2.getFrameCount(type)) {
					animFrame = 0;
				}

				if (pathIndex < pathX.length) {
					++pathIndex;
				}

				// On passing the last point, the index is clamped and the exact target is written
				// into that slot, so the final draw lands on the target.
				if (pathIndex >= pathX.length) {
					pathIndex = (short)(pathX.length - 1);
					pathX[pathIndex] = targetX;
					pathY[pathIndex] = targetY;
					finished = true;
					if (effect == -1) {
						ArcProjectile arc;
						EffectLayers.addPlayerSprite(arc = new ArcProjectile(targetX, targetY, owner, target, index));
						Effect2.spawnEffect(targetX, targetY, 42);
					}

					// finished was just set, so this block runs on every arrival; only index 0
					// sets done.
					if (finished) {
						if (index == 0) {
							done = true;
						}

						if (effect != -1) {
							// Hit direction is -1 when the target object lies to the right of the
							// impact point, and 1 otherwise.
							Entity2.notifyHit(index, 0, targetX, targetY, target.posX > targetX ? -1 : 1);
						}
					}

					switch(type) {
					case 34:
						Effect2.spawnEffect(targetX, targetY, 27);
						Effect2.spawnEffect(targetX, targetY, 115);
						break;
					case 53:
						Effect2.spawnEffect(targetX, targetY, effect);
						Effect2.spawnEffect(targetX, targetY + Effect2.getFrameHeight(type) / 3, 84);
						break;
					default:
						break;
					}

					// Positive effects spawn at the target, except 68, which adds player shape 136
					// instead.
					if (effect > 0) {
						if (effect == 68) {
							EffectLayers.addPlayerShape(136, targetX, targetY);
						} else {
							Effect2.spawnEffect(targetX, targetY, effect);
						}
					}

					switch(effect) {
					case -3:
						EffectLayers.addPlayerShape(134, targetX, targetY);
						break;
					case -2:
						EffectLayers.addPlayerShape(133, targetX, targetY);
					}

					// An owner whose bar value is 0 or less gets its reward; otherwise the owner
					// is told that the projectile arrived.
					if (owner.getBarValue() <= 0) {
						Rewards.grant(owner, target.pivot);
					} else {
						owner.onArrive(target);
					}
				}
			}
		} catch (Exception e) {
			finished = true;
		}
	}
}

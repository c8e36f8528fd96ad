/*
 * A projectile that flies from a start point to a target. Most kinds follow a straight path that
 * buildPath precomputes; each update advances one point, and on arrival update snaps to the
 * target, marks done, and triggers effects chosen by kind and mode. Kind 100 instead homes in:
 * each update re-aims at the moving target and moves 12 pixels. Any exception inside update just
 * sets done.
 */
package game9;

import javax.microedition.lcdui.Image;

public class Missile extends Actor3 {
	public byte frame;
	public int pathX[];
	public int pathY[];
	public byte kind;
	private byte frameRow;
	private byte speed;
	private byte mode;
	private short distance;
	public short targetX;
	public short targetY;
	public short pathIndex;
	private short deltaX;
	private short deltaY;
	private int angle;
	private short offset;
	
	public Missile() {
	}

	/**
	 * The target's coordinates are copied here, so only kind 100 follows the target after launch.
	 */
	public Missile(short startX, short startY, GameObject targetObject, byte missileKind, byte missileMode, byte extra, byte missileSpeed) {
		posX = startX;
		posY = startY;
		target = targetObject;
		targetX = targetObject.x;
		targetY = targetObject.y;
		speed = missileSpeed;
		kind = missileKind;
		mode = missileMode;
		offset = 0;
		if(missileKind == 46)
			angle = 0;
		buildPath();
	}

	/**
	 * This constructor ignores the kind, mode and speed arguments and fixes kind 71, mode -1 and
	 * speed 24. Mode -1 makes arrival spawn a Projectile2 and skip damage text.
	 */
	public Missile(short startX, short startY, GameObject targetObject, byte missileKind, byte missileMode, byte extra, byte missileSpeed, int id, GameObject unit) {
		posX = startX;
		posY = startY;
		target = targetObject;
		targetX = targetObject.x;
		targetY = targetObject.y;
		speed = 24;
		kind = 71;
		mode = -1;
		offset = 0;
		buildPath();
		sourceId = id;
		caster = unit;
	}

	/**
	 * offset is stored and later used as the draw transform for kinds other than 2 and 71.
	 */
	public Missile(short startX, short startY, GameObject targetObject, byte missileKind, byte missileMode, byte offset, byte missileSpeed, int id) {
		posX = startX;
		posY = startY;
		target = targetObject;
		targetX = targetObject.x;
		targetY = targetObject.y;
		speed = missileSpeed;
		kind = missileKind;
		mode = missileMode;
		this.offset = offset;
		if(missileKind == 46)
			angle = offset;
		buildPath();
	}

	/**
	 * This constructor aims at a fixed point and assigns no target object.
	 */
	public Missile(short startX, short startY, short targetX, short targetY, byte missileKind, byte missileMode, byte extra, byte missileSpeed) {
		posX = startX;
		posY = startY;
		this.targetX = targetX;
		this.targetY = targetY;
		speed = missileSpeed;
		kind = missileKind;
		mode = missileMode;
		offset = 0;
		if(missileKind == 46)
			angle = 0;
		buildPath();
	}

	/**
	 * Speed must be nonzero, because the step count divides by it.
	 */
	public void buildPath() {
		deltaX = (short)(targetX - posX);
		deltaY = (short)(targetY - posY);
		distance = (short)MathUtil.angleOf(deltaX, deltaY);
		// split the straight flight line into points roughly speed pixels apart
		int steps;
		// Example: delta (30,40) at speed 10 gives 70 / 10 = 7 points, with x offsets 0, 4, 8, 12,
		// 17, 21, 25. The target itself is not among them until update writes it into the last
		// slot. At least two points are always made.
		if((steps = (Math.abs(deltaX) + Math.abs(deltaY)) / speed) < 2)
			steps = 2;
		pathX = new int[steps];
		pathY = new int[steps];
		for(int step = 0; step < steps; step++) {
			pathX[step] = posX + (step * deltaX) / steps;
			pathY[step] = posY + (step * deltaY) / steps;
		}

		// For kinds 2 and 71, the flight direction, with deltaY negated, picks a segment. The
		// segment sets the sprite row and the transform that draw uses.
		if(kind == 2 || kind == 71) {
			int segment = Arrow.findSegment(MathUtil.angleOf(deltaX, -deltaY));
			frameRow = Arrow.segmentKinds[segment];
			angle = Arrow.segmentLengths[segment];
		}
	}

	/**
	 * Kind 100 is never drawn here, and a null image skips drawing.
	 */
	public final void draw(ScaledGraphics g) {
		if(kind != 100) {
			if(kind == 71 || kind == 2) {
				Image image;
				if((image = Assets.imageFor(kind)) != null)
					g.drawRegion(image, 0, frameRow * Assets.frameHeight((int)kind), Assets.frameWidth((int)kind), Assets.frameHeight((int)kind), angle, pathX[pathIndex], pathY[pathIndex], 3);
			} else {
				Image image;
				if((image = Assets.imageFor(kind)) != null)
					g.drawRegion(image, 0, frame * Assets.frameHeight((int)kind), Assets.frameWidth((int)kind), Assets.frameHeight((int)kind), offset, pathX[pathIndex], pathY[pathIndex], 3);
			}
		}
	}

	public void update() {
		try {
			// kind 100 homes in on the moving target instead of following a fixed path
			if(kind == 100) {
				// The homing sprite cycles through frames 0 to 3.
				frame++;
				if(frame >= 4)
					frame = 0;
				if(target != null) {
					targetX = target.x;
					// It aims 20 pixels above the target's y.
					targetY = (short)(target.y - 20);
				} else {
					done = true;
				}
				deltaX = (short)(targetX - posX);
				deltaY = (short)(targetY - posY);
				distance = (short)MathUtil.angleOf(deltaX, deltaY);
				// Shifting right by 10 divides the product by 1024, scaling cos and sin of the aim
				// value down to a per-update step of about 12 pixels.
				short xStep = (short)((12 * MathUtil.cos(distance)) >> 10);
				short yStep = (short)((12 * MathUtil.sin(distance)) >> 10);
				posX += xStep;
				posY += yStep;
				short distX = (short)Math.abs(posX - targetX);
				short distY = (short)Math.abs(posY - targetY);
				boolean hitX = false;
				boolean hitY = false;
				// For these target kinds both axes count as hit at once, so impact happens on this
				// update.
				if(target.kind == 1 && (target.getKind() == 1 || target.getKind() == 5)) {
					hitX = true;
					hitY = true;
				}
				int dist = Distance.between(posX, posY, targetX, targetY);
				// Each axis snaps to the target once the remaining gap is no larger than this
				// update's step on that axis.
				if(distX <= xStep) {
					posX = targetX;
					hitX = true;
				}
				if(distY <= yStep) {
					posY = targetY;
					hitY = true;
				}
				// Impact also counts when the straight-line distance drops below 20.
				if(hitX && hitY || dist < 20) {
					if(target.getCastProgress() <= 0)
						Unit.refreshTarget(target, caster.owner);
					done = true;
					if(target != null) {
						Assets.spawnEffect(posX, posY, (byte)24);
						target.startBounce();
					}
				}
				// A trail effect spawns on every homing update, including the impact one.
				Assets.spawnEffect(posX, posY, (byte)0);
				return;
			}
			frame++;
			if(frame >= Assets.frameCount(kind))
				frame = 0;
			// Each update advances one path point and returns while the index is still inside the
			// path.
			if(pathIndex < pathX.length)
				pathIndex++;
			if(pathIndex < pathX.length)
				return;
			// With 7 points, the 7th update leaves the index at 7. It is clamped to 6, and that
			// slot gets the exact target so the final draw lands on it.
			pathIndex = (short)(pathX.length - 1);
			pathX[pathIndex] = targetX;
			pathY[pathIndex] = targetY;
			done = true;
			if(mode == -1)
			{
				EffectList.add(new Projectile2(targetX, targetY, target, caster, sourceId));
				Assets.playEffect(targetX, targetY, (byte)42);
			}
			if(done) {
				// A sourceId of 0 also sets finished. Damage text points -1 when the caster is
				// right of the target and +1 otherwise.
				if(sourceId == 0)
					finished = true;
				if(mode != -1)
					showDamageText(sourceId, 0, targetX, targetY, caster.x > targetX ? -1 : 1);
			}
			// Kind 34 plays two impact effects. Kind 53 plays the mode effect plus effect 84, one
			// third of a frame height lower.
			switch(kind) {
			case 34:
				Assets.playEffect(targetX, targetY, (byte)27);
				Assets.playEffect(targetX, targetY, (byte)115);
				break;
			case 53:
				Assets.playEffect(targetX, targetY, mode);
				Assets.playEffect(targetX, targetY + Assets.frameHeight((int)kind) / 3, (byte)84);
				break;
			default:
				break;
			}
			// A positive mode is played as an effect id, except 68, which adds ally 136.
			if(mode > 0)
				if(mode == 68) {
					EffectList.addAlly(136, targetX, targetY);
				} else {
					Assets.playEffect(targetX, targetY, mode);
				}
			// Negative modes -3 and -2 add allies 134 and 133.
			switch(mode) {
			case -3:
				EffectList.addAlly(134, targetX, targetY);
				break;
			case -2:
				EffectList.addAlly(133, targetX, targetY);
				break;
			default:
				break;
			}
			// A target with no cast progress left is refreshed for the caster's owner; otherwise
			// it is knocked back from the caster.
			if(target.getCastProgress() <= 0)
				Unit.refreshTarget(target, caster.owner);
			else
				target.applyKnockback(caster);
		} catch(Exception e) {
			// Any failure during update ends the missile instead of propagating.
			done = true;
		}
	}
}

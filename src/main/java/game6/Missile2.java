/*
 * A homing shot that waits a given number of updates and then flies at the target's current
 * position. Each update re-aims by the fixed-point angle to the target, moves 15 units along it
 * and snaps each axis to the target once it is within one step. When both axes have arrived, it
 * finishes, spawns a hit effect, applies the result to the target and queues effect 136. Draw
 * shows the animated body with its shadow below it.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class Missile2 extends Sprite {

	private int angle;

	private int frame = 0;

	private int bodyId;

	private int shadowId;

	private int spin;

	private short targetX;

	private short targetY;

	private short deltaX;

	private short deltaY;

	private short stepX;

	private short stepY;

	private short speed;

	private byte delay;

	private boolean hitX;

	private boolean hitY;

	private int distX;

	private int distY;

	public Missile2(short spriteX, short spriteY, Entity target, int startDelay) {
		delay = (byte) startDelay;
		this.spriteX = spriteX;
		this.spriteY = spriteY;
		this.target = target;
		speed = 15;
		bodyId = 25;
		shadowId = 26;
		SpriteSheet.init(spriteX, spriteY, 67);
	}

	public final void draw(ScaledGraphics graphics) {
		// Nothing is drawn while the start delay has not run out.
		if (delay >= 0) {
			return;
		}
		Image bodyImage;
		if ((bodyImage = SpriteSheet.getImage(bodyId)) != null) {
			// Frames are stacked vertically in the image, so frame n starts at y = n * height; the
			// body cycles through four frames.
			graphics.drawRegion(bodyImage, 0, frame
					* SpriteSheet.getHeight(bodyId),
					SpriteSheet.getWidth(bodyId),
					SpriteSheet.getHeight(bodyId), 0, spriteX, spriteY, 3);
		}
		Image shadowImage;
		if ((shadowImage = SpriteSheet.getImage(shadowId)) != null) {
			// The shadow cycles through three frames and is drawn half the body height below the
			// body.
			graphics.drawRegion(shadowImage, 0, spin
					* SpriteSheet.getHeight(shadowId),
					SpriteSheet.getWidth(shadowId),
					SpriteSheet.getHeight(shadowId), 0, spriteX, spriteY
							+ SpriteSheet.getHeight(bodyId) / 2, 3);
		}
	}

	public final void update() {
		// With a start delay of 2, the updates count it down to 1, 0 and then -1, so the missile
		// moves on the third update.
		if (delay >= 0) {
			delay--;
		}
		if (delay >= 0) {
			return;
		}
		spin = (spin + 1) % 3;
		frame = (frame + 1) % 4;
		if (target != null) {
			targetX = target.posX;
			targetY = target.posY;
		} else {
			finished = true;
			return;
		}
		deltaX = (short) (targetX - spriteX);
		deltaY = (short) (targetY - spriteY);
		angle = MathUtil.angle(deltaX, deltaY);
		// fixed-point trig, scaled by 1024
		stepX = (short) (speed * MathUtil.cos(angle) >> 10);
		stepY = (short) (speed * MathUtil.sin(angle) >> 10);
		spriteX += stepX;
		spriteY += stepY;
		distX = Math.abs(spriteX - targetX);
		distY = Math.abs(spriteY - targetY);
		// Once set, the hit flags stay true, so an axis that arrived earlier still counts on later
		// updates.
		if (distX <= Math.abs(stepX)) {
			spriteX = targetX;
			hitX = true;
		}
		if (distY <= Math.abs(stepY)) {
			spriteY = targetY;
			hitY = true;
		}
		if (target == null)
			return;
		// Targets whose kind is 1 and whose getKind is 1 or 5 count as hit on the first moving
		// update.
		if (target.kind == 1
				&& (target.getKind() == 1 || target.getKind() == 5)) {
			hitX = true;
			hitY = true;
		}
		if (hitX && hitY) {
			spriteX = targetX;
			spriteY = targetY;
			finished = true;
			if (effectKind == 0) {
				hit = true;
			}
			Sprite.spawnEffect(effectKind, 0, targetX, targetY,
					owner.posX > targetX ? -1 : 1);
			if (target.getCurrentHealth() <= 0) {
				Combatant.useItem(target, owner.layer);
			} else {
				target.applyKnockback(owner);
			}
			EffectList.addEffectBack(136, targetX, targetY);
		}
	}
}

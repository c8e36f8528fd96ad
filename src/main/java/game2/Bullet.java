/*
 * Moves a projectile from its spawn point toward a target Entity a fixed distance per update, then
 * applies its hit. The constructor stores the position, target and start delay. Each update counts
 * down the delay, re-reads the target's position, steps along the angle to it and, on arrival,
 * marks itself done and triggers the hit effect, the target's replacement or its onHit. paint
 * draws nothing until the delay has run out.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class Bullet extends Sprite {

	private int angle;
	private int frameIndex;
	private int imageIndex;
	private int shadowIndex;
	private int shadowFrame;
	private short targetX;
	private short targetY;
	private short deltaX;
	private short deltaY;
	private short stepX;
	private short stepY;
	private short speed;
	private byte delay;
	private boolean reachedX;
	private boolean reachedY;
	private int distanceX;
	private int distanceY;

	public Bullet(short x, short y, Entity target, int delay) {
		frameIndex = 0;
		// Counts updates to wait before moving: a delay of n skips n updates, and 0 starts moving
		// on the first one.
		this.delay = (byte) delay;
		spriteX = x;
		spriteY = y;
		this.target = target;
		speed = 15;
		imageIndex = 25;
		shadowIndex = 26;
		Sprites.place(spriteX, spriteY, 67);
	}

	public final void paint(ScaledGraphics graphics) {
		if (delay >= 0)
			return;
		Image image;
		if ((image = Sprites.getImage(imageIndex)) != null)
			graphics.drawRegion(image, 0, frameIndex
					* Sprites.frameHeight(imageIndex), Sprites
					.frameWidth(imageIndex), Sprites.frameHeight(imageIndex),
					0, spriteX, spriteY, 3);
		if ((image = Sprites.getImage(shadowIndex)) != null)
			graphics.drawRegion(image, 0, shadowFrame
					* Sprites.frameHeight(shadowIndex), Sprites
					.frameWidth(shadowIndex), Sprites.frameHeight(shadowIndex),
					0, spriteX, spriteY + Sprites.frameHeight(imageIndex) / 2,
					3);
	}

	public final void update() {
		if (delay >= 0)
			delay--;
		if (delay >= 0)
			return;
		shadowFrame = (shadowFrame + 1) % 3;
		frameIndex = (frameIndex + 1) % 4;
		if (target != null) {
			targetX = target.posX;
			targetY = target.posY;
		} else {
			// With no target the bullet ends, but it still takes this tick's step toward the last
			// known target position and then returns before any hit handling.
			done = true;
		}
		deltaX = (short) (targetX - spriteX);
		deltaY = (short) (targetY - spriteY);
		// With speed 15 and a target straight along +x, cos is 1024, so stepX is 15 * 1024 >> 10 =
		// 15 pixels per tick.
		angle = Trig.angle(deltaX, deltaY);
		// trig values are fixed point, scaled by 1024
		stepX = (short) (speed * Trig.cos(angle) >> 10);
		stepY = (short) (speed * Trig.sin(angle) >> 10);
		spriteX += stepX;
		spriteY += stepY;
		distanceX = Math.abs(spriteX - targetX);
		distanceY = Math.abs(spriteY - targetY);
		// Snaps onto the target when it is within one step, so the bullet lands exactly instead of
		// stepping past it.
		if (distanceX <= Math.abs(stepX)) {
			spriteX = targetX;
			reachedX = true;
		}
		if (distanceY <= Math.abs(stepY)) {
			spriteY = targetY;
			reachedY = true;
		}
		if (target == null)
			return;
		// A target of kind 1 showing frame 1 or 5 counts as reached at once.
		if (target.kind == 1
				&& (target.getFrame() == 1 || target.getFrame() == 5)) {
			reachedX = true;
			reachedY = true;
		}
		if (reachedX && reachedY) {
			spriteX = targetX;
			spriteY = targetY;
			done = true;
			if (type == 0)
				hit = true;
			// Direction is 1 when the shooter is left of or level with the target, otherwise -1.
			spawnEffect(type, 0, targetX, targetY, shooter.posX <= targetX ? 1
					: -1);
			if (target.getHp() <= 0)
				Actor2.replaceActor(target, shooter.speed);
			else
				target.onHit(shooter);
			SpriteManager.addEffect(136, targetX, targetY);
		}
	}
}

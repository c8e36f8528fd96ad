package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// --- Missile3 sprite: homing projectile that flies to its target and hits it on arrival ---
public final class Missile3 extends Sprite {

	// Direction towards the target
	private int heading;

	// --- Sprite Display and Animation ---
	private int spriteFrame = 0;
	private int iconId;
	private int glowId;
	private int glowFrame;

	// Target coordinates and missile movement data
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

	private int distX;
	private int distY;

	public Missile3(short x, short y,Actor target, int delay) {
		this.delay = (byte) delay;
		this.posX = x;
		this.posY = y;
		this.target = target;
		this.speed = 15;
		this.iconId = 25;
		this.glowId = 26;

		Painter.place(posX, posY, 67);
	}

	@Override
	public final void draw(final ScaledGraphics tile2d) {
		// A non-negative delay keeps the missile hidden; delay counts down once per update.
		if (delay >= 0) return;

		Image image;
		if((image = Painter.getImage(this.iconId)) != null) {
			tile2d.drawRegion(image, 0, spriteFrame * Painter.getHeight(iconId), Painter.getWidth(iconId), Painter.getHeight(iconId), 0, posX, posY, Graphics.HCENTER | Graphics.VCENTER);
		}

		if ((image = Painter.getImage(glowId)) != null) {
			tile2d.drawRegion(image, 0, glowFrame * Painter.getHeight(glowId), Painter.getWidth(glowId), Painter.getHeight(glowId), 0, posX, posY +Painter.getHeight(iconId) / 2 , Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	@Override
	public final void update() {
		// Count down the launch delay; nothing moves until it runs out.
		if (delay >= 0) delay--;

		if (delay >= 0) return;

		glowFrame = ++glowFrame % 3;
		spriteFrame = ++spriteFrame % 4;

		if (target != null) {
			targetX = target.x;
			targetY = target.y;
		} else {
			// With no target the sprite is marked done and stops here.
			done = true;
			return;
		}

		deltaX = (short) (this.targetX - posX);
		deltaY = (short) (this.targetY - posY);

		heading = Trig.angle(deltaX, deltaY);

		// Trig values are fixed point scaled by 1024, so >> 10 turns the result back into whole
		// pixels; at speed 15 the step is at most 15 per axis.
		stepX = (short) ((speed * Trig.cos(heading)) >> 10);
		stepY = (short) ((speed * Trig.sin(heading)) >> 10);

		posX += stepX;
		posY += stepY;

		distX = Math.abs(posX - targetX);
		distY = Math.abs(posY - targetY);

		// Step components can be negative, so the distance is compared with the step's size.
		if (distX <= Math.abs(stepX)) {
			posX = targetX;
			reachedX = true;
		}

		if (distY <= Math.abs(stepY)) {
			posY = targetY;
			reachedY = true;
		}
		if (target == null)
			return;

		// Kind 1 targets with power 1 or 5 count as reached straight away, with no need to travel.
		if (target.kind == 1 && (target.getPower() == 1 || target.getPower() == 5)) {
			reachedX = true;
			reachedY = true;
		}


		if (reachedX && reachedY) {
			posX = targetX;
			posY = targetY;

			done = true;
			if (mode == 0) {
				finished = true;
			}

			Sprite.spawn(mode, 0,
				targetX, targetY,
				(source.x > targetX ? -1 : 1));

			// A target at 0 hp or below gets the item path for the source's team; otherwise it
			// takes the hit.
			if (target.getHp() <= 0) {
				Actor2.applyItem(target, source.team);
			} else {
				target.onCollide(source);
			}

			Effects.addBackgroundSpark(136, targetX, targetY);
		}
	}
}

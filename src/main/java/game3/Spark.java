/*
 * Short-lived spark that moves outward from a fixed offset along an angle, with the distance
 * growing each tick. Mode 0 spins and leaves a trail of front effects. Other modes speed up faster
 * and flip between two frames. After 10 ticks, or once it strays more than half a screen past the
 * view, the spark removes itself from both the menu and floor item lists.
 */
package game3;

import game.code.main.MainCanvas;

public final class Spark extends Building {
	private int mode;
	private int screenX;
	private int screenY;
	private int angle;
	private int age;
	private int offsetX;
	private int offsetY;
	private int speed;
	private int targetAngle;
	private int ttl;
	private int frame;

	public Spark(int angle, int age, Entity anchor, int mode, int originX, int originY, int offsetX, int offsetY) {
		int[] table = new int[]{0, 2, 1, 3, 7, 4};
		this.angle = angle;
		this.age = age;
		// With an anchor, the offset is the anchor's distance from the given origin. Otherwise the
		// passed offsets are used as they are.
		if (anchor != null) {
			this.offsetX = anchor.posX - originX;
			this.offsetY = anchor.posY - originY;
		}
		else {
			this.offsetX = offsetX;
			this.offsetY = offsetY;
		}

		this.mode = mode;
		this.targetAngle = angle;
		this.ttl = 10;
	}

	public final void render(ScaledGraphics graphics) {
	}

	public final void onCollide(int arg1, int arg2, int arg3, int arg4, byte kind, Entity first, Entity second) {
	}

	public final void onTick(int time) {
	}

	public final void update() {
		// Position is offset plus age along the angle, with the trig result divided by 1024.
		this.screenX = this.offsetX + Trig.cos(this.angle) * this.age / 1024;
		this.screenY = this.offsetY + Trig.sin(this.angle) * this.age / 1024;
		if (this.mode == 0) {
			// targetAngle moves 30 degrees a tick while angle only follows by 10, so the angle
			// keeps trailing and the spark curls.
			this.targetAngle += 30;
			if (this.targetAngle > 360) {
				this.targetAngle -= 360;
			}

			if (this.angle != this.targetAngle) {
				this.angle += 10;
				if (this.angle > 360) {
					this.angle -= 360;
				}
			}

			// Speed climbs by 2 up to 16 in mode 0, and by 8 up to 24 otherwise.
			if (this.speed < 15) {
				this.speed += 2;
			}

			EffectList.addFrontEffect(this.screenX, this.screenY, 21);
		}
		else {
			if (this.speed < 24) {
				this.speed += 8;
			}

			// The frame toggles between 0 and 1 every fourth global frame.
			if (MainCanvas.frameCounter % 4 == 0) {
				if (this.frame < 1) {
					++this.frame;
				}
				else {
					this.frame = 0;
				}
			}
		}

		--this.ttl;
		this.age += this.speed;
		// remove once far off screen or expired
		if (this.screenX < Screen.viewX - MainCanvas.screenWidth / 2 || this.screenX > Screen.viewX + MainCanvas.screenWidth + MainCanvas.screenWidth / 2 || this.screenY < Screen.viewY - MainCanvas.screenHeight / 2 || this.screenY > Screen.viewY + MainCanvas.screenHeight + MainCanvas.screenHeight / 2 || this.ttl <= 0) {
			if (MainCanvas.mainMenu.items.contains(this)) {
				MainCanvas.mainMenu.items.remove(this);
			}

			if (GameScreen.floorItems.contains(this)) {
				GameScreen.floorItems.remove(this);
			}
		}

	}

	public final void onAttack(int arg1, int arg2, int arg3, int arg4, Entity first, Entity second, int value) {
	}
}

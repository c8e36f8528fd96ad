/*
 * Fires a single projectile from the owner toward the target and then finishes. The muzzle offset
 * and launch angle are chosen by the owner's facing state and the shot index.
 */
package game3;

public final class WeaponFire extends Sprite {
	private Character2 owner;
	/**
	 * Muzzle offsets from the owner's position, indexed by facing state 0 to 3.
	 */
	private byte[] xOffsets = {-2, 2, -8, 8};
	private byte[] yOffsets = {-10, -30, -10, -10};
	private byte frameIndex;
	private byte frameCount = 1;

	public WeaponFire(Character2 owner, Entity target) {
		this.owner = owner;
		this.target = target;
	}

	public final void update() {
		// launch angles per facing direction and shot index
		short[][] angles = new short[4][];
		angles[0] = new short[]{90, 315, 225, 270, 315, 225, 90, 315, 225, 315, 225};
		angles[1] = new short[]{270, 135, 45, 90, 135, 45, 270, 135, 45, 135, 45};
		angles[2] = new short[]{180, 45, 315, 180, 45, 315, 180, 45, 315, 45, 315};
		angles[3] = new short[]{0, 135, 225, 0, 135, 225, 0, 135, 225, 135, 225};
		int angleStep = 0 / this.frameCount;
		// With frameIndex 0, the angle is the first entry of the facing's row. For example, facing
		// 1 fires at 270 degrees.
		GameScreen.addTimedProjectile(3, this.owner, this.target, this.owner.posX + this.xOffsets[this.owner.state], this.owner.posY + this.yOffsets[this.owner.state], angleStep, (byte) 0, angles[this.owner.state][this.frameIndex]);
		++this.frameIndex;
		// frameCount is 1, so after this single shot the owner's action is left unchanged.
		if (this.frameIndex < this.frameCount) {
			this.owner.action = (byte) 0;
		}

		this.finished = true;
	}
}

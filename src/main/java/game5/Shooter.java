/*
 * Fires one projectile from a hero and finishes on its first update. The spawn point is the hero's
 * position plus the dxTable and dyTable offsets for its facing. The angle comes from the angles
 * row for that facing and the column given by frame.
 */
package game5;

public final class Shooter extends Sprite {
	private Hero host;
	private byte[] dxTable = new byte[] { -2, 2, -8, 8 };
	private byte[] dyTable = new byte[] { -10, -30, -10, -10 };
	private byte frame;
	private byte frameStep = 1;

	public Shooter(Hero host, Entity target) {
		this.host = host;
		this.target = target;
	}

	public final void update() {
		// shot angle per facing (row) and shot index (column)
		short[][] angles = new short[][] { { 90, 315, 225, 270, 315, 225, 90, 315, 225, 315, 225 }, { 270, 135, 45, 90, 135, 45, 270, 135, 45, 135, 45 }, { 180, 45, 315, 180, 45, 315, 180, 45, 315, 45, 315 }, new short[11] };
		// Row 3 starts as zeros; these lines fill it with the 0, 135, 225 pattern, ending 135,
		// 225.
		angles[3][1] = 135;
		angles[3][2] = 225;
		angles[3][4] = 135;
		angles[3][5] = 225;
		angles[3][7] = 135;
		angles[3][8] = 225;
		angles[3][9] = 135;
		angles[3][10] = 225;
		// facing must be 0 to 3, since it indexes both offset tables and the angle rows.
		GameState.spawn(3, this.host, this.target, this.host.posX + this.dxTable[this.host.facing], this.host.posY + this.dyTable[this.host.facing], 0 / this.frameStep, (byte) 0, angles[this.host.facing][this.frame]);
		++this.frame;
		if (this.frame < this.frameStep) {
			this.host.bounceSpeed = 0;
		}

		this.finished = true;
	}
}

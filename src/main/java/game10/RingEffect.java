/*
 * Spawns 16 points at a centre, moves each outward along a fixed direction and draws them as dots
 * each frame, marking the effect dead after seven updates.
 */
package game10;

// Visual effect: a ring of points moving outward
public final class RingEffect extends Sprite
{
	private int radius;
	private ObjectList points = new ObjectList();
	private int ticksLeft;
	public RingEffect(int x, int y) {
		byte[] angleTable=new byte[24];angleTable[0]=(byte)(12 & 0xff);angleTable[1]=(byte)(11 & 0xff);angleTable[2]=(byte)(10 & 0xff);angleTable[3]=(byte)(9 & 0xff);angleTable[4]=(byte)(8 & 0xff);angleTable[5]=(byte)(7 & 0xff);angleTable[6]=(byte)(6 & 0xff);angleTable[7]=(byte)(5 & 0xff);angleTable[8]=(byte)(4 & 0xff);angleTable[9]=(byte)(3 & 0xff);angleTable[10]=(byte)(2 & 0xff);angleTable[11]=(byte)(1 & 0xff);angleTable[13]=(byte)(23 & 0xff);angleTable[14]=(byte)(22 & 0xff);angleTable[15]=(byte)(21 & 0xff);angleTable[16]=(byte)(20 & 0xff);angleTable[17]=(byte)(19 & 0xff);angleTable[18]=(byte)(18 & 0xff);angleTable[19]=(byte)(17 & 0xff);angleTable[20]=(byte)(16 & 0xff);angleTable[21]=(byte)(15 & 0xff);angleTable[22]=(byte)(14 & 0xff);angleTable[23]=(byte)(13 & 0xff);
		this.x = x;
		this.y = y;
		ticksLeft = 7;
		radius = 10;
		// Positions are kept in thousandths of a pixel; the angle argument steps as i * 225 / 10
		// (0, 22, 45, ... 337), and the x speed is doubled, so the ring spreads wider than tall.
		for (int i = 0; i < 16; i++) {
			Mover m = new Mover();
			m.x = this.x * 1000;
			m.y = this.y * 1000;
			m.velX = 2 * Trig.cos(i * 225 / 10) * radius;
			m.velY = Trig.sin(i * 225 / 10) * radius;
			m.age = 0;
			points.add(m);
		}
	}
	/**
	 * ticksLeft 7 reaches 0 on the seventh call, which sets dead; dots are still drawn and moved
	 * on that call.
	 */
	public final void updateAnimation() {
		if (ticksLeft >= 0) {
			ticksLeft--;
		}
		if (ticksLeft <= 0) {
			dead = true;
		}
		for (int i = 0; i < points.size(); i++) {
			Mover m = (Mover)points.get(i);
			int r = 23;
			Drawer.drawDot(m.x / 1000, m.y / 1000, r);
			m.x += m.velX;
			m.y += m.velY;
		}
	}
}

/*
 * Spawns 16 particles at one point and moves them outward each tick, drawing them until a short
 * lifetime runs out.
 */
package game4;

/**A simple explosive effect...*/
public final class RingEffect extends Actor3 {
private int scale;
private ObjectList particles;
private int lifetime;

public RingEffect(final int x,final int y)
{
	byte[] ringOffsets = {
		12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1,
		0
		, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13
	};
	particles = new ObjectList();
	this.posX = x;
	this.posY = y;
	lifetime = 7;
	scale = 10;
	// Positions are kept in thousandths of a pixel; angles step by c*225/10 in integer division,
	// and x speed uses twice the scale of y.
	for (int c = 0; c < 16; c++) {
		Particle2 p = new Particle2();
		p.x = posX * 1000;
		p.y = posY * 1000;
		p.acX = this.scale * 2 * Trig.cos(c * 225 / 10);
		p.acY = this.scale * Trig.sin(c * 225 / 10);
		p.age = 0;
		particles.add(p);
	}
}

/**Moves and draws the particles; finishes after a few ticks*/
public final void update()
{
	// lifetime starts at 7, so finished is set on the seventh update; particles are still drawn,
	// then moved, on that call.
	if (lifetime >= 0) {
		--lifetime;
	}
	if (lifetime <= 0) {
		this.finished = true;
	}
	for (int i = 0; i < particles.size(); i++) {
		Particle2 p = (Particle2) particles.get(i);
		Effect2.drawPoint(p.x / 1000, p.y / 1000, 23);
		p.x = p.x + p.acX;
		p.y = p.y + p.acY;
	}
}

}

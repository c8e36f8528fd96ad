/*
 * Animates a ring of twelve points around a fixed centre, set every 30 degrees with their own
 * radii. update grows those radii by a spread that halves each call and, for most types, drops
 * Painter particles at the points. draw renders an animated frame at each point, but only for type
 * 11. Each point sits at Trig.cos or Trig.sin of its angle, times its radius, divided by 1024.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class OrbitEffect extends Sprite {
	
	private int type;
	private int spread;
	private int frame;
	/**
	 * Radius for each point, paired by index with angles; the pattern repeats every half turn, so
	 * the 0 and 180 degree points both start at 9.
	 */
	private int[] sizes;
	private int[] angles;
	
	public OrbitEffect(final int x, final int y, final int type, final int spread) {
		this.sizes = new int[] { 9, 4, 3, 1, 3, 4, 9, 4, 3, 1, 3, 4 };
		this.angles = new int[] { 0, 30, 60, 90, 120, 150, 180, 210, 240, 270, 300, 330 };
		this.posX = x;
		this.posY = y;
		this.type = type;
		this.spread = spread;
	}
	
	public final void draw(final ScaledGraphics graphics) {
		// Only type 11 draws the ring here; the other types show only through the particles that
		// update adds. frame times the frame height picks the source row of the strip.
		if (this.type == 11) {
			for (int i = 0; i < this.angles.length; ++i) {
				final Image image;
				if ((image = Painter.getImage(this.type)) != null) {
					graphics.drawRegion(image, 0, this.frame * Painter.getFrameHeight(this.type), Painter.getFrameWidth(this.type), Painter.getFrameHeight(this.type), 0, this.posX + Trig.cos(this.angles[i]) * this.sizes[i] / 1024, this.posY + Trig.sin(this.angles[i]) * this.sizes[i] / 1024, 3);
				}
			}
            return;
        }
	}
	
	public final void update() {
		// The frame wraps as soon as it reaches getFrameCount minus 1, so with 5 frames it cycles
		// 0, 1, 2, 3.
		++this.frame;
		
        if (this.frame >= Painter.getFrameCount(this.type) - 1) {
			this.frame = 0;
		}
		switch (this.type) {
			// Type 53 never changes its spread, so it ends on its first update only when built
			// with spread 0.
			case 53: {
				if (this.spread == 0) {
					this.done = true;
					return;
				}
				return;
			}
			case 28: {
				for (int i = 0; i < this.sizes.length; ++i) {
					// Each update adds half the remaining spread and then halves it: spread 16
					// adds 8, 4, 2, 1 and 0, ends after five updates, and leaves every radius 15
					// larger.
					this.sizes[i] += this.spread / 2;
					Painter.addParticle(this.posX + Trig.cos(this.angles[i]) * this.sizes[i] / 1024, this.posY + Trig.sin(this.angles[i]) * this.sizes[i] / 1024, 28);
				}
				if ((this.spread /= 2) == 0) {
					this.done = true;
					return;
				}
				return;
			}
			case 11: {
				for (int i = 0; i < this.sizes.length; ++i) {
					this.sizes[i] += this.spread / 2;
				}
				if ((this.spread /= 2) == 0) {
					this.done = true;
					return;
				}
				return;
			}
			case 61: {
				for (int i = 0; i < this.sizes.length; ++i) {
					this.sizes[i] += this.spread / 2;
					
                    // All radii grow, but only the six even indices emit particles.
                    if (i % 2 == 0) {
                        Painter.addParticle(this.posX + Trig.cos(this.angles[i]) * this.sizes[i] / 1024, this.posY + Trig.sin(this.angles[i]) * this.sizes[i] / 1024, this.type);
                    }
				}
				if ((this.spread /= 2) == 0) {
					this.done = true;
					return;
				}
				return;
			}
			case 6: {
				for (int i = 0; i < this.sizes.length; ++i) {
					this.sizes[i] += this.spread / 2;
					Painter.addParticle(this.posX + Trig.cos(this.angles[i]) * this.sizes[i] / 1024, this.posY + Trig.sin(this.angles[i]) * this.sizes[i] / 1024, 64);
				}
				if ((this.spread /= 2) == 0) {
					this.done = true;
					return;
				}
				return;
			}
			case 58: {
				for (int i = 0; i < this.sizes.length; ++i) {
					this.sizes[i] += this.spread / 2;
					Painter.addParticle(this.posX + Trig.cos(this.angles[i]) * this.sizes[i] / 1024, this.posY + Trig.sin(this.angles[i]) * this.sizes[i] / 1024, 57);
				}
				if ((this.spread /= 2) == 0) {
					this.done = true;
					return;
				}
				return;
			}
			case 50: {
				for (int i = 0; i < this.sizes.length; ++i) {
					// Indices 0, 3, 6 and 9 (0, 90, 180 and 270 degrees) stay put; the other eight
					// points grow and emit.
					if (i % 3 != 0) {
						this.sizes[i] += this.spread / 2;
						Painter.addParticle(this.posX + Trig.cos(this.angles[i]) * this.sizes[i] / 1024, this.posY + Trig.sin(this.angles[i]) * this.sizes[i] / 1024, this.type);
					}
				}
				if ((this.spread /= 2) == 0) {
					this.done = true;
					return;
				}
				return;
			}
			case 54: {
				for (int i = 0; i < this.sizes.length; ++i) {
					// Only the four axis points grow and emit, the reverse of type 50.
					if (i % 3 == 0) {
						this.sizes[i] += this.spread / 2;
						Painter.addParticle(this.posX + Trig.cos(this.angles[i]) * this.sizes[i] / 1024, this.posY + Trig.sin(this.angles[i]) * this.sizes[i] / 1024, this.type);
					}
				}
				if ((this.spread /= 2) == 0) {
					this.done = true;
					return;
				}
				return;
			}
			case 24: {
				for (int i = 0; i < this.sizes.length; ++i) {
					if (i % 3 != 0) {
						this.sizes[i] += this.spread / 2;
						Painter.addParticle(this.posX + Trig.cos(this.angles[i]) * this.sizes[i] / 1024, this.posY + Trig.sin(this.angles[i]) * this.sizes[i] / 1024, this.type);
					}
				}
				if ((this.spread /= 2) == 0) {
					this.done = true;
					return;
				}
				return;
			}
		}
	}
}

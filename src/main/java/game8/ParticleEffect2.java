/*
 * Shows a short burst of particles that share one FrameImage. The constructor picks the image and
 * particle count from the type. Each update moves every particle and adds one to its vertical
 * speed, so the particles arc downward. After lifetime updates the effect marks itself done. Types
 * outside 0 to 3 create no particles and leave frameImage null.
 */
package game8;

public final class ParticleEffect2 extends Sprite {
	private FrameImage frameImage;
	private int type;
	private int age;
	private int lifetime;
	private ObjectList particles;

	public ParticleEffect2(final int type, final int x, final int y) {
		this.particles = new ObjectList();
		this.type = type;
		this.posX = x;
		this.posY = y;
		int imageId = 0;
		// Types 0, 2 and 3 use the same spread and speeds, and differ only in image id.
		switch (type) {
			case 0:
			case 2:
			case 3: {
				if (type == 0) {
					imageId = 39;
				} else if (type == 2) {
					imageId = 114;
				} else if (type == 3) {
					imageId = 112;
				}
				this.frameImage = new FrameImage(imageId);
				// The particle count comes from Util.randomRange(7, 12). Lifetime is fixed at 12
				// updates.
				final int count = Util.randomRange(7, 12);
				this.lifetime = 12;
				for (int i = 0; i < count; ++i) {
					final Particle3 particle;
					(particle = new Particle3()).x = x + Util.randomJitter(4);
					particle.y = y + Util.randomJitter(5);
					particle.frame = Util.randomFrame(this.frameImage.frameCount);
					// A negative vy starts each particle moving upward. update adds 1 each tick,
					// so vy -7 reaches 0 after seven updates.
					particle.vy = -Util.randomRange(5, 9);
					particle.vx = Util.randomRange(0, 3);
					// alternate particles fly to the left
					if (i % 2 == 0) {
						particle.vx = -particle.vx;
					}
					this.particles.add(particle);
				}
				break;
			}
			// Type 1 gives fewer particles with a higher minimum sideways speed.
			case 1: {
				this.frameImage = new FrameImage(113);
				final int count = Util.randomRange(4, 6);
				this.lifetime = 12;
				for (int j = 0; j < count; ++j) {
					final Particle3 particle;
					(particle = new Particle3()).x = x + Util.randomJitter(4);
					particle.y = y + Util.randomJitter(5);
					particle.frame = Util.randomFrame(this.frameImage.frameCount);
					particle.vy = -Util.randomRange(6, 9);
					particle.vx = Util.randomRange(1, 4);
					if (j % 2 == 0) {
						particle.vx = -particle.vx;
					}
					this.particles.add(particle);
				}
				break;
			}
		}
	}

	public final void draw(final ScaledGraphics scaledGraphics) {
		switch (this.type) {
			case 0:
			case 1:
			case 2:
			case 3: {
				for (int i = 0; i < this.particles.size(); ++i) {
					final Particle3 particle = (Particle3) this.particles.get(i);
					int n;
					// during the last third frame 0 is drawn as frame 3
					if (this.age < this.lifetime / 3 << 1) {
						if (this.frameImage == null) {
							continue;
						}
						n = particle.frame;
					} else {
						if (this.frameImage == null) {
							continue;
						}
						n = ((particle.frame == 0) ? 3 : particle.frame);
					}
					this.frameImage.drawFrame(n, particle.x, particle.y, 0, 3, scaledGraphics);
				}
				break;
			}
		}
	}

	public final void update() {
		++this.age;
		switch (this.type) {
			case 0:
			case 1:
			case 2:
			case 3: {
				for (int i = 0; i < this.particles.size(); ++i) {
					final Particle3 particle;
					(particle = (Particle3) this.particles.get(i)).step();
					++particle.vy;
				}
				// With lifetime 12, done is set on the twelfth update.
				if (this.age >= this.lifetime) {
					this.done = true;
					break;
				}
				break;
			}
		}
	}
}

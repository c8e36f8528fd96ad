/*
 * Particle effect that spawns a random handful of particles around a point, lets them arc under
 * gravity and removes itself after a fixed number of ticks. The constructor picks the frame image
 * and the particles by kind. update moves each particle and adds one to its downward speed. paint
 * draws each particle's frame, swapping frame 0 for frame 3 late in the effect.
 */
package game2;

public final class Emitter2 extends Sprite {

	private FrameImage sprite;
	private int effectType;
	private int elapsed;
	private int lifetime;
	private ObjectList particles;

	public Emitter2(int kind, int x, int y) {
		particles = new ObjectList();
		effectType = kind;
		spriteX = x;
		spriteY = y;
		int imageId = 0;
		// Kinds 0, 2 and 3 build their particles and then fall through into default and return, so
		// the code after the switch runs only for kind 1; any other kind returns with no image and
		// no particles.
		switch (effectType) {
		case 0:
		case 2:
		case 3:
			if (effectType == 0)
				imageId = 39;
			else if (effectType == 2)
				imageId = 114;
			else if (effectType == 3)
				imageId = 112;
			sprite = new FrameImage(imageId);
			int count = GameUtil.between(7, 12);
			lifetime = 12;
			for (int i = 0; i < count; i++) {
				Particle particle = new Particle();
				particle.x = x + GameUtil.below(4);
				particle.y = y + GameUtil.below(5);
				particle.frame = GameUtil.randomFrame(sprite.frameCount);
				// A negative velocityY starts each particle moving up; every second particle also
				// mirrors its sideways speed so the burst spreads both ways.
				particle.velocityY = -GameUtil.between(5, 9);
				particle.velocityX = GameUtil.between(0, 3);
				if (i % 2 == 0)
					particle.velocityX = -particle.velocityX;
				particles.add(particle);
			}

		default:
			return;

		case 1:
			break;
		}
		sprite = new FrameImage(113);
		int count = GameUtil.between(4, 6);
		lifetime = 12;
		for (int j = 0; j < count; j++) {
			Particle particle1 = new Particle();
			particle1.x = x + GameUtil.below(4);
			particle1.y = y + GameUtil.below(5);
			particle1.frame = GameUtil.randomFrame(sprite.frameCount);
			particle1.velocityY = -GameUtil.between(6, 9);
			particle1.velocityX = GameUtil.between(1, 4);
			if (j % 2 == 0)
				particle1.velocityX = -particle1.velocityX;
			particles.add(particle1);
		}

	}

	public final void paint(ScaledGraphics graphics) {
		switch (effectType) {
		case 0:
		case 1:
		case 2:
		case 3:
			for (int i = 0; i < particles.size(); i++) {
				Particle particle = (Particle) particles.get(i);
				FrameImage frames;
				int frame;
				// the last third of the lifetime swaps frame 0 for frame 3
				if (elapsed < (lifetime / 3) << 1) {
					if (sprite != null) {
						frames = sprite;
						frame = particle.frame;
					} else {
						continue;
					}
				} else {
					if (sprite == null)
						continue;
					frames = sprite;
					if (particle.frame == 0)
						frame = 3;
					else
						frame = particle.frame;
				}
				frames.drawFrame(frame, particle.x, particle.y, 0, 3, graphics);
			}

			return;
		}
	}

	public final void update() {
		elapsed++;
		switch (effectType) {
		case 0:
		case 1:
		case 2:
		case 3:
			for (int i = 0; i < particles.size(); i++) {
				Particle particle = (Particle) particles.get(i);
				particle.step();
				// Adding one after each step pulls every particle back down, so an upward start
				// slows and then reverses.
				particle.velocityY++;
			}

			// With lifetime 12 the effect ends on the twelfth update, and paint switches frames
			// once elapsed reaches (12 / 3) << 1 = 8.
			if (elapsed >= lifetime)
				done = true;
			return;
		}
	}
}

/*
 * Shows a short burst of particles for kinds 0 to 3. The constructor picks a sprite by kind and
 * scatters a random number of particles around the start point, each with a random upward and
 * sideways speed. Each update moves every particle and pulls it down, and marks the debris
 * finished after twelve updates. Draw paints every particle with its own starting frame.
 */
package game6;

public final class Debris extends Sprite {

	private SpriteFrames sprite;

	private int kind;

	private int age;

	private int lifetime;

	private ItemList particles = new ItemList();

	/**
	 * Kinds 0, 2 and 3 differ only in sprite id, while kind 1 makes fewer particles that move
	 * sideways more. Any other kind leaves the sprite null and the list empty, so draw and update
	 * do nothing.
	 */
	public Debris(int kind, int startX, int startY) {
		this.kind = kind;
		spriteX = startX;
		spriteY = startY;
		int unused = 0;
		int spriteId = 0;
		switch (kind) {
		case 0:
		case 2:
		case 3:
			if (kind == 0) {
				spriteId = 39;
			} else if (kind == 2) {
				spriteId = 114;
			} else if (kind == 3) {
				spriteId = 112;
			}
			sprite = new SpriteFrames(spriteId);
			int count = Util.randomRange(7, 12);
			lifetime = 12;
			for (int j = 0; j < count; j++) {
				MovingObject particle;
				(particle = new MovingObject()).x = spriteX + Util.randomOffset(4);
				particle.y = spriteY + Util.randomOffset(5);
				particle.startFrame = Util.randomFrame(sprite.frameCount);
				// A negative dy starts each particle moving upward; update adds 1 to it every
				// tick, so the particle rises, slows and falls back.
				particle.dy = -Util.randomRange(5, 9);
				particle.dx = Util.randomRange(0, 3);
				// Flipping the sign on even indices sends about half the particles left and half
				// right.
				if (j % 2 == 0) {
					particle.dx = -particle.dx;
				}
				particles.add(particle);
			}
			return;
		case 1:
			sprite = new SpriteFrames(113);
			count = Util.randomRange(4, 6);
			lifetime = 12;
			for (int j = 0; j < count; j++) {
				MovingObject particle;
				(particle = new MovingObject()).x = spriteX + Util.randomOffset(4);
				particle.y = spriteY + Util.randomOffset(5);
				particle.startFrame = Util.randomFrame(sprite.frameCount);
				particle.dy = -Util.randomRange(6, 9);
				particle.dx = Util.randomRange(1, 4);
				if (j % 2 == 0) {
					particle.dx = -particle.dx;
				}
				particles.add(particle);
			}
			return;
		default:
			return;
		}
	}

	public final void draw(ScaledGraphics graphics) {
		switch (kind) {
		case 0:
		case 1:
		case 2:
		case 3:
			for (int i = 0; i < particles.size(); i++) {
				MovingObject particle = (MovingObject) particles.get(i);
				// during the last third of the lifetime, frame 0 is drawn as frame 3
				if (age < lifetime / 3 << 1) {
					if (sprite != null) {
						sprite.drawFrame(particle.startFrame, particle.x,
								particle.y, 0, 3, graphics);
					}
				} else if (sprite != null) {
					sprite.drawFrame(
							particle.startFrame == 0 ? 3 : particle.startFrame,
							particle.x, particle.y, 0, 3, graphics);
				}
			}
			break;
		default:
			break;
		}
	}

	public final void update() {
		// Age is counted before the check, so with lifetime 12 the debris is finished on the
		// twelfth update.
		age++;
		switch (kind) {
		case 0:
		case 1:
		case 2:
		case 3:
			for (int i = 0; i < particles.size(); i++) {
				MovingObject particle;
				(particle = (MovingObject) particles.get(i)).update();
				// Gravity is added after the move, so it first affects the next update.
				particle.dy++;
			}
			if (age >= lifetime) {
				finished = true;
				return;
			}
			break;
		default:
			break;
		}
	}
}

/*
 * Creates a short burst of particles at a point and animates it frame by frame. The constructor
 * picks an ImageFrames sheet by kind and fills the particle list, update advances every particle
 * and flags done once age reaches lifetime, and draw paints each particle from the shared sheet.
 * Kinds 0, 2 and 3 share one spawn routine, kind 1 spawns fewer particles with a stronger kick,
 * and other kinds spawn none.
 */
package unnamed;

public final class ParticleEffect extends Sprite {

	private ImageFrames sprite;

	private int kind;
	private int age;
	private int lifetime;
	private ObjectList particles = new ObjectList();
	
	public ParticleEffect(int kind, int cx, int cy) {
		this.kind = kind;
		this.posX = cx;
		this.posY = cy;
		
		int sprite_settings = 0;

		switch (kind) {
			
			case 0:
			case 2:
			case 3:
				if(kind == 0) sprite_settings = 39;
				else if (kind == 2) sprite_settings = 114;
				else if (kind == 3) sprite_settings = 112;
				
				sprite = new ImageFrames(sprite_settings);

				int particles_to_spawn = MathUtil.range(7, 12);
				
				lifetime = 12;

				for (int i = 0; i < particles_to_spawn; i++) {
				
					// Random offset and frame, upward kick with alternating sideways drift.
					Particle2 particle = new Particle2();

					particle.x = cx + MathUtil.nextInt(4);

					particle.y = cy + MathUtil.nextInt(5);

					particle.stage = MathUtil.pickIndex(sprite.frameCount);

					particle.velocityY = -MathUtil.range(5, 9);
					particle.velocityX = MathUtil.range(0, 3);

					// Negating the drift on even indices sends roughly half the particles left and
					// half right, so the burst spreads both ways.
					if ((i % 2) == 0) {
						particle.velocityX = -particle.velocityX;
					}
	
					particles.add(particle);
				}

				break;
			
			case 1:
			{
				sprite_settings = 113;

				sprite = new ImageFrames(sprite_settings);

				particles_to_spawn = MathUtil.range(4, 6);
				
				lifetime = 12;

				for (int i = 0; i < particles_to_spawn; i++) {
				
					// Random offset and frame, upward kick with alternating sideways drift.
					Particle2 particle = new Particle2();

					particle.x = cx + MathUtil.nextInt(4);

					particle.y = cy + MathUtil.nextInt(5);

					particle.stage = MathUtil.pickIndex(sprite.frameCount);

					particle.velocityY = -MathUtil.range(6, 9);
					particle.velocityX = MathUtil.range(1, 4);

					if ((i % 2) == 0) {
						particle.velocityX = -particle.velocityX;
					}
	
					particles.add(particle);
				}

			break;
			}

		}
	}

	public final void draw(ScaledGraphics tile2d) {


		switch(kind) {
			case 0:
			case 1:
			case 2:
			case 3:
				for (int i = 0; i < particles.size(); i ++){
					Particle2 particle = (Particle2) particles.get(i);

					// In the last third of the lifetime, frame 0 is shown as frame 3.
					if (age < lifetime / 3 << 1) {
						if (sprite == null) continue;
						sprite.draw(particle.stage, particle.x, particle.y, 0, 3, tile2d);
					} else{
						if (sprite == null) continue;

						int frame = particle.stage;

						if (particle.stage == 0) frame = 3;
							
							sprite.draw(frame, particle.x, particle.y, 0, 3, tile2d);
							
					}
			
				}
			
			default:break;

			

		}
	}


	public final void update() {
		age++;

		switch(kind) {
			
			case 0:
			case 1:
			case 2:
			case 3:

				for (int i = 0; i < particles.size(); i++) {
					Particle2 particle = (Particle2) particles.get(i);

					particle.step();
					// velocityY grows by one per update after the step, so a particle spawned with
					// -7 reaches 0 after seven updates and then turns positive.
					particle.velocityY++;
				}

 			if (this.age >= lifetime) {
				done = true;
			}

				break;
			default: break;
		}
	}
}

/*
 * A short-lived burst of sprite particles. The constructor picks a sprite and spawns a random
 * number of particles near the origin, each with a negative vertical speed and alternating
 * horizontal direction. update ages the burst and adds 1 to each particle's velocityY after
 * Particle.update. paint draws every particle with its chosen frame. Types 0, 2 and 3 share one
 * spawn recipe with different sprites, while type 1 uses sprite 113 with fewer particles. For each
 * handled type the lifetime is 12 updates.
 */
package game9;

public final class ParticleSystem extends Actor3
{
    private SpriteFrames sprite;
    private int type;
    /**
     * Counts the updates so far. It is incremented at the start of update and compared with
     * lifetime in both update and paint.
     */
    private int age;
    private int lifetime;
    private ObjectList particles;
    
    public ParticleSystem(final int n, final int n2, final int n3) {
        this.particles = new ObjectList();
        this.type = n;
        super.x = n2;
        super.y = n3;
        // Only types 0 to 3 assign the sprite field; any other type leaves it null and the
        // particle list empty.
        int sprite = 0;
        switch (n) {
            case 0:
            case 2:
            case 3: {
                if (n == 0) {
                    sprite = 39;
                }
                else if (n == 2) {
                    sprite = 114;
                }
                else if (n == 3) {
                    sprite = 112;
                }
                this.sprite = new SpriteFrames(sprite);
                // The particle count comes from Rand.nextRange(7, 12), and the offsets from the
                // origin come from Rand.nextBounded(4) and Rand.nextBounded(5).
                final int nextRange = Rand.nextRange(7, 12);
                this.lifetime = 12;
                for (int i = 0; i < nextRange; ++i) {
                    final Particle particle;
                    (particle = new Particle()).x = n2 + Rand.nextBounded(4);
                    particle.y = n3 + Rand.nextBounded(5);
                    particle.frame = Rand.pickFrame(this.sprite.frameCount);
                    // velocityY starts negative and update adds 1 per tick, so a particle starting
                    // at -7 reaches 0 after seven updates.
                    particle.velocityY = -Rand.nextRange(5, 9);
                    particle.velocityX = Rand.nextRange(0, 3);
                    // Even indices get their horizontal speed negated, so particles 0, 2 and 4
                    // head the opposite way from 1, 3 and 5. A speed of 0 stays 0.
                    if (i % 2 == 0) {
                        final Particle particle2 = particle;
                        particle2.velocityX = -particle2.velocityX;
                    }
                    this.particles.add(particle);
                }
                break;
            }
            case 1: {
                this.sprite = new SpriteFrames(113);
                // Type 1 takes 4 to 6 particles, with vertical speed from -(6 to 9) and horizontal
                // speed from Rand.nextRange(1, 4).
                final int nextRange2 = Rand.nextRange(4, 6);
                this.lifetime = 12;
                for (int j = 0; j < nextRange2; ++j) {
                    final Particle particle3;
                    (particle3 = new Particle()).x = n2 + Rand.nextBounded(4);
                    particle3.y = n3 + Rand.nextBounded(5);
                    particle3.frame = Rand.pickFrame(this.sprite.frameCount);
                    particle3.velocityY = -Rand.nextRange(6, 9);
                    particle3.velocityX = Rand.nextRange(1, 4);
                    if (j % 2 == 0) {
                        final Particle particle4 = particle3;
                        particle4.velocityX = -particle4.velocityX;
                    }
                    this.particles.add(particle3);
                }
                break;
            }
        }
    }
    
    public final void paint(final ScaledGraphics scaledGraphics) {
        switch (this.type) {
            case 0:
            case 1:
            case 2:
            case 3: {
                for (int i = 0; i < this.particles.size(); ++i) {
                    final Particle particle;
                    final int n = (particle = (Particle)this.particles.get(i)).x;
                    final int n2 = particle.y;
                    // In the last third of the lifetime, frame 0 is drawn as frame 3
                    if (this.age < this.lifetime / 3 << 1) {
                        if (this.sprite == null) {
                            continue;
                        }
                        this.sprite.drawFrame(particle.frame, n, n2, 0, 3, scaledGraphics);
                    }
                    else {
                        if (this.sprite == null) {
                            continue;
                        }
                        this.sprite.drawFrame((particle.frame == 0) ? 3 : particle.frame, n, n2, 0, 3, scaledGraphics);
                    }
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
                    final Particle particle;
                    (particle = (Particle)this.particles.get(i)).update();
                    final Particle particle2 = particle;
                    ++particle2.velocityY;
                }
                // age has already been incremented, so done is set on the twelfth update.
                if (this.age >= this.lifetime) {
                    super.done = true;
                    return;
                }
                break;
            }
        }
    }
}

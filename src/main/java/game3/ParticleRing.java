/*
 * Emits a burst of 16 particles from a point, each holding its position in thousandths of a pixel.
 * Each updateParticles call asks Effects.spawnAt for an effect at every particle's whole-pixel
 * position, then moves the particle by its velocity. The ring marks itself finished after 7 calls.
 */
package game3;

public final class ParticleRing extends Sprite 
{
    private int radius;
    private ObjectList particles;
    private int lifetime;

    public ParticleRing(final int n, final int n2) {
        this.particles = new ObjectList();
        final byte[] array = new byte[24];
        array[0] = 12;
        array[1] = 11;
        array[2] = 10;
        array[3] = 9;
        array[4] = 8;
        array[5] = 7;
        array[6] = 6;
        array[7] = 5;
        array[8] = 4;
        array[9] = 3;
        array[10] = 2;
        array[11] = 1;
        array[13] = 23;
        array[14] = 22;
        array[15] = 21;
        array[16] = 20;
        array[17] = 19;
        array[18] = 18;
        array[19] = 17;
        array[20] = 16;
        array[21] = 15;
        array[22] = 14;
        array[23] = 13;
        this.posX = n;
        this.posY = n2;
        this.lifetime = 7;
        this.radius = 10;
        // Particle i uses the angle argument i*225/10 (0, 22, 45 ... 337 with integer division).
        // Its x velocity is doubled against y, so the ring spreads wider than it is tall.
        for (int i = 0; i < 16; ++i) {
            final Particle particle = new Particle();
            particle.x = this.posX * 1000;
            particle.y = this.posY * 1000;
            particle.velocityX = 2 * Trig.cos(i * 225 / 10) * this.radius;
            particle.velocityY = Trig.sin(i * 225 / 10) * this.radius;
            particle.ticks = 0;
            this.particles.add(particle);
        }
    }

    public final void updateParticles() {
        if (this.lifetime >= 0) {
            --this.lifetime;
        }
        // lifetime goes from 7 to 0 over seven calls, so finished is set on the seventh; particles
        // still move on that call.
        if (this.lifetime <= 0) {
            this.finished = true;
        }
        for (int i = 0; i < this.particles.size(); ++i) {
            final Particle particle = (Particle) this.particles.get(i);
            Effects.spawnAt(particle.x / 1000, particle.y / 1000, 23);
            particle.x += particle.velocityX;
            particle.y += particle.velocityY;
        }
    }
}

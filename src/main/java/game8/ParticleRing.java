package game8;

// ============================================================
// ParticleRing - expanding circular ring particle effect
// Creates 16 Particle3 objects arranged in a circle and tracks
// a lifetime counter after which the effect is done.
// ============================================================
public final class ParticleRing extends Sprite {

    private int ringRadius;             // speed factor for the particle velocities
    private ObjectList particles = new ObjectList();

    private int remainingTicks;         // remaining lifetime in ticks

    /**
     * Sets up a 16-particle ring at (x, y). The effect ends after about 7 ticks.
     */
    public ParticleRing(int x, int y) {
        // built but never read
        byte[] fadeTable = new byte[24];
        fadeTable[0] = 12;

        fadeTable[1] = 11;

        fadeTable[2] = 10;

        fadeTable[3] = 9;

        fadeTable[4] = 8;

        fadeTable[5] = 7;

        fadeTable[6] = 6;

        fadeTable[7] = 5;

        fadeTable[8] = 4;

        fadeTable[9] = 3;

        fadeTable[10] = 2;

        fadeTable[11] = 1;

        // index 12 is left at 0

        fadeTable[13] = 23;

        fadeTable[14] = 22;

        fadeTable[15] = 21;

        fadeTable[16] = 20;

        fadeTable[17] = 19;

        fadeTable[18] = 18;

        fadeTable[19] = 17;

        fadeTable[20] = 16;

        fadeTable[21] = 15;

        fadeTable[22] = 14;

        fadeTable[23] = 13;
        this.x = x;
        this.y = y;
        this.remainingTicks = 7;
        this.ringRadius = 10;

        for (int i = 0; i < 16; i++) {
            Particle3 p = new Particle3();
            // Positions are stored ×1000 and divided by 1000 when drawn.
            p.x = this.x * 1000;
            p.y = this.y * 1000;
            // The angle step is 22 degrees (i*225/10 in integer division). Horizontal speed is
            // doubled, which stretches the ring into an ellipse.
            p.velX = 2 * Geometry.cos(i * 225 / 10) * this.ringRadius;
            p.velY = Geometry.sin(i * 225 / 10) * this.ringRadius;
            p.age = 0;
            this.particles.add(p);
        }
    }

    public final void tick() {
        if (this.remainingTicks >= 0) {
            this.remainingTicks--;
        }
        // done is set after 7 calls. remainingTicks keeps falling to −1 and then stays there.
        if (this.remainingTicks <= 0) {
            this.done = true;
        }

        for (int i = 0; i < this.particles.size(); i++) {
            Particle3 p = (Particle3) this.particles.get(i);
            // Each particle is drawn at its current position before it moves, so the first frame
            // is at the centre.
            EffectLibrary.drawParticle(p.x / 1000, p.y / 1000, 23);
            p.x += p.velX;
            p.y += p.velY;
        }
    }
}

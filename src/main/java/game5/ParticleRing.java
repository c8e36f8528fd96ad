/*
 * Spawns a ring of 16 particles at one point. Each advance() call draws every particle where it is
 * and then moves it by its velocity, so the ring spreads outward frame by frame. Positions are
 * kept in thousandths of a pixel and divided by 1000 when drawn. lifeTimer starts at 7, so
 * finished is set on the seventh call.
 */
package game5;

/**
 * Expanding particle ring effect.
 * 16 particles expand radially from center, each drawn as a small sprite.
 */
public final class ParticleRing extends Sprite {
    // Inherited: posX, posY, finished
    private int radiusScale;
    private ItemList particles = new ItemList();
    private int lifeTimer; // countdown before finishing

    public ParticleRing(int x, int y) {
        // unused lookup table
        byte[] frameOrder = new byte[24];
        frameOrder[0] = 12;
        frameOrder[1] = 11;
        frameOrder[2] = 10;
        frameOrder[3] = 9;
        frameOrder[4] = 8;
        frameOrder[5] = 7;
        frameOrder[6] = 6;
        frameOrder[7] = 5;
        frameOrder[8] = 4;
        frameOrder[9] = 3;
        frameOrder[10] = 2;
        frameOrder[11] = 1;
        frameOrder[13] = 23;
        frameOrder[14] = 22;
        frameOrder[15] = 21;
        frameOrder[16] = 20;
        frameOrder[17] = 19;
        frameOrder[18] = 18;
        frameOrder[19] = 17;
        frameOrder[20] = 16;
        frameOrder[21] = 15;
        frameOrder[22] = 14;
        frameOrder[23] = 13;
        this.posX = x;
        this.posY = y;
        this.lifeTimer = 7;
        this.radiusScale = 10;

        // Create 16 particles at evenly spaced 22.5-degree intervals
        for (int i = 0; i < 16; i++) {
            // Angles use integer division and so truncate: i = 1 gives 22, i = 2 gives 45 and i =
            // 3 gives 67.
            Sprite2 sp = new Sprite2();
            // Scaled by 1000 so that steps smaller than a pixel still add up over frames.
            sp.x = x * 1000; // fixed-point
            sp.y = y * 1000;
            // Direction: i * 225/10 (= i * 22.5 degrees)
            sp.velX = MathUtil.cos(i * 225 / 10) * radiusScale;
            sp.velY = MathUtil.sin(i * 225 / 10) * radiusScale;
            sp.age = 0;
            particles.add(sp);
        }
    }

    public final void advance() {
        // The >= 0 guard stops the count at -1 once finished is set.
        if (lifeTimer >= 0) lifeTimer--;
        if (lifeTimer <= 0) {
            finished = true;
        }
        for (int i = 0; i < particles.size(); i++) {
            Sprite2 sp = (Sprite2) particles.get(i);
            // Drawn before the move, so the first frame shows every particle at the spawn point,
            // and particles are still drawn on the call that sets finished.
            Assets.drawParticle(sp.x / 1000, sp.y / 1000, 23);
            sp.x += sp.velX;
            sp.y += sp.velY;
        }
    }

}

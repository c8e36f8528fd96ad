/*
 * Spawns a ring of 16 particles at (x, y). Over its short life each update draws every particle
 * with SpriteSheet frame 23 and pushes it outward.
 */
package game6;

public final class RadialParticles extends Sprite {
    private int totalFrames;
    private ItemList points = new ItemList();
    private int frame;

    public RadialParticles(int i, int i2) {
        byte[] animationSequence = {12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13};
        this.x = i;
        this.y = i2;
        this.frame = 7;
        this.totalFrames = 10;
        // 16 points spread evenly around the circle, positions in 1/1000 units
        for (int i4 = 0; i4 < 16; i4++) {
            MovingObject particle = new MovingObject();
            particle.x = this.x * 1000;
            particle.y = this.y * 1000;
            // The angle argument runs 0, 22, 45, 67 and so on in truncated steps of 22.5.
            // Horizontal speed is doubled, so the ring spreads twice as wide as it is tall.
            particle.dx = 2 * MathUtil.sin((i4 * 225) / 10) * this.totalFrames;
            particle.dy = MathUtil.cos((i4 * 225) / 10) * this.totalFrames;
            particle.frame = 0;
            this.points.add(particle);
        }
    }

    public final void update() {
        // frame counts down from 7, and finished is set when it reaches 0. Each call draws a
        // particle before advancing it.
        if (this.frame >= 0) {
            this.frame--;
        }
        if (this.frame <= 0) {
            this.finished = true;
        }
        for (int i = 0; i < this.points.size(); i++) {
            MovingObject particle = (MovingObject) this.points.get(i);
            SpriteSheet.drawFrame(particle.x / 1000, particle.y / 1000, 23);
            particle.x += particle.dx;
            particle.y += particle.dy;
        }
    }
}

package game7;

/**
 * Burst of sixteen particles that lives for seven updates.
 */
public final class Orbiter extends Sprite {
    
    private int speed;
    private ObjectList particles = new ObjectList();
    private int lifetime;
    
    public Orbiter(int x, int y) {
        this.x = x;
        this.y = y;
        this.lifetime = 7;
        this.speed = 10;
        // Sixteen particles spread evenly around a circle.
        for (int i = 0; i < 16; i++) {
            Sprite2 particle = new Sprite2();
            // Positions are kept in thousandths of a pixel so small velocities still accumulate.
            particle.x = this.x * 1000;
            particle.y = this.y * 1000;
            // Angle steps of 22 degrees from i*225/10 with integer division; both axes use the same
            // speed, so the burst spreads as a circle.
            particle.velocityX = MathUtil.cos(i * 225 / 10) * this.speed;
            particle.velocityY = MathUtil.sin(i * 225 / 10) * this.speed;
            particle.age = 0;
            this.particles.add(particle);
        }
    }

    /**
     * Draws each particle at its current position before moving it.
     */
    public final void update() {
        if (this.lifetime >= 0) {
            this.lifetime--;
        }
        if (this.lifetime <= 0) {
            this.done = true;
        }
        for (int i = 0; i < this.particles.size(); i++) {
            Sprite2 particle = (Sprite2) this.particles.get(i);
            SpriteSheet.addEffect(particle.x / 1000, particle.y / 1000, 23);
            particle.x += particle.velocityX;
            particle.y += particle.velocityY;
        }
    }
}

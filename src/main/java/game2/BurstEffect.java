/*
 * Creates a short radial burst of 16 particles from one point. Positions are kept in thousandths
 * of a pixel, and each step() spawns sprite 23 at every particle's pixel position before moving it
 * by its fixed velocity. The burst marks itself finished after seven steps.
 */
package game2;

public final class BurstEffect extends Sprite {
   private int radiusScale;             // particle speed multiplier
   private ObjectList particles = new ObjectList();
   private int timer;              // frames until the effect finishes

   public BurstEffect(int x, int y) {
      byte[] sequence = new byte[]{12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 23, 22, 21, 20, 19, 18, 17, 16, 15, 14, 13};
      this.x = x;
      this.y = y;
      this.timer = 7;
      this.radiusScale = 10;

      // 16 particles spread evenly around a full circle
      for(int index = 0; index < 16; ++index) {
         // The angle argument index × 225 / 10 truncates to 0, 22, 45, 67, 90 and so on up to 337.
         Particle particle;
         (particle = new Particle()).x = this.x * 1000;
         particle.y = this.y * 1000;
         // The horizontal velocity is doubled, so the burst spreads twice as wide as it is tall.
         particle.velocityX = 2 * Trig.cos(index * 225 / 10) * this.radiusScale;
         particle.velocityY = Trig.sin(index * 225 / 10) * this.radiusScale;
         particle.age = 0;
         this.particles.add(particle);
      }

   }

   public final void step() {
      // With timer starting at 7, finished is set on the seventh step, when timer reaches 0;
      // particles still spawn on that step.
      if (this.timer >= 0) {
         --this.timer;
      }

      if (this.timer <= 0) {
         this.finished = true;
      }

      for(int index = 0; index < this.particles.size(); ++index) {
         Particle particle;
         Sprites.spawn((particle = (Particle)this.particles.get(index)).x / 1000, particle.y / 1000, 23);
         particle.x += particle.velocityX;
         particle.y += particle.velocityY;
      }

   }
}

/*
 * Emits short rising streaks: render draws live particles in palette colours and records the draw
 * position. update spawns new particles around that recorded origin, moves and ages every
 * particle, and raises expired once the deadline passes. Because the origin comes from render,
 * spawning follows wherever the emitter was last drawn, starting from 0, 0 before the first
 * render.
 */
package game9;

public final class ParticleEmitter {
   public boolean expired = false;
   private int style;
   private long deadline;
   private int originX;
   private int originY;
   private game9.ObjectList particles = new game9.ObjectList();
   /**
    * One row per style, so style must index one of these six rows; columns are picked by each
    * particle's colorIndex.
    */
   private int[][] palette = new int[][]{
      {-466912, -479160, -1},
      {-9732096, -4133256, -1},
      {-433415, -2651656, -1},
      {-16125704, -16125704, -1},
      {-195323, -866361, -1},
      {-34816, -34816, -1}
   };

   public ParticleEmitter(int style, long deadline) {
      this.style = style;
      game9.Rand.below(9);
      this.deadline = deadline;
   }

   public final void render(game9.ScaledGraphics g, int x, int y) {
      for (int index = this.particles.size() - 1; index >= 0; index--) {
         game9.Particle particle;
         if ((particle = (game9.Particle)this.particles.get(index)) != null) {
            g.setColor(this.palette[this.style][particle.colorIndex]);
            g.drawLine(particle.x1, particle.y1, particle.x2, particle.y2);
            // Fading particles get a second line one unit to the right, doubling their width.
            if (particle.fade) {
               g.drawLine(particle.x1 + 1, particle.y1, particle.x2 + 1, particle.y2);
            }
         }
      }

      this.originX = x;
      this.originY = y;
   }

   public final void update() {
      if (game9.code.main.GameMain.frameTick % 2 == 0) {
         int count = game9.Rand.between(1, 4);

         for (int n = 0; n < count; n++) {
            game9.Particle particle = new game9.Particle();
            int length = game9.Rand.between(3, 12);
            int speed;
            // Longer streaks move faster but live shorter: length 10 means speed 5 and life 9, so
            // it rises 45 units before removal.
            if (length <= 5) {
               particle.life = 16;
               speed = 2;
            } else if (length <= 8) {
               speed = 4;
               particle.life = 12;
            } else {
               speed = 5;
               particle.life = 9;
            }

            particle.fade = game9.Rand.below(5) == 0;
            int startX = this.originX + game9.Rand.spread(15);
            int startY = this.originY - game9.Rand.spread(10);
            particle.x1 = startX;
            particle.y1 = startY;
            particle.x2 = startX;
            particle.y2 = startY - length;
            particle.dx = 0;
            particle.dy = -speed;
            particle.colorIndex = game9.Rand.below(3);
            this.particles.add(particle);
         }
      }

      // After a removal the index steps back, so the same slot is read again on the next pass.
      for (int index = 0; index < this.particles.size(); index++) {
         game9.Particle particle = (game9.Particle)this.particles.get(index);
         particle.x1 += particle.dx;
         particle.x2 += particle.dx;
         particle.y1 += particle.dy;
         particle.y2 += particle.dy;
         particle.age++;
         if (particle.age >= particle.life) {
            this.particles.remove(particle);
            index--;
         }
      }

      // Compares by subtracting, so expiry holds once now passes deadline; this class only ever
      // sets expired, never clears it.
      if (this.deadline - game9.Resources.now() < 0L) {
         this.expired = true;
      }
   }
}

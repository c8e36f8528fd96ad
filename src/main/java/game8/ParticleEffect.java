/*
 * Rising spark effect. On even values of MainCanvas.frameCounter3, updateParticles spawns a few
 * short vertical line particles near the origin last passed to drawParticles. It then moves every
 * particle up, drops those that have outlived their lifetime, and sets finished once the current
 * time passes startTime. drawParticles draws each particle in a colour from the chosen palette row
 * and records the origin for the next spawns, so until it is first called, spawns centre on (0,0).
 */
package game8;

import game.code.main2.MainCanvas;

public final class ParticleEffect {

   private long startTime;
   private ObjectList particles = new ObjectList();
   public boolean finished = false;
   /**
    * Six rows of three colours; paletteIndex picks the row and each particle's colorIndex picks
    * the column.
    */
   private int[][] palette = new int[][]{{-466912, -479160, -1}, {-9732096, -4133256, -1}, {-433415, -2651656, -1}, {-16125704, -16125704, -1}, {-195323, -866361, -1}, {-34816, -34816, -1}};
   private int paletteIndex;
   private int originX;
   private int originY;


   public ParticleEffect(int paletteIndex, long startTime) {
      this.paletteIndex = paletteIndex;
      Util.randomBelow(9);
      // startTime acts as the deadline: once the clock passes it, updateParticles sets finished.
      this.startTime = startTime;
   }

   public final void drawParticles(ScaledGraphics g, int originX, int originY) {
      for(int i = this.particles.size() - 1; i >= 0; --i) {
         Particle2 particle;
         if((particle = (Particle2)this.particles.get(i)) != null) {
            int shift = 0;
            g.setColor(this.palette[this.paletteIndex][particle.colorIndex]);
            g.drawLine(particle.x1, particle.y1, particle.x2, particle.y2);
            // Wide particles get a second line one pixel to the right.
            if(particle.wide) {
               g.drawLine(particle.x1 + 1, particle.y1, particle.x2 + 1, particle.y2);
            }
         }
      }

      // Stored after drawing, so the next update spawns around this frame's origin.
      this.originX = originX;
      this.originY = originY;
   }

   public final void updateParticles() {
      if((MainCanvas.frameCounter3 & 1) == 0) {
         ParticleEffect self = this;
         int count = Util.randomRange(1, 4);

         for(int i = 0; i < count; ++i) {
            Particle2 particle = new Particle2();
            int length = Util.randomRange(3, 12);
            int speed = 0;
            // The length picks speed and lifetime: up to 5 gives speed 2 for 16 updates (32 pixels
            // of rise), up to 8 gives 4 for 12 (48), and longer gives 5 for 9 (45).
            if(length <= 5) {
               particle.lifetime = 16;
               speed = 2;
            } else if(length <= 8) {
               speed = 4;
               particle.lifetime = 12;
            } else {
               speed = 5;
               particle.lifetime = 9;
            }

            particle.wide = Util.randomBelow(5) == 0;
            int startX = this.originX + Util.randomOffset(15);
            int startY = this.originY - Util.randomOffset(10);
            boolean wide = particle.wide;
            int stepY = -speed;
            int stepX = 0;
            // The second end lies length pixels above the first, and the particle moves straight
            // up by speed per update with no horizontal step.
            int endY = startY - length;
            int endX = startX;
            int headY = startY;
            int headX = startX;
            particle.x1 = headX;
            particle.y1 = headY;
            particle.x2 = endX;
            particle.y2 = endY;
            particle.dx = 0;
            particle.dy = stepY;
            particle.wide = wide;
            particle.colorIndex = Util.randomBelow(3);
            self.particles.add(particle);
         }
      }

      Particle2 particle;
      for(int i = 0; i < this.particles.size(); ++i) {
         particle = (Particle2)this.particles.get(i);
         Particle2 current = particle;
         Particle2 moving = particle;
         particle.x1 += moving.dx;
         moving.x2 += moving.dx;
         moving.y1 += moving.dy;
         moving.y2 += moving.dy;
         moving.age++;
         if(current.age >= current.lifetime) {
            this.particles.remove(current);
            // Stepping i back compensates for the removal so the particle moved into slot i is not
            // skipped.
            --i;
         }
      }

      // Particles keep updating after finished is set; the flag is never cleared.
      if(this.startTime - ResourceUtil.currentTimeMillis() < 0L) {
         this.finished = true;
      }

   }
}

/*
 * A delayed hit marker tied to a game object. Update counts timeLeft down, then once posts a
 * "-damage" floating text and an effect above the anchor and starts aging the label. Aging spawns
 * two effects at age 5, sets the line spacing at age 8 and adds short-lived particles. The actor
 * finishes past maxAge, and render draws a shrinking set of line pairs while age is above 8.
 */
package game9;

import game9.code.main.GameMain;

public final class FloatingLabel extends Actor3 {
   private int startX;
   private int startY;
   private int step;
   private int phase;
   private int originX;
   private int originY;
   private GameObject anchor;
   private ObjectList particles = new ObjectList();
   private int timeLeft;
   private boolean labelShown;
   private boolean textShown;
   private byte age;
   private byte maxAge = 16;
   private int baseX;
   private int baseY;

   public FloatingLabel(GameObject anchor, int timeLeft, int damage) {
      this.anchor = anchor;
      this.posX = anchor.x;
      this.posY = Screen.originY;
      this.originX = anchor.x;
      // The lines run between the anchor x at Screen.originY and a point 10 pixels below the
      // anchor.
      this.originY = anchor.y + 10;
      this.timeLeft = timeLeft;
      this.labelShown = false;
      this.startX = this.originX;
      this.startY = this.originY;
      this.baseX = anchor.x;
      this.baseY = anchor.y;
      this.damage = damage;
   }

   public final void render(ScaledGraphics graphics) {
      if (this.labelShown && this.age > 8) {
         int fade;
         // The number of line pairs shrinks as age nears maxAge: age 10 gives 6 pairs and ages 15
         // and 16 give 1. Only the last pair uses the second color, and each pair is mirrored
         // sideways by i * step pixels.
         if ((fade = this.maxAge - this.age) < 1) {
            fade = 1;
         }

         for(int i = 0; i < fade; ++i) {
            if (i == fade - 1) {
               graphics.setColor(-16452075);
            } else {
               graphics.setColor(-1);
            }

            graphics.drawLine(this.posX + i * this.step, this.posY + 0, this.startX + i * this.step, this.startY + 0);
            graphics.drawLine(this.posX - i * this.step, this.posY - 0, this.startX - i * this.step, this.startY - 0);
         }

      }
   }

   public final void update() {
      if (this.timeLeft >= 0) {
         --this.timeLeft;
      }

      if (this.timeLeft < 0) {
         this.labelShown = true;
         if (!this.textShown) {
            GameMain.floatingText.addLine((new StringBuffer("-")).append(this.damage).toString(), 2, this.anchor.x, this.anchor.y - 35, -1, -2);
            this.textShown = true;
            EffectList.addEffect(this.anchor.x, this.anchor.y - 35, 13);
         }
      }

      if (this.labelShown) {
         this.updateParticles();
      }

   }

   private void updateParticles() {
      Particle p;
      int i;
      if (this.age == 5) {
         Assets.spawnEffect(this.anchor.x, this.anchor.y, 55);
         Assets.spawnEffect(this.anchor.x, this.anchor.y, 30);
      }

      if (this.age < this.maxAge) {
         if (this.age == 8) {
            this.phase = 0;
            this.step = 1;
         }

         // Past age 8, ages 11 and 14 each add a particle at a small random offset from the
         // anchor's starting point. Particles are dropped once their own age reaches 4.
         if (this.age > 8 && this.age % 3 == 2) {
            (p = new Particle()).x = this.baseX + Rand.nextBelow(5);
            p.y = this.baseY + Rand.nextBelow(5);
            this.particles.add(p);
         }
      }

      for(i = 0; i < this.particles.size(); ++i) {
         p = (Particle)this.particles.get(i);
         ++p.age;
         if (p.age >= 4) {
            this.particles.remove(p);
            --i;
         }
      }

      ++this.age;
      // Age is incremented after the checks, so the actor is done on the update that takes it from
      // 16 to 17.
      if (this.age > this.maxAge) {
         this.done = true;
      }

   }
}

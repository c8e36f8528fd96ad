/*
 * Holds the state of one particle that moves by its velocity on each update and carries attached
 * counters. update advances the position and tick count and increments each attached Counter,
 * dropping a counter when it reaches zero, so a counter set to a negative value lasts that many
 * updates.
 */
package game3;

public final class Particle {
   public int x;
   public int y;
   public int depth;
   public int width;
   public int height;
   public int age = 0;
   public int health;
   public int ticks;
   public int velocityX;
   public int velocityY;
   public int radius;
   public int startX;
   public byte kind;
   public int power;
   public ObjectList attachments = new ObjectList();
   public int phase;
   public byte frameIndex;
   public byte variant;

   static {
      Static.regClass(62);
      cinitclone();
   }

   public static void cinitclone() {
   }

   public Particle() {
   }

   public Particle(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public Particle(int x, int y, int power, int frameIndex) {
      this.x = x;
      this.y = y;
      this.power = power;
      this.frameIndex = (byte)frameIndex;
      // startX keeps the spawn x while x moves.
      this.startX = x;
      this.variant = (byte)GameScreen.hud.pick(2);
   }

   public final void update() {
      ++this.ticks;
      this.x += this.velocityX;
      this.y += this.velocityY;

      // A counter starting at -3 is removed on the third update.
      for(int i = 0; i < this.attachments.size(); ++i) {
         Counter counter = (Counter)this.attachments.get(i);
         ++counter.value;
         if(counter.value == 0) {
            this.attachments.remove(counter);
         }
      }

   }

   public static void clears() {
   }
}

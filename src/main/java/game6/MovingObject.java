/*
 * Holds the mutable state of one moving object: position, speed, angle, lifetime, frame and
 * display choices, plus a list of Counter objects. Each update advances frame, moves by dx and dy,
 * and increments every counter, dropping one once its value reaches 0, so counters stored with
 * negative values count up to their removal.
 */
package game6;

public final class MovingObject {

   public int x;
   public int y;
   public int z;
   public int speed;
   public int angle;
   public int age = 0;
   public int lifetime;
   public int frame;
   public int dx;
   public int dy;
   public int seed;
   public int originX;
   public byte state;
   public int kind;
   public ItemList sprites = new ItemList();
   public int group;
   public byte variant;
   public byte flip;

   static {
      Static.regClass(62);
      cinitclone();
   }

   public static void cinitclone() {}

   public MovingObject() {}

   public MovingObject(int x, int y) {
      this.x = x;
      this.y = y;
   }

   public MovingObject(int x, int y, int kind, int variant) {
      this.x = x;
      this.y = y;
      this.kind = kind;
      this.variant = (byte)variant;
      this.originX = x;
      // flip is 0 or 1, chosen at random.
      this.flip = (byte)GameScreen.random.nextInt(2);
   }

   public final void update() {
      ++this.frame;
      this.x += this.dx;
      this.y += this.dy;

      for(int index = 0; index < this.sprites.size(); ++index) {
         Counter counter = (Counter)this.sprites.get(index);
         ++counter.value;
         if(counter.value == 0) {
            this.sprites.remove(counter);
         }
      }

   }

   public static void clears() {}
}

/*
 * Holds a particle's state: a position moved by its velocity on each update, an age counter and a
 * list of ValueBox counters. The static block registers class 62.
 */
package game9;

public final class Particle {
   public int size;
   public int life;
   public int drag = 0;
   public int frame;
   public int speed;
   public int scale;
   public int x;
   public int y;
   public byte kind;
   public int velocityX;
   public int velocityY;
   public byte shift;
   public int flags;
   public int age;
   public int startX;
   public int param;
   public byte layer;
   public ObjectList children = new ObjectList();

   static {
      Static.regClass(62);
      cinitclone();
   }

   public static void cinitclone() {
   }

   public Particle() {
   }

   public Particle(int xval, int yval) {
      super();
      this.x = xval;
      this.y = yval;
   }

   public Particle(int xval, int yval, int param, int layer) {
      super();
      this.x = xval;
      this.y = yval;
      this.param = param;
      this.layer = (byte)layer;

      this.startX = xval;

      // Records the start x and draws shift from GameScreen.camera.nextBounded(2).
      this.shift = (byte)(GameScreen.camera.nextBounded(2));
   }

   public final void update() {
      this.age++;
      this.x += this.velocityX;
      this.y += this.velocityY;

      ValueBox iter;
      // Every counter is incremented each update and dropped when it reaches 0, so a counter
      // starting at -3 leaves on the third update.
      for(int i = 0; i < this.children.size(); i++) {
         iter = (ValueBox)this.children.get(i);
         ++iter.value;
         if(iter.value == 0) {
            this.children.remove(iter);
         }
      }
   }

   public static void clears() {
   }

}

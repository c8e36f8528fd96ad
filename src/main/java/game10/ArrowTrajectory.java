/*
 * Moves an effect along a precomputed straight path of points and applies the hit on the last
 * step. One of launch, launchAt or aimAt must run first. Each fills pathX/pathY by stepping from
 * the given start toward a point on the source object, picks a direction segment from the angle,
 * and sets startX/startY to the path's end point. launch and launchAt also create the SkillEffect
 * that draw paints at the current point, while advance moves one point per call. The static tables
 * are built by cinitclone when the class loads and dropped by clears.
 */
package game10;

import game10.code.main.GameMain;

public final class ArrowTrajectory extends Building {
   /**
    * Bounds of 17 angle ranges; index 0 is left at 0, so the first range is 0 to 15.
    */
   private static int[] angleThresholds;
   public int damage;
   private int startX;
   private int startY;
   /**
    * Only launch sets kind; 0 makes the finish spawn a Drawer, any other value a burst.
    */
   private byte kind = -1;
   private GameObject source;
   private GameObject target;
   private int[] pathX;
   private int[] pathY;
   private int segmentType;
   private int speed;
   private int step;
   public static byte[][] frameTable;
   public static int[] segmentCosts;
   public static byte[] typeTable;
   private short weaponId;
   /**
    * Stays -1 unless launchAt sets it; any other value turns on sparks along the path.
    */
   private short hitDelay = -1;
   private SkillEffect effect;

   static {
      Static.regClass(13);
      cinitclone();
   }

   /**
    * Called from the static initializer right after the class registers id 13 with Static.
    */
   public static void cinitclone() {
      int[] thresholds = new int[18];
      thresholds[1] = 15;
      thresholds[2] = 37;
      thresholds[3] = 52;
      thresholds[4] = 75;
      thresholds[5] = 105;
      thresholds[6] = 127;
      thresholds[7] = 142;
      thresholds[8] = 165;
      thresholds[9] = 195;
      thresholds[10] = 217;
      thresholds[11] = 232;
      thresholds[12] = 255;
      thresholds[13] = 285;
      thresholds[14] = 307;
      thresholds[15] = 322;
      thresholds[16] = 345;
      thresholds[17] = 370;
      angleThresholds = thresholds;
      frameTable = new byte[][]{{(byte)16, (byte)24, (byte)36, (byte)24, (byte)24, (byte)36, (byte)17, (byte)28, (byte)28, (byte)73, (byte)32, (byte)14, (byte)21, (byte)28, (byte)31, (byte)16, (byte)32}, {(byte)16, (byte)24, (byte)36, (byte)24, (byte)24, (byte)36, (byte)17, (byte)28, (byte)28, (byte)73, (byte)32, (byte)13, (byte)16, (byte)28, (byte)22, (byte)16, (byte)32}};
      // Speed per segment; entries 0 to 2 stay 0, so those directions pass speed 0 to the
      // SkillEffect.
      int[] costs = new int[16];
      costs[3] = 7;
      costs[4] = 6;
      costs[5] = 6;
      costs[6] = 6;
      costs[7] = 2;
      costs[8] = 2;
      costs[9] = 3;
      costs[10] = 3;
      costs[11] = 4;
      costs[12] = 5;
      costs[13] = 5;
      costs[14] = 5;
      costs[15] = 1;
      segmentCosts = costs;
      // Repeats 0, 1, 2, 1 every four indices, so segment 6 gives type 2; only the first 16
      // entries are reachable because segmentFor never returns more than 15.
      byte[] types = new byte[25];
      types[1] = 1;
      types[2] = 2;
      types[3] = 1;
      types[5] = 1;
      types[6] = 2;
      types[7] = 1;
      types[9] = 1;
      types[10] = 2;
      types[11] = 1;
      types[13] = 1;
      types[14] = 2;
      types[15] = 1;
      types[17] = 1;
      types[18] = 2;
      types[19] = 1;
      types[21] = 1;
      types[22] = 2;
      types[23] = 1;
      typeTable = types;
   }

   public ArrowTrajectory() {
   }

   /**
    * Builds a path from (fromX, fromY) toward a point half the source's getHp() above its
    * position, with one point per stepSize of Manhattan distance. Example: dx 60, dy -40 and
    * stepSize 20 give 5 points with pathX[i] = fromX + 12i; the loop stops at i = 4. stepSize must
    * be nonzero.
    */
   public final void launch(int fromX, int fromY, GameObject target, GameObject source, int damage, int effectA, int effectB, int effectC, int weaponId, byte kind, byte stepSize) {
      this.source = source;
      this.damage = damage;
      this.target = target;
      this.weaponId = (short)weaponId;
      int offsetX = 0;
      int offsetY = 0;
      this.startX = source.x;
      this.startY = source.y - source.getHp() / 2;
      int dx = source.x - fromX;
      short dy = (short)(this.startY - fromY);
      int steps;
      // At least two points, so advance always has one step before the finish.
      if((steps = (Math.abs(dx) + Math.abs(dy)) / stepSize) < 2) {
         steps = 2;
      }

      this.pathX = new int[steps];
      this.pathY = new int[steps];

      for(int i = 1; i < steps; ++i) {
         this.pathX[i] = fromX + i * dx / steps;
         this.pathY[i] = fromY + i * dy / steps;
      }

      this.kind = kind;
      int segment = segmentFor(Trig.angle(dx, -dy));
      this.segmentType = typeTable[segment];
      this.speed = segmentCosts[segment];
      // Segment type 0, 1 or 2 chooses effectA, effectB or effectC, and the segment's speed
      // becomes the SkillEffect's byte argument.
      if(this.segmentType == 0) {
         this.effect = new SkillEffect(effectA, (byte)this.speed);
         return;
      }

      if(this.segmentType == 1) {
         this.effect = new SkillEffect(effectB, (byte)this.speed);
         return;
      }

      if(this.segmentType == 2) {
         this.effect = new SkillEffect(effectC, (byte)this.speed);
      }
   }

   /**
    * Like launch, but it aims at the source position moved down by getSpeed(), uses a fixed step
    * of 20, always uses effectId, and stores hitDelay, which enables sparks in advance.
    */
   public final void launchAt(int fromX, int fromY, GameObject source, int damage, int effectId, int weaponId, int hitDelay) {
      this.source = source;
      this.damage = damage;
      this.weaponId = (short)weaponId;
      int offsetX = 0;
      int offsetY = 0;
      int dx = source.x - fromX;
      int dy = source.y + source.getSpeed() - fromY;
      int steps;
      if((steps = (Math.abs(dx) + Math.abs(dy)) / 20) < 2) {
         steps = 2;
      }

      this.pathX = new int[steps];
      this.pathY = new int[steps];

      for(int i = 1; i < steps; ++i) {
         this.pathX[i] = fromX + i * dx / steps;
         this.pathY[i] = fromY + i * dy / steps;
      }

      int segment = segmentFor(Trig.angle(dx, -dy));
      this.segmentType = typeTable[segment];
      this.speed = segmentCosts[segment];
      this.effect = new SkillEffect(effectId, (byte)this.speed);
      this.hitDelay = (short)hitDelay;
      // fromX + dx equals source.x, so startX/startY land on the path's end point, where the
      // damage text and burst appear.
      this.startX = fromX + dx;
      this.startY = fromY + dy;
   }

   /**
    * Builds the path the same way as launchAt; mode 7 moves the end 10 right, and mode 8 moves it
    * 10 left and 10 up. It creates no effect and leaves kind unchanged, so draw uses whatever
    * effect is already held, and the finish spawns a burst unless kind is 0.
    */
   public final void aimAt(int mode, int fromX, int fromY, int damage, byte stepSize, GameObject target, GameObject source) {
      this.source = source;
      this.damage = damage;
      int offsetX = 0;
      int offsetY = 0;
      int dx = source.x - fromX;
      int dy = source.y + source.getSpeed() - fromY;
      if(mode == 7) {
         dx = source.x + 10 - fromX;
         dy = source.y + source.getSpeed() - fromY;
      } else if(mode == 8) {
         dx = source.x - 10 - fromX;
         dy = source.y - 10 + source.getSpeed() - fromY;
      }

      int steps;
      if((steps = (Math.abs(dx) + Math.abs(dy)) / 20) < 2) {
         steps = 2;
      }

      this.pathX = new int[steps];
      this.pathY = new int[steps];

      for(int i = 1; i < steps; ++i) {
         this.pathX[i] = fromX + i * dx / steps;
         this.pathY[i] = fromY + i * dy / steps;
      }

      int segment = segmentFor(Trig.angle(dx, -dy));
      this.segmentType = typeTable[segment];
      this.speed = segmentCosts[segment];
      this.target = target;
      this.startX = fromX + dx;
      this.startY = fromY + dy;
   }

   public final void retarget(int fromX, int fromY, int toX, int toY, GameObject target, GameObject source, int damage) {
   }

   public final void setIndex(int index) {
   }

   /**
    * Paints the effect at the current path point; nothing is drawn when no effect was created.
    */
   public final void draw(ScaledGraphics g) {
      if(this.effect != null) {
         this.effect.drawTransformed(g, this.pathX[this.step], this.pathY[this.step]);
      }

   }

   // maps an angle to the index of the threshold range containing it
   public static int segmentFor(int angle) {
      // Ranges share their edges and the first match wins, so angle 15 falls in range 0. Example:
      // angle 60 lies in 52..75 and returns 3, giving type 1 and speed 7. Range 16 (345..370)
      // wraps to 0, as does any angle outside 0..370.
      for(int i = 0; i < angleThresholds.length - 1; ++i) {
         if(angle >= angleThresholds[i] && angle <= angleThresholds[i + 1]) {
            if(i >= 16) {
               return 0;
            }

            return i;
         }
      }

      return 0;
   }

   public final void advance() {
      if(this.effect != null) {
         this.effect.advanceFrame();
      }

      // Clamping holds step at the array length, the value that triggers the finishing block
      // below.
      ++this.step;
      if(this.step >= this.pathX.length) {
         this.step = this.pathX.length;
      }

      // Sparks appear only on launchAt paths, at step 1 and every third step but never on the last
      // point; with 7 points they fall on steps 1 and 3.
      if(this.hitDelay != -1 && this.step < this.pathX.length - 1 && (this.step % 3 == 0 || this.step == 1)) {
         EffectManager.addSpark(20, this.pathX[this.step], this.pathY[this.step]);
      }

      // At the end it shows "- damage" text at the end point when damage is positive. It then
      // spawns a Drawer 20 px above that point when kind is 0, or a burst otherwise, and hands off
      // to the source.
      if(this.step == this.pathX.length) {
         if(this.damage > 0) {
            GameMain.floatingTexts.addText((new StringBuffer()).append("- ").append(this.damage).toString(), 0, this.startX, this.startY, -1, 2);
         }

         Drawer drawer;
         if(this.kind == 0) {
            EffectManager.addDrawer(drawer = new Drawer(this.startX, this.startY - 20, this.weaponId));
         } else {
            EffectManager.addBurst(this.weaponId, this.startX, this.startY);
         }

         // If the source's timer has run out, Actor.useItem gets the target's flags, or -1 with no
         // target; otherwise the source's onCollide receives the target, which may be null.
         if(this.source.getTimer() <= 0) {
            Actor.useItem(this.source, this.target != null ? this.target.flags : -1);
         } else {
            this.source.onCollide(this.target);
         }

         this.done = true;
      }
   }

   /**
    * After this, segmentFor and the launch methods need cinitclone to run again before use.
    */
   public static void clears() {
      angleThresholds = null;
      frameTable = null;
      segmentCosts = null;
      typeTable = null;
   }
}

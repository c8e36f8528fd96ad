/*
 * Moves an effect along a precomputed straight path of points that ends at the source object's
 * position, advancing one point per update. On arrival it shows the reward, adds an impact effect,
 * and either awards the target or applies knockback. Each of the three setup methods splits the
 * distance into steps and picks a direction index with curveIndex. That index then chooses the
 * entries in pattern and speeds. One setup method must run before update or draw, since pathX is
 * null until then. The static tables are built in cinitclone and released in clears.
 */
package game4;

import game4.code.main.GameMain;

public final class Missile extends Entity {
   public int reward;
   private int originX;
   private int originY;
   private byte kind = -1;
   private GameObject source;
   private GameObject target;
   private int[] pathX;
   private int[] pathY;
   private int type;
   private int speed;
   /**
    * Index of the current path point; it is capped at pathX.length, which means the missile has
    * arrived.
    */
   private int step;
   public static byte[][] curves;
   public static int[] speeds;
   public static byte[] pattern;
   private short damage;
   /**
    * -1 means no trail; only launchAt sets another value.
    */
   private short pierce = (short)-1;
   private SkillEffect sprite;
   private static int[] thresholds;

   public final void onSpawn(int value) {
   }

   public final void setupCurve(int mode, int startX, int startY, int reward, byte spacing, GameObject target, GameObject source) {
      this.source = source;
      this.reward = reward;
      int dx = source.posX - startX;
      int dy = source.posY + source.getBaseLevel() - startY;
      // Mode 7 aims 10 pixels right of the source, and mode 8 aims 10 pixels left and 10 pixels
      // up.
      if(mode == 7) {
         dx = source.posX + 10 - startX;
         dy = source.posY + source.getBaseLevel() - startY;
      } else if(mode == 8) {
         dx = source.posX - 10 - startX;
         dy = source.posY - 10 + source.getBaseLevel() - startY;
      }

      this.originX = startX + dx;
      this.originY = startY + dy;

      int count;
      // The step count is the Manhattan distance divided by 20, with a minimum of 2. For example,
      // dx 60 and dy -40 give 5 points, with x offsets 12, 24, 36 and 48 for i from 1 to 4. The
      // end point itself is reached only by the arrival check in update.
      if((count = (Math.abs(dx) + Math.abs(dy)) / 20) < 2) {
         count = 2;
      }

      this.pathX = new int[count];
      this.pathY = new int[count];

      for(int i = 1; i < count; ++i) {
         this.pathX[i] = startX + i * dx / count;
         this.pathY[i] = startY + i * dy / count;
      }

      // dy is passed negated. The resulting index chooses the pattern type and the speed.
      int index = curveIndex(Trig.angle(dx, -dy));
      this.type = pattern[index];
      this.speed = speeds[index];
      this.target = target;
   }

   public final void update() {
      if(this.sprite != null) {
         this.sprite.nextFrame();
      }

      ++this.step;
      if(this.step >= this.pathX.length) {
         this.step = this.pathX.length;
      }

      // Adds trail shape 20 at step 1 and every third step, skipping the last point, only when
      // pierce was set.
      if(this.pierce != -1 && this.step < this.pathX.length - 1 && (this.step % 3 == 0 || this.step == 1)) {
         EffectLayers.addEnemyShape(20, this.pathX[this.step], this.pathY[this.step]);
      }

      // Runs on the first update that reaches the end, then sets done.
      if(this.step == this.pathX.length) {
         if(this.reward > 0) {
            GameMain.gameState.addMessage((new StringBuffer("- ")).append(this.reward).toString(), 0, this.originX, this.originY, -1, 2);
         }

         // kind 0 spawns an Effect2 20 pixels above the end point; any other kind, including the
         // default -1, adds a player shape using damage.
         if(this.kind == 0) {
            Effect2 effect;
            EffectLayers.addPlayerSprite(effect = new Effect2(this.originX, this.originY - 20, this.damage));
         } else {
            EffectLayers.addPlayerShape(this.damage, this.originX, this.originY);
         }

         // A source with bar value 0 or less awards the target's pivot; otherwise the source is
         // knocked back relative to the target.
         if(this.source.getBarValue() <= 0) {
            if(this.target != null) {
               Rewards.award(this.source, this.target.pivot);
            }
         } else {
            this.source.setKnockback(this.target);
         }

         this.done = true;
         return;
      }
   }

   public final void launchAt(int startX, int startY, GameObject source, int reward, int spriteId, int damage, int pierce) {
      this.source = source;
      this.reward = reward;
      this.damage = (short)damage;
      int dx = source.posX - startX;
      int dy = source.posY + source.getBaseLevel() - startY;
      this.originX = startX + dx;
      this.originY = startY + dy;
      int count;
      if((count = (Math.abs(dx) + Math.abs(dy)) / 20) < 2) {
         count = 2;
      }

      this.pathX = new int[count];
      this.pathY = new int[count];

      for(int i = 1; i < count; ++i) {
         this.pathX[i] = startX + i * dx / count;
         this.pathY[i] = startY + i * dy / count;
      }

      int index = curveIndex(Trig.angle(dx, -dy));
      this.type = pattern[index];
      this.speed = speeds[index];
      this.sprite = new SkillEffect(spriteId, (byte)this.speed);
      this.pierce = (short)pierce;
   }

   public final void onCollide(int x, int y, int dx, int dy, GameObject owner, GameObject other, int amount) {
   }

   public final void launch(int startX, int startY, GameObject target, GameObject source, int reward, int firstSprite, int secondSprite, int thirdSprite, int damage, byte kind, byte spacing) {
      this.source = source;
      this.target = target;
      this.reward = reward;
      this.damage = (short)damage;
      // launch ends at the source's vertical middle rather than at its base, and uses the caller's
      // spacing as the step divisor.
      this.originX = source.posX;
      this.originY = source.posY - source.getHeight() / 2;
      int dx = source.posX - startX;
      short dy = (short)(this.originY - startY);
      int count;
      if((count = (Math.abs(dx) + Math.abs(dy)) / spacing) < 2) {
         count = 2;
      }

      this.pathX = new int[count];
      this.pathY = new int[count];

      for(int i = 1; i < count; ++i) {
         this.pathX[i] = startX + i * dx / count;
         this.pathY[i] = startY + i * dy / count;
      }

      this.kind = kind;
      int index = curveIndex(Trig.angle(dx, -dy));
      this.type = pattern[index];
      this.speed = speeds[index];
      // pattern only holds 0, 1 or 2, so one of the three sprite ids is always chosen.
      if(this.type == 0) {
         this.sprite = new SkillEffect(firstSprite, (byte)this.speed);
      } else if(this.type == 1) {
         this.sprite = new SkillEffect(secondSprite, (byte)this.speed);
      } else if(this.type == 2) {
         this.sprite = new SkillEffect(thirdSprite, (byte)this.speed);
      }

   }

   /**
    * Returns the first band i where thresholds[i] <= angle <= thresholds[i+1]; band 16 (345..370)
    * and any angle outside all bands give 0. For example, angle 100 falls between 75 and 105, so
    * the result is 4. A shared boundary such as 15 goes to the lower band.
    */
   public static int curveIndex(int angle) {
      for(int i = 0; i < thresholds.length - 1; ++i) {
         if(angle >= thresholds[i] && angle <= thresholds[i + 1]) {
            if(i >= 16) {
               return 0;
            }

            return i;
         }
      }

      return 0;
   }

   public final void draw(ScaledGraphics g) {
      if(this.sprite != null) {
         this.sprite.drawFlipped(g, this.pathX[this.step], this.pathY[this.step]);
      }

   }

   static {
      Static.regClass(13);
      cinitclone();
   }

   public static void cinitclone() {
      // bounds[0] stays 0, so the bands start at 0 and end at 370.
      int[] bounds = new int[18];
      bounds[1] = 15;
      bounds[2] = 37;
      bounds[3] = 52;
      bounds[4] = 75;
      bounds[5] = 105;
      bounds[6] = 127;
      bounds[7] = 142;
      bounds[8] = 165;
      bounds[9] = 195;
      bounds[10] = 217;
      bounds[11] = 232;
      bounds[12] = 255;
      bounds[13] = 285;
      bounds[14] = 307;
      bounds[15] = 322;
      bounds[16] = 345;
      bounds[17] = 370;
      thresholds = bounds;
      byte[][] table = new byte[2][];
      table[0] = new byte[]{(byte)16, (byte)24, (byte)36, (byte)24, (byte)24, (byte)36, (byte)17, (byte)28, (byte)28, (byte)73, (byte)32, (byte)14, (byte)21, (byte)28, (byte)31, (byte)16, (byte)32};
      table[1] = new byte[]{(byte)16, (byte)24, (byte)36, (byte)24, (byte)24, (byte)36, (byte)17, (byte)28, (byte)28, (byte)73, (byte)32, (byte)13, (byte)16, (byte)28, (byte)22, (byte)16, (byte)32};
      curves = table;
      // speeds is indexed by curveIndex results 0..15; entries 0 to 2 stay 0.
      int[] speedTable = new int[16];
      speedTable[3] = 7;
      speedTable[4] = 6;
      speedTable[5] = 6;
      speedTable[6] = 6;
      speedTable[7] = 2;
      speedTable[8] = 2;
      speedTable[9] = 3;
      speedTable[10] = 3;
      speedTable[11] = 4;
      speedTable[12] = 5;
      speedTable[13] = 5;
      speedTable[14] = 5;
      speedTable[15] = 1;
      speeds = speedTable;
      // Values repeat 0, 1, 2, 1 every four entries; curveIndex never returns more than 15.
      byte[] patternTable = new byte[25];
      patternTable[1] = (byte)1;
      patternTable[2] = (byte)2;
      patternTable[3] = (byte)1;
      patternTable[5] = (byte)1;
      patternTable[6] = (byte)2;
      patternTable[7] = (byte)1;
      patternTable[9] = (byte)1;
      patternTable[10] = (byte)2;
      patternTable[11] = (byte)1;
      patternTable[13] = (byte)1;
      patternTable[14] = (byte)2;
      patternTable[15] = (byte)1;
      patternTable[17] = (byte)1;
      patternTable[18] = (byte)2;
      patternTable[19] = (byte)1;
      patternTable[21] = (byte)1;
      patternTable[22] = (byte)2;
      patternTable[23] = (byte)1;
      pattern = patternTable;
   }

   /**
    * Releases the tables; cinitclone must run again before another missile is set up.
    */
   public static void clears() {
      thresholds = null;
      curves = null;
      speeds = null;
      pattern = null;
   }
}

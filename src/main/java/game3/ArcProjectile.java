/*
 * Moves a drawn effect along a precomputed straight path and applies the hit on its last step.
 * initArc, initLine and initHoming fill the path arrays from a start point toward a point derived
 * from the source actor's position, with the point count set by distance. The first two also pick
 * a sprite from the travel angle through the shared tables. Each advance moves one point, may drop
 * trail sprites, and at the end shows the damage, spawns the impact effect, hands the source to
 * Actor2.equipItem or its onCollide, and sets finished. cinitclone must fill the tables before any
 * init call.
 */
package game3;

import game.code.main.MainCanvas;

public final class ArcProjectile extends Building {

   public int damage;
   private int targetX;
   private int targetY;
   /**
    * Impact style: 0 spawns an Effects object; any other value, including the constructor's -1,
    * goes through addFrontSprite.
    */
   private byte kind;
   private Actor source;
   private Actor target;
   private int[] pathX;
   private int[] pathY;
   private int type;
   private int frames;
   private int step;
   private short effect;
   /**
    * -1 means no trail; only initLine sets another value.
    */
   private short trailEffect;
   private SkillEffect sprite;
   public static byte[][] frameTable;
   public static int[] angleOffsets;
   /**
    * Ascending bounds read in pairs by indexForAngle: entries i and i+1 enclose bucket i.
    */
   private static int[] anglePower;
   public static byte[] typeTable;


   public ArcProjectile() {
      this.kind = -1;
      this.trailEffect = -1;
   }

   public static void cinitclone() {
      anglePower = new int[]{0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 217, 232, 255, 285, 307, 322, 345, 370};
      frameTable = new byte[][]{{(byte)16, (byte)24, (byte)36, (byte)24, (byte)24, (byte)36, (byte)17, (byte)28, (byte)28, (byte)73, (byte)32, (byte)14, (byte)21, (byte)28, (byte)31, (byte)16, (byte)32}, {(byte)16, (byte)24, (byte)36, (byte)24, (byte)24, (byte)36, (byte)17, (byte)28, (byte)28, (byte)73, (byte)32, (byte)13, (byte)16, (byte)28, (byte)22, (byte)16, (byte)32}};
      angleOffsets = new int[]{0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3, 4, 5, 5, 5, 1};
      typeTable = new byte[]{0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0};
   }

   /**
    * Aims at the source actor, raised by half its getAttack value, with one path point per
    * stepSize of Manhattan distance and at least two. Example: deltaX 60, deltaY -40 and stepSize
    * 20 give 5 steps, and the loop fills slots 1 to 4 with x at start+12, +24, +36 and +48.
    */
   public final void initArc(int startX, int startY, Actor target, Actor source, int damage, int firstSprite, int secondSprite, int thirdSprite, int effect, byte kind, byte stepSize) {
      this.source = source;
      this.damage = damage;
      this.target = target;
      this.effect = (short)effect;
      this.targetX = source.posX;
      this.targetY = source.posY - source.getAttack() / 2;
      int deltaX = source.posX - startX;
      int deltaY = (short)(this.targetY - startY);
      int steps;
      // A stepSize of 0 makes this division throw ArithmeticException.
      if((steps = (Math.abs(deltaX) + Math.abs(deltaY)) / stepSize) < 2) {
         steps = 2;
      }

      this.pathX = new int[steps];
      this.pathY = new int[steps];

      for(int i = 1; i < steps; ++i) {
         // Multiplying before dividing keeps each point within one unit of the exact line, instead
         // of adding up the truncation of every step.
         this.pathX[i] = startX + i * deltaX / steps;
         this.pathY[i] = startY + i * deltaY / steps;
      }

      this.kind = kind;
      int index = indexForAngle(Trig.angle(deltaX, -deltaY));
      // typeTable maps the bucket to 0, 1 or 2, which selects one of the three sprite ids;
      // angleOffsets supplies the byte passed to SkillEffect.
      this.type = typeTable[index];
      this.frames = angleOffsets[index];
      if(this.type == 0) {
         this.sprite = new SkillEffect(firstSprite, (byte)this.frames);
      } else if(this.type == 1) {
         this.sprite = new SkillEffect(secondSprite, (byte)this.frames);
      } else if(this.type == 2) {
         this.sprite = new SkillEffect(thirdSprite, (byte)this.frames);
      }

   }

   public final void setSpeed(int speed) {}

   /**
    * Works like initArc, but aims at the source position plus its getGold offset and uses a fixed
    * divisor of 20, so 100 pixels give 5 points. The single spriteId serves every angle, and the
    * trail is switched on.
    */
   public final void initLine(int startX, int startY, Actor source, int damage, int spriteId, int effect, int trailEffect) {
      this.source = source;
      this.damage = damage;
      this.effect = (short)effect;
      int deltaX = source.posX - startX;
      int deltaY = source.posY + source.getGold() - startY;
      this.targetX = startX + deltaX;
      this.targetY = startY + deltaY;
      int steps;
      if((steps = (Math.abs(deltaX) + Math.abs(deltaY)) / 20) < 2) {
         steps = 2;
      }

      this.pathX = new int[steps];
      this.pathY = new int[steps];

      for(int i = 1; i < steps; ++i) {
         this.pathX[i] = startX + i * deltaX / steps;
         this.pathY[i] = startY + i * deltaY / steps;
      }

      int index = indexForAngle(Trig.angle(deltaX, -deltaY));
      this.type = typeTable[index];
      this.frames = angleOffsets[index];
      this.sprite = new SkillEffect(spriteId, (byte)this.frames);
      this.trailEffect = (short)trailEffect;
   }

   /**
    * Builds the same kind of path but creates no sprite, so render draws nothing. Mode 7 shifts
    * the aim 10 right, mode 8 shifts it 10 left and 10 up, and any other mode aims at the source
    * plus its getGold offset.
    */
   public final void initHoming(int mode, int startX, int startY, int damage, byte variant, Actor target, Actor source) {
      this.source = source;
      this.damage = damage;
      int deltaX = source.posX - startX;
      int deltaY = source.posY + source.getGold() - startY;
      if(mode == 7) {
         deltaX = source.posX + 10 - startX;
         deltaY = source.posY + source.getGold() - startY;
      } else if(mode == 8) {
         deltaX = source.posX - 10 - startX;
         deltaY = source.posY - 10 + source.getGold() - startY;
      }

      this.targetX = startX + deltaX;
      this.targetY = startY + deltaY;

      int steps;
      if((steps = (Math.abs(deltaX) + Math.abs(deltaY)) / 20) < 2) {
         steps = 2;
      }

      this.pathX = new int[steps];
      this.pathY = new int[steps];

      for(int i = 1; i < steps; ++i) {
         this.pathX[i] = startX + i * deltaX / steps;
         this.pathY[i] = startY + i * deltaY / steps;
      }

      int index = indexForAngle(Trig.angle(deltaX, -deltaY));
      this.type = typeTable[index];
      this.frames = angleOffsets[index];
      this.target = target;
   }

   public final void initNoop(int startX, int startY, int endX, int endY, Actor first, Actor second, int value) {}

   /**
    * Returns the first bucket whose inclusive bounds hold the angle, so a shared bound such as 15
    * falls into the lower bucket 0. The last bucket, 345 to 370, folds back to 0, which keeps
    * results in 0 to 15, inside angleOffsets. Angles outside 0 to 370 also give 0. Example: 100
    * lies in 75..105 and returns 4.
    */
   public static int indexForAngle(int angle) {
      for(int i = 0; i < anglePower.length - 1; ++i) {
         if(angle >= anglePower[i] && angle <= anglePower[i + 1]) {
            if(i >= 16) {
               return 0;
            }

            return i;
         }
      }

      return 0;
   }

   public final void advance() {
      if(this.sprite != null) {
         this.sprite.nextFrame();
      }

      // step is clamped at the path length, and that value is the end state tested below.
      ++this.step;
      if(this.step >= this.pathX.length) {
         this.step = this.pathX.length;
      }

      // Trail sprites appear at step 1 and at each multiple of 3 before the last point; with 8
      // points, that is steps 1, 3 and 6.
      if(this.trailEffect != -1 && this.step < this.pathX.length - 1 && (this.step % 3 == 0 || this.step == 1)) {
         EffectList.addBackSprite(20, this.pathX[this.step], this.pathY[this.step]);
      }

      if(this.step == this.pathX.length) {
         ArcProjectile current = this;
         if(current.damage > 0) {
            MainCanvas.mainMenu.showFloatingText((new StringBuffer("- ")).append(current.damage).toString(), 0, current.targetX, current.targetY, -1, 2);
         }

         if(current.kind == 0) {
            Effects effects;
            // The impact object sits 20 pixels above the target point.
            EffectList.addFrontSpriteObject(effects = new Effects(current.targetX, current.targetY - 20, current.effect));
         } else {
            EffectList.addFrontSprite(current.effect, current.targetX, current.targetY);
         }

         // A source with no lives left goes to Actor2.equipItem with the target's depth, or with
         // -1 when there is no target; otherwise the source handles the collision.
         if(current.source.getLives() <= 0) {
            Actor2.equipItem(current.source, current.target != null ? current.target.depth : -1);
         } else {
            current.source.onCollide(current.target);
         }

         current.finished = true;
      }

   }

   public final void render(ScaledGraphics g) {
      if(this.sprite != null) {
         this.sprite.drawFrameNoFlip(g, this.pathX[this.step], this.pathY[this.step]);
      }

   }

   /**
    * cinitclone must run again before indexForAngle or any init method is used.
    */
   public static void clears() {
      anglePower = null;
      frameTable = null;
      angleOffsets = null;
      typeTable = null;
   }

   static {
      Static.regClass(13);
      cinitclone();
   }
}

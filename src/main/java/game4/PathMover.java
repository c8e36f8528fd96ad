/*
 * Sends an image down onto a target along precomputed straight-line points, after a short wind-up
 * drawn at the source. The constructor builds the path and shows effect 45 at the target. update
 * counts nine ticks of wind-up, then advances one point per tick. On reaching the end it fires
 * impact effects, the optional event and, when the target's bar value is zero or below,
 * Creature.applyItem. draw shows the wind-up sprites until launch and the image at the current
 * point afterwards.
 */
package game4;

import game4.code.main.GameMain;
import javax.microedition.lcdui.Image;

public final class PathMover extends Entity2 {
   /**
    * Offsets of the three effect 64 copies drawn around the source during wind-up: left by 20,
    * below by 20 and right by 20.
    */
   private short[] dxs = new short[]{-20, 0, 20};
   private short[] dys = new short[]{0, 20, 0};
   private int dx;
   private int dy;
   private int pointIndex;
   private int targetX;
   private int targetY;
   private int imageId;
   private int[] pathX;
   private int[] pathY;
   private int[] offsets = new int[]{50, 80, 100, 70, 40, 60};
   private boolean launched;
   private short frame;
   private short baseX;
   private short baseY;
   private byte animFrame;

   public PathMover(short sourceX, short sourceY, short targetX, short targetY, GameObject other, GameObject target) {
      this.size = 8;
      this.targetX = targetX;
      this.targetY = targetY;
      this.baseX = sourceX;
      this.baseY = (short)(sourceY - 25);
      this.x = targetX - 60;
      this.y = targetY - 100;
      // The start is 60 left of the target and 100 plus one of these offsets above it, so between
      // 140 and 200 above.
      this.y -= this.offsets[Math.abs(GameMain.rng.nextInt() % this.offsets.length)];
      this.dx = this.targetX - this.x;
      this.dy = this.targetY - this.y;
      Trig.distance(this.dx, this.dy);
      int points;
      // One point per 30 of Manhattan distance, with at least 2. With dx 60 and dy 180 there are 8
      // points, and point 1 sits at x + 60/8 = x + 7.
      if((points = (Math.abs(this.dx) + Math.abs(this.dy)) / 30) < 2) {
         points = 2;
      }

      this.pathX = new int[points];
      this.pathY = new int[points];

      for(int index = 0; index < points; ++index) {
         // Multiplying before dividing avoids accumulated truncation. The last point stops one
         // step short of the target, which is written in on arrival.
         this.pathX[index] = this.x + index * this.dx / points;
         this.pathY[index] = this.y + index * this.dy / points;
      }

      Effect2.spawnAt(targetX, targetY, 45);
      this.imageId = 35;
      this.other = other;
      this.target = target;
   }

   public final void draw(ScaledGraphics graphics) {
      if(!this.launched) {
         Image image;
         if((image = Effect2.getImage(45)) != null) {
            graphics.drawRegion(image, 0, this.animFrame * Effect2.getFrameHeight(45), Effect2.getFrameWidth(45), Effect2.getFrameHeight(45), 0, this.baseX, this.baseY, 3);
         }

         for(int index = 0; index < 3; ++index) {
            if((image = Effect2.getImage(64)) != null) {
               graphics.drawRegion(image, 0, this.animFrame * Effect2.getFrameHeight(64), Effect2.getFrameWidth(64), Effect2.getFrameHeight(64), 0, this.baseX + this.dxs[index], this.baseY + this.dys[index], 3);
            }
         }

      } else {
         Image image;
         if((image = Effect2.getImage(this.imageId)) != null) {
            graphics.drawImage(image, this.pathX[this.pointIndex], this.pathY[this.pointIndex], 3);
         }

      }
   }

   public final void update() {
      ++this.animFrame;
      // animFrame cycles from 0 to 2 and each wrap adds one to frame, so launch happens on the
      // ninth update.
      if(this.animFrame >= 3) {
         this.animFrame = 0;
         ++this.frame;
      }

      if(this.frame >= 3) {
         this.launched = true;
         if(this.pointIndex < this.pathX.length) {
            ++this.pointIndex;
            // Trail effects play only from the third point onward.
            if(this.pointIndex < this.pathX.length && this.pointIndex > 1) {
               Effect2.playAt(this.pathX[this.pointIndex], this.pathY[this.pointIndex], 64);
            }
         }

         if(this.pointIndex >= this.pathX.length) {
            // Clamping in the same update keeps pointIndex a valid index for draw.
            this.pointIndex = this.pathX.length - 1;
            this.pathX[this.pointIndex] = this.targetX;
            this.pathY[this.pointIndex] = this.targetY;
            this.finished = true;

            for(int index = 0; index < 5; ++index) {
               EffectLayers.addPlayerSprite(new Bouncer(this.targetX, this.targetY, 23));
            }

            Effect2.spawnAt(this.pathX[this.pointIndex] + 7, this.pathY[this.pointIndex] + 10, 4);
            Effect2.spawnAt(this.pathX[this.pointIndex], this.pathY[this.pointIndex], 3);
            EffectLayers.addEnemySprite(new SpinEffect2(this.pathX[this.pointIndex], this.pathY[this.pointIndex], 6, 50));
            if(this.eventId > 0) {
               spawnEvent(this.eventId, 0, this.target.posX, this.target.posY, this.other.posX > this.target.posX?-1:1);
            }

            if(this.target.getBarValue() <= 0) {
               Creature.applyItem(this.target, this.other.pivot);
            }
         }

      }
   }
}

/*
 * A short-lived sprite that hops away from a point and settles on a randomly chosen floor. The
 * constructor randomizes its drift, bounce strength, floor and start delay. Each update first
 * advances the animation frame, then applies delayed gravity and bounces until the actor marks
 * itself done.
 */
package game9;

import game9.code.main.GameMain;
import javax.microedition.lcdui.Image;

public final class BouncingSprite extends Actor3 {
   private int velocityX;
   private int velocityY;
   private int gravity;
   private int floorY;
   private int delay;
   private int frame;
   private int kind;
   private int bounces;
   /**
    * One of these is added to the spawn y to give the floor, so the floor sits 10 above, 12 below
    * or level with the start.
    */
   private int[] offsets = new int[]{-10, 12, 0};
   /**
    * With a delay of 0 the sprite moves on its first update and with 1 on its second, because
    * motion waits until delay drops below zero.
    */
   private int[] delays = new int[]{0, 1};
   private short frameStep = 0;

   public BouncingSprite(int x, int y, int kind) {
      this.posX = x;
      this.posY = y;
      this.velocityX = GameMain.randomRange(-1, 3);
      this.gravity = GameMain.randomRange(10, 20);
      int offset = this.offsets[Math.abs(GameMain.random.nextInt() % this.offsets.length)];
      this.floorY = y + offset;
      this.delay = this.delays[Math.abs(GameMain.random.nextInt() % this.delays.length)];
      this.kind = kind;
      if (kind == 72) {
         this.gravity = 3;
      }
   }

   public final void render(ScaledGraphics graphics) {
      Image sprite = Assets.getImage(this.kind);
      if (sprite != null) {
         graphics.drawRegion(sprite, 0, this.frame * Assets.getFrameHeight(this.kind), Assets.getFrameWidth(this.kind), Assets.getFrameHeight(this.kind), 0, this.posX, this.posY, 3);
      }
   }

   public final void update() {
      if (this.kind != 72) {
         this.frame++;
         if (this.frame >= Assets.getFrameCount(this.kind) - 1) {
            this.frame = 0;
         }
      } else {
         // Kind 72 plays its row of Assets.sequences and ends the actor when the step reaches that
         // row's next-to-last entry.
         this.frame = Assets.sequences[72][this.frameStep];
         this.frameStep++;
         if (this.frameStep >= Assets.sequences[72].length - 1) {
            this.frameStep = 0;
            this.done = true;
         }
      }

      if (this.delay >= 0) {
         this.delay--;
      }

      if (this.delay < 0) {
         this.posX += this.velocityX;
         this.posY += this.velocityY;
         if (this.velocityY < 10) {
            this.velocityY += 2;
         }

         // Each floor hit relaunches the sprite upward at the current gravity and cuts gravity to
         // a third, so gravity 15 gives launches of 15, 5 and 1. After that it stops drifting and
         // finishes 11 ticks later.
         if (this.posY >= this.floorY) {
            this.velocityY = -this.gravity;
            this.gravity /= 3;
         }

         if (this.gravity == 0) {
            this.bounces++;
            this.velocityX = 0;
         }

         if (this.bounces > 10) {
            this.done = true;
         }

      }
   }
}

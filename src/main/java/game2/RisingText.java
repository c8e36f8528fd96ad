/*
 * Animates a sprite that moves from y 0 down to a target y, cycling three frames and spawning two
 * trailing effects each tick. On arrival it finishes, shows a "-value" label 35 above the target
 * and plays impact effects.
 */
package game2;

import b.code.main.GameMain;
import javax.microedition.lcdui.Image;

public final class RisingText extends Sprite {
   private int speed;
   private int spriteId;
   private int targetY;
   private byte frame;
   private int startX;

   public RisingText(int x, int y, int type) {
      this.x = x;
      this.y = 0;
      this.speed = 20;
      this.startX = x;
      this.targetY = y;
      this.layer = 3;
      this.spriteId = 32;
      this.value = type;
   }

   public final void draw(ScaledGraphics g) {
      Image image;
      if ((image = Sprites.getImage(this.spriteId)) != null) {
         g.drawRegion(image, 0, this.frame * Sprites.frameHeight(this.spriteId), Sprites.frameWidth(this.spriteId), Sprites.frameHeight(this.spriteId), 0, this.x, this.y, 3);
      }
   }

   public final void animate() {
      ++this.frame;
      if (this.frame > 2) {
         this.frame = 0;
      }

      // Speed grows by 2 per tick up to 30, so y goes 22, 46, 72, 100, 130 and then gains 30 per
      // tick.
      if (this.speed < 30) {
         this.speed += 2;
      }

      this.y += this.speed;
      Sprites.spawnEffect(this.x, this.y - 10, 10);
      Sprites.spawnEffect(this.x, this.y - 10, 49);
      // Overshoot is clamped so the label and effects use the exact target.
      if (this.y >= this.targetY) {
         this.y = this.targetY;
         this.finished = true;
         GameMain.gameScreen.showFloatingText("-" + this.value, 2, this.startX, this.targetY - 35, -1, -2);
         SpriteManager.playEffect(112, this.startX, this.targetY);
         Sprites.spawnEffect(this.startX, this.targetY, 30);
      }
   }
}

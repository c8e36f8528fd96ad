package game6;

import app.code.main.GameCanvas;
import javax.microedition.lcdui.Image;

/**
 * Drops from above its owner and plays a landing effect that depends on imageId, either 120 or 47.
 */
public final class PopupSprite extends Sprite {
   private int scoreValue;
   private int bottomY;
   private int imageId;
   private int fallSpeed;
   private int delayFrames;

   public PopupSprite(Entity owner, int lx, int ly) {
      this.x = owner.posX;
      // Starts 170 pixels above the owner and falls to the owner's y.
      this.y = owner.posY - 170;
      this.bottomY = owner.posY;
      this.value = lx;
      this.fallSpeed = 5;
      this.anchor = owner;
      this.scoreValue = ly;
      this.imageId = 120;
      // A random delay means several popups made at once do not all land on the same frame.
      this.delayFrames = Util.randomUpTo(5);
   }

   public PopupSprite(Entity owner, int id) {
      this.x = owner.posX;
      this.y = Screen.x - 5;
      this.bottomY = owner.posY;
      this.value = id;
      this.fallSpeed = 5;
      this.anchor = owner;
      this.scoreValue = owner.posX;
      this.imageId = 47;
      this.delayFrames = Util.randomUpTo(5);
   }

   public final void draw(ScaledGraphics g) {
      Image img;
      if ((img = SpriteSheet.image(this.imageId)) != null && this.delayFrames <= 0) {
         g.drawRegion(img, 0, 0 * SpriteSheet.frameHeight(this.imageId), SpriteSheet.frameWidth(this.imageId), SpriteSheet.frameHeight(this.imageId), 0, this.x, this.y, 3);
      }
   }

   public final void update() {
      if (this.delayFrames > 0) {
         --this.delayFrames;
      } else {
         this.y += this.fallSpeed;
         // Speed grows by 4 each frame, so the falls are 5, 9, 13 and so on.
         this.fallSpeed += 4;
         // When the next step would reach or pass the bottom, y snaps to bottomY so the landing is
         // exact.
         if (this.y + this.fallSpeed >= this.bottomY) {
            this.y = this.bottomY;
         }

         if (this.y >= this.bottomY) {
            if (this.imageId == 120) {
               GameState.queueAlert(3, this.anchor.posX, this.anchor.posY + 10);
               EffectList.addSpriteEffect(this.x, this.bottomY, 14);
               EffectList.addEffect(this.x, this.bottomY, 54);
               EffectList.addSpriteEffect(this.x, this.bottomY - 10, 120);
               GameState.shakeFrames = Util.randomRange(1, 5);
               // For this kind, scoreValue holds the ly argument and sets the direction: -1 when
               // the anchor is right of it.
               Sprite.spawnEvent(this.value, 0, this.anchor.posX, this.anchor.posY, this.anchor.posX > this.scoreValue ? -1 : 1);
            }

            if (this.imageId == 47) {
               GameState.queueAlert(2, this.anchor.posX, this.anchor.posY + 10);
               EffectList.addSpriteEffect(this.x, this.bottomY, 55);
               EffectList.addEffect(this.x, this.bottomY, 50);
               GameState.shakeFrames = Util.randomRange(1, 5);
               GameCanvas.world.addMenuItemWithDelta((new StringBuffer("- ")).append(this.value).toString(), 2, this.x, this.y, 1, -2, 1);
            }

            // finished is set on the landing frame only, so the landing effects run once.
            this.finished = true;
         }

      }
   }
}

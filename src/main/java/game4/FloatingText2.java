/*
 * A short-lived label or effect icon that rises from where it was created, stops at a fixed
 * height, holds there for a few frames and then flags itself finished. The constructor fixes the
 * stop height from the start point and an extra offset. Each advance call moves it and counts down
 * the hold, and draw renders it at the current position in the style its kind selects. Callers
 * poll finished to learn when to drop it.
 */
package game4;

public final class FloatingText2 {
   private int x;
   private int y;
   /**
    * Selects the look: 0 to 5 are text in a plain font or, with useAltFont, a shadowed style; 6
    * and 7 are popup fonts; 8 to 11 draw an effect image; any other value draws nothing.
    */
   private int kind;
   public boolean finished;
   private String text;
   private int speed;
   private int frames;
   private int endY;
   private boolean useAltFont;

   public FloatingText2(String text, int x, int y, int kind, boolean useAltFont, int offset) {
      this.x = x;
      this.text = text;
      this.kind = kind;
      this.y = y;
      this.useAltFont = useAltFont;
      // The stop line sits 30 pixels plus offset above the start; for example y=100 and offset=10
      // give endY=60.
      this.endY = y - offset - 30;
      // Number of advance calls spent held at endY before finished is set.
      this.frames = 8;
      this.speed = 2;
   }

   public final void draw(ScaledGraphics graphics) {
      switch(this.kind) {
      case 0:
         if (this.useAltFont) {
            GameScreen.drawShadowText(graphics, this.text, this.x, this.y, 2, Font.damageShadow);
         } else {
            Font.damageFont.drawString(graphics, this.text, this.x, this.y, 2, false);
         }

         return;
      case 1:
         if (this.useAltFont) {
            GameScreen.drawShadowText(graphics, this.text, this.x, this.y, 2, Font.criticalShadow);
         } else {
            Font.criticalFont.drawString(graphics, this.text, this.x, this.y, 2, false);
         }

         return;
      case 2:
         if (this.useAltFont) {
            GameScreen.drawShadowText(graphics, this.text, this.x, this.y, 2, Font.healShadow);
         } else {
            Font.healFont.drawString(graphics, this.text, this.x, this.y, 2, false);
         }

         return;
      case 3:
         if (this.useAltFont) {
            GameScreen.drawShadowText(graphics, this.text, this.x, this.y, 2, Font.manaShadow);
         } else {
            Font.manaFont.drawString(graphics, this.text, this.x, this.y, 2, false);
         }

         return;
      case 4:
         if (this.useAltFont) {
            GameScreen.drawShadowText(graphics, this.text, this.x, this.y, 2, Font.expShadow);
         } else {
            Font.expFont.drawString(graphics, this.text, this.x, this.y, 2, false);
         }

         return;
      case 5:
         if (this.useAltFont) {
            GameScreen.drawShadowText(graphics, this.text, this.x, this.y, 2, Font.goldShadow);
         } else {
            Font.goldFont.drawString(graphics, this.text, this.x, this.y, 2, false);
         }

         return;
      case 6:
         TextRenderer.popupFont.drawString(graphics, this.text, this.x, this.y, 2, false);
         return;
      case 7:
         TextRenderer.popupAltFont.drawString(graphics, this.text, this.x, this.y, 2, false);
         return;
      case 8:
         graphics.drawImage(GameScreen.effectImages[0], this.x, this.y, 3);
         return;
      case 9:
         graphics.drawImage(GameScreen.effectImages[1], this.x, this.y, 3);
         return;
      case 10:
         graphics.drawImage(GameScreen.effectImages[2], this.x, this.y, 3);
         return;
      case 11:
         graphics.drawImage(GameScreen.effectImages[3], this.x, this.y, 3);
         return;
      default:
         return;
      }
   }

   public final void advance() {
      // rise with increasing speed, then hold at the end position for a few frames
      this.speed += 2;
      this.y -= this.speed;
      // Checks one step ahead, so the label snaps to endY a step early. From y=100 with endY=60
      // the positions are 96, 90, 82, 72, then 60 on the fifth call; that call uses the first hold
      // frame. Later calls move y up again, but this check snaps it back. finished is set on the
      // twelfth call.
      if (this.y - this.speed <= this.endY) {
         this.y = this.endY;
         --this.frames;
      }

      // finished is never cleared, so a finished label stays finished.
      if (this.frames <= 0) {
         this.finished = true;
      }

   }
}

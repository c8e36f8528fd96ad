/*
 * Short-lived label or image that climbs from its spawn point with growing speed, holds at a
 * ceiling for a fixed number of updates, then sets finished for its owner to poll. update moves it
 * each frame, and draw picks a text style or bush frame from kind.
 */
package game8;

public final class FloatingText {

   private int posX;
   private int posY;
   private int kind;
   public boolean finished;
   private String text;
   /**
    * Upward step in pixels. It starts at 2 and grows by 2 before each move, so the steps run 4, 6,
    * 8 and so on.
    */
   private int fallSpeed;
   /**
    * Updates left once the label sits at floorY. Each clamped update takes one, so the label holds
    * for 8 updates.
    */
   private int bounceCount;
   /**
    * Smallest y the label reaches. It lies above the spawn point, so it acts as a ceiling.
    */
   private int floorY;
   private boolean useImageFont;


   public FloatingText(String text, int posX, int posY, int kind, boolean useImageFont, int rise) {
      this.posX = posX;
      this.text = text;
      this.kind = kind;
      this.posY = posY;
      this.useImageFont = useImageFont;
      // The stop is 30 pixels beyond the requested rise: spawned at y 100 with rise 20, the label
      // stops at y 50.
      this.floorY = posY - rise - 30;
      this.bounceCount = 8;
      this.fallSpeed = 2;
   }

   public final void draw(ScaledGraphics g) {
      // Kinds 0 to 5 use a coloured shadow style, or one of six bitmap fonts without the image
      // font. Kinds 6 and 7 always use fixed fonts, 8 to 11 draw bush frame kind minus 8, and any
      // other kind draws nothing.
      switch(this.kind) {
      case 0:
         if(this.useImageFont) {
            GameScreen.drawShadowText(g, this.text, this.posX, this.posY, 2, TextStyle.whiteStyle);
         } else {
            TextStyle.smallText.draw(g, this.text, this.posX, this.posY, 2, false);
         }
         break;
      case 1:
         if(this.useImageFont) {
            GameScreen.drawShadowText(g, this.text, this.posX, this.posY, 2, TextStyle.redStyle);
         } else {
            TextStyle.mediumText.draw(g, this.text, this.posX, this.posY, 2, false);
         }
         break;
      case 2:
         if(this.useImageFont) {
            GameScreen.drawShadowText(g, this.text, this.posX, this.posY, 2, TextStyle.greenStyle);
         } else {
            TextStyle.largeText.draw(g, this.text, this.posX, this.posY, 2, false);
         }
         break;
      case 3:
         if(this.useImageFont) {
            GameScreen.drawShadowText(g, this.text, this.posX, this.posY, 2, TextStyle.blueStyle);
         } else {
            TextStyle.tinyText.draw(g, this.text, this.posX, this.posY, 2, false);
         }
         break;
      case 4:
         if(this.useImageFont) {
            GameScreen.drawShadowText(g, this.text, this.posX, this.posY, 2, TextStyle.yellowStyle);
         } else {
            TextStyle.boldText.draw(g, this.text, this.posX, this.posY, 2, false);
         }
         break;
      case 5:
         if(this.useImageFont) {
            GameScreen.drawShadowText(g, this.text, this.posX, this.posY, 2, TextStyle.grayStyle);
         } else {
            TextStyle.italicText.draw(g, this.text, this.posX, this.posY, 2, false);
         }
         break;
      case 6:
         TextRenderer.outlineFont.draw(g, this.text, this.posX, this.posY, 2, false);
         break;
      case 7:
         TextRenderer.shadowFont.draw(g, this.text, this.posX, this.posY, 2, false);
         break;
      case 8:
         g.drawImage(GameScreen.bushFrames[0], this.posX, this.posY, 3);
         return;
      case 9:
         g.drawImage(GameScreen.bushFrames[1], this.posX, this.posY, 3);
         return;
      case 10:
         g.drawImage(GameScreen.bushFrames[2], this.posX, this.posY, 3);
         return;
      case 11:
         g.drawImage(GameScreen.bushFrames[3], this.posX, this.posY, 3);
      }

   }

   public final void update() {
      // rise with increasing speed, then hold at the top until the counter runs out
      this.fallSpeed += 2;
      this.posY -= this.fallSpeed;
      // The check looks one step ahead: from y 100 toward 50 the moves reach 96, 90, 82, 72, 60,
      // and at 60 the next step of 12 would pass 50, so it clamps. After that, every update lands
      // here.
      if(this.posY - this.fallSpeed <= this.floorY) {
         this.posY = this.floorY;
         --this.bounceCount;
      }

      if(this.bounceCount <= 0) {
         this.finished = true;
      }

   }
}

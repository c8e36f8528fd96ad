/*
 * Lays out and draws a banner of up to three text strips over repeated 140-pixel backInfoImg
 * tiles: the title along the bottom edge and the subtitle along the top. The footer sits at the
 * top right, or with pointer input it is centered 40 pixels lower. The constructor fixes
 * bannerWidth and baseX from the screen width. drawBanner skips each strip whose string is null,
 * and it calls GameCanvas.applyCameraOffset between strips and on exit.
 */
package game7;

import game7.code.main.GameCanvas;

public final class Banner {

   public String title;
   private int baseX;
   public String subtitle;
   public int leftX;
   private int bannerWidth;
   public int extraX;
   public int extraShift;
   public int subtitleWidth;
   private int height;
   public int padding = 4;
   public int titleShift;
   public int width;
   public int offsetY;
   public int extraY;
   public String footerText;


   public Banner() {
      this.height = 22;
      this.bannerWidth = (GameCanvas.screenWidth << 1) / 3;
      this.leftX = 0;
      // baseX uses the two-thirds width, because the pointer branch below changes bannerWidth only
      // afterwards; with screenWidth 240, bannerWidth is 160 and baseX is 240 - 40 - 160 = 40.
      this.baseX = GameCanvas.screenWidth - (GameCanvas.screenWidth / 2 - this.bannerWidth / 2) - this.bannerWidth;
      if(GameCanvas.pointerSupported) {
         // Pointer screens reserve 182 pixels, so a 360-pixel screen gets a bannerWidth of 178.
         this.bannerWidth = GameCanvas.screenWidth - 122 - 60;
      }

   }

   public final void drawBanner(ScaledGraphics g) {
      GameCanvas.applyCameraOffset(g);
      int startX;
      int i;
      if(this.title != null) {
         int top = GameCanvas.screenHeight - 20;

         // One tile more than the whole count keeps the strip covering the full width; 240 pixels
         // gives 2 tiles spanning 280.
         for(i = 0; i < GameCanvas.screenWidth / 140 + 1; ++i) {
            g.drawImage(GameScreen.backInfoImg, i * 140, top + 1, 0);
         }

         int textX = GameCanvas.centerX + this.bannerWidth / 2 - this.titleShift + this.baseX;
         Font.titleFont.drawText(g, this.title, textX, top + 4, 0, true);
      }

      if(this.subtitle != null) {
         startX = !GameCanvas.pointerSupported?0:117;

         for(i = 0; i < (GameCanvas.screenWidth - startX) / 140 + 1; ++i) {
            g.drawImage(GameScreen.backInfoImg, startX + i * 140, 0, 0);
         }

         // The clip starts where the strip starts.
         g.setClip(startX, 0, GameCanvas.screenWidth - startX, 20);
         int textX = GameCanvas.centerX + this.bannerWidth / 2 - this.subtitleWidth + this.baseX;
         Font.title.drawText(g, this.subtitle, textX, 4, 0, true);
         GameCanvas.applyCameraOffset(g);
      }

      if(this.footerText != null) {
         if(!GameCanvas.pointerSupported) {
            GameCanvas.applyCameraOffset(g);
            g.drawImage(GameScreen.backInfoImg, GameCanvas.screenWidth - 140, 0 + this.offsetY, 0);
            Font.footerFont.drawText(g, this.footerText, GameCanvas.screenWidth - 70, 4 + this.offsetY, 2, true);
         } else {
            int centerX = GameCanvas.screenWidth / 2;
            GameCanvas.applyCameraOffset(g);
            // Two tiles span 280 pixels and are clipped to a 170-pixel box centered on the screen.
            g.setClip(centerX - 85, 0 + this.offsetY + 40, 170, 20);
            g.drawImage(GameScreen.backInfoImg, centerX - 85, 0 + this.offsetY + 40, 0);
            g.drawImage(GameScreen.backInfoImg, centerX - 85 + 140, 0 + this.offsetY + 40, 0);
            Font.footerFont.drawText(g, this.footerText, centerX, 4 + this.offsetY + 40, 2, true);
         }
      }

      GameCanvas.applyCameraOffset(g);
   }
}

/*
 * Draws up to three info bars, each only while its text is non-null: a title bar at the bottom, a
 * text strip at the top, and a box whose place depends on whether the device has a pointer. Each
 * bar is backInfoImage tiles with text drawn over them. Callers set the text and width fields,
 * then call render, which ends by restoring the full-screen clip.
 */
package game3;

import game.code.main.MainCanvas;

public final class MessageBanner {
   public String titleText;
   public String bottomText;
   public String topText;
   public int padding = 4;
   public int y;
   public int height;
   private int bannerWidth;
   private int baseX;
   private int defaultHeight = 22;
   public int x;
   public int bodyTextWidth;
   public int wrapWidth;
   public int titleTextWidth;
   public int scrollPos;
   public int yOffset;

   public MessageBanner() {
      this.bannerWidth = MainCanvas.screenWidth * 2 / 3;
      this.scrollPos = 0;
      // Computed from the two-thirds width, before the pointer override below changes bannerWidth;
      // a 240-pixel screen gives 240 - (120 - 80) - 160 = 40.
      this.baseX = MainCanvas.screenWidth - (MainCanvas.screenWidth / 2 - this.bannerWidth / 2) - this.bannerWidth;
      if(MainCanvas.hasPointer) {
         this.bannerWidth = MainCanvas.screenWidth - 122 - 60;
      }

   }

   public final void render(ScaledGraphics g) {
      MainCanvas.clipToScreen(g);
      if(this.titleText != null) {
         int barY = MainCanvas.screenHeight - 20;

         // Tiles step by 140 pixels, with one extra so a width that is not a multiple of 140 is
         // still covered; 240 pixels draws two tiles.
         for(int column = 0; column < MainCanvas.screenWidth / 140 + 1; ++column) {
            g.drawImage(GameScreen.backInfoImage, column * 140, barY + 1, 0);
         }

         // Right-aligns the title so it ends at centerX + bannerWidth/2 + baseX, so titleTextWidth
         // must hold the measured text width.
         UiFonts.titleFont.drawText(g, this.titleText, MainCanvas.centerX + this.bannerWidth / 2 - this.titleTextWidth + this.baseX, barY + 4, 0, true);
      }

      if(this.bottomText != null) {
         int left = 117;
         if(!MainCanvas.hasPointer) {
            left = 0;
         }

         for(int column = 0; column < (MainCanvas.screenWidth - left) / 140 + 1; ++column) {
            g.drawImage(GameScreen.backInfoImage, left + column * 140, 0, 0);
         }

         // The clip starts where the tiles start.
         g.setClip(left, 0, MainCanvas.screenWidth - left, 20);
         UiFonts.bottomFont.drawText(g, this.bottomText, MainCanvas.centerX + this.bannerWidth / 2 - this.bodyTextWidth + this.baseX, 4, 0, true);
         MainCanvas.clipToScreen(g);
      }

      if(this.topText != null) {
         if(!MainCanvas.hasPointer) {
            MainCanvas.clipToScreen(g);
            g.drawImage(GameScreen.backInfoImage, MainCanvas.screenWidth - 140, 0 + this.yOffset, 0);
            UiFonts.topFont.drawText(g, this.topText, MainCanvas.screenWidth - 70, 4 + this.yOffset, 2, true);
         } else {
            int middle = MainCanvas.screenWidth / 2;
            MainCanvas.clipToScreen(g);
            // The 170-pixel clip trims the second tile, drawn 140 pixels along, to the box width.
            g.setClip(middle - 85, 0 + this.yOffset + 40, 170, 20);
            g.drawImage(GameScreen.backInfoImage, middle - 85, 0 + this.yOffset + 40, 0);
            g.drawImage(GameScreen.backInfoImage, middle - 85 + 140, 0 + this.yOffset + 40, 0);
            UiFonts.topFont.drawText(g, this.topText, middle, 4 + this.yOffset + 40, 2, true);
         }
      }

      MainCanvas.clipToScreen(g);
   }
}

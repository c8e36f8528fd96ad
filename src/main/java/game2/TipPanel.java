/*
 * Draws a loading screen: a black fill, the logo and title, five stacked images from Assets
 * centered below the logo, and a progress percentage taken from PacketHandler counts. onHide moves
 * each of five positions one step through its Assets values array and loads the selected values as
 * image indices, so the next draw shows a new combination. It calls Ticker.refresh when
 * needsRefresh is set.
 */
package game2;

import game2.code.main.GameMain;

public final class TipPanel extends Screen {
   /**
    * The five part fields index the matching Assets image arrays; they stay 0 until the first
    * onHide.
    */
   private int firstPart;
   private int secondPart;
   private int thirdPart;
   private int fourthPart;
   private int fifthPart;
   /**
    * The five index fields are positions in the matching Assets values arrays.
    */
   private int firstIndex;
   private int secondIndex;
   private int thirdIndex;
   private int fourthIndex;
   private int fifthIndex;
   public boolean needsRefresh = false;

   public final void draw(ScaledGraphics g) {
      g.setColor(0);
      g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
      g.drawImage(GameMain.getLogo(), GameMain.logoX, GameMain.logoY - 25, 3);
      TextRenderer2.titleFont.draw(g, GameScreen2.title, GameMain.logoX + ScaledGraphics.imageWidth(GameMain.getLogo()) / 2, GameMain.logoY, 0, false);
      g.drawImage(Assets.firstImages[this.firstPart], GameMain.screenWidth / 2, GameMain.screenHeight / 2 + ScaledGraphics.imageHeight(GameMain.getLogo()) / 2 + 10, 3);
      g.drawImage(Assets.secondImages[this.secondPart], GameMain.screenWidth / 2, GameMain.screenHeight / 2 + ScaledGraphics.imageHeight(GameMain.getLogo()) / 2 + 10, 3);
      g.drawImage(Assets.thirdImages[this.thirdPart], GameMain.screenWidth / 2, GameMain.screenHeight / 2 + ScaledGraphics.imageHeight(GameMain.getLogo()) / 2 + 10, 3);
      g.drawImage(Assets.fourthImages[this.fourthPart], GameMain.screenWidth / 2, GameMain.screenHeight / 2 + ScaledGraphics.imageHeight(GameMain.getLogo()) / 2 + 10, 3);
      g.drawImage(Assets.fifthImages[this.fifthPart], GameMain.screenWidth / 2, GameMain.screenHeight / 2 + ScaledGraphics.imageHeight(GameMain.getLogo()) / 2 + 10, 3);
      // The guard prevents division by zero; for example, loading 3 of 12 shows 25%.
      if (PacketHandler.loadTotal > 0) {
         TextRenderer.labelFont.draw(g, Strings.progressLabel + ": " + PacketHandler.loadedCount * 100 / PacketHandler.loadTotal + "%", GameMain.screenWidth / 2, GameMain.screenHeight / 2 + ScaledGraphics.imageHeight(GameMain.getLogo()) / 2 + 40, 2, false);
      }

   }

   public final void onHide() {
      // The index advances before it is read, so the first onHide selects entry 1. The modulo
      // wraps it, so a length of 3 cycles 1, 2, 0.
      this.firstIndex = (this.firstIndex + 1) % Assets.firstValues.length;
      this.secondIndex = (this.secondIndex + 1) % Assets.secondValues.length;
      this.thirdIndex = (this.thirdIndex + 1) % Assets.thirdValues.length;
      this.fourthIndex = (this.fourthIndex + 1) % Assets.fourthValues.length;
      this.fifthIndex = (this.fifthIndex + 1) % Assets.fifthValues.length;
      this.firstPart = Assets.firstValues[this.firstIndex];
      this.secondPart = Assets.secondValues[this.secondIndex];
      this.thirdPart = Assets.thirdValues[this.thirdIndex];
      this.fourthPart = Assets.fourthValues[this.fourthIndex];
      this.fifthPart = Assets.fifthValues[this.fifthIndex];
      if (this.needsRefresh) {
         Ticker.refresh();
      }

   }
}

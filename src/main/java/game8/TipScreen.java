/*
 * Paints a loading screen: black fill, centred logo, the shared GameScreen message, five image
 * layers stacked at one point below the logo, and a load percentage. nextTip steps each layer's
 * cursor through that layer's own order array, so layers whose arrays differ in length cycle out
 * of step, and stores the resulting frame index that paint then draws. Until the first nextTip
 * each layer shows image 0 of its array. The Ticker moves only when showTip is set.
 */
package game8;

import game.code.main2.MainCanvas;

public final class TipScreen extends BaseScreen {
   private int firstCursor;
   private int secondCursor;
   private int thirdCursor;
   private int fourthCursor;
   private int fifthCursor;
   private int firstFrame;
   private int secondFrame;
   private int thirdFrame;
   private int fourthFrame;
   private int fifthFrame;
   public boolean showTip = false;

   public final void paint(ScaledGraphics g) {
      g.setColor(0);
      g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
      g.drawImage(MainCanvas.getLogo(), MainCanvas.centerX, MainCanvas.centerY - 25, 3);
      // The message starts at the logo's right edge, the centre plus half the logo width.
      TextRenderer.headerFont.drawText(g, GameScreen.message, MainCanvas.centerX + ScaledGraphics.getImageWidth(MainCanvas.getLogo()) / 2, MainCanvas.centerY, 0, false);
      // All five layers share one anchor, so each later layer paints over the earlier ones.
      g.drawImage(SpriteSize.firstLayerImages[this.firstFrame], MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2 + ScaledGraphics.getImageHeight(MainCanvas.getLogo()) / 2 + 10, 3);
      g.drawImage(SpriteSize.secondLayerImages[this.secondFrame], MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2 + ScaledGraphics.getImageHeight(MainCanvas.getLogo()) / 2 + 10, 3);
      g.drawImage(SpriteSize.thirdLayerImages[this.thirdFrame], MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2 + ScaledGraphics.getImageHeight(MainCanvas.getLogo()) / 2 + 10, 3);
      g.drawImage(SpriteSize.fourthLayerImages[this.fourthFrame], MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2 + ScaledGraphics.getImageHeight(MainCanvas.getLogo()) / 2 + 10, 3);
      g.drawImage(SpriteSize.fifthLayerImages[this.fifthFrame], MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2 + ScaledGraphics.getImageHeight(MainCanvas.getLogo()) / 2 + 10, 3);
      // Skipped while totalCount is 0, which also keeps the division defined; 30 of 120 loaded
      // shows 25%.
      if(PacketHandler.totalCount > 0) {
         TextStyle.textFont.drawText(g, new StringBuffer(String.valueOf(ButtonIcons.progressLabel)).append(": ").append(PacketHandler.loadedCount * 100 / PacketHandler.totalCount).append("%").toString(), MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2 + ScaledGraphics.getImageHeight(MainCanvas.getLogo()) / 2 + 40, 2, false);
      }

   }

   public final void nextTip() {
      // Each cursor wraps at its own order length, so with length 3 a cursor of 2 returns to 0.
      this.firstCursor = (this.firstCursor + 1) % SpriteSize.firstLayerOrder.length;
      this.secondCursor = (this.secondCursor + 1) % SpriteSize.secondLayerOrder.length;
      this.thirdCursor = (this.thirdCursor + 1) % SpriteSize.thirdLayerOrder.length;
      this.fourthCursor = (this.fourthCursor + 1) % SpriteSize.fourthLayerOrder.length;
      this.fifthCursor = (this.fifthCursor + 1) % SpriteSize.fifthLayerOrder.length;
      this.firstFrame = SpriteSize.firstLayerOrder[this.firstCursor];
      this.secondFrame = SpriteSize.secondLayerOrder[this.secondCursor];
      this.thirdFrame = SpriteSize.thirdLayerOrder[this.thirdCursor];
      this.fourthFrame = SpriteSize.fourthLayerOrder[this.fourthCursor];
      this.fifthFrame = SpriteSize.fifthLayerOrder[this.fifthCursor];
      if(this.showTip) {
         Ticker.advance();
      }

   }
}

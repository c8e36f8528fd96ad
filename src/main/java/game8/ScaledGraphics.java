/*
 * Wraps a MIDP Graphics so callers work in logical units. Positions, sizes and clip rectangles are
 * multiplied by the shared static scale before reaching the device Graphics, and translation
 * offsets and image sizes are divided by it on the way back. The class initialiser sets scale to 1
 * and clears sets it to 0, after which the dividing methods throw ArithmeticException. graphics
 * must be assigned by the caller before any drawing.
 */
package game8;

import game.code.main2.MainCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {

   /**
    * Shared by every instance, so changing it affects all wrappers at once.
    */
   public static int scale;
   public Graphics graphics;
   private int tileWidth;
   private int tileHeight;


   public final void drawImage(Image image, int x, int y, int anchor) {
      int scaledX = x * scale;
      int scaledY = y * scale;
      this.graphics.drawImage(image, scaledX, scaledY, anchor);
   }

   public final void drawLine(int x1, int y1, int x2, int y2) {
      int scaledX1 = x1 * scale;
      int scaledY1 = y1 * scale;
      int scaledX2 = x2 * scale;
      int scaledY2 = y2 * scale;
      this.graphics.drawLine(scaledX1, scaledY1, scaledX2, scaledY2);
   }

   /**
    * Built from four one-unit fills; the bottom edge is one unit wider so it fills the
    * bottom-right corner. Example: x 0, y 0, size 4 covers columns 0..4 and rows 0..4.
    */
   public final void drawRect(int x, int y, int width, int height) {
      this.fillRect(x, y, 1, height);
      this.fillRect(x + width, y, 1, height);
      this.fillRect(x, y, width, 1);
      this.fillRect(x, y + height, width + 1, 1);
   }

   /**
    * The source region is scaled as well, so the image's pixels are taken to be at the device
    * scale.
    */
   public final void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
      int scaledX = x * scale;
      int scaledY = y * scale;
      int scaledSrcX = srcX * scale;
      int scaledSrcY = srcY * scale;
      int scaledWidth = width * scale;
      int scaledHeight = height * scale;
      this.graphics.drawRegion(image, scaledSrcX, scaledSrcY, scaledWidth, scaledHeight, transform, scaledX, scaledY, anchor);
   }

   public final void fillRect(int x, int y, int width, int height) {
      int scaledX = x * scale;
      int scaledY = y * scale;
      int scaledWidth = width * scale;
      int scaledHeight = height * scale;
      this.graphics.fillRect(scaledX, scaledY, scaledWidth, scaledHeight);
   }

   public final int getOffsetX() {
      // The device translation is divided back to logical units, truncating any remainder.
      return this.graphics.getTranslateX() / scale;
   }

   public final int getOffsetY() {
      return this.graphics.getTranslateY() / scale;
   }

   public final void setClip(int x, int y, int width, int height) {
      int scaledX = x * scale;
      int scaledY = y * scale;
      int scaledWidth = width * scale;
      int scaledHeight = height * scale;
      this.graphics.setClip(scaledX, scaledY, scaledWidth, scaledHeight);
   }

   public final void setColor(int color) {
      // Colours pass through unscaled.
      this.graphics.setColor(color);
   }

   public final void translate(int dx, int dy) {
      int scaledDx = dx * scale;
      int scaledDy = dy * scale;
      this.graphics.translate(scaledDx, scaledDy);
   }

   public static void cinitclone() {
      scale = 1;
   }

   public static int getImageWidth(Image image) {
      return image.getWidth() / scale;
   }

   public static int getImageHeight(Image image) {
      return image.getHeight() / scale;
   }

   public final void fillTiled(int x, int y, int width, int height) {
      // The area stays in logical units; setClip and drawImage scale it.
      int left = x;
      int top = y;
      int scaledWidth = width;
      int scaledHeight = height;
      // The tile size is re-read from GameScreen.cursorImage2 on every call, so a changed image is
      // picked up.
      if(this.tileWidth != getImageWidth(GameScreen.cursorImage2)) {
         this.tileWidth = getImageWidth(GameScreen.cursorImage2);
      }

      if(this.tileHeight != getImageHeight(GameScreen.cursorImage2)) {
         this.tileHeight = getImageHeight(GameScreen.cursorImage2);
      }

      this.setClip(left, top, scaledWidth, scaledHeight);

      // Tiles are placed at right and bottom minus col and row with anchor 20 (top-left). Example:
      // x 5, tile 8, width 20 gives col 5, 13 and 21, so tiles land at 20, 12 and 4 and cover the
      // clipped span 5..25.
      for(int col = left % this.tileWidth; col < scaledWidth + this.tileWidth; col += this.tileWidth) {
         for(int row = top % this.tileHeight; row < scaledHeight + this.tileHeight; row += this.tileHeight) {
            this.drawImage(GameScreen.cursorImage2, left + scaledWidth - col, top + scaledHeight - row, 20);
         }
      }

      // The clip is reset to the full screen in untranslated coordinates; the translation is
      // already in device pixels.
      this.graphics.setClip(-this.graphics.getTranslateX(), -this.graphics.getTranslateY(), MainCanvas.screenWidth * scale, MainCanvas.screenHeight * scale);
   }

   public static void clears() {
      scale = 0;
   }

   static {
      // The class initialiser registers the class and then sets scale to 1, so a first use sees a
      // working scale.
      Static.regClass(54);
      cinitclone();
   }
}

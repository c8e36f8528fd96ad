/*
 * Wraps a MIDP Graphics so callers work in logical units: each drawing and clipping call
 * multiplies coordinates and sizes by the shared static scale, and the size and offset getters
 * divide by it. scale starts at 1 from the static initialiser; clears sets it to 0, after which
 * the dividing methods need it reset to a nonzero value first.
 */
package game9;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScaledGraphics {
   public Graphics graphics;
   public static int scale;
   private int clipWidth;
   private int clipHeight;

   static {
      game9.Static.regClass(54);
      cinitclone();
   }

   public static void cinitclone() {
      scale = 1;
   }

   public final void drawImage(Image image, int x, int y, int anchor) {
      y *= scale;
      this.graphics.drawImage(image, x *= scale, y, anchor);
   }

   public final void drawLine(int x1, int y1, int x2, int y2) {
      y1 *= scale;
      x1 *= scale;
      y2 *= scale;
      x2 *= scale;
      this.graphics.drawLine(x1, y1, x2, y2);
   }

   /**
    * Builds the outline from four one-unit fills, so edges are scale pixels thick; the bottom edge
    * is one wider to fill the corner. For 0, 0, 10, 5 the right edge covers x 10, rows 0 to 4, and
    * the bottom covers row 5, x 0 to 10.
    */
   public final void drawRect(int x, int y, int width, int height) {
      this.fillRect(x, y, 1, height);
      this.fillRect(x + width, y, 1, height);
      this.fillRect(x, y, width, 1);
      this.fillRect(x, y + height, width + 1, 1);
   }

   public final void drawRegion(
      Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor
   ) {
      x *= scale;
      y *= scale;
      // Source coordinates scale too, so images are expected at scale times their logical size,
      // matching getImageWidth and getImageHeight.
      srcX *= scale;
      srcY *= scale;
      width *= scale;
      height *= scale;
      this.graphics.drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor);
   }

   public final void fillRect(int x, int y, int width, int height) {
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;
      this.graphics.fillRect(x, y, width, height);
   }

   public final int getOffsetX() {
      return this.graphics.getTranslateX() / scale;
   }

   public final int getOffsetY() {
      return this.graphics.getTranslateY() / scale;
   }

   public final void setClip(int x, int y, int width, int height) {
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;
      this.graphics.setClip(x, y, width, height);
   }

   public final void setColor(int color) {
      this.graphics.setColor(color);
   }

   public final void translate(int x, int y) {
      y *= scale;
      x *= scale;
      this.graphics.translate(x, y);
   }

   public static int getImageWidth(Image image) {
      return image.getWidth() / scale;
   }

   public static int getImageHeight(Image image) {
      return image.getHeight() / scale;
   }

   // x, y, width and height are logical units; setClip and drawImage scale them
   public final void fillTiled(int x, int y, int width, int height) {
      // Tile size follows GameScreen.cursorImage, which must be loaded and at least one logical
      // unit wide and high for the modulo and stepping below.
      if (this.clipWidth != getImageWidth(game9.GameScreen.cursorImage)) {
         this.clipWidth = getImageWidth(game9.GameScreen.cursorImage);
      }

      if (this.clipHeight != getImageHeight(game9.GameScreen.cursorImage)) {
         this.clipHeight = getImageHeight(game9.GameScreen.cursorImage);
      }

      this.setClip(x, y, width, height);

      // Tiles are placed from the right and bottom back: x 5, width 30 and a 16-wide tile give
      // tileX 5, 21, 37 and tiles at 30, 14 and -2, which with the clip cover x 5 to 35.
      for (int tileX = x % this.clipWidth; tileX < x + width + this.clipWidth; tileX += this.clipWidth) {
         for (int tileY = y % this.clipHeight; tileY < y + height + this.clipHeight; tileY += this.clipHeight) {
            this.drawImage(game9.GameScreen.cursorImage, x + width - tileX, y + height - tileY, 20);
         }
      }

      // Restores a clip over the whole screen in device pixels, offset by the translation so it
      // starts at the screen's top-left corner.
      this.graphics.setClip(-this.graphics.getTranslateX(), -this.graphics.getTranslateY(), game9.code.main.GameMain.screenWidth * scale, game9.code.main.GameMain.screenHeight * scale);
   }

   public static void clears() {
      scale = 0;
   }
}

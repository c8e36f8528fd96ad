/*
 * Draws a paper-style frame from nine images that are loaded when the class initialises. The frame
 * is a white fill, top and bottom edge strips tiled outward from the centre, inner and outer side
 * strips, corner caps and four corner ornaments. Pieces on the right are drawn through drawRegion
 * with a transform and anchored at x + width, and the matching left pieces are drawn plainly at x.
 * clears sets the image array to null and cinitclone loads a new one. Until cinitclone runs again,
 * drawFrame would throw on images[5].
 */
package game10;

import game10.code.main.GameMain;
import javax.microedition.lcdui.Image;

public final class PaperFrame {
  private static Image[] images = null;
  public PaperFrame() {
    int[] colors = new int[]{15970400, -844109861, 2250052, 16374659, 
        15906669, 12931125, 3108954};
  }
  
  public static void drawFrame(ScaledGraphics g, int x, int y, int width, int height) {
    // Even heights are raised by one, so 100 becomes 101.
    if (height % 2 == 0) {
      ++height;
    }

    g.setColor(16777215);
    g.fillRect(x, y + 5, width, height - 10);
    // After the loop, edge is the distance from the centre to the outer end of the last full 30 px
    // tile. With width 130, halfSpan is 50, so tiles are drawn at offsets 0 and 30, and edge ends
    // at 45.
    int edge = 15;
    int halfSpan;
    // For widths under 30 the span is negative. Clamping it to 0 still draws the centre tile once.
    if ((halfSpan = width / 2 - 15) < 0) {
      halfSpan = 0;
    }

    // top and bottom borders, tiled outward from the centre in 30px steps
    for(int offset = 0; offset <= halfSpan; offset += 30) {
      g.drawImage(images[5], x + width / 2 + offset - 15, y + 5, 0);
      g.drawImage(images[6], x + width / 2 + offset - 15, y + height - 5 - 8, 0);
      if (offset != 0) {
        g.drawImage(images[5], x + width / 2 - offset - 15, y + 5, 0);
        g.drawImage(images[6], x + width / 2 - offset - 15, y + height - 5 - 8, 0);
      }

      edge = offset + 15;
    }

    int rest;
    // Fills the gap beyond the last full tile on each side. With width 130, rest is 50 % 30 = 20,
    // so 20 px pieces cover 45 to 65 px from the centre and reach both edges. For widths under 30,
    // rest is zero or negative and nothing extra is drawn.
    if ((rest = (width / 2 - 15) % 30) != 0) {
      if (rest > 0) {
        g.drawRegion(images[5], 0, 0, rest, 8, 0, x + width / 2 + edge, y + 5, 0);
        g.drawRegion(images[6], 0, 0, rest, 8, 0, x + width / 2 + edge, y + height - 5 - 8, 0);
        g.drawRegion(images[5], 0, 0, rest, 8, 0, x + width / 2 - edge - rest, y + 5, 0);
        g.drawRegion(images[6], 0, 0, rest, 8, 0, x + width / 2 - edge - rest, y + height - 5 - 8, 0);
      }
    }

    if (width >= 20) {
      // Inner side strips are 10 px tall tiles that start at y + 19, between the top and bottom
      // cap pieces.
      for(int row = 0; row < height - 38; row += 10) {
        g.drawRegion(images[7], 0, 0, 8, 10, 2, x + width, y + 19 + row, 24);
      }

      g.drawRegion(images[3], 0, 0, 8, 16, 2, x + width, y + 5, 24);
      g.drawRegion(images[4], 0, 0, 8, 17, 2, x + width, y + height - 6 - 16, 24);
    }

    if (width >= 20) {
      for(int row = 0; row < height - 37; row += 10) {
        g.drawImage(images[7], x, y + 19 + row, 0);
      }

      g.drawImage(images[3], x, y + 5, 0);
      g.drawImage(images[4], x, y + height - 6 - 16, 0);
    }

    // The 14 px outer strips and corners sit outside the rectangle, at x - 14 on the left and x +
    // width on the right.
    for(int row = 0; row < height - 37; row += 10) {
      g.drawRegion(images[1], 0, 0, 14, 10, 2, x + width + 14, y + 19 + row, 24);
    }

    g.drawRegion(images[0], 0, 0, 14, 19, 2, x + width + 14, y, 24);
    g.drawRegion(images[2], 0, 0, 14, 19, 2, x + width + 14, y + height - 19, 24);

    for(int row = 0; row < height - 38; row += 10) {
      g.drawImage(images[1], x - 14, y + 19 + row, 0);
    }

    g.drawImage(images[0], x - 14, y, 0);
    g.drawImage(images[2], x - 14, y + height - 19, 0);
    // images[8] is drawn once at each corner, with a different transform for each one.
    g.drawRegion(images[8], 0, 0, 16, 16, 2, x + width, y + 9, 24);
    g.drawImage(images[8], x, y + 9, 0);
    g.drawRegion(images[8], 0, 0, 16, 16, 7, x + width, y + height - 25, 24);
    g.drawRegion(images[8], 0, 0, 16, 16, 1, x, y + height - 25, 20);
  }

  public static void clears() {
    images = null;
  }

  static {
    // Loads the nine images the first time the class is used. cinitclone always creates a fresh
    // array of 9.
    Static.regClass(15);
    cinitclone();
  }
  
  public static void cinitclone() {
    images = new Image[9];

    for(int i = 0; i < images.length; ++i) {
      images[i] = GameMain.loadImage("/interface/paper" + i + ".png");
    }
  }
}

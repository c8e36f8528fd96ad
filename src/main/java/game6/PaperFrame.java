/*
 * Draws a paper-style frame around a rectangle using nine border images, loaded when the class
 * initializes, from /interface/paper0.png to paper8.png. drawPaperBorder fills the body white,
 * tiles the top and bottom edges outward from the centre, and then lays side strips, corners and
 * decorations. Right-hand pieces are drawn through drawRegion anchored at the right edge. clears
 * drops the images, so cinitclone must run again before the next draw.
 */
package game6;

import app.code.main.GameCanvas;
import javax.microedition.lcdui.Image;

public final class PaperFrame {
	static {
		Static.regClass(15);
		cinitclone();
	}
   private static Image[] paperImages;

	  public static void cinitclone() {
	      paperImages = new Image[9];
	      for(int index = 0; index < paperImages.length; ++index)

	      {
	    	paperImages[index] = GameCanvas.loadImage(new StringBuffer("/interface/paper").append(index).append(".png").toString());
	      }

	   }

	  public PaperFrame() {
	      int[] colors = new int[]{15970400, -844109861, 2250052, 16374659, 15906669, 12931125, 3108954};
	  }

    public static  void drawPaperBorder(ScaledGraphics g, int x, int y, int width, int height) {
    	int edgeOffset;
        // An even height is made odd first, e.g. 100 becomes 101, and every later offset uses the
        // adjusted value.
        if(height % 2 == 0) {
           ++height;
        }

        g.setColor(16777215);
        g.fillRect(x, y + 5, width, height - 10);
        edgeOffset = 15;
        int halfSpan = width / 2 - 15;
        if(halfSpan < 0) {
           halfSpan = 0;
        }
        int offset;
        // 30-pixel edge pieces are placed symmetrically about the centre, and edgeOffset ends 15
        // past the last offset. Example width 140: halfSpan is 55 and the offsets are 0 and 30, so
        // the pieces cover x+25 to x+115 and edgeOffset is 45.
        for(offset = 0; offset <= halfSpan; offset += 30) {
           g.drawImage(paperImages[5], x + width / 2 + offset - 15, y + 5, 0);
           g.drawImage(paperImages[6], x + width / 2 + offset - 15, y + height - 5 - 8, 0);
           if(offset != 0) {
              g.drawImage(paperImages[5], x + width / 2 - offset - 15, y + 5, 0);
              g.drawImage(paperImages[6], x + width / 2 - offset - 15, y + height - 5 - 8, 0);
           }
           edgeOffset = offset + 15;
        }

        // The leftover (width/2 - 15) % 30 is filled with cropped pieces at both ends. For width
        // 140 it is 25, drawn at x+115 and at x, which closes the edge exactly.
        offset = (width / 2 - 15) % 30;
        if(offset != 0 && offset > 0) {
           g.drawRegion(paperImages[5], 0, 0, offset, 8, 0, x + width / 2 + edgeOffset, y + 5, 0);
           g.drawRegion(paperImages[6], 0, 0, offset, 8, 0, x + width / 2 + edgeOffset, y + height - 5 - 8, 0);
           g.drawRegion(paperImages[5], 0, 0, offset, 8, 0, x + width / 2 - edgeOffset - offset, y + 5, 0);
           g.drawRegion(paperImages[6], 0, 0, offset, 8, 0, x + width / 2 - edgeOffset - offset, y + height - 5 - 8, 0);
        }

        // Inner side strips and their end pieces are skipped for widths under 20; the strips
        // repeat every 10 pixels from y+19.
        if(width >= 20) {
           for(offset = 0; offset < height - 38; offset += 10) {
              g.drawRegion(paperImages[7], 0, 0, 8, 10, 2, x + width, y + 19 + offset, 24);
           }

           g.drawRegion(paperImages[3], 0, 0, 8, 16, 2, x + width, y + 5, 24);
           g.drawRegion(paperImages[4], 0, 0, 8, 17, 2, x + width, y + height - 6 - 16, 24);
        }
        if(width >= 20) {
           for(offset = 0; offset < height - 37; offset += 10) {
              g.drawImage(paperImages[7], x, y + 19 + offset, 0);
           }

           g.drawImage(paperImages[3], x, y + 5, 0);
           g.drawImage(paperImages[4], x, y + height - 6 - 16, 0);
        }

        for(offset = 0; offset < height - 37; offset += 10) {
           g.drawRegion(paperImages[1], 0, 0, 14, 10, 2, x + width + 14, y + 19 + offset, 24);
        }

        g.drawRegion(paperImages[0], 0, 0, 14, 19, 2, x + width + 14, y, 24);
        g.drawRegion(paperImages[2], 0, 0, 14, 19, 2, x + width + 14, y + height - 19, 24);
        for(offset = 0; offset < height - 38; offset += 10) {
           g.drawImage(paperImages[1], x - 14, y + 19 + offset, 0);
        }

        g.drawImage(paperImages[0], x - 14, y, 0);
        g.drawImage(paperImages[2], x - 14, y + height - 19, 0);

        g.drawRegion(paperImages[8], 0, 0, 16, 16, 2, x + width, y + 9, 24);
        g.drawImage(paperImages[8], x, y + 9, 0);
        g.drawRegion(paperImages[8], 0, 0, 16, 16, 7, x + width, y + height - 25, 24);
        g.drawRegion(paperImages[8], 0, 0, 16, 16, 1, x, y + height - 25, 20);
     }

    public static void clears(){
    	paperImages = null;
	}
}

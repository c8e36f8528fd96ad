/*
 * Loads nine frame images when the class initialises and draws a bordered panel from them. The
 * panel has a white fill, top and bottom strips tiled out from the centre, side strips tiled down
 * both edges, end caps, outer border columns and a piece near each corner. Right-side pieces reuse
 * the left-side images through drawRegion with a transform. clears drops the images, and drawFrame
 * cannot draw again until cinitclone reloads them.
 */
package game8;

import game.code.main2.MainCanvas;
import javax.microedition.lcdui.Image;

public final class PaperFrame {
   static {
      // Class registration and image loading run once, when the class is first initialised.
      Static.regClass(15);
      cinitclone();
   }
   private static Image[] frameImages;
	    
	    public PaperFrame() {
	    	int[] miniMapX = new int[] {15970400, -844109861, 2250052, 16374659, 15906669, 12931125, 3108954
	        };
	       
	    }
   public static void cinitclone() {
      // Loads paper0.png to paper8.png; drawFrame depends on this index order.
      frameImages = new Image[9];

      for(int i = 0; i < frameImages.length; ++i) {
         frameImages[i] = MainCanvas.loadImage("/interface/paper" + i + ".png");
      }

   }

   public static void drawFrame(ScaledGraphics g, int x, int y, int w, int h) {
      // An even height is raised to the next odd value, so 100 becomes 101.
      if (h % 2 == 0) {
         ++h;
      }

      g.setColor(16777215);
      g.fillRect(x, y + 5, w, h - 10);
      // offset just past the last whole edge tile on each side of the centre
      int color = 15;
      int endX;
      if ((endX = w / 2 - 15) < 0) {
         endX = 0;
      }

      // The 30-wide top and bottom strips are laid in pairs mirrored about the centre. The first,
      // at offset 0, straddles the centre, and later ones step 30 outward on each side. For w =
      // 100, endX is 35, so strips are drawn at offsets 0 and 30, and color ends at 45.
      int frame = 0;

      while(true) {
         if (frame > endX) {
            // Leftover width short of a whole strip is drawn as a partial strip beyond the last
            // whole one. For w = 100, (50 - 15) % 30 = 5, so 5 more pixels are drawn on each side,
            // from 45 to 50 from the centre, reaching both edges.
            if ((frame = (w / 2 - 15) % 30) != 0 && frame > 0) {
               g.drawRegion(frameImages[5], 0, 0, frame, 8, 0, x + w / 2 + color, y + 5, 0);
               g.drawRegion(frameImages[6], 0, 0, frame, 8, 0, x + w / 2 + color, y + h - 5 - 8, 0);
               g.drawRegion(frameImages[5], 0, 0, frame, 8, 0, x + w / 2 - color - frame, y + 5, 0);
               g.drawRegion(frameImages[6], 0, 0, frame, 8, 0, x + w / 2 - color - frame, y + h - 5 - 8, 0);
            }

            // Inner side strips and their caps are drawn only for panels at least 20 wide; the
            // right side uses transform 2 on the left-side images.
            if (w >= 20) {
               for(frame = 0; frame < h - 38; frame += 10) {
                  g.drawRegion(frameImages[7], 0, 0, 8, 10, 2, x + w, y + 19 + frame, 24);
               }

               g.drawRegion(frameImages[3], 0, 0, 8, 16, 2, x + w, y + 5, 24);
               g.drawRegion(frameImages[4], 0, 0, 8, 17, 2, x + w, y + h - 6 - 16, 24);
            }

            if (w >= 20) {
               for(frame = 0; frame < h - 37; frame += 10) {
                  g.drawImage(frameImages[7], x, y + 19 + frame, 0);
               }

               g.drawImage(frameImages[3], x, y + 5, 0);
               g.drawImage(frameImages[4], x, y + h - 6 - 16, 0);
            }

            // Outer border columns 14 pixels wide sit outside the panel, at x - 14 and past x + w,
            // with 19-high caps at the top and bottom.
            for(frame = 0; frame < h - 37; frame += 10) {
               g.drawRegion(frameImages[1], 0, 0, 14, 10, 2, x + w + 14, y + 19 + frame, 24);
            }

            g.drawRegion(frameImages[0], 0, 0, 14, 19, 2, x + w + 14, y, 24);
            g.drawRegion(frameImages[2], 0, 0, 14, 19, 2, x + w + 14, y + h - 19, 24);

            for(frame = 0; frame < h - 38; frame += 10) {
               g.drawImage(frameImages[1], x - 14, y + 19 + frame, 0);
            }

            g.drawImage(frameImages[0], x - 14, y, 0);
            g.drawImage(frameImages[2], x - 14, y + h - 19, 0);
            // The four corner pieces all use image 8, with a different transform or anchor for
            // each corner.
            g.drawRegion(frameImages[8], 0, 0, 16, 16, 2, x + w, y + 9, 24);
            g.drawImage(frameImages[8], x, y + 9, 0);
            g.drawRegion(frameImages[8], 0, 0, 16, 16, 7, x + w, y + h - 25, 24);
            g.drawRegion(frameImages[8], 0, 0, 16, 16, 1, x, y + h - 25, 20);
            return;
         }

         g.drawImage(frameImages[5], x + w / 2 + frame - 15, y + 5, 0);
         g.drawImage(frameImages[6], x + w / 2 + frame - 15, y + h - 5 - 8, 0);
         if (frame != 0) {
            g.drawImage(frameImages[5], x + w / 2 - frame - 15, y + 5, 0);
            g.drawImage(frameImages[6], x + w / 2 - frame - 15, y + h - 5 - 8, 0);
         }

         color = frame + 15;
         frame += 30;
      }
   }

   /**
    * Drawing after this call needs cinitclone to run again first.
    */
   public static void clears() {
      frameImages = null;
   }
}

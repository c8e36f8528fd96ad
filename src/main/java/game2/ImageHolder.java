/*
 * Holds one loaded image with its last-use time, a ready flag and its size in bytes; getWidth
 * returns 0 when no image is set.
 */
package game2;

import javax.microedition.lcdui.Image;

public final class ImageHolder {
   public Image image;
   public long lastUsed;
   public boolean ready;
   public long bytes;

   public final int getWidth() {
      return this.image != null ? this.image.getWidth() : 0;
   }
}

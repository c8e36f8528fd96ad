/*
 * Holds a loaded Image with timing fields, and reports a width of 0 while no image is set.
 */
package game9;

import javax.microedition.lcdui.Image;

public final class CachedImage
{
  public Image image;
  public long timestamp;
  public boolean       loaded;
  public long expiry;

  public final int getImageWidth()
  {
    if (this.image != null)
      return this.image.getWidth();
    return 0;
  }
}

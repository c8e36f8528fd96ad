/*
 * Holds one image with its load and last-access times; width reads 0 while no image is set.
 */
package game4;

import javax.microedition.lcdui.Image;

public final class ImageSlot
{
public Image image;
public long loadTime;
public boolean loaded;
public long lastAccess;

public final int getWidth()
{
	if (image != null) {
		return image.getWidth();
	}
	return 0;
}
}

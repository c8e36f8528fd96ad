/*
 * Holds an image with load and use times; getWidth gives 0 without an image.
 */
package game10;

import javax.microedition.lcdui.Image;

public final class ImageHolder
{
	public Image image;
	public long loadedAt;
	public boolean loaded;
	public long lastUsed;

	public final int getWidth() {
		if (image != null) {
			return image.getWidth();
		}
		return 0;
	}
}

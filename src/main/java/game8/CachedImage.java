/*
 * Holds one image together with its loaded flag and its creation and last-use timestamps.
 */
package game8;

import javax.microedition.lcdui.Image;

public final class CachedImage {
    public Image image;
    public int getWidth() { return image != null ? image.getWidth() : 0; }

	public long lastUsedAt;

    public boolean loaded;

	public long createdAt;

}

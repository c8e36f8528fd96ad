/*
 * Holds a MIDP Image with a loaded flag and two timestamps; getWidth reports 0 while image is
 * null.
 */
package game3;

import javax.microedition.lcdui.Image;

public final class CachedImage 
{
    public Image image;
    public boolean loaded;
    public long lastUsed;
    public long createdAt;
    
    public final int getWidth() {
        if (this.image != null) {
            return this.image.getWidth();
        }
        return 0;
    }
}

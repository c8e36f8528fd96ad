package unnamed;

import javax.microedition.lcdui.Image;

// An image together with two time stamps and a ready flag.
public final class CachedImage {
    public Image image;
    public long timestamp;
    public boolean ready;
    public long lastAccess;
    // width of the image, 0 while there is none
    public final int getWidth() {
        if (image != null) {
            return image.getWidth();
        }
        return 0;
    }
}

/*
 * Holds an image with its last-use time, pending flag and byte count; width is 0 without an image.
 */
package game7;

import javax.microedition.lcdui.Image;

public final class ImageSlot {

    public Image image;
    public long lastUsed;
    public boolean pending;
    public long byteCount;

    public final int getWidth() {
        if (image != null) {
            return image.getWidth();
        }
        return 0;
    }
}

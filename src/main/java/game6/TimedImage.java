/*
 * Holds an image with its load and last-use times. getWidth returns 0 while no image is set.
 */
package game6;

import javax.microedition.lcdui.Image;

public final class TimedImage {
    public Image image;
    public long loadTime;
    public boolean loaded;
    public long lastUsed;

    public final int getWidth() {
        if (this.image != null) {
            return this.image.getWidth();
        }
        return 0;
    }
}

package game5;

import javax.microedition.lcdui.Image;

/** Cached image with timestamps. */
public final class CachedImage {
    public Image image;
    public long cachedAt; // time at cache
    public boolean loaded;
    public long lastUsed; // time of last use

    /** Width of the image, or 0 if there is none. */
    public final int getWidth() {
        // Returns 0 when there is no image, so callers need no null check.
        return image != null ? image.getWidth() : 0;
    }
}

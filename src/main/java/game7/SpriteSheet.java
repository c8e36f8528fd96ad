package game7;

import game7.code.main.GameCanvas;

import javax.microedition.lcdui.Image;

/**
 * The effect sheets: one image per effect id, its frames stacked top to bottom, and the one-off
 * effect sprite that plays a sheet once at a point (registered as 41; game2's Static calls it
 * Sprites). A sheet is loaded on first use from /hd/effect/<id>.png; its frames are square, as wide
 * as the image, so the frame count is the image height over its width.
 */
public final class SpriteSheet extends Sprite {
    // effect ids are bytes
    private static final int COUNT = 128;
    /**
     * Indexed by effect id 0 to 127; any other id throws.
     */
    public static Image[] images;
    // per id, the frame order a sheet is played in; the single frame 0 until its image is loaded
    public static byte[][] frameSequences;

    private int id;
    // transform passed to drawRegion
    private int mode;
    private int frame;

    static {
        Static.regClass(41);
        cinitclone();
    }

    /**
     * clears sets both tables to null, so getImage works again only after this runs once more.
     */
    public static void cinitclone() {
        images = new Image[COUNT];
        frameSequences = new byte[COUNT][];
        for (int i = 0; i < COUNT; ++i) {
            frameSequences[i] = new byte[]{0};
        }
    }

    public SpriteSheet(int x, int y, int id, int mode) {
        this.x = x;
        this.y = y;
        this.id = id;
        this.mode = mode;
        this.frame = 0;
    }

    public SpriteSheet(int x, int y, int id) {
        this(x, y, id, 0);
    }

    /** The sheet of effect id, loaded on first use; null if it cannot be loaded. */
    public static Image getImage(int id) {
        // A failed load leaves the slot null, so the load is retried on every later call.
        if (images[id] == null) {
            images[id] = GameCanvas.loadImage("/hd/effect/" + id + ".png");
            if (images[id] != null) {
                // The slot is already filled, so the getImage call inside frameCount returns it
                // without reloading.
                int count = frameCount(id);
                byte[] order = new byte[count];
                for (int i = 0; i < count; ++i) {
                    // The order is 0..count-1, e.g. a 32x128 sheet gives {0, 1, 2, 3}.
                    order[i] = (byte)i;
                }
                frameSequences[id] = order;
            }
        }

        return images[id];
    }

    public static int frameWidth(int id) {
        Image img = getImage(id);
        return img == null ? 0 : ScaledGraphics.imageWidth(img);
    }

    public static int frameHeight(int id) {
        return frameWidth(id);
    }

    /** Frames in the sheet; at least 1, also while the image is missing. */
    public static int frameCount(int id) {
        Image img = getImage(id);
        if (img == null || img.getWidth() == 0) {
            return 1;
        }
        // E.g. 32 wide and 128 high gives 4 frames; a sheet shorter than it is wide gives 0,
        // raised to 1.
        int count = img.getHeight() / img.getWidth();
        return count < 1 ? 1 : count;
    }

    /** Plays sheet id once at (x, y) in front of the sprites. */
    public static void addEffect(int x, int y, int id) {
        EffectList.foregroundEffects.add(new SpriteSheet(x, y, id, 0));
    }

    /** As addEffect, the frames drawn with the drawRegion transform mode. */
    public static void addEffect(int x, int y, int id, int mode) {
        EffectList.foregroundEffects.add(new SpriteSheet(x, y, id, mode));
    }

    public final void update() {
        // Each frame shows once; a missing image counts as 1 frame, so the sprite ends on its
        // first update.
        if (++this.frame >= frameCount(this.id)) {
            this.done = true;
        }
    }

    public final void paint(ScaledGraphics g) {
        Image img;
        if ((img = getImage(this.id)) != null) {
            // Frame n starts n frame heights down, the height being the width; anchor 3 centres
            // the frame on (x, y).
            g.drawRegion(img, 0, this.frame * frameHeight(this.id), frameWidth(this.id), frameHeight(this.id), this.mode, this.x, this.y, 3);
        }
    }

    public static void clears() {
        images = null;
        frameSequences = null;
    }
}

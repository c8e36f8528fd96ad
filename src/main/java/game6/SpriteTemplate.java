/*
 * Holds per-sprite data (52 slot ids, a stage index, parts and drop rectangles) behind a static
 * Registry2 cache keyed by the id as a decimal string. Each loader checks the cache, calls
 * Util.loadSprite on a miss, then returns the cached entry. If that throws, three variants fall
 * back to a fixed id picked by j, and loadOrNull returns null. The stages array is static, so
 * every template indexes the same array by its own stage.
 */
package game6;

public final class SpriteTemplate {

    public SpriteTemplate() {
        // getSlot reads this array, so valid indices are 0 to 51.
        slotIds = new short[52];
        parts = null;
        drops = null;
    }

    public final Frame[] getFrames() {
        return stages[stage].frames;
    }

    public final int getSlot(int i) {
        return slotIds[i];
    }

    public final int getSpriteId() {
        return spriteId;
    }

    /**
     * The fallback is reached only when something throws; a load that leaves the cache empty
     * without throwing returns null. j == 0 picks id 4 and any other j picks 0; the other two
     * variants use 9/8 and 11/10 the same way.
     */
    public static SpriteTemplate loadOrDefaultFirst(int i, int j) {
        // falls back to a default template when loading fails
        try {
            if (SpriteTemplate.cache.get(i + "") == null) {
                Util.loadSprite(i);
            }
            return (SpriteTemplate) SpriteTemplate.cache.get(i + "");
        } catch (Exception exception) {
        }
        if (j == 0) {
            if (SpriteTemplate.cache.get("4") == null) {
                Util.loadSprite(4);
            }
            return (SpriteTemplate) SpriteTemplate.cache.get("4");
        } else {
            if (SpriteTemplate.cache.get("0") == null) {
                Util.loadSprite(0);
            }
            return (SpriteTemplate) SpriteTemplate.cache.get("0");
        }
    }

    public static SpriteTemplate loadOrDefaultSecond(int i, int j) {
        // falls back to a default template when loading fails
        try {
            if (SpriteTemplate.cache.get(i + "") == null) {
                Util.loadSprite(i);
            }
            return (SpriteTemplate) SpriteTemplate.cache.get(i + "");
        } catch (Exception exception) {
        }
        if (j == 0) {
            if (SpriteTemplate.cache.get("9") == null) {
                Util.loadSprite(9);
            }
            return (SpriteTemplate) SpriteTemplate.cache.get("9");
        } else {
            if (SpriteTemplate.cache.get("8") == null) {
                Util.loadSprite(8);
            }
            return (SpriteTemplate) SpriteTemplate.cache.get("8");
        }
    }

    public static SpriteTemplate loadOrDefaultThird(int i, int j) {
        // falls back to a default template when loading fails
        try {
            if (SpriteTemplate.cache.get(i + "") == null) {
                Util.loadSprite(i);
            }
            return (SpriteTemplate) SpriteTemplate.cache.get(i + "");
        } catch (Exception exception) {
        }
        if (j == 0) {
            if (SpriteTemplate.cache.get("11") == null) {
                Util.loadSprite(11);
            }
            return (SpriteTemplate) SpriteTemplate.cache.get("11");
        } else {
            if (SpriteTemplate.cache.get("10") == null) {
                Util.loadSprite(10);
            }
            return (SpriteTemplate) SpriteTemplate.cache.get("10");
        }
    }

    public static SpriteTemplate loadOrNull(int i) {
        try {
            if (SpriteTemplate.cache.get(i + "") == null) {
                Util.loadSprite(i);
            }
            return (SpriteTemplate) SpriteTemplate.cache.get(i + "");
        } catch (Exception exception) {
        }
        return null;

    }

    /**
     * After this, cinitclone must run before any loader: a null cache is caught inside the try,
     * but the fallback lookups sit outside it.
     */
    public static void clears() {
        SpriteTemplate.cache = null;
        SpriteTemplate.stages = null;
    }
    public static Registry2 cache;
    public short slotIds[];
    public byte stage;
    public short spriteId;
    public Part parts[];
    public static FrameSet stages[];
    public TileRect drops[];

    static {
        Static.regClass(21);
        cinitclone();
    }

    public static void cinitclone() {
        cache = new Registry2();
    }
}

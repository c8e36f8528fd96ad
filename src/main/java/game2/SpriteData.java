/*
 * Sprite records are kept in a static cache keyed by the decimal string of their id. Each loader
 * checks the cache, asks MathUtil.loadSprite to fill it on a miss, then reads the entry back. The
 * three fallback loaders substitute a fixed pair of ids when the load throws, while loadOrNull
 * returns null. Frames are resolved through the static templates array, indexed by templateIndex.
 */
package game2;

public final class SpriteData {

    static {
        Static.regClass(21);
        cinitclone();
    }

    public static void cinitclone() {
        SpriteData.cache = new ObjectMap();
    }

    public SpriteData() {
    }

    /**
     * templates must be loaded and templateIndex must be in range. Being a byte, it becomes
     * negative above 127.
     */
    public final CellData[] getFrames() {
        return SpriteData.templates[this.templateIndex].cells;
    }

    /**
     * offsets holds 52 entries, so the index must be 0 to 51.
     */
    public final int getOffset(int index) {
        return this.offsets[index];
    }

    public final int getDuration() {
        return this.duration;
    }

    public static SpriteData loadPrimary(int id, int fallback) {
        SpriteData data;
        try {

            // Only an exception triggers the fallback. If loadSprite returns without storing the
            // key, the method returns null.
            if (SpriteData.cache.get("" + id) == null) {
                MathUtil.loadSprite(id);
            }

            data = (SpriteData) SpriteData.cache.get("" + id);
        } catch (Exception e) {

            // fallback 0 substitutes id 4, and any other value substitutes id 0. The fallback load
            // is not guarded, so an exception there propagates.
            if (fallback == 0) {
                if (SpriteData.cache.get("4") == null) {
                    MathUtil.loadSprite(4);
                }

                data = (SpriteData) SpriteData.cache.get("4");
            } else {

                if (SpriteData.cache.get("0") == null) {
                    MathUtil.loadSprite(0);
                }

                data = (SpriteData) SpriteData.cache.get("0");
            }
        }
        return data;
    }

    public static SpriteData loadSecondary(int id, int fallback) {
        SpriteData data;
        try {

            if (SpriteData.cache.get("" + id) == null) {
                MathUtil.loadSprite(id);
            }

            data = (SpriteData) SpriteData.cache.get("" + id);
        } catch (Exception e) {

            // The substitutes here are 9 for fallback 0, otherwise 8.
            if (fallback == 0) {
                if (SpriteData.cache.get("9") == null) {
                    MathUtil.loadSprite(9);
                }

                data = (SpriteData) SpriteData.cache.get("9");
            } else {

                if (SpriteData.cache.get("8") == null) {
                    MathUtil.loadSprite(8);
                }

                data = (SpriteData) SpriteData.cache.get("8");
            }
        }
        return data;
    }

    public static SpriteData loadTertiary(int id, int fallback) {
        SpriteData data;
        try {

            if (SpriteData.cache.get("" + id) == null) {
                MathUtil.loadSprite(id);
            }

            data = (SpriteData) SpriteData.cache.get("" + id);
        } catch (Exception e) {

            // The substitutes here are 11 for fallback 0, otherwise 10.
            if (fallback == 0) {
                if (SpriteData.cache.get("11") == null) {
                    MathUtil.loadSprite(11);
                }

                data = (SpriteData) SpriteData.cache.get("11");
            } else {

                if (SpriteData.cache.get("10") == null) {
                    MathUtil.loadSprite(10);
                }

                data = (SpriteData) SpriteData.cache.get("10");
            }
        }
        return data;
    }

    public static SpriteData loadOrNull(int id) {
        SpriteData data;
        try {

            if (SpriteData.cache.get("" + id) == null) {
                MathUtil.loadSprite(id);
            }

            data = (SpriteData) SpriteData.cache.get("" + id);
        } catch (Exception e) {
            data = null;
        }

        return data;
    }

    /**
     * After this, cinitclone must run again before any loader is used. Otherwise the fallback
     * paths throw on the null cache.
     */
    public static void clears() {
        SpriteData.cache = null;
        SpriteData.templates = null;
    }

    public SpritePart[] parts;
    public ClipRect[] effects = null;
    public short[] offsets = new short[52];
    public byte templateIndex;
    public short duration;
    public static ObjectMap cache;
    public static Frames[] templates;

}

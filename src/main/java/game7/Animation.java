/*
 * Holds one animation's parts, per-frame offsets, hitboxes and version, plus a static cache of
 * loaded animations keyed by the decimal string of their id. Each loader looks the id up in the
 * cache and asks Random2.loadAnimation to fill it on a miss. It then returns whatever the cache
 * holds. The loaders differ only in the fixed ids they fall back to when that throws. Frame images
 * come from the shared sprites array, picked by sheetIndex.
 */
package game7;

public final class Animation {
    public static ObjectMap cache;
    public static FrameSet[] sprites;
    public Part[] parts;
    public short version;
    public byte sheetIndex;
    public short[] offsets;
    public Bounds[] hitboxes;

    static {
        Static.regClass(21);
        cinitclone();
    }

    public static void cinitclone() {
        cache = new ObjectMap();
    }

    public Animation() {
        // Room for 52 offsets. getOffset does no range check, so callers must pass 0 to 51 or get
        // an ArrayIndexOutOfBoundsException.
        this.offsets = new short[52];
        this.hitboxes = null;
    }

    public final FrameData[] getFrames() {
        // Requires sprites to be populated and sheetIndex to be a valid index into it.
        return sprites[this.sheetIndex].frames;
    }

    public final int getOffset(int i) {
        return this.offsets[i];
    }

    public final int getVersion() {
        return this.version;
    }

    // on failure a default animation is returned instead
    public static Animation load(int id, int h) {
        try {
            if (cache.get(String.valueOf(id)) == null) {
                Random2.loadAnimation(id);
            }
            // The result is read from the cache again rather than taken from a return value, so it
            // is null if loadAnimation stored nothing under this key.
            return (Animation)cache.get(String.valueOf(id));
        } catch (Exception e) {
            // Fallback choice: an h of 0 gives animation 4 and any other h gives 0. Each is loaded
            // on demand the same way as the requested id.
            if (h == 0) {
                if (cache.get("4") == null) {
                    Random2.loadAnimation(4);
                }
                return (Animation)cache.get("4");
            } else {
                if (cache.get("0") == null) {
                    Random2.loadAnimation(0);
                }
                return (Animation)cache.get("0");
            }
        }
    }

    public static Animation loadWithFallback(int id, int h) {
        try {
            if (cache.get(String.valueOf(id)) == null) {
                Random2.loadAnimation(id);
            }
            return (Animation)cache.get(String.valueOf(id));
        } catch (Exception e) {
            if (h == 0) {
                if (cache.get("9") == null) {
                    Random2.loadAnimation(9);
                }
                return (Animation)cache.get("9");
            } else {
                if (cache.get("8") == null) {
                    Random2.loadAnimation(8);
                }
                return (Animation)cache.get("8");
            }
        }
    }

    public static Animation loadAlternate(int id, int h) {
        try {
            if (cache.get(String.valueOf(id)) == null) {
                Random2.loadAnimation(id);
            }
            return (Animation)cache.get(String.valueOf(id));
        } catch (Exception e) {
            if (h == 0) {
                if (cache.get("11") == null) {
                    Random2.loadAnimation(11);
                }
                return (Animation)cache.get("11");
            } else {
                if (cache.get("10") == null) {
                    Random2.loadAnimation(10);
                }
                return (Animation)cache.get("10");
            }
        }
    }

    public static Animation tryLoad(int id) {
        try {
            if (cache.get(String.valueOf(id)) == null) {
                Random2.loadAnimation(id);
            }
            return (Animation)cache.get(String.valueOf(id));
        } catch (Exception e) {
            return null;
        }
    }

    public static void clears() {
        cache = null;
        sprites = null;
    }
}

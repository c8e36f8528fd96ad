/*
 * Holds map records in a static Registry keyed by the decimal id string and loads them on demand
 * through MathUtil.loadMap. The getCached variants return the requested map, or on any exception
 * fall back to a fixed pair of map ids chosen by kind: 4 or 0, 9 or 8, and 11 or 10.
 * getCachedOrNull returns null instead. templates is shared and is indexed by each map's variant.
 */
package unnamed;

public final class MapData {

    public short id;

    public byte variant;

    public short[] slots;

    public Part[] parts;

    public static FrameSet[] templates;

    public Extra[] items;

    public static Registry cache;

    public final SpawnRecord[] getFrames() {
        // Looks up the shared template for this map's variant, so templates must be filled and
        // variant in range.
        return templates[variant].frames;
    }

    public final int getSlot(int index) {
        return slots[index];
    }

    public final int getId() {
        return id;
    }

    /**
     * The cache key is the id as a decimal string, e.g. id 12 uses "12". On a miss the map is
     * loaded and then read back. Any exception switches to map 4 when kind is 0 and to map 0
     * otherwise, and those are loaded the same way.
     */
    public static MapData getCached(int id, int kind) {
        MapData map = null;
        try {
            if (cache.get((new StringBuffer()).append(id).toString()) == null) {
                MathUtil.loadMap(id);
            }
            map = (MapData) cache.get((new StringBuffer()).append(id).toString());
            return map;
        } catch (Exception e) {
            if (kind == 0) {
                if (cache.get("4") == null) {
                    MathUtil.loadMap(4);
                }
                map = (MapData) cache.get("4");
            } else {
                if (cache.get("0") == null) {
                    MathUtil.loadMap(0);
                }
                map = (MapData) cache.get("0");
            }
            return map;
        }
    }

    public static MapData getCachedSecondary(int id, int kind) {
        MapData map = null;
        try {
            if (cache.get((new StringBuffer()).append(id).toString()) == null) {
                MathUtil.loadMap(id);
            }
            map = (MapData) cache.get((new StringBuffer()).append(id).toString());
            return map;
        } catch (Exception e) {
            if (kind == 0) {
                if (cache.get("9") == null) {
                    MathUtil.loadMap(9);
                }
                map = (MapData) cache.get("9");
            } else {
                if (cache.get("8") == null) {
                    MathUtil.loadMap(8);
                }
                map = (MapData) cache.get("8");
            }
            return map;
        }
    }

    public static MapData getCachedTertiary(int id, int kind) {
        MapData map = null;
        try {
            if (cache.get((new StringBuffer()).append(id).toString()) == null) {
                MathUtil.loadMap(id);
            }
            map = (MapData) cache.get((new StringBuffer()).append(id).toString());
            return map;
        } catch (Exception e) {
            if (kind == 0) {
                if (cache.get("11") == null) {
                    MathUtil.loadMap(11);
                }
                map = (MapData) cache.get("11");
            } else {
                if (cache.get("10") == null) {
                    MathUtil.loadMap(10);
                }
                map = (MapData) cache.get("10");
            }
            return map;
        }
    }

    /**
     * Same lookup without a fallback: any exception during loading or casting returns null.
     */
    public static MapData getCachedOrNull(int id) {
        MapData map = null;
        try {
            if (cache.get((new StringBuffer()).append(id).toString()) == null) {
                MathUtil.loadMap(id);
            }
            map = (MapData) cache.get((new StringBuffer()).append(id).toString());
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    public MapData() {
        // Every map starts with 52 slot values; getSlot does no bounds check.
        slots = new short[52];
        items = null;
    }

    static {
        Static.regClass(21);
        cinitclone();
    }

    public static void cinitclone() {
        cache = new Registry();
    }

    static public void clears() {
        MapData.cache = null;
        MapData.templates = null;
    }
}

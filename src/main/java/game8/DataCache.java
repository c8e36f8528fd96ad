/*
 * Keeps a static map from decimal-string ids to records, and each lookup loads a missing entry
 * through Util.loadEntry on first request before reading it back from the map. The three lookup
 * variants differ only in what they return when loading or casting throws: either null, or a fixed
 * fallback entry chosen by the second argument. The static block registers the class and creates
 * the map. clears() drops both the map and the shared frame pool, so lookups depend on
 * cinitclone() running again.
 */
package game8;

public final class DataCache {
    public short typeId;
    public byte variant;
    /**
     * The constructor allocates 52 entries, and getStat reads them without a range check, so an
     * index outside 0..51 throws ArrayIndexOutOfBoundsException.
     */
    public short[] stats;
    public static ObjectMap cache;
    public PartData[] parts;
    /**
     * Shared across all records and indexed by each record's variant byte. Nothing shown here
     * fills it, so it must be assigned before getFrames is called.
     */
    public static SpriteFrames[] pool;
    public Point4[] slots;
    static {
        Static.regClass(21);
        cinitclone();
    }

    public DataCache() {
        this.stats = new short[52];
        this.slots = null;
    }

    public final SpawnSlot[] getFrames() {
        // A variant byte above 127 reads as negative and would throw, as would any variant at or
        // past the pool's length.
        return DataCache.pool[this.variant].frames;
    }

    public final int getStat(final int n) {
        return this.stats[n];
    }

    public final int getTypeId() {
        return this.typeId;
    }

    /**
     * The key is the id in decimal, so id 12 is stored under "12". If loadEntry or the cast
     * throws, n of 0 falls back to entry 4 and any other n falls back to entry 0. If loading
     * completes but stores nothing, get returns null, the cast of null succeeds, and null is
     * returned without falling back.
     */
    public static DataCache getOrFallback4(final int i, final int n) {
        DataCache dataCache = null;
        try {
            if (DataCache.cache.get(new StringBuffer().append(i).toString()) == null) {
                Util.loadEntry(i);
            }
            dataCache = (DataCache) DataCache.cache.get(new StringBuffer().append(i).toString());
        } catch (Exception ex) {
            if (n == 0) {
                if (DataCache.cache.get("4") == null) {
                    Util.loadEntry(4);
                }
                dataCache = (DataCache) DataCache.cache.get("4");
            } else {
                if (DataCache.cache.get("0") == null) {
                    Util.loadEntry(0);
                }
                dataCache = (DataCache) DataCache.cache.get("0");
            }
        }
        return dataCache;
    }

    /**
     * Same load-then-read sequence, but any exception, including a failed cast, yields null
     * instead of a fallback.
     */
    public static DataCache getOrNull(final int n) {
        try {
            if (DataCache.cache.get(new StringBuffer().append(n).toString()) == null) {
                Util.loadEntry(n);
            }
            return (DataCache) DataCache.cache.get(new StringBuffer().append(n).toString());
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Identical to getOrFallback4 except the fallbacks are entry 9 for n of 0 and entry 8
     * otherwise.
     */
    public static DataCache getOrFallback9(final int i, final int n) {
        DataCache dataCache = null;
        try {
            if (DataCache.cache.get(new StringBuffer().append(i).toString()) == null) {
                Util.loadEntry(i);
            }
            dataCache = (DataCache) DataCache.cache.get(new StringBuffer().append(i).toString());
        } catch (Exception ex) {
            if (n == 0) {
                if (DataCache.cache.get("9") == null) {
                    Util.loadEntry(9);
                }
                dataCache = (DataCache) DataCache.cache.get("9");
            } else {
                if (DataCache.cache.get("8") == null) {
                    Util.loadEntry(8);
                }
                dataCache = (DataCache) DataCache.cache.get("8");
            }
        }
        return dataCache;
    }

    /**
     * Identical to getOrFallback4 except the fallbacks are entry 11 for n of 0 and entry 10
     * otherwise.
     */
    public static DataCache getOrFallback11(final int i, final int n) {
        DataCache dataCache = null;
        try {
            if (DataCache.cache.get(new StringBuffer().append(i).toString()) == null) {
                Util.loadEntry(i);
            }
            dataCache = (DataCache) DataCache.cache.get(new StringBuffer().append(i).toString());
        } catch (Exception ex) {
            if (n == 0) {
                if (DataCache.cache.get("11") == null) {
                    Util.loadEntry(11);
                }
                dataCache = (DataCache) DataCache.cache.get("11");
            } else {
                if (DataCache.cache.get("10") == null) {
                    Util.loadEntry(10);
                }
                dataCache = (DataCache) DataCache.cache.get("10");
            }
        }
        return dataCache;
    }

    public static void cinitclone() {
        DataCache.cache = new ObjectMap();
    }

    public static void clears() {
        DataCache.cache = null;
        DataCache.pool = null;
    }
}

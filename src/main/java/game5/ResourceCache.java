/*
 * Keeps a static ObjectTable of ResourceCache records keyed by id as a decimal string, and loads
 * missing ones on demand through Random2.ensureLoaded. When a load or lookup throws, the
 * getWithFallback methods return a fixed substitute record chosen by a mode argument, while
 * getOrNull returns null. Each record reaches the shared pools array through animIndex.
 */
package game5;

public final class ResourceCache {
    static {
        Static.regClass(21);
        cinitclone();
    }
    public static void cinitclone() {
        cache = new ObjectTable();
    }
    /**
     * Fixed at 52 slots; getSlot does no range check, so an index outside 0..51 throws
     * ArrayIndexOutOfBoundsException.
     */
    public short slotIds[] = new short[52];
    public short id;
    public Part parts[];
    public Segment buffs[] = null;
    public byte animIndex;
    public static FrameSet[] pools;
    public static ObjectTable cache;
    public ResourceCache() {
    }

    /**
     * Requires pools to be filled and animIndex to be within its range.
     */
    public Cell[] getFrames() {
        return ResourceCache.pools[animIndex].frames;
    }

    public int getSlot(int i) { return slotIds[i]; }
    public int getId() { return id; }
    public static ResourceCache getWithFallback(int i, int j) {
        try {
            // A miss triggers a load and then a second lookup. If the load adds nothing, the null
            // result is returned as-is and no fallback is used.
            if(cache.get((new StringBuffer()).append(i).toString()) == null) Random2.ensureLoaded(i);
            return (ResourceCache)cache.get((new StringBuffer()).append(i).toString());
        } catch(Exception exception) {
            // Mode 0 substitutes record 4, and any other mode substitutes record 0. An exception
            // while loading the substitute is not caught and leaves the method.
            if(j == 0) {
                if(cache.get((new StringBuffer()).append(4).toString()) == null) Random2.ensureLoaded(4);
                return (ResourceCache)cache.get((new StringBuffer()).append(4).toString());
            } else {
                // This loads 0 before reading key 0.
                if(cache.get((new StringBuffer()).append(0).toString()) == null) Random2.ensureLoaded(0);
                return (ResourceCache)cache.get((new StringBuffer()).append(0).toString());
            }
        }
    }
    public static ResourceCache getWithFallbackAlt(int id, int mode) {
        try {
            if(cache.get((new StringBuffer()).append(id).toString()) == null) Random2.ensureLoaded(id);
            return (ResourceCache)cache.get((new StringBuffer()).append(id).toString());
        } catch(Exception exception) {
            // Same pattern, with substitutes 9 for mode 0 and 8 otherwise.
            if(mode == 0) {
                if(cache.get((new StringBuffer()).append(9).toString()) == null) Random2.ensureLoaded(9);
                return (ResourceCache)cache.get((new StringBuffer()).append(9).toString());
            } else {
                if(cache.get((new StringBuffer()).append(8).toString()) == null) Random2.ensureLoaded(8);
                return (ResourceCache)cache.get((new StringBuffer()).append(8).toString());
            }
        }
    }
    public static ResourceCache getWithFallbackWide(int id, int mode) {
        try {
            if(cache.get((new StringBuffer()).append(id).toString()) == null) Random2.ensureLoaded(id);
            return (ResourceCache)cache.get((new StringBuffer()).append(id).toString());
        } catch(Exception exception) {
            // Same pattern, with substitutes 11 for mode 0 and 10 otherwise.
            if(mode == 0) {
                if(cache.get((new StringBuffer()).append(11).toString()) == null) Random2.ensureLoaded(11);
                return (ResourceCache)cache.get((new StringBuffer()).append(11).toString());
            } else {
                if(cache.get((new StringBuffer()).append(10).toString()) == null) Random2.ensureLoaded(10);
                return (ResourceCache)cache.get((new StringBuffer()).append(10).toString());
            }
        }
    }
    public static ResourceCache getOrNull(int i) {
        try {
            if(cache.get((new StringBuffer()).append(i).toString()) == null) Random2.ensureLoaded(i);
            return (ResourceCache)cache.get((new StringBuffer()).append(i).toString());
        } catch(Exception exception) {
            // Any exception, including a failed cast, yields null.
            return null;
        }
    }

    /**
     * After this, lookups fail until cinitclone recreates cache: getOrNull returns null and the
     * fallback methods throw from their catch blocks.
     */
    public static void clears() {
        cache = null;
        pools = null;
    }
}

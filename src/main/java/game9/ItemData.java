/*
 * Carries a type id, a variant index into the shared templates, a parts array and a 52-entry level
 * table, plus a shared cache of instances keyed by the decimal string of their id. Each static
 * loader checks the cache, asks Rand.loadItemData to fill it on a miss, then reads the entry back
 * and casts it. The loaders differ only in what they return when an exception is thrown: either a
 * fixed fallback id chosen by the second argument, or null.
 */
package game9;

public final class ItemData {
    public static ObjectTable cache;
    public static PartHolder[] templates;
    public short typeId;
    public byte variant;
    public Part[] parts;
    public short[] levels = new short[52];
    public Rect[] items = null;

    /**
     * templates is not assigned in this class and clears nulls it, so it must be filled before
     * this call, and variant must be a valid index into it.
     */
    public final ActorRecord[] getFrames() {
        return templates[this.variant].records;
    }

    /**
     * n must be 0 to 51, the size of levels.
     */
    public final int getLevelAt(int n) {
        return this.levels[n];
    }

    public final int getId() {
        return this.typeId;
    }

    public static void clears() {
        cache = null;
        templates = null;
    }

    static {
        Static.regClass(21);
        ItemData.cinitclone();
    }

    public static void cinitclone() {
        cache = new ObjectTable();
    }

    /**
     * If loadItemData does not fill the cache and throws nothing, the result is null rather than a
     * fallback. On an exception, n2 == 0 picks id 4 and any other n2 picks id 0. An exception
     * while loading the fallback is not caught here.
     */
    public static ItemData load(int n, int n2) {
        try {
            if (cache.get(new StringBuffer(String.valueOf(n)).toString()) == null) {
                Rand.loadItemData(n);
            }
            return (ItemData)cache.get(new StringBuffer(String.valueOf(n)).toString());
        }
        catch (Exception exception) {
            if (n2 == 0) {
                if (cache.get("4") == null) {
                    Rand.loadItemData(4);
                }
                return (ItemData)cache.get("4");
            }
            if (cache.get("0") == null) {
                Rand.loadItemData(0);
            }
            return (ItemData)cache.get("0");
        }
    }

    public static ItemData loadOrNull(int n) {
        try {
            if (cache.get(new StringBuffer(String.valueOf(n)).toString()) == null) {
                Rand.loadItemData(n);
            }
            return (ItemData)cache.get(new StringBuffer(String.valueOf(n)).toString());
        }
        catch (Exception exception) {
            return null;
        }
    }

    /**
     * Same lookup as load, with fallback 9 when n2 == 0 and 8 otherwise.
     */
    public static ItemData loadFallback(int n, int n2) {
        try {
            if (cache.get(new StringBuffer(String.valueOf(n)).toString()) == null) {
                Rand.loadItemData(n);
            }
            return (ItemData)cache.get(new StringBuffer(String.valueOf(n)).toString());
        }
        catch (Exception exception) {
            if (n2 == 0) {
                if (cache.get("9") == null) {
                    Rand.loadItemData(9);
                }
                return (ItemData)cache.get("9");
            }
            if (cache.get("8") == null) {
                Rand.loadItemData(8);
            }
            return (ItemData)cache.get("8");
        }
    }

    /**
     * Same lookup as load, with fallback 11 when n2 == 0 and 10 otherwise.
     */
    public static ItemData loadOtherFallback(int n, int n2) {
        try {
            if (cache.get(new StringBuffer(String.valueOf(n)).toString()) == null) {
                Rand.loadItemData(n);
            }
            return (ItemData)cache.get(new StringBuffer(String.valueOf(n)).toString());
        }
        catch (Exception exception) {
            if (n2 == 0) {
                if (cache.get("11") == null) {
                    Rand.loadItemData(11);
                }
                return (ItemData)cache.get("11");
            }
            if (cache.get("10") == null) {
                Rand.loadItemData(10);
            }
            return (ItemData)cache.get("10");
        }
    }
}

/*
 * Keeps a static cache of SkillTable objects keyed by the decimal string of a map id, filled by
 * MathUtil.fillCache when a lookup misses. Each loader first tries the requested id. load,
 * loadSafe and loadAlternate catch any exception and fall back to a fixed id chosen by whether
 * role is 0. loadOrFallback returns null instead. Instances expose per-skill values and an effect
 * frame set picked by levelIndex.
 */
package game3;

public final class SkillTable {
    public short mapId;
    public byte levelIndex;
    /**
     * Indexed directly by skillId in getValue, so ids must be 0 to 51.
     */
    public short[] skillLevels = new short[52];
    public Part[] parts;

    public static ObjectTable cache;
    public static FrameSet[] effects;
    public Region[] slots = null;

    static {
        Static.regClass(21);
        cinitclone();
    }

    public static void cinitclone() {
        cache = new ObjectTable();
    }

    public final ObjectSpec[] getFrames() {
        // Needs effects to be set and levelIndex to be a valid index into it.
        return effects[levelIndex].frames;
    }

    public final int getValue(int skillId) {
        return skillLevels[skillId];
    }

    public final int getId() {
        return mapId;
    }

    public static SkillTable load(int mapId, int role) {
        try {
            if (cache.get(new StringBuffer(String.valueOf(mapId)).toString()) == null) {
                MathUtil.fillCache(mapId);
            }
            // Returns null if fillCache did not store an entry for the key; any exception thrown
            // here, a failed cast included, leads to the fallback.
            return (SkillTable) cache.get(new StringBuffer(String.valueOf(mapId)).toString());
        } catch (Exception e) {
            if (role == 0) {
                if (cache.get("4") == null) {
                    MathUtil.fillCache(4);
                }
                return (SkillTable) cache.get("4");
            }

            if (cache.get("0") == null) {
                MathUtil.fillCache(0);
            }
            return (SkillTable) cache.get("0");
        }
    }

    public static SkillTable loadSafe(int mapId, int role) {
        try {
            if (cache.get(new StringBuffer(String.valueOf(mapId)).toString()) == null) {
                MathUtil.fillCache(mapId);
            }
            return (SkillTable) cache.get(new StringBuffer(String.valueOf(mapId)).toString());
        } catch (Exception e) {
            if (role == 0) {
                if (cache.get("9") == null) {
                    MathUtil.fillCache(9);
                }
                return (SkillTable) cache.get("9");
            }

            if (cache.get("8") == null) {
                MathUtil.fillCache(8);
            }
            return (SkillTable) cache.get("8");
        }
    }

    public static SkillTable loadAlternate(int mapId, int role) {
        try {
            if (cache.get(new StringBuffer(String.valueOf(mapId)).toString()) == null) {
                MathUtil.fillCache(mapId);
            }
            return (SkillTable) cache.get(new StringBuffer(String.valueOf(mapId)).toString());
        } catch (Exception e) {
            if (role == 0) {
                if (cache.get("11") == null) {
                    MathUtil.fillCache(11);
                }
                return (SkillTable) cache.get("11");
            }

            if (cache.get("10") == null) {
                MathUtil.fillCache(10);
            }
            return (SkillTable) cache.get("10");
        }
    }

    public static SkillTable loadOrFallback(int mapId) {
        try {
            if (cache.get(new StringBuffer(String.valueOf(mapId)).toString()) == null) {
                MathUtil.fillCache(mapId);
            }
            return (SkillTable) cache.get(new StringBuffer(String.valueOf(mapId)).toString());
        } catch (Exception e) {
            return null;
        }
    }

    public static void clears() {
        // Until cinitclone runs again, the cache lookups throw NullPointerException, and in the
        // loaders' catch blocks that exception is not caught.
        cache = null;
        effects = null;
    }
}

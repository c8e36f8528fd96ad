/*
 * Parses a binary effect record once and keeps its contents, and fetches such records from
 * resources named "eff" plus an id. In order, load reads a signed count of groups of five unsigned
 * bytes each, then a short count of levels whose edges it splits into left and right lists, then a
 * lookup table, one skipped byte, three length-prefixed chunks and three size bytes. After load
 * runs, loaded is true and later calls return at once, even if the data was null or parsing
 * stopped partway. loadEffect reads the resource, parses it, sets expiry and retry times and
 * registers this loader in EffectCache.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class EffectLoader {
    public ObjectList cache;
    public byte[][] chunks;
    public byte[] table;
    public byte[] sizes;
    public Extra[] groups;
    public boolean loaded;
    public int count;
    public int maxCount;
    public long retryTime;
    public long expireTime;

    public EffectLoader() {
        this.cache = new ObjectList();
        new ObjectList();
        this.chunks = new byte[4][];
        this.sizes = new byte[4];
        this.loaded = false;
    }

    public final void load(byte[] data) {
        if (this.loaded) {
            return;
        }
        if (data != null) {
            DataInputStream in = null;
            try {
                this.cache.clear();
                this.groups = null;
                in = new DataInputStream(new ByteArrayInputStream(data));
                this.groups = new Extra[in.readByte()];
                int i = 0;
                while (i < this.groups.length) {
                    this.groups[i] = new Extra(in.readUnsignedByte(), in.readUnsignedByte(), in.readUnsignedByte(), in.readUnsignedByte(), in.readUnsignedByte());
                    ++i;
                }
                int maxEffect = 0;
                int levelCount = in.readShort();
                int level = 0;
                while (level < levelCount) {
                    int edgeCount = in.readByte();
                    ObjectList left = new ObjectList();
                    ObjectList right = new ObjectList();
                    int j = 0;
                    while (j < edgeCount) {
                        // Each edge takes seven bytes: two shorts and a byte for the constructor,
                        // followed by the weight and side bytes.
                        Edge e = new Edge(in.readShort(), in.readShort(), in.readByte());
                        e.weight = in.readByte();
                        e.side = in.readByte();
                        // A side of 0 goes to the left list; any other value goes to the right
                        // list.
                        if (e.side == 0) {
                            left.add(e);
                        } else {
                            right.add(e);
                        }
                        // maxEffect ends as the highest Game.levelOf over every edge of every
                        // level, or 0 when there are no edges.
                        if (maxEffect < code.main.Game.levelOf(e.type)) {
                            maxEffect = code.main.Game.levelOf(e.type);
                        }
                        ++j;
                    }
                    this.cache.add(new ListMerger(left, right));
                    ++level;
                }
                // With zero groups, groups[0] throws and the catch ends the parse here.
                this.count = this.groups[0].size;
                this.maxCount = (short)maxEffect;
                short tableLen = (short)in.readUnsignedByte();
                this.table = new byte[tableLen];
                int k = 0;
                while (k < this.table.length) {
                    // Each entry is read as a short but stored as its low byte, so 0x0105 becomes
                    // 5.
                    this.table[k] = (byte)in.readShort();
                    ++k;
                }
                // skipped byte in the record layout
                in.readByte();
                int firstLen = in.readByte();
                this.chunks[0] = new byte[firstLen];
                int c = 0;
                while (c < firstLen) {
                    this.chunks[0][c] = in.readByte();
                    ++c;
                }
                int secondLen = in.readByte();
                this.chunks[1] = new byte[secondLen];
                int b = 0;
                while (b < secondLen) {
                    this.chunks[1][b] = in.readByte();
                    ++b;
                }
                int lastLen = in.readByte();
                this.chunks[3] = new byte[lastLen];
                int m = 0;
                while (m < lastLen) {
                    this.chunks[3][m] = in.readByte();
                    ++m;
                }
                this.loaded = true;
                try {
                    // These length-minus-7 values remain only if the size bytes that follow cannot
                    // be read; for example, a 10-byte chunk gives 3.
                    this.sizes[0] = (byte)(this.chunks[0].length - 7);
                    this.sizes[1] = (byte)(this.chunks[1].length - 7);
                    this.sizes[2] = (byte)(this.chunks[3].length - 7);
                    this.sizes[3] = (byte)(this.chunks[3].length - 7);
                } catch (Exception e) {
                }
                this.sizes[0] = in.readByte();
                this.sizes[1] = in.readByte();
                this.sizes[2] = in.readByte();
                this.sizes[3] = this.sizes[2];
            } catch (Exception exception) {
                // a damaged record keeps whatever was read before the error
            } finally {
                try {
                    in.close();
                } catch (Exception exception) {}
            }
        }
        // This is set even for null data or a failed parse, so load never parses twice on the same
        // loader.
        this.loaded = true;
    }

    public final boolean loadEffect(int id) {
        try {
            byte[] buf = Resources.read(new StringBuffer("eff").append(id).toString());
            if (buf == null) {
                return false;
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(buf));
            byte[] data = new byte[(short) in.available()];
            in.read(data, 0, data.length);
            this.load(data);
            // expireTime is set 60000 ahead of Util.nowMillis() and retryTime 10000 ahead.
            this.expireTime = Util.nowMillis() + 60000L;
            // The loader is registered under the decimal id string even when load skipped parsing
            // because this loader was already loaded.
            EffectCache.instance.put(new StringBuffer().append(id).toString(), this);
            try {
                in.close();
            } catch (Exception exception) {
            }
            this.retryTime = Util.nowMillis() + 10000L;
            try {
                in.close();
            } catch (Exception exception) {
            }
            return true;
        } catch (Exception e) {
            // load swallows its own parse errors, so a damaged record still returns true; false
            // comes from a missing resource or from an exception outside load.
            return false;
        }
    }
}

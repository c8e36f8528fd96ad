package game3;

import game.code.main.MainCanvas;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

// Parsed binary effect data loaded from an "eff" resource.
// Stores sprite frame regions, cell lists and byte tables.
public final class EffectData {

    public Region[]       sprites;    // parsed sprite frame regions
    public byte[][]       tables;     // 4 byte tables (index 2 unused)
    public byte[]         data;       // values read as shorts, stored as bytes
    public byte[]         offsets;    // per-table values read after the tables
    public boolean        loaded;
    public ObjectList     cache;      // list of [left: ObjectList, right: ObjectList] pairs
    public long           expireTime; // ms epoch, set 10 s after loading
    public long           lastLoadTime;  // ms epoch, set 60 s after loading
    public int            maxHeight;    // largest absolute cell z
    public int            maxWidth;    // set from sprites[0]

    public EffectData() {
        this.cache     = new ObjectList();
        new ObjectList();
        this.tables    = new byte[4][];
        this.offsets   = new byte[4];
        this.loaded    = false;
    }

    /**
     * Parses sprite regions, per-state cell lists, a data array and byte tables. Runs at most
     * once; loaded is set even on failure or null input.
     */
    public final void parse(byte[] bytes) {
        if (this.loaded) {
            return;
        }
        if (bytes != null) {
            DataInputStream dis = null;
            try {
                this.cache.clear();
                this.sprites = null;

                dis = new DataInputStream(new ByteArrayInputStream(bytes));

                // --- 1. Sprite region table ---
                byte frameCount = dis.readByte();
                this.sprites = new Region[frameCount];
                for (int i = 0; i < frameCount; i++) {
                    int regionId  = dis.readUnsignedByte();
                    int srcX      = dis.readUnsignedByte();
                    int srcY      = dis.readUnsignedByte();
                    int cropX     = dis.readUnsignedByte();
                    int cropY     = dis.readUnsignedByte();
                    this.sprites[i] = new Region(regionId, srcX, srcY, cropX, cropY);
                }

                // --- 2. Cell lists ---
                short stateCount  = dis.readShort();
                int   maxAltitude = 0;

                for (int s = 0; s < stateCount; s++) {
                    byte elemCount = dis.readByte();

                    ObjectList left  = new ObjectList();
                    ObjectList right = new ObjectList();

                    for (int k = 0; k < elemCount; k++) {
                        short cellY  = dis.readShort();
                        short cellZ  = dis.readShort();
                        byte  cellX  = dis.readByte();

                        Cell2 cell = new Cell2(cellY, cellZ, cellX);
                        cell.kind = dis.readByte();
                        cell.solid = dis.readByte();

                        // Cells with solid 0 go to the left list; any other value goes to the
                        // right list.
                        if (cell.solid == 0) {
                            left.add(cell);
                        } else {
                            right.add(cell);
                        }

                        if (maxAltitude < MainCanvas.absValue(cell.z)) {
                            maxAltitude = MainCanvas.absValue(cell.z);
                        }
                    }

                    this.cache.add(new ListPair(left, right));
                }

                // --- 3. Short values stored as bytes ---
                this.maxWidth  = this.sprites[0].endX;
                this.maxHeight = (short) maxAltitude;

                short dataCount = (short) dis.readUnsignedByte();
                this.data = new byte[dataCount];
                for (int i = 0; i < dataCount; i++) {
                    // Each entry is read as two bytes but only the low byte is kept.
                    this.data[i] = (byte) dis.readShort();
                }

                // --- 4. Byte tables ---
                dis.readByte();
                byte count0 = dis.readByte();
                this.tables[0] = new byte[count0];
                for (int i = 0; i < count0; i++) {
                    this.tables[0][i] = dis.readByte();
                }

                byte count1 = dis.readByte();
                this.tables[1] = new byte[count1];
                for (int i = 0; i < count1; i++) {
                    this.tables[1][i] = dis.readByte();
                }

                byte count3 = dis.readByte();
                this.tables[3] = new byte[count3];
                for (int i = 0; i < count3; i++) {
                    this.tables[3][i] = dis.readByte();
                }

                this.loaded = true;

                // --- 5. Offsets ---
                try {
                    this.offsets[0] = (byte) (this.tables[0].length - 7);
                    this.offsets[1] = (byte) (this.tables[1].length - 7);
                    this.offsets[2] = (byte) (this.tables[3].length - 7);
                    this.offsets[3] = (byte) (this.tables[3].length - 7);
                } catch (Exception e) {
                }

                this.offsets[0] = dis.readByte();
                this.offsets[1] = dis.readByte();
                this.offsets[2] = dis.readByte();
                // offsets[3] always mirrors offsets[2]; there is no fourth stored value.
                this.offsets[3] = this.offsets[2];

            } catch (Exception e) {
            } finally {
                try {
                    dis.close();
                } catch (Exception e) {
                }
            }
        }
        this.loaded = true;
    }

    /**
     * Loads resource "eff"+id, parses it, and caches this object under the id.
     */
    public final boolean loadEffect(int effId) {
        try {
            byte[] bytes = Static2.loadBytes(new StringBuffer("eff").append(effId).toString());
            if (bytes == null) {
                return false;
            }
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes));
            // The size is cast to short, so resources over 32767 bytes are truncated or break.
            byte[] buf = new byte[(short) dis.available()];
            dis.read(buf, 0, buf.length);

            this.parse(buf);
            // lastLoadTime is set 60 s ahead and expireTime 10 s ahead of the current time.
            this.lastLoadTime = SystemUtil.nowMillis() + 60000L;
            DataCache.store.put(new StringBuffer().append(effId).toString(), this);

            // close stream without throwing
            try {
                dis.close();
            } catch (Exception e) {
            }

            this.expireTime = SystemUtil.nowMillis() + 10000L;
            // close stream without throwing
            try {
                dis.close();
            } catch (Exception e) {
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

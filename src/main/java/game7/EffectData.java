package game7;

import game7.code.main.GameCanvas;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

// Parsed binary effect data loaded from an "eff" resource.
// Stores sprite frame regions, cell lists and byte sections.
public final class EffectData {

    public Bounds[]       regions;    // parsed sprite frame regions
    public byte[][]       sections;     // 4 byte sections (index 2 unused)
    public byte[]         params;       // values read as shorts, stored as bytes
    public byte[]         castFrames;    // per-table values read after the sections
    public boolean        loaded;
    public ObjectList     entries;      // list of [left: ObjectList, right: ObjectList] pairs
    public long           retryAt; // ms epoch, set 10 s after loading
    public long           expiresAt;  // ms epoch, set 60 s after loading
    public int            maxRange;    // largest absolute cell radius
    public int            rootWidth;    // set from regions[0]

    public EffectData() {
        this.entries     = new ObjectList();
        new ObjectList();
        this.sections    = new byte[4][];
        this.castFrames   = new byte[4];
        this.loaded    = false;
    }

    /**
     * Parses sprite regions, per-state cell lists, a data array and byte sections. Runs at most
     * once; loaded is set even on failure or null input.
     */
    public final void load(byte[] bytes) {
        if (this.loaded) {
            return;
        }
        if (bytes != null) {
            DataInputStream dis = null;
            try {
                this.entries.clear();
                this.regions = null;

                dis = new DataInputStream(new ByteArrayInputStream(bytes));

                // --- 1. Sprite region table ---
                byte frameCount = dis.readByte();
                this.regions = new Bounds[frameCount];
                for (int i = 0; i < frameCount; i++) {
                    int regionId  = dis.readUnsignedByte();
                    int srcX      = dis.readUnsignedByte();
                    int srcY      = dis.readUnsignedByte();
                    int cropX     = dis.readUnsignedByte();
                    int cropY     = dis.readUnsignedByte();
                    this.regions[i] = new Bounds(regionId, srcX, srcY, cropX, cropY);
                }

                // --- 2. Cell lists ---
                short stateCount  = dis.readShort();
                int   maxRadius = 0;

                for (int s = 0; s < stateCount; s++) {
                    byte elemCount = dis.readByte();

                    ObjectList left  = new ObjectList();
                    ObjectList right = new ObjectList();

                    for (int k = 0; k < elemCount; k++) {
                        short cellY  = dis.readShort();
                        short radius = dis.readShort();
                        byte  cellX  = dis.readByte();

                        Wall cell = new Wall(cellY, radius, cellX);
                        cell.kind = dis.readByte();
                        cell.solid = dis.readByte();

                        // Cells with solid 0 go to the left list; any other value goes to the
                        // right list.
                        if (cell.solid == 0) {
                            left.add(cell);
                        } else {
                            right.add(cell);
                        }

                        if (maxRadius < GameCanvas.absValue(cell.radius)) {
                            maxRadius = GameCanvas.absValue(cell.radius);
                        }
                    }

                    this.entries.add(new ListPair(left, right));
                }

                // --- 3. Short values stored as bytes ---
                this.rootWidth  = this.regions[0].right;
                this.maxRange = (short) maxRadius;

                short dataCount = (short) dis.readUnsignedByte();
                this.params = new byte[dataCount];
                for (int i = 0; i < dataCount; i++) {
                    // Each entry is read as two bytes but only the low byte is kept.
                    this.params[i] = (byte) dis.readShort();
                }

                // --- 4. Byte sections ---
                dis.readByte();
                byte count0 = dis.readByte();
                this.sections[0] = new byte[count0];
                for (int i = 0; i < count0; i++) {
                    this.sections[0][i] = dis.readByte();
                }

                byte count1 = dis.readByte();
                this.sections[1] = new byte[count1];
                for (int i = 0; i < count1; i++) {
                    this.sections[1][i] = dis.readByte();
                }

                byte count3 = dis.readByte();
                this.sections[3] = new byte[count3];
                for (int i = 0; i < count3; i++) {
                    this.sections[3][i] = dis.readByte();
                }

                this.loaded = true;

                // --- 5. Offsets ---
                try {
                    this.castFrames[0] = (byte) (this.sections[0].length - 7);
                    this.castFrames[1] = (byte) (this.sections[1].length - 7);
                    this.castFrames[2] = (byte) (this.sections[3].length - 7);
                    this.castFrames[3] = (byte) (this.sections[3].length - 7);
                } catch (Exception e) {
                }

                this.castFrames[0] = dis.readByte();
                this.castFrames[1] = dis.readByte();
                this.castFrames[2] = dis.readByte();
                // castFrames[3] always mirrors castFrames[2]; there is no fourth stored value.
                this.castFrames[3] = this.castFrames[2];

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
            byte[] bytes = Config.readBytes("eff" + effId);
            if (bytes == null) {
                return false;
            }
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes));
            // The size is cast to short, so resources over 32767 bytes are truncated or break.
            byte[] buf = new byte[(short) dis.available()];
            dis.read(buf, 0, buf.length);

            this.load(buf);
            // expiresAt is set 60 s ahead and retryAt 10 s ahead of the current time.
            this.expiresAt = Util.now() + 60000L;
            ImageCache.cache.put(String.valueOf(effId), this);

            // close stream without throwing
            try {
                dis.close();
            } catch (Exception e) {
            }

            this.retryAt = Util.now() + 10000L;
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

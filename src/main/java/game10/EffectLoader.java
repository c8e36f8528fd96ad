/*
 * Loads an effect from the asset named "eff" plus an id and parses it into segment rectangles,
 * per-frame point lists, a tile table, palettes and offsets. load reads the asset, hands its bytes
 * to parse, sets two expiry times from Util.now and stores the loader in ImageCache.cache under
 * the id as text. parse runs at most once per instance. loaded is set at its end even when data is
 * null or reading fails, so any later call returns at once.
 */
package game10;

import game10.code.main.GameMain;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class EffectLoader {
    /**
     * load sets lifetimeEnd to Util.now() plus 60000 and fadeEnd to Util.now() plus 10000.
     */
    public long lifetimeEnd;
    public long fadeEnd;
    public byte[] offsets;
    public int maxRow;
    public int baseHeight;
    public ObjectList frames;
    public Rect[] segments;
    public byte[] tiles;
    public byte[][] palettes;
    public boolean loaded;

    public EffectLoader() {
        this.frames = new ObjectList();
        new ObjectList();
        this.palettes = new byte[4][];
        this.offsets = new byte[4];
        this.loaded = false;
    }

    public final void parse(byte[] data) {
        if (this.loaded) return;
        if (data != null) {
            DataInputStream binaryReader = null;
            try {
                this.frames.clear();
                this.segments = null;
                binaryReader = new DataInputStream(new ByteArrayInputStream(data));
                // The data starts with a signed byte giving the segment count. Each segment is
                // five unsigned bytes passed to Rect in the order they are read.
                byte segmentCount = binaryReader.readByte();
                this.segments = new Rect[segmentCount];
                for (int i = 0; i < segmentCount; ++i) {
                    this.segments[i] = new Rect(binaryReader.readUnsignedByte(), binaryReader.readUnsignedByte(), binaryReader.readUnsignedByte(), binaryReader.readUnsignedByte(), binaryReader.readUnsignedByte());
                }
                int maxRange = 0;
                // A short frame count follows. Each frame is a byte point count, then for each
                // point two shorts and three bytes: the first short becomes y, the second z, then
                // x, kind and flag, matching Point3's y, z, x argument order.
                short frameCount = binaryReader.readShort();
                for (int i = 0; i < frameCount; ++i) {
                    byte pointCount = binaryReader.readByte();
                    ObjectList firstLayer = new ObjectList();
                    ObjectList secondLayer = new ObjectList();
                    for (int j = 0; j < pointCount; ++j) {
                        Point3 pt;
                        (pt = new Point3(binaryReader.readShort(), binaryReader.readShort(), binaryReader.readByte())).kind = binaryReader.readByte();
                        pt.flag = binaryReader.readByte();
                        // Points with flag 0 go to the first list and any other flag to the
                        // second. Each frame's two lists are paired in one ListMerger.
                        if (pt.flag == 0) {
                            firstLayer.add(pt);
                        } else {
                            secondLayer.add(pt);
                        }
                        // Keeps the largest GameMain.rangeOf over every point's z; it is stored as
                        // maxRow after the frames are read.
                        if (maxRange >= GameMain.rangeOf(pt.z)) continue;
                        maxRange = GameMain.rangeOf(pt.z);
                    }
                    this.frames.add(new ListMerger(firstLayer, secondLayer));
                }
                // With a segment count of 0 this index throws, and the catch leaves the rest of
                // the data unread.
                this.baseHeight = this.segments[0].width;
                this.maxRow = (short)maxRange;
                // The tile count is an unsigned byte. Each tile is read as a short but only its
                // low byte is kept, so 0x0123 stores 0x23.
                short tileCount = (short)binaryReader.readUnsignedByte();
                this.tiles = new byte[tileCount];
                for (int k = 0; k < tileCount; ++k) {
                    this.tiles[k] = (byte)binaryReader.readShort();
                }
                // One byte is skipped. Three palettes follow, each a signed byte length and that
                // many bytes, and they fill slots 0, 1 and 3. A negative length throws and ends
                // parsing.
                binaryReader.readByte();
                byte paletteSize = binaryReader.readByte();
                int index = 0;
                this.palettes[0] = new byte[paletteSize];
                while (index < paletteSize) {
                    this.palettes[0][index] = binaryReader.readByte();
                    ++index;
                }
                paletteSize = binaryReader.readByte();
                index = 0;
                this.palettes[1] = new byte[paletteSize];
                while (index < paletteSize) {
                    this.palettes[1][index] = binaryReader.readByte();
                    ++index;
                }
                byte lastSize = binaryReader.readByte();
                index = 0;
                this.palettes[3] = new byte[lastSize];
                while (index < lastSize) {
                    this.palettes[3][index] = binaryReader.readByte();
                    ++index;
                }
                this.loaded = true;
                try {
                    this.offsets[0] = (byte)(this.palettes[0].length - 7);
                    this.offsets[1] = (byte)(this.palettes[1].length - 7);
                    this.offsets[2] = (byte)(this.palettes[3].length - 7);
                    this.offsets[3] = (byte)(this.palettes[3].length - 7);
                }
                catch (Exception ex) {}
                // The last three bytes of the data set the offsets, and slot 3 copies slot 2.
                this.offsets[0] = binaryReader.readByte();
                this.offsets[1] = binaryReader.readByte();
                this.offsets[2] = binaryReader.readByte();
                this.offsets[3] = this.offsets[2];
            }
            catch (Exception exception) {
                // a broken effect file is left partly loaded
            }
            finally {
                try {
                    binaryReader.close();
                }
                catch (Exception ex) {}
            }
        }
        // Set even when data is null or parsing failed, so this instance never parses again.
        this.loaded = true;
    }

    public final boolean load(int id) {
        DataInputStream binaryReader = null;
        try {
            byte[] asset;
            // Returns false when the asset is missing. Any exception while reading or parsing also
            // returns false.
            if ((asset = Static2.readAsset(new StringBuffer().append("eff").append(id).toString())) == null) {
                return false;
            }
            binaryReader = new DataInputStream(new ByteArrayInputStream(asset));
            // available() on the in-memory stream gives every remaining byte. Those bytes are
            // copied out and parsed.
            short size = (short)binaryReader.available();
            byte[] buffer = new byte[size];
            binaryReader.read(buffer, 0, buffer.length);
            this.parse(buffer);
            this.lifetimeEnd = Util.now() + 60000L;
            // The cache key is the id as decimal text, so id 7 is stored under "7".
            ImageCache.cache.put(new StringBuffer().append("").append(id).toString(), this);
            try {
                binaryReader.close();
            }
            catch (Exception ex) {}
            this.fadeEnd = Util.now() + 10000L;
            try {
                binaryReader.close();
            }
            catch (Exception ex) {}
            return true;
        }
        catch (Exception exception) {
            return false;
        }
    }
}

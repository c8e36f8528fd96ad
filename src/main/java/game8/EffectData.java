/*
 * Loads and decodes one effect description from a stored blob. load(id) fetches the blob named
 * "eff" plus the id from DataStore, copies it into a byte array and hands it to parse, then stamps
 * two deadlines and registers the object in BattleData.cache under the plain decimal id. parse
 * fills, in stream order, the sprite rectangles, one ListMerger per shape, the width and height,
 * the data bytes, three tile arrays and the flags. The loaded flag makes parsing happen at most
 * once per object.
 */
package game8;

import game.code.main2.MainCanvas;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

public final class EffectData {
    public long deadline;
    public long nextDeadline;
    public ObjectList frames;
    public Point4[] sprites;
    public byte[][] tiles;
    public byte[] data;
    public int width;
    public int height;
    public byte[] flags;
    public boolean loaded;

    public EffectData() {
        this.frames = new ObjectList();
        new ObjectList();
        this.tiles = new byte[4][];
        this.flags = new byte[4];
        this.loaded = false;
    }

    /**
     * Runs once per object: loaded is set at the end even when rawData is null or a read throws,
     * so later calls return at once. Any exception stops decoding where it happened and keeps the
     * fields filled so far.
     */
    public final void parse(byte[] rawData) {
        if (this.loaded) {
            return;
        }

        if (rawData != null) {
            DataInputStream in = null;
            try {
                this.frames.clear();
                this.sprites = null;

                int offset = 0;
                in = new DataInputStream(new ByteArrayInputStream(rawData));

                // Counts are read as signed bytes, so a count byte of 0x80 or more is negative and
                // the array allocation throws, ending the parse. Each sprite record is five
                // unsigned bytes.
                int spriteCount = in.readByte();
                this.sprites = new Point4[spriteCount];

                for (int i = 0; i < spriteCount; i++) {
                    this.sprites[i] = new Point4(
                            in.readUnsignedByte(), in.readUnsignedByte(),
                            in.readUnsignedByte(), in.readUnsignedByte(), in.readUnsignedByte());
                }

                // Each shape is a signed byte cell count followed by 7-byte cells: two shorts and
                // a byte for position, then kind and solid.
                int shapeCount = in.readShort();
                for (int s = 0; s < shapeCount; s++) {
                    int cellCount = in.readByte();
                    ObjectList solidCells = new ObjectList();
                    ObjectList airCells = new ObjectList();

                    for (int j = 0; j < cellCount; j++) {
                        // Because of Cell's argument order, the third value (the byte) ends up in
                        // field x and the first short in field z.
                        Cell c = new Cell(in.readShort(), in.readShort(), in.readByte());
                        c.kind = in.readByte();
                        c.solid = in.readByte();
                        // Cells whose solid byte is 0 go to the first list and all others to the
                        // second, and ListMerger receives them in that order.
                        if (c.solid == 0) {
                            solidCells.add(c);
                        } else {
                            airCells.add(c);
                        }
                        // offset keeps the largest |y| over every cell of every shape; for cell y
                        // values -12, 5 and 30 it ends at 30 and becomes height.
                        int absY = MainCanvas.abs(c.y);
                        if (offset < absY) {
                            offset = absY;
                        }
                    }

                    this.frames.add(new ListMerger(solidCells, airCells));
                }

                // Width comes from the first sprite; with a sprite count of 0 this throws, leaving
                // frames filled but width, height and data unset.
                this.width = this.sprites[0].x2;
                this.height = (short) offset;

                // The count is one unsigned byte (0 to 255), yet each entry is read as a short and
                // only its low byte kept, so n entries consume 2n bytes.
                short byteCount = (short) in.readUnsignedByte();
                this.data = new byte[byteCount];

                for (int i = 0; i < byteCount; i++) {
                    this.data[i] = (byte) in.readShort();
                }

                // One byte is skipped and tiles[2] is never filled here, so it stays null.
                in.readByte();  // skip

                byte texLen0 = in.readByte();
                this.tiles[0] = new byte[texLen0];
                for (int i = 0; i < texLen0; i++) {
                    this.tiles[0][i] = in.readByte();
                }

                byte texLen1 = in.readByte();
                this.tiles[1] = new byte[texLen1];
                for (int i = 0; i < texLen1; i++) {
                    this.tiles[1][i] = in.readByte();
                }

                byte texLen3 = in.readByte();
                this.tiles[3] = new byte[texLen3];
                for (int i = 0; i < texLen3; i++) {
                    this.tiles[3][i] = in.readByte();
                }

                this.loaded = true;

                // Fallback flags are the tile lengths minus 7, e.g. a length of 10 gives 3;
                // flags[2] and flags[3] both come from tiles[3]. A slot keeps its fallback only if
                // the stream ends before that slot's byte is read.
                try {
                    this.flags[0] = (byte) (this.tiles[0].length - 7);
                    this.flags[1] = (byte) (this.tiles[1].length - 7);
                    this.flags[2] = (byte) (this.tiles[3].length - 7);
                    this.flags[3] = (byte) (this.tiles[3].length - 7);
                } catch (Exception e) {
                    // ignore
                }

                this.flags[0] = in.readByte();
                this.flags[1] = in.readByte();
                this.flags[2] = in.readByte();
                // Only three flag bytes exist in the stream; the fourth slot mirrors the third.
                this.flags[3] = this.flags[2];
            } catch (Exception e) {
                // ignore
            } finally {
                // Errors while closing the stream are ignored.
                try {
                    in.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        this.loaded = true;
    }

    /**
     * Returns false when no blob is stored under "eff" plus the id, or when any exception escapes.
     * It returns true even if parse stopped early, because parse swallows its own errors.
     */
    public final boolean load(int id) {
        try {
            byte[] buffer;
            if ((buffer = DataStore.read(new StringBuffer("eff").append(id).toString())) == null) {
                return false;
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(buffer));

            // The length is available() cast to short, so a blob of 40000 bytes becomes -25536,
            // the allocation throws, and load returns false.
            byte[] raw = new byte[(short) in.available()];

            in.read(raw, 0, raw.length);

            parse(raw);

            // The entry expires 60 s from now and nextDeadline 10 s from now. The cache key is the
            // bare id, such as "7", not the blob name "eff7".
            this.deadline = ResourceUtil.currentTimeMillis() + 60000L;
            BattleData.cache.put(new StringBuffer().append(id).toString(), this);

            try {
                in.close();
            } catch (Exception e) {
                // ignore
            }

            this.nextDeadline = ResourceUtil.currentTimeMillis() + 10000L;

            try {
                in.close();
            } catch (Exception e) {
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

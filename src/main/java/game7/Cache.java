package game7;

import javax.microedition.lcdui.Image;

/**
 * A monster or pet sprite template: name, size and speed, the per-action part data the server
 * sends, and the sprite sheet. Templates live in dataRegistry for the whole session; the sheets
 * they load live in entityCache, which is emptied on every map change.
 */
public final class Cache {
    public static ObjectMap dataRegistry;
    public static ObjectMap entityCache;
    public short id;
    public String name;
    public byte type;
    public short width;
    public short height;
    public byte speed;
    public int sheetId;
    public byte[][][] frameData;
    private ObjectList frames;

    static {
        Static.regClass(18);
        cinitclone();
    }

    public static void cinitclone() {
        dataRegistry = new ObjectMap();
        entityCache = new ObjectMap();
    }

    /**
     * An empty placeholder, kept in Random2.templateCache until the server has sent the template.
     */
    public Cache() {
        this.frames = new ObjectList();
    }

    public Cache(short id, String name, byte type, short width, short height, byte speed) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.width = width;
        this.height = height;
        this.speed = speed;
        // The sheet id defaults to the template id.
        this.sheetId = id;
        this.frames = new ObjectList();
    }

    /**
     * A client-side template (the offline start's), its last argument the category that Monster
     * reads from width on an offline map. No server sends its speed, so it gets the step of 4
     * (the middle of the Random2.range(3, 5) the offline start draws for its monsters): Monster's
     * wander scan steps by it and never ends at 0.
     */
    public Cache(short id, String name, int type, int category) {
        this.id = id;
        this.name = name;
        this.type = (byte) type;
        this.width = (short) category;
        this.speed = 4;
        this.sheetId = id;
        this.frames = new ObjectList();
    }

    /**
     * One Frame per action, built from frameData the first time they are asked for; empty while
     * the server has sent no part data.
     */
    public final ObjectList getFrames() {
        // Built only once: after frames has entries, later changes to frameData are not read.
        // Empty frameData is retried on every call.
        if (this.frames.size() == 0 && this.frameData != null) {
            for (int i = 0; i < this.frameData.length; ++i) {
                this.frames.add(new Frame(this.frameData[i]));
            }
        }
        return this.frames;
    }

    public final ObjectList getAnimations() {
        return this.getFrames();
    }

    /**
     * The sprite sheet, taken from entityCache or else from the record store ("monst" + sheet id,
     * where PacketHandler.receiveAnimation keeps it); null until it has arrived.
     */
    public final Image getSheet() {
        Image sheet;
        // Sheets are keyed by the sheet id as a string.
        if ((sheet = (Image) entityCache.get(String.valueOf(this.sheetId))) == null) {
            sheet = this.load();
        }
        return sheet;
    }

    /**
     * Makes the sprite sheet from the record store ("monst" + sheet id); null while none is stored.
     */
    public final Image load() {
        byte[] data;
        // A miss is not remembered, so every draw reads the record store again until the sheet has
        // arrived.
        if ((data = Config.readBytes("monst" + this.sheetId)) != null) {
            return this.loadImage(data);
        }
        return null;
    }

    public final Image getSpriteSheet() {
        return this.getSheet();
    }

    /**
     * Makes the sprite sheet from the PNG bytes and keeps it in entityCache.
     */
    public final Image loadImage(byte[] data) {
        Image sheet = null;
        try {
            sheet = Image.createImage(data, 0, data.length);
            // Cached only after a successful decode; a failed decode returns null and is retried
            // next time.
            entityCache.put(String.valueOf(this.sheetId), sheet);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sheet;
    }

    public static void clears() {
        // After this, lookups on either map throw until cinitclone runs again.
        dataRegistry = null;
        entityCache = null;
    }
}

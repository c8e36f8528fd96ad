package game7;

import javax.microedition.lcdui.Image;

/**
 * The shared cache of images and effect data, keyed by the decimal text of an id:
 * cache holds EffectData, persistent the images handed over with a map (kept until reset),
 * timed the images that arrive one by one (dropped by GameScreen once their time has run out).
 */
public final class ImageCache {
    public static ObjectMap cache;
    public static ObjectMap persistent;
    public static ObjectMap timed;

    static {
        Static.regClass(43);
        cinitclone();
    }

    public static void cinitclone() {
        cache = new ObjectMap();
        persistent = new ObjectMap();
        timed = new ObjectMap();
    }

    /**
     * The image held under id, looked up first among the map's images, then among the timed ones,
     * then in the record store (where images are kept during a bulk download). A missing image
     * gets an empty slot marked as loading, which PacketHandler.receiveImage fills when the image
     * arrives; each lookup pushes the slot's time 60 s ahead.
     */
    public static ImageSlot get(short id) {
        String key = String.valueOf(id);
        ImageSlot slot;
        // A map image wins over a timed image with the same id. Map images never get a lastUsed
        // time.
        if ((slot = (ImageSlot) persistent.get(key)) != null) {
            return slot;
        }
        if ((slot = (ImageSlot) timed.get(key)) == null) {
            slot = new ImageSlot();
            slot.pending = true;
            byte[] data;
            // A record store hit fills the slot at once. Bytes that do not decode leave it pending
            // with no image.
            if ((data = Config.readBytes(key)) != null) {
                try {
                    slot.image = Image.createImage(data, 0, data.length);
                    slot.pending = false;
                } catch (Exception e) {
                    slot.image = null;
                }
            }
            // The slot is cached even while pending, so later lookups share it instead of reading
            // the record store again.
            timed.put(key, slot);
        }
        slot.lastUsed = Util.now() + 60000L;
        return slot;
    }

    public static ImageSlot cache(short id) {
        return get(id);
    }

    public static ImageSlot getImage(short id) {
        return get(id);
    }

    /**
     * The effect data under id. Data not yet cached is read from the record store ("eff" + id);
     * when none is stored, an unloaded entry is cached so PacketHandler.receiveAnimation can fill
     * it when the data arrives.
     */
    public static EffectData getData(short id) {
        String key = String.valueOf(id);
        EffectData data;
        if ((data = (EffectData) cache.get(key)) == null) {
            if (!(data = new EffectData()).loadEffect(id)) {
                data.expiresAt = Util.now() + 60000L;
                cache.put(key, data);
            }
        } else {
            data.expiresAt = Util.now() + 60000L;
        }
        return data;
    }

    /**
     * Keeps an image handed over with the map; it stays until reset.
     */
    public static void store(short id, byte[] data) {
        ImageSlot slot = new ImageSlot();
        try {
            slot.image = Image.createImage(data, 0, data.length);
        } catch (Exception e) {
            slot.image = null;
        }
        // Undecodable bytes still count as arrived: no longer pending, with a null image that draw
        // skips.
        slot.pending = false;
        persistent.put(String.valueOf(id), slot);
    }

    /**
     * Drops the map's images.
     */
    public static void reset() {
        // Timed images and effect data are kept.
        persistent.map.clear();
    }

    /**
     * Drops every image and all effect data.
     */
    public static void clear() {
        persistent.map.clear();
        timed.map.clear();
        cache.map.clear();
    }

    /**
     * Draws image id centred on x, y once it is there; nothing while it is missing.
     */
    public static void draw(ScaledGraphics g, short id, int x, int y) {
        ImageSlot slot;
        if ((slot = get(id)) != null && slot.image != null) {
            // Anchor 3 is HCENTER | VCENTER.
            g.drawImage(slot.image, x, y, 3);
        }
    }

    public static void clears() {
        cache = null;
        persistent = null;
        timed = null;
    }
}

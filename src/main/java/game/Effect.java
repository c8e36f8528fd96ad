/*
 * Plays a skill or effect animation whose frame data is read from a resource, kept in a shared
 * cache and drawn cell by cell from one image, and for skill effects spawns projectiles and hit
 * sprites once the caster's animation reaches its release point. loadData turns effectId into
 * skillIndex, and skillIndex plus MathUtil.idOffset forms the key for every later lookup, so
 * effectId must be set before any load. Each tick a caller advances the animation with nextFrame,
 * nextFrameClamped or advanceFrame, then draws with one of the draw methods, which read frameIndex
 * or an explicit frame number. updateEffect runs the spawn logic once, guarded by started.
 * updateChildren later passes params to the children that updateEffect tracked in subEffects.
 */
package game;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import game.code.main.MainCanvas;

public final class Effect extends Sprite {

    static {
        // Runs once when the class is initialized, before any instance exists: 47 is passed to
        // Static.regClass and then cinitclone runs.
        Static.regClass(47);
        cinitclone();
    }

    /**
     * Builds an ObjectTable and keeps no reference to it, so anything it does happens inside that
     * constructor.
     */
    public static void cinitclone() {
        new ObjectTable();
    }

    public Effect() {
    }

    /**
     * Looks up this effect's data in the shared table under the string form of skillIndex +
     * MathUtil.idOffset. On a miss it reads the resource /datahd/effskill/<skillIndex>, parses it
     * into a new EffectData, stores it under the same key and applies it. Every path that finds or
     * builds data pushes the entry's expiry forward, so an effect that keeps loading keeps its
     * entry alive past purgeCache. Exceptions are printed and swallowed, and loaded stays false so
     * checkLoaded retries on the next draw.
     */
    private void loadData() {
        try {
            // skillIndex is copied from effectId only here, so a later change to effectId takes
            // effect at the next loadData call.
            skillIndex = effectId;
            EffectData ed = (EffectData) DataCache.table.get("" + (skillIndex + MathUtil.idOffset));
            if (ed == null) {
                InputStream is = SystemUtil.getResourceStream("/datahd/effskill/" + skillIndex);
                if (is != null) {
                    DataInputStream dis = new DataInputStream(is);
                    // The buffer is sized by available() and filled with a single read, so the
                    // parse sees only the bytes the stream reports at this point.
                    short size = (short) dis.available();
                    byte[] data = new byte[size];
                    dis.read(data, 0, data.length);
                    ed = new EffectData();
                    ed.parse(data);
                    // lastLoadTime holds an expiry and not a load time: now plus 60000 ms. If the
                    // entry is built at t = 1000 ms, a purge at 60999 keeps it and a purge at
                    // 61000 removes it.
                    ed.lastLoadTime = SystemUtil.nowMillis() + 60000L;
                    DataCache.table.putString("" + (skillIndex + MathUtil.idOffset), ed);
                    applyData(ed);
                    try {
                        // Close errors are ignored because the data has already been parsed and
                        // cached.
                        is.close();
                        dis.close();
                    } catch (Exception ex) {
                    }
                    return;
                }
                // With no resource stream, the request goes to DataCache.getData under the numeric
                // key and this object stays unloaded. A later checkLoaded, getFrameSequence or
                // advanceFrame picks the data up once the cache holds a loaded entry.
                DataCache.getData((short) (skillIndex + MathUtil.idOffset));
                return;
            }
            // Cache hit: the expiry is refreshed so the entry outlives the next purge, and then
            // the loaded flag is copied.
            ed.lastLoadTime = SystemUtil.nowMillis() + 60000L;
            applyData(ed);
        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
    }

    /**
     * Walks every key in the shared table and removes each entry whose expiry, set in loadData to
     * load time plus 60000 ms, is now or already past. Every value is cast to EffectData, so the
     * table must hold only EffectData when this runs.
     */
    public static void purgeCache() {
        Enumeration keys = DataCache.table.entries.keys();
        while (keys.hasMoreElements()) {
            String skillId = (String) keys.nextElement();
            EffectData ed = (EffectData) DataCache.table.get(skillId);
            if (SystemUtil.nowMillis() - ed.lastLoadTime >= 0L) {
                DataCache.table.remove(skillId);
            }
        }
    }

    /**
     * Stores the type and the target list. Type 0 keeps the previous effectId and skips loading,
     * and the draw methods that test effectType != 0 draw nothing for it.
     */
    public final void setEffectById(int type, ObjectList targets, int id) {
        this.effectType = (byte) type;
        this.items = targets;
        if (type != 0) {
            this.effectId = (short) id;
            this.loadData();
        }

    }

    /**
     * Same as setEffectById, plus extraValue. extraValue is stored even when type is 0.
     */
    public final void setEffectByIdWithValue(int type, ObjectList targets, int id, int value) {
        this.effectType = (byte) type;
        this.items = targets;
        if (type != 0) {
            this.effectId = (short) id;
            this.loadData();
        }

        this.extraValue = value;
    }

    /**
     * Picks effectId from the type alone and then loads. Types 5, 11 to 16 and any unlisted value
     * all map to 126, so only types 1 to 4 and 6 to 10 get ids of their own. Type 0 skips the
     * switch and keeps the old effectId.
     */
    public final void setEffectByType(int type, ObjectList targets) {
        this.effectType = (byte) type;
        this.items = targets;
        if (type != 0) {
            switch (this.effectType) {
                case 1:
                    this.effectId = 117;
                    break;
                case 2:
                    this.effectId = 128;
                    break;
                case 3:
                    this.effectId = 73;
                    break;
                case 4:
                    this.effectId = 68;
                    break;
                case 5:
                    this.effectId = 126;
                    break;
                case 6:
                    this.effectId = 48;
                    break;
                case 7:
                    this.effectId = 34;
                    break;
                case 8:
                    this.effectId = 43;
                    break;
                case 9:
                    this.effectId = 52;
                    break;
                case 10:
                    this.effectId = 65;
                    break;
                case 11:
                    this.effectId = 126;
                    break;
                case 12:
                    this.effectId = 126;
                    break;
                case 13:
                    this.effectId = 126;
                    break;
                case 14:
                    this.effectId = 126;
                    break;
                case 15:
                    this.effectId = 126;
                    break;
                case 16:
                    this.effectId = 126;
                    break;
                default:
                    this.effectId = 126;
                    break;
            }

            this.loadData();
        }

    }

    /**
     * The char parameter is never read. With effectType -1 the effect passes every effectType != 0
     * test in the draw methods and falls into the default branch of updateEffect.
     */
    public Effect(int id, char tag) {
        this.effectId = (short) id;
        this.loadData();
        this.effectType = -1;
    }

    /**
     * transform is stored in alphaValue. drawFrameNoFlip passes that value to drawRegion for every
     * cell in place of the cell's own flip.
     */
    public Effect(int id, byte transform) {
        this.effectId = (short) id;
        this.loadData();
        this.effectType = -1;
        this.alphaValue = transform;
    }

    /**
     * loadData runs before effectType is set. It reads effectId and not effectType, so this order
     * does not change what gets loaded.
     */
    public Effect(int id) {
        this.effectId = (short) id;
        this.loadData();
        this.effectType = -1;
    }

    /**
     * endTime selects the playback mode that advanceFrame uses: -1 gives durationType 3, which
     * loops with no end, and 0 gives 1, which plays once. Any other value gives 2 and is read as
     * an absolute time in SystemUtil.nowMillis units; the effect finishes once that time has
     * passed. timerMode -1 keeps the repeating timer of case 3 switched off.
     */
    public Effect(int id, long endTime, boolean hasTarget, boolean isPassive, boolean isAura, int loopMode) {
        this.timerMode = -1;
        this.duration = endTime;
        this.effectId = (short) id;
        this.loadData();
        this.effectType = -1;
        if (endTime == -1L) {
            this.durationType = 3;
        } else if (endTime == 0L) {
            this.durationType = 1;
        } else {
            this.durationType = 2;
        }

        this.hasTarget = hasTarget;
        this.isPassive = isPassive;
        this.isAura = isAura;
        this.loopMode = loopMode;
    }

    /**
     * A positioned form: x and y are narrowed to short and stored in posX and posY, which
     * drawFrameAtPosition, drawFrameRow and drawFrameWithFilter use as the anchor.
     */
    public Effect(int id, int x, int y, long endTime) {
        this.timerMode = -1;
        this.duration = endTime;
        this.effectId = (short) id;
        this.loadData();
        this.effectType = -1;
        this.posX = (short) x;
        this.posY = (short) y;
        if (endTime == -1L) {
            this.durationType = 3;
            // Ids 164 and 210 get a repeating timer when they loop forever: 5 s with timerMode 18,
            // or 3 s with timerMode 20. The first deadline is now plus timerSeconds * 1000, for
            // example 5 * 1000 = 5000 ms ahead. Other ids, and these two ids with a finite
            // endTime, keep timerMode -1.
            if (id == 164) {
                this.timerSeconds = 5;
                this.timerMode = 18;
                this.timerDeadline = SystemUtil.nowMillis() + this.timerSeconds * 1000;
            }

            if (id == 210) {
                this.timerSeconds = 3;
                this.timerMode = 20;
                this.timerDeadline = SystemUtil.nowMillis() + this.timerSeconds * 1000;
            }
        } else if (endTime == 0L) {
            this.durationType = 1;
        } else {
            this.durationType = 2;
        }

    }

    /**
     * Same as the four-argument positioned form, plus loopMode. A loopMode of 0 makes durationType
     * 2 hold its last frame instead of restarting.
     */
    public Effect(int id, int x, int y, long endTime, byte loopMode) {
        this.timerMode = -1;
        this.duration = endTime;
        this.effectId = (short) id;
        this.loadData();
        this.effectType = -1;
        this.posX = (short) x;
        this.posY = (short) y;
        if (endTime == -1L) {
            this.durationType = 3;
            if (id == 164) {
                this.timerSeconds = 5;
                this.timerMode = 18;
                this.timerDeadline = SystemUtil.nowMillis() + this.timerSeconds * 1000;
            }

            if (id == 210) {
                this.timerSeconds = 3;
                this.timerMode = 20;
                this.timerDeadline = SystemUtil.nowMillis() + this.timerSeconds * 1000;
            }
        } else if (endTime == 0L) {
            this.durationType = 1;
        } else {
            this.durationType = 2;
        }

        this.loopMode = loopMode;
    }

    /**
     * The fourth parameter is not read. durationType and effectType both stay 0, so advanceFrame
     * plays the effect once, marks it finished and sets a bound owner busy. The draw methods that
     * require effectType != 0 skip it.
     */
    public Effect(int id, int x, int y, int unused) {
        this.effectId = (short) id;
        this.posX = (short) x;
        this.posY = (short) y;
        this.loadData();
    }

    /**
     * Copies loaded only when the cached data has finished loading. This class never clears loaded
     * again, so once set it stays set.
     */
    private void applyData(EffectData ed) {
        if (ed != null && ed.loaded) {
            this.loaded = ed.loaded;
        }
    }

    /**
     * Returns true only when loaded is already set. Otherwise it starts a load and returns false
     * even if that load succeeds, so the call that triggers the load draws nothing and drawing
     * begins on the following call.
     */
    private boolean checkLoaded() {
        if (this.loaded) {
            return true;
        } else {
            this.loadData();
            return false;
        }
    }

    /**
     * Returns the four per-action tables of the effect's data, or a fresh array of four null rows
     * while the data is missing or still loading. updateEffect indexes the result by action and
     * keeps waiting while the row for that action is null.
     */
    public final byte[][] getFrameData() {
        EffectData ed = DataCache.getData((short) (this.skillIndex + MathUtil.idOffset));
        // The nested test reduces to ed != null && ed.loaded.
        return ed == null ? new byte[4][] : (ed == null || ed.loaded ? ed.tables : new byte[4][]);
    }

    /**
     * Draws the first cell list of frame frameIndex at (x, y) when effectType is non-zero, the
     * data is loaded and visible is true. checkLoaded is evaluated before visible, so a hidden
     * effect still triggers its load.
     */
    public final void drawFrameIfVisible(ScaledGraphics g, int x, int y, boolean visible) {
        if (this.effectType != 0) {
            if (this.checkLoaded() && visible) {

                EffectData ed = (EffectData) DataCache.table.get("" + (this.skillIndex + MathUtil.idOffset));
                if (ed != null && (ed == null || ed.loaded)) {

                    // frameIndex comes from the frame sequence and may name a frame beyond those
                    // parsed into cache. Such a frame is skipped rather than indexed.
                    if (this.frameIndex < ed.cache.size()) {
                        ListPair frame = (ListPair) ed.cache.get(this.frameIndex);

                        try {
                            ObjectList cells = frame.first;
                            for (int index = 0; index < cells.size(); ++index) {
                                Cell2 cell = (Cell2) cells.get(index);
                                // cell.x selects the source region in the effect's sprite table.
                                // cell.y is the horizontal offset from the anchor and cell.z the
                                // vertical one.
                                Region region = ed.sprites[cell.x];
                                CachedImage icon;
                                // The image is looked up for each cell under the same numeric key.
                                // While it is unavailable the cell is skipped and the loop goes on
                                // with the rest of the frame.
                                if ((icon = DataCache.getIcon((short) (this.skillIndex + MathUtil.idOffset))) != null && icon.image != null) {
                                    short offsetX = cell.y;
                                    int width = region.endX;
                                    int height = region.endY;
                                    short srcX = region.startX;
                                    short srcY = region.startY;
                                    // The source rectangle is fitted into the image: a start
                                    // beyond the edge moves to 0, and a size that runs past the
                                    // edge is cut. With an image 100 pixels wide, startX 120
                                    // becomes 0, and startX 80 with endX 40 gives width 100 - 80 =
                                    // 20. endX and endY serve as width and height, not as end
                                    // coordinates.
                                    if (srcX > icon.image.getWidth()) {
                                        srcX = 0;
                                    }

                                    if (srcY > icon.image.getHeight()) {
                                        srcY = 0;
                                    }

                                    if (srcX + width > icon.image.getWidth()) {
                                        width = icon.image.getWidth() - srcX;
                                    }

                                    if (srcY + height > icon.image.getHeight()) {
                                        height = icon.image.getHeight() - srcY;
                                    }

                                    // A cell of kind 1 is drawn with transform 2 and every other
                                    // cell with 0. The destination is the anchor plus the cell's
                                    // offsets.
                                    g.drawRegion(icon.image, srcX, srcY, width, height, cell.kind == 1 ? 2 : 0, x + offsetX, y + cell.z, 0);
                                }
                            }
                        } catch (Exception ex) {
                            // A bad cell, such as a cell.x outside sprites, ends the drawing of
                            // the remaining cells in this frame. The error is printed and not
                            // rethrown.
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * The same drawing path as drawFrameIfVisible without the visible flag: it needs effectType !=
     * 0 and loaded data, and draws the first cell list of frameIndex at (x, y).
     */
    public final void drawFrame(ScaledGraphics g, int x, int y) {
        if (this.effectType != 0) {
            if (this.checkLoaded()) {

                EffectData ed = (EffectData) DataCache.table.get("" + (this.skillIndex + MathUtil.idOffset));
                if (ed != null && (ed == null || ed.loaded)) {

                    if (this.frameIndex < ed.cache.size()) {
                        ListPair frame = (ListPair) ed.cache.get(this.frameIndex);

                        try {
                            ObjectList cells = frame.first;
                            for (int index = 0; index < cells.size(); ++index) {
                                Cell2 cell = (Cell2) cells.get(index);
                                Region region = ed.sprites[cell.x];
                                CachedImage icon;
                                if ((icon = DataCache.getIcon((short) (this.skillIndex + MathUtil.idOffset))) != null && icon.image != null) {
                                    short offsetX = cell.y;
                                    int width = region.endX;
                                    int height = region.endY;
                                    short srcX = region.startX;
                                    short srcY = region.startY;
                                    if (srcX > icon.image.getWidth()) {
                                        srcX = 0;
                                    }

                                    if (srcY > icon.image.getHeight()) {
                                        srcY = 0;
                                    }

                                    if (srcX + width > icon.image.getWidth()) {
                                        width = icon.image.getWidth() - srcX;
                                    }

                                    if (srcY + height > icon.image.getHeight()) {
                                        height = icon.image.getHeight() - srcY;
                                    }

                                    g.drawRegion(icon.image, srcX, srcY, width, height, cell.kind == 1 ? 2 : 0, x + offsetX, y + cell.z, 0);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the first cell list of the current frame at (x, y) without testing effectType, so type
     * 0 effects and the position-only constructor's effects, which other draw methods skip, are
     * drawn here.
     */
    public final void drawFrameWithHitBox(ScaledGraphics g, int x, int y) {
        if (this.checkLoaded()) {

            EffectData ed = (EffectData) DataCache.table.get("" + (this.skillIndex + MathUtil.idOffset));
            if (ed != null && (ed == null || ed.loaded)) {

                if (this.frameIndex < ed.cache.size()) {
                    ListPair frame = (ListPair) ed.cache.get(this.frameIndex);

                    try {
                        ObjectList cells = frame.first;
                        for (int index = 0; index < cells.size(); ++index) {
                            Cell2 cell = (Cell2) cells.get(index);
                            Region region = ed.sprites[cell.x];
                            CachedImage icon;
                            if ((icon = DataCache.getIcon((short) (this.skillIndex + MathUtil.idOffset))) != null && icon.image != null) {
                                short offsetX = cell.y;
                                int width = region.endX;
                                int height = region.endY;
                                short srcX = region.startX;
                                short srcY = region.startY;
                                if (srcX > icon.image.getWidth()) {
                                    srcX = 0;
                                }

                                if (srcY > icon.image.getHeight()) {
                                    srcY = 0;
                                }

                                if (srcX + width > icon.image.getWidth()) {
                                    width = icon.image.getWidth() - srcX;
                                }

                                if (srcY + height > icon.image.getHeight()) {
                                    height = icon.image.getHeight() - srcY;
                                }

                                g.drawRegion(icon.image, srcX, srcY, width, height, cell.kind == 1 ? 2 : 0, x + offsetX, y + cell.z, 0);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Builds a message containing skillIndex and discards it, so the printed
                        // stack trace is the only output of a failure.
                        new StringBuffer(" loi tai e  ").append(this.skillIndex).toString();
                    }
                }
            }
        }
    }

    /**
     * Draws the same cells as drawFrameWithHitBox, at (x, y), with each cell's own flip and no
     * effectType test.
     */
    public final void drawFrameAtOrigin(ScaledGraphics g, int x, int y) {
        if (this.checkLoaded()) {
            EffectData ed = (EffectData) DataCache.table.get("" + (this.skillIndex + MathUtil.idOffset));
            if (ed != null && (ed == null || ed.loaded)) {

                if (this.frameIndex < ed.cache.size()) {
                    ListPair frame = (ListPair) ed.cache.get(this.frameIndex);

                    try {
                        ObjectList cells = frame.first;
                        for (int index = 0; index < cells.size(); ++index) {
                            Cell2 cell = (Cell2) cells.get(index);
                            Region region = ed.sprites[cell.x];
                            CachedImage icon;
                            if ((icon = DataCache.getIcon((short) (this.skillIndex + MathUtil.idOffset))) != null && icon.image != null) {
                                short offsetX = cell.y;
                                int width = region.endX;
                                int height = region.endY;
                                short srcX = region.startX;
                                short srcY = region.startY;
                                if (srcX > icon.image.getWidth()) {
                                    srcX = 0;
                                }

                                if (srcY > icon.image.getHeight()) {
                                    srcY = 0;
                                }

                                if (srcX + width > icon.image.getWidth()) {
                                    width = icon.image.getWidth() - srcX;
                                }

                                if (srcY + height > icon.image.getHeight()) {
                                    height = icon.image.getHeight() - srcY;
                                }

                                g.drawRegion(icon.image, srcX, srcY, width, height, cell.kind == 1 ? 2 : 0, x + offsetX, y + cell.z, 0);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        new StringBuffer(" loi tai e  ").append(this.skillIndex).toString();
                    }
                }
            }
        }
    }

    /**
     * Ignores each cell's kind and passes alphaValue as the transform for every cell, so the whole
     * frame takes the transform given to the Effect(int, byte) constructor. With any other
     * constructor alphaValue is 0.
     */
    public final void drawFrameNoFlip(ScaledGraphics g, int x, int y) {
        if (this.checkLoaded()) {
            EffectData ed = (EffectData) DataCache.table.get("" + (this.skillIndex + MathUtil.idOffset));
            if (ed != null && (ed == null || ed.loaded)) {

                if (this.frameIndex < ed.cache.size()) {
                    ListPair frame = (ListPair) ed.cache.get(this.frameIndex);

                    try {
                        ObjectList cells = frame.first;
                        for (int index = 0; index < cells.size(); ++index) {
                            Cell2 cell = (Cell2) cells.get(index);
                            Region region = ed.sprites[cell.x];
                            CachedImage icon;
                            if ((icon = DataCache.getIcon((short) (this.skillIndex + MathUtil.idOffset))) != null && icon.image != null) {
                                short offsetX = cell.y;
                                int width = region.endX;
                                int height = region.endY;
                                short srcX = region.startX;
                                short srcY = region.startY;
                                if (srcX > icon.image.getWidth()) {
                                    srcX = 0;
                                }

                                if (srcY > icon.image.getHeight()) {
                                    srcY = 0;
                                }

                                if (srcX + width > icon.image.getWidth()) {
                                    width = icon.image.getWidth() - srcX;
                                }

                                if (srcY + height > icon.image.getHeight()) {
                                    height = icon.image.getHeight() - srcY;
                                }

                                g.drawRegion(icon.image, srcX, srcY, width, height, this.alphaValue, x + offsetX, y + cell.z, 0);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        new StringBuffer(" loi tai e  ").append(this.skillIndex).toString();
                    }
                }
            }
        }
    }

    /**
     * Draws the first cell list at the effect's own posX and posY instead of coordinates from the
     * caller. It needs only loaded data, not a non-zero effectType.
     */
    public final void drawFrameAtPosition(ScaledGraphics g) {
        if (this.checkLoaded()) {
            EffectData ed = (EffectData) DataCache.table.get("" + (this.skillIndex + MathUtil.idOffset));
            if (ed != null && (ed == null || ed.loaded)) {

                if (this.frameIndex < ed.cache.size()) {
                    ListPair frame = (ListPair) ed.cache.get(this.frameIndex);

                    try {
                        ObjectList cells = frame.first;
                        for (int index = 0; index < cells.size(); ++index) {
                            Cell2 cell = (Cell2) cells.get(index);
                            Region region = ed.sprites[cell.x];
                            CachedImage icon;
                            if ((icon = DataCache.getIcon((short) (this.skillIndex + MathUtil.idOffset))) != null && icon.image != null) {
                                short offsetX = cell.y;
                                int width = region.endX;
                                int height = region.endY;
                                short srcX = region.startX;
                                short srcY = region.startY;
                                if (srcX > icon.image.getWidth()) {
                                    srcX = 0;
                                }

                                if (srcY > icon.image.getHeight()) {
                                    srcY = 0;
                                }

                                if (srcX + width > icon.image.getWidth()) {
                                    width = icon.image.getWidth() - srcX;
                                }

                                if (srcY + height > icon.image.getHeight()) {
                                    height = icon.image.getHeight() - srcY;
                                }

                                g.drawRegion(icon.image, srcX, srcY, width, height, cell.kind == 1 ? 2 : 0, this.posX + offsetX, this.posY + cell.z, 0);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        new StringBuffer(" loi tai e  ").append(this.skillIndex).toString();
                    }
                }
            }
        }
    }

    /**
     * Draws the second cell list of frameIndex at posX and posY, adding offsetY to each cell's
     * vertical position. Exceptions here are swallowed without a stack trace.
     */
    public final void drawFrameRow(ScaledGraphics g, int offsetY) {
        if (this.checkLoaded()) {
            EffectData ed = (EffectData) DataCache.table.get("" + (this.skillIndex + MathUtil.idOffset));
            if (ed != null && (ed == null || ed.loaded)) {

                if (this.frameIndex < ed.cache.size()) {
                    ListPair frame = (ListPair) ed.cache.get(this.frameIndex);

                    try {
                        ObjectList cells = frame.second;
                        for (int index = 0; index < cells.size(); ++index) {
                            Cell2 cell = (Cell2) cells.get(index);
                            Region region = ed.sprites[cell.x];
                            CachedImage icon;
                            if ((icon = DataCache.getIcon((short) (this.skillIndex + MathUtil.idOffset))) != null && icon.image != null) {
                                short offsetX = cell.y;
                                int width = region.endX;
                                int height = region.endY;
                                short srcX = region.startX;
                                short srcY = region.startY;
                                if (srcX > icon.image.getWidth()) {
                                    srcX = 0;
                                }

                                if (srcY > icon.image.getHeight()) {
                                    srcY = 0;
                                }

                                if (srcX + width > icon.image.getWidth()) {
                                    width = icon.image.getWidth() - srcX;
                                }

                                if (srcY + height > icon.image.getHeight()) {
                                    height = icon.image.getHeight() - srcY;
                                }

                                g.drawRegion(icon.image, srcX, srcY, width, height, cell.kind == 1 ? 2 : 0, this.posX + offsetX, this.posY + cell.z + offsetY, 0);
                            }
                        }
                    } catch (Exception ex) {
                        new StringBuffer("loi ne ").append(this.effectId).toString();
                    }
                }
            }
        }
    }

    /**
     * Draws an explicit frameNumber instead of frameIndex, so a caller can show any frame without
     * touching the animation state. For direction 2 or 6, each cell's flip is inverted and its
     * horizontal offset is mirrored about x.
     */
    public final void drawFrameRotated(ScaledGraphics g, int x, int y, int direction, int frameNumber) {
        if (this.effectType != 0) {
            if (this.checkLoaded()) {

                EffectData ed = (EffectData) DataCache.table.get("" + (this.skillIndex + MathUtil.idOffset));
                if (ed != null && (ed == null || ed.loaded)) {

                    if (frameNumber < ed.cache.size()) {
                        ListPair frame = (ListPair) ed.cache.get(frameNumber);

                        try {
                            ObjectList cells = frame.first;
                            for (int index = 0; index < cells.size(); ++index) {
                                Cell2 cell = (Cell2) cells.get(index);
                                Region region = ed.sprites[cell.x];
                                CachedImage icon;
                                if ((icon = DataCache.getIcon((short) (this.skillIndex + MathUtil.idOffset))) != null && icon.image != null) {
                                    int offsetX = cell.y;
                                    int width = region.endX;
                                    int height = region.endY;
                                    short srcX = region.startX;
                                    short srcY = region.startY;
                                    if (srcX > icon.image.getWidth()) {
                                        srcX = 0;
                                    }

                                    if (srcY > icon.image.getHeight()) {
                                        srcY = 0;
                                    }

                                    if (srcX + width > icon.image.getWidth()) {
                                        width = icon.image.getWidth() - srcX;
                                    }

                                    if (srcY + height > icon.image.getHeight()) {
                                        height = icon.image.getHeight() - srcY;
                                    }

                                    int transform = cell.kind == 1 ? 2 : 0;
                                    // directions 2 and 6 mirror the frame horizontally
                                    if (direction == 2 || direction == 6) {
                                        if (transform == 2) {
                                            transform = 0;
                                        } else {
                                            transform = 2;
                                        }

                                        // Worked example: offset 10 and width 30 become -(10 + 30)
                                        // = -40, so the cell covers x-40 to x-10 instead of x+10
                                        // to x+40.
                                        offsetX = -(offsetX + width);
                                    }

                                    g.drawRegion(icon.image, srcX, srcY, width, height, transform, x + offsetX, y + cell.z, 0);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirrors like drawFrameRotated but draws the second cell list. It tests checkLoaded before
     * effectType, so a type 0 effect still starts loading, and it drops errors without printing
     * them.
     */
    public final void drawFrameRotatedAlt(ScaledGraphics g, int x, int y, int direction, int frameNumber) {
        if (this.checkLoaded()) {
            if (this.effectType != 0) {

                EffectData ed = (EffectData) DataCache.table.get("" + (this.skillIndex + MathUtil.idOffset));
                if (ed != null && (ed == null || ed.loaded)) {

                    if (frameNumber < ed.cache.size()) {
                        ListPair frame = (ListPair) ed.cache.get(frameNumber);

                        try {
                            ObjectList cells = frame.second;
                            for (int index = 0; index < cells.size(); ++index) {
                                Cell2 cell = (Cell2) cells.get(index);
                                Region region = ed.sprites[cell.x];
                                CachedImage icon;
                                if ((icon = DataCache.getIcon((short) (this.skillIndex + MathUtil.idOffset))) != null && icon.image != null) {
                                    int offsetX = cell.y;
                                    int width = region.endX;
                                    int height = region.endY;
                                    short srcX = region.startX;
                                    short srcY = region.startY;
                                    if (srcX > icon.image.getWidth()) {
                                        srcX = 0;
                                    }

                                    if (srcY > icon.image.getHeight()) {
                                        srcY = 0;
                                    }

                                    if (srcX + width > icon.image.getWidth()) {
                                        width = icon.image.getWidth() - srcX;
                                    }

                                    if (srcY + height > icon.image.getHeight()) {
                                        height = icon.image.getHeight() - srcY;
                                    }

                                    int transform = cell.kind == 1 ? 2 : 0;
                                    if (direction == 2 || direction == 6) {
                                        if (transform == 2) {
                                            transform = 0;
                                        } else {
                                            transform = 2;
                                        }

                                        offsetX = -(offsetX + width);
                                    }

                                    g.drawRegion(icon.image, srcX, srcY, width, height, transform, x + offsetX, y + cell.z, 0);
                                }
                            }
                        } catch (Exception ex) {
                            new StringBuffer("loi ne ").append(this.effectId).toString();
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the second cell list of frameIndex at (x, y) when the data is loaded, effectType is
     * non-zero and visible is true. checkLoaded runs first, so loading is triggered even when
     * visible is false.
     */
    public final void drawFrameFlippedIf(ScaledGraphics g, int x, int y, boolean visible) {
        if (this.checkLoaded()) {
            if (this.effectType != 0) {
                if (visible) {

                    EffectData ed = (EffectData) DataCache.table.get("" + (this.skillIndex + MathUtil.idOffset));
                    if (ed != null && (ed == null || ed.loaded)) {

                        if (this.frameIndex < ed.cache.size()) {
                            ListPair frame = (ListPair) ed.cache.get(this.frameIndex);

                            try {
                                ObjectList cells = frame.second;
                                for (int index = 0; index < cells.size(); ++index) {
                                    Cell2 cell = (Cell2) cells.get(index);
                                    Region region = ed.sprites[cell.x];
                                    CachedImage icon;
                                    if ((icon = DataCache.getIcon((short) (this.skillIndex + MathUtil.idOffset))) != null && icon.image != null) {
                                        short offsetX = cell.y;
                                        int width = region.endX;
                                        int height = region.endY;
                                        short srcX = region.startX;
                                        short srcY = region.startY;
                                        if (srcX > icon.image.getWidth()) {
                                            srcX = 0;
                                        }

                                        if (srcY > icon.image.getHeight()) {
                                            srcY = 0;
                                        }

                                        if (srcX + width > icon.image.getWidth()) {
                                            width = icon.image.getWidth() - srcX;
                                        }

                                        if (srcY + height > icon.image.getHeight()) {
                                            height = icon.image.getHeight() - srcY;
                                        }

                                        g.drawRegion(icon.image, srcX, srcY, width, height, cell.kind == 1 ? 2 : 0, x + offsetX, y + cell.z, 0);
                                    }
                                }
                            } catch (Exception ex) {
                                new StringBuffer("loi ne ").append(this.effectId).toString();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the second cell list of frameIndex at (x, y), with no effectType or visibility test.
     * Errors are dropped without output.
     */
    public final void drawFrameAlt(ScaledGraphics g, int x, int y) {
        if (this.checkLoaded()) {
            EffectData ed = (EffectData) DataCache.table.get("" + (this.skillIndex + MathUtil.idOffset));
            if (ed != null && (ed == null || ed.loaded)) {

                if (this.frameIndex < ed.cache.size()) {
                    ListPair frame = (ListPair) ed.cache.get(this.frameIndex);

                    try {
                        ObjectList cells = frame.second;
                        for (int index = 0; index < cells.size(); ++index) {
                            Cell2 cell = (Cell2) cells.get(index);
                            Region region = ed.sprites[cell.x];
                            CachedImage icon;
                            if ((icon = DataCache.getIcon((short) (this.skillIndex + MathUtil.idOffset))) != null && icon.image != null) {
                                short offsetX = cell.y;
                                int width = region.endX;
                                int height = region.endY;
                                short srcX = region.startX;
                                short srcY = region.startY;
                                if (srcX > icon.image.getWidth()) {
                                    srcX = 0;
                                }

                                if (srcY > icon.image.getHeight()) {
                                    srcY = 0;
                                }

                                if (srcX + width > icon.image.getWidth()) {
                                    width = icon.image.getWidth() - srcX;
                                }

                                if (srcY + height > icon.image.getHeight()) {
                                    height = icon.image.getHeight() - srcY;
                                }

                                g.drawRegion(icon.image, srcX, srcY, width, height, cell.kind == 1 ? 2 : 0, x + offsetX, y + cell.z, 0);
                            }
                        }
                    } catch (Exception ex) {
                        new StringBuffer("loi ne ").append(this.effectId).toString();
                    }
                }
            }
        }
    }

    /**
     * Draws both cell lists, merged by ListPair.merge, at posX and posY. An effect flagged
     * optional is drawn only when MainCanvas.banner.options[2] is set; other effects are drawn
     * whenever their data is loaded. checkLoaded runs first, so a filtered-out effect still loads.
     */
    public final void drawFrameWithFilter(ScaledGraphics g) {
        if (this.checkLoaded()) {
            if (!this.optional || MainCanvas.banner.options[2]) {
                EffectData ed = (EffectData) DataCache.table.get("" + (this.skillIndex + MathUtil.idOffset));
                if (ed != null && (ed == null || ed.loaded)) {

                    if (this.frameIndex < ed.cache.size()) {
                        ListPair frame = (ListPair) ed.cache.get(this.frameIndex);

                        try {
                            ObjectList cells = frame.merge();
                            for (int index = 0; index < cells.size(); ++index) {
                                Cell2 cell = (Cell2) cells.get(index);
                                Region region = ed.sprites[cell.x];
                                CachedImage icon;
                                if ((icon = DataCache.getIcon((short) (this.skillIndex + MathUtil.idOffset))) != null && icon.image != null) {
                                    short offsetX = cell.y;
                                    int width = region.endX;
                                    int height = region.endY;
                                    short srcX = region.startX;
                                    short srcY = region.startY;
                                    if (srcX > icon.image.getWidth()) {
                                        srcX = 0;
                                    }

                                    if (srcY > icon.image.getHeight()) {
                                        srcY = 0;
                                    }

                                    if (srcX + width > icon.image.getWidth()) {
                                        width = icon.image.getWidth() - srcX;
                                    }

                                    if (srcY + height > icon.image.getHeight()) {
                                        height = icon.image.getHeight() - srcY;
                                    }

                                    g.drawRegion(icon.image, srcX, srcY, width, height, cell.kind == 1 ? 2 : 0, this.posX + offsetX, this.posY + cell.z, 0);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes the per-target values in params to children that updateEffect spawned and tracked.
     * Types other than 2, 8 and 9 refill each child whose timer is at or below zero, types 2 and 8
     * give the whole array to their single child, and type 9 fills projectile damage. It must run
     * after params and subEffects are filled.
     */
    public final void updateChildren() {
        if (this.effectType != 2 && this.effectType != 8 && this.effectType != 9) {
            // Worked example for the existing mapping: type 7 with two targets tracks six
            // children, child 4 reads params[4 / 3] = params[1], and with params[1] = 300 that
            // child receives 100.
            int perTarget = this.effectType == 7 ? 3 : (this.effectType == 13 ? 5 : 1);
            for (int index = 0; index < this.subEffects.size(); ++index) {
                Sprite child;
                if ((child = (Sprite) this.subEffects.get(index)) != null && child.getTimer() <= 0) {
                    // Types 7 and 13 spawn three and five children per target, so the params
                    // index is the child index divided by that count, and each child takes the
                    // same share as at spawn time.
                    child.setValue(this.params[index / perTarget] / perTarget);
                }
            }
        }
        // Types 2 and 8 own a single child that takes the whole params array. An empty subEffects
        // list, or a null first child, is skipped.
        if ((this.effectType == 2 || this.effectType == 8) && this.subEffects.size() > 0) {
            Sprite child;
            if ((child = (Sprite) this.subEffects.get(0)) != null) {
                child.values = this.params;
            }
        }
        if (this.effectType == 9) {
            for (int index = 0; index < this.subEffects.size(); ++index) {
                ArcProjectile projectile;
                // Only projectiles whose damage is still 0 or below are filled, so a value set at
                // spawn is kept. params needs an entry for every tracked projectile.
                if ((projectile = (ArcProjectile) this.subEffects.get(index)) != null && projectile.damage <= 0) {
                    projectile.damage = this.params[index];
                }
            }

            return;
        }
    }

    /**
     * Called each tick with the caster. It waits for this effect's data and advances the frame
     * sequence. Then, once only, it waits for the caster's effect to reach the release point of
     * its current action and spawns the sprites for effectType. Any exception is printed and the
     * call ends.
     */
    public final void updateEffect(Character2 character) {
        try {
            EffectData ds = DataCache.getData((short) (this.skillIndex + MathUtil.idOffset));
            // The test reduces to: return unless the data exists and is loaded.
            if (ds == null || (ds != null && !ds.loaded)) {
                return;
            }
            // Type 30 clears the caster's busy flag on every tick, and its spawn branch sets it
            // once. The caster is therefore busy only from the spawn until the next call.
            if (this.effectType == 30) {
                character.setBusy(false);
            }
            if (this.effectType != 0 && ds.data != null) {
                // The counter runs one past the last index before wrapping. With four entries it
                // takes 1, 2, 3, 4 and then 0; at 4 the index test fails and frameIndex keeps its
                // previous value for that tick.
                ++this.frameCounter;
                if (this.frameCounter > ds.data.length) {
                    this.frameCounter = 0;
                }
                if (this.frameCounter < ds.data.length) {
                    this.frameIndex = ds.data[this.frameCounter];
                }
            }
            // Spawning happens once; after that, ticks only advance frames.
            if (this.started) {
                return;
            }
            // Type 0 chases the first target with a ChaseBehavior and needs no release point or
            // loaded flag. If the first entry is null, started stays false and the chase is tried
            // again on the next tick.
            if (this.effectType == 0) {
                Actor first;
                if ((first = (Actor) this.items.get(0)) != null) {
                    character.mode = 0;
                    Sprite chase = new ChaseBehavior(character, first);
                    if (this.params != null) {
                        chase.setValue(this.params[0]);
                    }
                    if (character.equals(GameScreen.player)) {
                        this.subEffects.add(chase);
                    }
                    EffectList.addFrontSpriteObject(chase);
                    this.started = true;
                }
                return;
            }
            if (!this.loaded) {
                return;
            }
            // Action 2 reads the tables and offsets of action 3.
            short action;
            if ((action = character.actionIndex) == 2) {
                action = 3;
            }

            // For an effectType above 21 or below 0, a non-null caster effect that does not skip
            // its start stops the caster's current action and resets attackStep to 0. This happens
            // on each tick until this effect starts.
            if (character.effect != null && !character.effect.skipStart && (this.effectType > 21 || this.effectType < 0)) {
                character.stopAction();
                character.attackStep = 0;
            }

            // wait until the caster's own effect reaches the release frame
            EffectData ownerData;
            // The effect waits while the caster's effect has no table for this action or the
            // caster's timer is below the offset stored for that action. With offsets[3] = 5, a
            // caster at timer 4 keeps waiting and one at timer 5 releases.
            if (character.effect.getFrameData()[action] == null
                    || character.timer < ((ownerData = DataCache.getData((short) (character.effect.skillIndex + MathUtil.idOffset))) != null
                            && ownerData.loaded ? ownerData.offsets : null)[action]) {
                return;
            }
            this.started = true;
            // The action notice is sent once, at release, except for type 2 or effects marked
            // skipStart.
            if (this.effectType != 2 && !this.skipStart) {
                GameScreen.notifyAction(character.actionIndex, character.x, character);
            }
            // A caster that cannot move drops all targets and spawns nothing, unless banner option
            // 2 is set. started is already true, so this effect does not try again.
            if (!character.canMove() && !MainCanvas.banner.options[2]) {
                this.items.clear();
                return;
            }
            // With no targets nothing more happens. This includes types 23 and up, whose branches
            // stop the player's action, so an empty target list leaves that action running.
            if (this.items == null || this.items.size() <= 0) {
                return;
            }

            Actor target;
            Sprite sprite;
            switch (this.effectType) {
                case 1:
                    // One LinearMover per target runs from the caster to the target, with 65 as
                    // its last argument, and takes params[i] when present. A null entry is skipped
                    // but still advances i, so params stay aligned with items.
                    for (int i = 0; i < this.items.size(); ++i) {
                        if ((target = (Actor) this.items.get(i)) != null) {
                            (sprite = new LinearMover(character.posX, character.posY, target.posX, target.posY, 65)).setTarget(target);
                            sprite.setOwner(character);
                            if (this.params != null && i < this.params.length) {
                                sprite.setValue(this.params[i]);
                            }
                            if (character.equals(GameScreen.player)) {
                                this.subEffects.add(sprite);
                            }
                            EffectList.addFrontSpriteObject(sprite);
                        }
                    }
                    return;
                // When params are known, a single SkillEffect2 takes them directly and is not
                // tracked. Without params it is tracked so updateChildren can hand them over
                // later; this tracking does not depend on the caster being the player.
                case 2: {
                    if (this.params != null) {
                        EffectList.addFrontSpriteObject(new SkillEffect2(character, this.items, (byte) 0, this.params));
                        return;
                    }
                    SkillEffect2 skill = new SkillEffect2(character, this.items, (byte) 0);
                    this.subEffects.add(skill);
                    EffectList.addFrontSpriteObject(skill);
                    return;
                }
                // A Missile2 per target is launched 30 above the caster's posY and takes params[i]
                // when present.
                case 3:
                    for (int i = 0; i < this.items.size(); ++i) {
                        if ((target = (Actor) this.items.get(i)) != null) {
                            sprite = new Missile2(character.posX, (short) (character.posY - 30), target, (byte) 2, (byte) -2, (byte) 0, (byte) 30);
                            if (this.params != null && i < this.params.length) {
                                sprite.setValue(this.params[i]);
                            }
                            if (character.equals(GameScreen.player)) {
                                this.subEffects.add(sprite);
                            }
                            sprite.setOwner(character);
                            EffectList.addFrontSpriteObject(sprite);
                        }
                    }
                    return;
                // A FloatingText per target. With params, the value goes straight in, and it is 0
                // past the end of params.
                case 4:
                    for (int i = 0; i < this.items.size(); ++i) {
                        if ((target = (Actor) this.items.get(i)) != null) {
                            if (this.params != null && this.params.length > 0) {
                                EffectList.addFrontSpriteObject(new FloatingText(character.posX, (short) (character.posY - 30), target, character, i < this.params.length ? this.params[i] : 0));
                            } else {
                                EffectList.addFrontSpriteObject(new FloatingText(character.posX, (short) (character.posY - 30), target, character));
                                if (character.equals(GameScreen.player)) {
                                    // A null placeholder keeps subEffects in line with the target
                                    // index for updateChildren. hasActiveChild skips it.
                                    this.subEffects.add((Object) null);
                                }
                            }
                        }
                    }
                    return;
                // A Missile2 is aimed at the target's current position and is also given the
                // target itself; it is launched 30 above the caster.
                case 5:
                    for (int i = 0; i < this.items.size(); ++i) {
                        if ((target = (Actor) this.items.get(i)) != null) {
                            (sprite = new Missile2(character.posX, (short) (character.posY - 30), target.posX, target.posY, (byte) 6, (byte) -3, (byte) 0, (byte) 30)).setOwner(character);
                            if (character.equals(GameScreen.player)) {
                                this.subEffects.add(sprite);
                            }
                            if (this.params != null && i < this.params.length) {
                                sprite.setValue(this.params[i]);
                            }
                            sprite.setTarget(target);
                            EffectList.addFrontSpriteObject(sprite);
                        }
                    }
                    return;
                // A TargetChaser per target, added to the back sprite list instead of the front
                // one.
                case 6:
                    for (int i = 0; i < this.items.size(); ++i) {
                        if ((target = (Actor) this.items.get(i)) != null) {
                            sprite = new TargetChaser(character.posX, character.posY, target);
                            if (character.equals(GameScreen.player)) {
                                this.subEffects.add(sprite);
                            }
                            if (this.params != null && i < this.params.length) {
                                sprite.setValue(this.params[i]);
                            }
                            sprite.setOwner(character);
                            EffectList.addBackSpriteObject(sprite);
                        }
                    }
                    return;
                // Three HomingShot2 per target, with last arguments 0, 3 and 6, each take a third
                // of params[i] by integer division. params[i] = 100 gives 33 each, so one unit is
                // lost. They are tracked in this order, which the divide-by-3 mapping in
                // updateChildren relies on.
                case 7:
                    for (int i = 0; i < this.items.size(); ++i) {
                        if ((target = (Actor) this.items.get(i)) != null) {
                            sprite = new HomingShot2(character.posX, character.posY, target, 0);
                            if (character.equals(GameScreen.player)) {
                                this.subEffects.add(sprite);
                            }
                            if (this.params != null && i < this.params.length) {
                                sprite.setValue(this.params[i] / 3);
                            }
                            sprite.setOwner(character);
                            EffectList.addBackSpriteObject(sprite);
                            Sprite second;
                            (second = new HomingShot2(character.posX, character.posY, target, 3)).setOwner(character);
                            if (character.equals(GameScreen.player)) {
                                this.subEffects.add(second);
                            }
                            if (this.params != null && i < this.params.length) {
                                second.setValue(this.params[i] / 3);
                            }
                            EffectList.addBackSpriteObject(second);
                            Sprite third;
                            (third = new HomingShot2(character.posX, character.posY, target, 6)).setOwner(character);
                            if (character.equals(GameScreen.player)) {
                                this.subEffects.add(third);
                            }
                            if (this.params != null && i < this.params.length) {
                                third.setValue(this.params[i] / 3);
                            }
                            EffectList.addBackSpriteObject(third);
                        }
                    }
                    return;
                // The same split as type 2: an OrbitSpawner takes params at once, or is tracked
                // for updateChildren while params are still null.
                case 8: {
                    if (this.params != null) {
                        OrbitSpawner spawner;
                        (spawner = new OrbitSpawner(character.posX, character.posY, this.items, this.params)).setOwner(character);
                        EffectList.addBackSpriteObject(spawner);
                        return;
                    }
                    OrbitSpawner spawner;
                    (spawner = new OrbitSpawner(character.posX, character.posY, this.items)).setOwner(character);
                    EffectList.addBackSpriteObject(spawner);
                    this.subEffects.add(spawner);
                    return;
                }
                // An ArcProjectile per target goes to GameScreen.floorItems instead of the effect
                // lists. With params it carries params[i] as damage, or 0 past the end of params.
                // Without params it starts at 0 and is tracked, so updateChildren can fill it
                // later.
                case 9:
                    for (int i = 0; i < this.items.size(); ++i) {
                        if ((target = (Actor) this.items.get(i)) != null) {
                            if (this.params != null) {
                                ArcProjectile projectile = new ArcProjectile();
                                int damage = 0;
                                if (i < this.params.length) {
                                    damage = this.params[i];
                                }
                                projectile.initArc(character.posX, character.posY, character, target, damage, 122, 123, 124, 135, (byte) 1, (byte) 20);
                                GameScreen.floorItems.add(projectile);
                            } else {
                                ArcProjectile projectile;
                                (projectile = new ArcProjectile()).initArc(character.posX, character.posY, character, target, 0, 122, 123, 124, 135, (byte) 1, (byte) 20);
                                GameScreen.floorItems.add(projectile);
                                this.subEffects.add(projectile);
                            }
                        }
                    }
                    return;
                case 10:
                    // GameScreen.indexBR is set to 103 before any RingBurst is spawned, even when
                    // every target is null.
                    GameScreen.indexBR = 103;
                    for (int i = 0; i < this.items.size(); ++i) {
                        if ((target = (Actor) this.items.get(i)) != null) {
                            (sprite = new RingBurst(target)).setOwner(character);
                            if (character.equals(GameScreen.player)) {
                                this.subEffects.add(sprite);
                            }
                            if (this.params != null && i < this.params.length) {
                                sprite.setValue(this.params[i]);
                            }
                            EffectList.addFrontSpriteObject(sprite);
                        }
                    }
                    return;
                case 11:
                    for (int i = 0; i < this.items.size(); ++i) {
                        if ((target = (Actor) this.items.get(i)) != null) {
                            // The Spawner is placed at the target's position minus 80 in x and
                            // minus 40 in y.
                            sprite = new Spawner((short) (target.posX - 80), (short) (target.posY - 40), target);
                            if (this.params != null && i < this.params.length) {
                                sprite.setValue(this.params[i]);
                            }
                            if (character.equals(GameScreen.player)) {
                                this.subEffects.add(sprite);
                            }
                            EffectList.addFrontSpriteObject(sprite);
                        }
                    }
                    return;
                case 12:
                    for (int i = 0; i < this.items.size(); ++i) {
                        if ((target = (Actor) this.items.get(i)) != null) {
                            // Front sprite 63 is added at each target. When a value exists, the
                            // effect is played with -1 as its last argument if caster.posX >
                            // target.posX, and 1 otherwise.
                            EffectList.addFrontSprite(63, target.posX, target.posY);
                            if (this.params != null && i < this.params.length) {
                                Sprite.playEffect(this.params[i], 0, target.posX, target.posY, character.posX > target.posX ? -1 : 1);
                            }
                        }
                    }
                    return;
                case 13:
                    for (int i = 0; i < this.items.size(); ++i) {
                        if ((target = (Actor) this.items.get(i)) != null) {
                            // The timer of each non-null target is set to state before the five
                            // shots are fired.
                            target.setTimer(this.state);
                        }
                        for (int shot = 0; shot < 5; ++shot) {
                            // The fifth argument shot * 3 gives 0, 3, 6, 9 and 12. Each missile
                            // takes a fifth of params[i], so 250 gives 50. The five are tracked
                            // consecutively, which matches the divide-by-5 mapping in
                            // updateChildren.
                            Missile missile = new Missile(character.posX, character.posY - 25, target.posX, target.posY, shot * 3, 13, character, target);
                            if (this.params != null && i < this.params.length) {
                                missile.setValue(this.params[i] / 5);
                            }
                            if (character.equals(GameScreen.player)) {
                                this.subEffects.add(missile);
                            }
                            EffectList.addFrontSpriteObject(missile);
                        }
                    }
                    return;
                // A Trajectory per target. There is no null check here, so every entry in items
                // must be non-null; the same holds for types 15, 16, 18, 25 and 26.
                case 14:
                    for (int i = 0; i < this.items.size(); ++i) {
                        target = (Actor) this.items.get(i);
                        sprite = new Trajectory(character.posX, character.posY, target.posX, target.posY, character, target);
                        if (this.params != null && i < this.params.length) {
                            sprite.setValue(this.params[i]);
                        }
                        if (character.equals(GameScreen.player)) {
                            this.subEffects.add(sprite);
                        }
                        EffectList.addFrontSpriteObject(sprite);
                    }
                    return;
                case 15:
                    for (int i = 0; i < this.items.size(); ++i) {
                        target = (Actor) this.items.get(i);
                        sprite = new HomingShot(character.posX, character.posY, character, target);
                        if (this.params != null && i < this.params.length) {
                            sprite.setValue(this.params[i]);
                        }
                        if (character.equals(GameScreen.player)) {
                            this.subEffects.add(sprite);
                        }
                        EffectList.addBackSpriteObject(sprite);
                    }
                    return;
                case 16:
                    for (int i = 0; i < this.items.size(); ++i) {
                        target = (Actor) this.items.get(i);
                        // The RotatingBurst takes a quarter of params[i] and is never tracked, so
                        // updateChildren finds nothing to refill for type 16.
                        sprite = new RotatingBurst(target.posX, target.posY, character);
                        if (this.params != null && i < this.params.length) {
                            sprite.setValue(this.params[i] / 4);
                        }
                        EffectList.addFrontSpriteObject(sprite);
                    }
                    return;
                case 17:
                    for (int i = 0; i < this.items.size(); ++i) {
                        if ((target = (Actor) this.items.get(i)) != null) {
                            EffectList.addFrontSprite(56, target.posX, target.posY);
                            if (this.params != null && i < this.params.length) {
                                Sprite.playEffect(this.params[i], 0, target.posX, target.posY, character.posX > target.posX ? -1 : 1);
                            }
                        }
                    }
                    return;
                case 18:
                    for (int i = 0; i < this.items.size(); ++i) {
                        target = (Actor) this.items.get(i);
                        int value = 0;
                        if (this.params != null && i < this.params.length) {
                            value = this.params[i];
                        }
                        // The Bouncer carries params[i], or 0 past the end, and is not tracked.
                        EffectList.addFrontSpriteObject(new Bouncer(target.posX, target.posY, value, character, target));
                    }
                    return;
                case 19:
                    for (int i = 0; i < this.items.size(); ++i) {
                        target = (Actor) this.items.get(i);
                        int value = 0;
                        if (target != null) {
                            if (this.params != null && i < this.params.length) {
                                // params[i] is halved by integer division, so 7 gives 3. The half
                                // is used both for the played value and for the ShockWave.
                                value = this.params[i] / 2;
                            }
                            SpriteSheet.addSprite(target.posX, target.posY, 67);
                            SpriteSheet.spawnSprite(target.posX, target.posY, 14);
                            Sprite.playEffect(value, 0, target.posX, target.posY, character.posX > target.posX ? -1 : 1);
                            EffectList.addFrontSprite(57, target.posX, target.posY);
                            EffectList.addFrontSpriteObject(new ShockWave(character, target, value));
                        }
                    }
                    return;
                case 20:
                    for (int i = 0; i < this.items.size(); ++i) {
                        if ((target = (Actor) this.items.get(i)) != null) {
                            int value = 0;
                            if (this.params != null && i < this.params.length) {
                                value = this.params[i];
                            }
                            // The BeamEffect runs from the caster to each target and carries
                            // params[i], or 0 past the end.
                            EffectList.addFrontSpriteObject(new BeamEffect(character.posX, character.posY, target, character, value));
                        }
                    }
                    return;
                case 21:
                    for (int i = 0; i < this.items.size(); ++i) {
                        if ((target = (Actor) this.items.get(i)) != null) {
                            int value = 0;
                            if (this.params != null && i < this.params.length) {
                                // Half of params[i] is played, shown as floating text and paired
                                // with front sprite 11 at the target.
                                value = this.params[i] / 2;
                            }
                            Sprite.playEffect(value, 0, target.posX, target.posY, character.posX > target.posX ? -1 : 1);
                            EffectList.addFrontSprite(11, target.posX, target.posY);
                            GameScreen.addFloatingText(18, character, target, character.posX, character.posY, value, 16);
                        }
                    }
                    return;
                case 22:
                    // Type 22 spawns nothing and, unlike the types above 22, leaves the caster's
                    // action running.
                    return;
                case 23:
                    if (character.equals(GameScreen.player)) {
                        character.stopAction();
                    }
                    return;
                case 24:
                    // The target list is emptied before the player stops, so later reads of items
                    // see no targets.
                    this.items.clear();
                    if (character.equals(GameScreen.player)) {
                        character.stopAction();
                    }
                    return;
                case 25:
                    for (int i = 0; i < this.items.size(); ++i) {
                        // A WeaponFire per target, then the player's action stops.
                        target = (Actor) this.items.get(i);
                        EffectList.addFrontSpriteObject(new WeaponFire(character, target));
                    }
                    if (character.equals(GameScreen.player)) {
                        character.stopAction();
                    }
                    return;
                case 26:
                    for (int i = 0; i < this.items.size(); ++i) {
                        target = (Actor) this.items.get(i);
                        EffectList.addBackSpriteObject(new HomingShot2(character.posX, character.posY, target, 0));
                    }
                    if (character.equals(GameScreen.player)) {
                        character.stopAction();
                    }
                    return;
                case 27:
                    // One SkillEffect2 covers all targets with argument 11; types 30, 32 and 33 do
                    // the same with 14, 10 and 17.
                    EffectList.addFrontSpriteObject(new SkillEffect2(character, this.items, (byte) 11));
                    if (character.equals(GameScreen.player)) {
                        character.stopAction();
                    }
                    return;
                case 28:
                    if (character.equals(GameScreen.player)) {
                        character.stopAction();
                    }
                    return;
                case 29:
                    if (character.equals(GameScreen.player)) {
                        character.stopAction();
                    }
                    return;
                case 30:
                    // The caster is set busy right before its SkillEffect2. The next updateEffect
                    // call clears the flag again at the top.
                    character.setBusy(true);
                    EffectList.addFrontSpriteObject(new SkillEffect2(character, this.items, (byte) 14));
                    if (character.equals(GameScreen.player)) {
                        character.stopAction();
                    }
                    return;
                case 31:
                    if (character.equals(GameScreen.player)) {
                        character.stopAction();
                    }
                    return;
                case 32:
                    EffectList.addFrontSpriteObject(new SkillEffect2(character, this.items, (byte) 10));
                    if (character.equals(GameScreen.player)) {
                        character.stopAction();
                    }
                    return;
                case 33:
                    EffectList.addFrontSpriteObject(new SkillEffect2(character, this.items, (byte) 17));
                    if (character.equals(GameScreen.player)) {
                        character.stopAction();
                    }
                    return;
                case 34:
                    if (character.equals(GameScreen.player)) {
                        character.stopAction();
                    }
                    return;
                case 35:
                    if (character.equals(GameScreen.player)) {
                        character.stopAction();
                    }
                    return;
                case 36:
                    if (character.equals(GameScreen.player)) {
                        character.stopAction();
                    }
                    return;
                case 37:
                    if (character.equals(GameScreen.player)) {
                        character.stopAction();
                    }
                    return;
                case 38:
                    if (character.equals(GameScreen.player)) {
                        character.stopAction();
                    }
                    return;
                case 39:
                    if (character.equals(GameScreen.player)) {
                        character.stopAction();
                    }
                    return;
                case 40:
                    if (character.equals(GameScreen.player)) {
                        character.stopAction();
                    }
                    return;
                case 41:
                    if (character.equals(GameScreen.player)) {
                        character.stopAction();
                    }
                    return;
                case 42:
                    if (character.equals(GameScreen.player)) {
                        character.stopAction();
                    }
                    return;
                case 43:
                    if (character.equals(GameScreen.player)) {
                        character.stopAction();
                    }
                    return;
                case 44:
                    if (character.equals(GameScreen.player)) {
                        character.stopAction();
                    }
                    return;
                case 45:
                    if (character.equals(GameScreen.player)) {
                        character.stopAction();
                    }
                    return;
                // Types 28, 29, 31, 34 to 45, effectType -1 from the id constructors and any other
                // value only stop the player's action.
                default:
                    if (character.equals(GameScreen.player)) {
                        character.stopAction();
                    }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The owner is set busy when an effect with durationType 0 finishes in advanceFrame, unless
     * the owner has already finished.
     */
    public final void bindOwner(Character2 chr) {
        this.owner = chr;
    }

    /**
     * Advances through the frame sequence and wraps at the last entry: with four entries
     * frameCounter goes 1, 2, 3 and then 0. Unlike the counter in updateEffect, it never sits one
     * past the end. An empty sequence throws on data[0], and that error is ignored.
     */
    public final void nextFrame() {
        if (this.loaded) {
            EffectData ed;
            if ((ed = DataCache.getData((short) (this.skillIndex + MathUtil.idOffset))) != null && (ed == null || ed.loaded)) {

                try {
                    ++this.frameCounter;
                    if (this.frameCounter > ed.data.length - 1) {
                        this.frameCounter = 0;
                    }

                    this.frameIndex = ed.data[this.frameCounter];
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Advances but stops on the last entry: with four entries the counter goes 1, 2, 3 and stays
     * at 3. It does nothing until this effect is loaded.
     */
    public final void nextFrameClamped() {
        if (this.loaded) {
            EffectData ed;
            if ((ed = DataCache.getData((short) (this.skillIndex + MathUtil.idOffset))) != null && (ed == null || ed.loaded)) {

                if (this.frameCounter < ed.data.length) {
                    ++this.frameCounter;
                }

                if (this.frameCounter > ed.data.length - 1) {
                    this.frameCounter = (byte) (ed.data.length - 1);
                }

                this.frameIndex = ed.data[this.frameCounter];
            }
        }
    }

    /**
     * Returns the frame sequence from the numeric cache, or null while the data is missing or
     * loading. As a side effect it marks this effect loaded the first time it sees loaded data.
     */
    public final byte[] getFrameSequence() {
        EffectData ed;
        if ((ed = DataCache.getData((short) (this.skillIndex + MathUtil.idOffset))) != null && (ed == null || ed.loaded)) {
            if (ed != null && !this.loaded) {
                this.loaded = ed.loaded;
            }

            return ed.data;
        } else {
            return null;
        }
    }

    /**
     * Playback step driven by durationType. It also syncs loaded from the cache and does nothing
     * while the data has no parsed frames. Any exception inside the switch is dropped.
     */
    public final void advanceFrame() {
        EffectData ed;
        if ((ed = DataCache.getData((short) (this.skillIndex + MathUtil.idOffset))) != null && (ed == null || ed.loaded)) {
            if (ed != null && !this.loaded) {
                this.loaded = ed.loaded;
            }
            if (ed.cache.size() <= 0) {
                return;
            }

            try {
                switch (this.durationType) {
                    case 0: // plays through once, then marks itself finished
                        ++this.frameCounter;
                        // For skillIndex 11, reaching counter 15 spawns sprite 55 at 20 past posY
                        // and sets indexBR from MathUtil.randomInRange(1, 5).
                        if (this.skillIndex == 11 && this.frameCounter == 15) {
                            SpriteSheet.spawnSprite(this.posX, this.posY + 20, 55);
                            GameScreen.indexBR = MathUtil.randomInRange(1, 5);
                        }

                        // Finishing happens one step after the last entry: with four entries the
                        // counter passes 1, 2, 3 and 4, and at 5 the effect is marked finished and
                        // the counter returns to 0.
                        if (this.frameCounter > ed.data.length) {
                            this.finished = true;
                            this.frameCounter = 0;
                            if (this.skillIndex == 63) {
                                GameScreen.indexBR = MathUtil.randomInRange(1, 5);
                            }
                            // The owner bound by bindOwner is set busy once the run ends, unless
                            // the owner has already finished.
                            if (this.owner != null && !this.owner.finished) {
                                this.owner.setBusy(true);
                            }
                        }

                        this.frameIndex = ed.data[this.frameCounter];
                        return;
                    case 1: // plays through once
                        ++this.frameCounter;
                        if (this.frameCounter > ed.data.length) {
                            this.frameCounter = 0;
                            this.finished = true;
                        }

                        this.frameIndex = ed.data[this.frameCounter];
                        return;
                    case 2: // repeats until the end time has passed
                        ++this.frameCounter;
                        // Past the end, loopMode 0 holds the last entry. Otherwise a positive
                        // loopDelay waits that many seconds after loopStartTime before restarting
                        // (2 means more than 2000 ms), and with no delay the loop restarts at
                        // once. While waiting, the counter keeps rising past the end, so the index
                        // test below leaves the last frame in place.
                        if (this.frameCounter > ed.data.length) {
                            if (this.loopMode == 0) {
                                this.frameCounter = (byte) (ed.data.length - 1);
                            } else if (this.loopDelay > 0) {
                                if (SystemUtil.nowMillis() - this.loopStartTime > this.loopDelay * 1000) {
                                    this.frameCounter = 0;
                                    this.loopStartTime = SystemUtil.nowMillis();
                                }
                            } else {
                                this.frameCounter = 0;
                            }
                        }

                        // duration is an absolute time. Once it is behind SystemUtil.nowMillis the
                        // effect is finished, wherever the animation happens to be.
                        if (this.duration - SystemUtil.nowMillis() < 0L) {
                            this.finished = true;
                        }

                        if (this.frameCounter < ed.data.length) {
                            this.frameIndex = ed.data[this.frameCounter];
                        }

                        return;
                    case 3: // repeats with no end time
                        // For the repeating timers set up for ids 164 and 210, the deadline moves
                        // timerSeconds ahead of now whenever it has passed. The timerMode != -1
                        // test is already implied by timerMode > 0.
                        if (this.timerMode != -1 && this.timerMode > 0 && this.timerDeadline - SystemUtil.nowMillis() <= 0L) {
                            this.timerDeadline = SystemUtil.nowMillis() + this.timerSeconds * 1000;
                        }

                        ++this.frameCounter;
                        // The same restart rule as case 2 without loopMode: the effect loops
                        // forever, pausing loopDelay seconds between runs when that delay is set.
                        if (this.frameCounter > ed.data.length) {
                            if (this.loopDelay > 0) {
                                if (SystemUtil.nowMillis() - this.loopStartTime > this.loopDelay * 1000) {
                                    this.frameCounter = 0;
                                    this.loopStartTime = SystemUtil.nowMillis();
                                }
                            } else {
                                this.frameCounter = 0;
                            }
                        }

                        if (this.frameCounter < ed.data.length) {
                            this.frameIndex = ed.data[this.frameCounter];
                        }
                        return;
                    default:
                        return;
                }
            } catch (Exception ex) {
            }
            return;
        }
    }

    /**
     * True if any tracked child is still active. A null placeholder from type 4 is skipped.
     */
    public final boolean hasActiveChild() {
        // For most types only children spawned while the caster was the player are tracked. Types
        // 2, 8 and 9 without params track their child for any caster.
        for (int index = 0; index < this.subEffects.size(); ++index) {
            Sprite child;
            if ((child = (Sprite) this.subEffects.get(index)) != null && child.active) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns maxWidth from the parsed data, or 0 while it is missing or loading. It reads the
     * string-keyed table, while getDataHeight uses DataCache.getData.
     */
    public final int getDataWidth() {
        EffectData ed;
        return (ed = (EffectData) DataCache.table.get("" + (this.skillIndex + MathUtil.idOffset))) != null && (ed == null || ed.loaded) ? ed.maxWidth : 0;
    }

    public final int getDataHeight() {
        EffectData ed;
        return (ed = DataCache.getData((short) (this.skillIndex + MathUtil.idOffset))) != null && (ed == null || ed.loaded) ? ed.maxHeight : 0;
    }

    public final int getPosX() {
        return this.posX;
    }

    public final int getPosY() {
        return this.posY;
    }

    /**
     * Sets the seconds to pause between loops in durationType 2 and 3; 0 or a negative value
     * restarts at once. As a byte, it allows at most 127 seconds.
     */
    public final void setLoopDelay(byte delay) {
        this.loopDelay = delay;
    }

    /**
     * Draws like drawFrameRotated, except that the data comes from DataCache.getData rather than
     * the string-keyed table.
     */
    public final void drawFrameScaled(ScaledGraphics g, int x, int y, int direction, int frameNumber) {
        if (this.effectType != 0) {
            if (this.checkLoaded()) {
                EffectData ed;
                if ((ed = DataCache.getData((short) (this.skillIndex + MathUtil.idOffset))) != null && (ed == null || ed.loaded)) {
                    if (frameNumber < ed.cache.size()) {
                        ListPair frame = (ListPair) ed.cache.get(frameNumber);

                        try {
                            ObjectList cells = frame.first;
                            for (int index = 0; index < cells.size(); ++index) {
                                Cell2 cell = (Cell2) cells.get(index);
                                Region region = ed.sprites[cell.x];
                                CachedImage icon;
                                if ((icon = DataCache.getIcon((short) (this.skillIndex + MathUtil.idOffset))) != null && icon.image != null) {
                                    int offsetX = cell.y;
                                    int width = region.endX;
                                    int height = region.endY;
                                    short srcX = region.startX;
                                    short srcY = region.startY;
                                    if (srcX > icon.image.getWidth()) {
                                        srcX = 0;
                                    }

                                    if (srcY > icon.image.getHeight()) {
                                        srcY = 0;
                                    }

                                    if (srcX + width > icon.image.getWidth()) {
                                        width = icon.image.getWidth() - srcX;
                                    }

                                    if (srcY + height > icon.image.getHeight()) {
                                        height = icon.image.getHeight() - srcY;
                                    }

                                    int transform = cell.kind == 1 ? 2 : 0;
                                    if (direction == 2 || direction == 6) {
                                        if (transform == 2) {
                                            transform = 0;
                                        } else {
                                            transform = 2;
                                        }

                                        offsetX = -(offsetX + width);
                                    }

                                    g.drawRegion(icon.image, srcX, srcY, width, height, transform, x + offsetX, y + cell.z, 0);
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the second cell list of an explicit frame with the direction mirroring. The image is
     * fetched once for the whole frame, and if it is missing every cell is skipped. checkLoaded
     * runs before the effectType test, so a type 0 effect still loads.
     */
    public final void drawFrameScaledAlt(ScaledGraphics g, int x, int y, int direction, int frameNumber) {
        if (this.checkLoaded()) {
            if (this.effectType != 0) {
                EffectData ed;
                if ((ed = DataCache.getData((short) (this.skillIndex + MathUtil.idOffset))) != null && (ed == null || ed.loaded)) {
                    if (frameNumber < ed.cache.size()) {
                        ListPair frame = (ListPair) ed.cache.get(frameNumber);

                        try {
                            ObjectList cells = frame.second;
                            CachedImage icon = DataCache.getIcon((short) (this.skillIndex + MathUtil.idOffset));
                            for (int index = 0; index < cells.size(); ++index) {
                                Cell2 cell = (Cell2) cells.get(index);
                                Region region = ed.sprites[cell.x];
                                if (icon != null && icon.image != null) {
                                    int offsetX = cell.y;
                                    int width = region.endX;
                                    int height = region.endY;
                                    short srcX = region.startX;
                                    short srcY = region.startY;
                                    if (srcX > icon.image.getWidth()) {
                                        srcX = 0;
                                    }

                                    if (srcY > icon.image.getHeight()) {
                                        srcY = 0;
                                    }

                                    if (srcX + width > icon.image.getWidth()) {
                                        width = icon.image.getWidth() - srcX;
                                    }

                                    if (srcY + height > icon.image.getHeight()) {
                                        height = icon.image.getHeight() - srcY;
                                    }

                                    int transform = cell.kind == 1 ? 2 : 0;
                                    if (direction == 2 || direction == 6) {
                                        if (transform == 2) {
                                            transform = 0;
                                        } else {
                                            transform = 2;
                                        }

                                        offsetX = -(offsetX + width);
                                    }

                                    g.drawRegion(icon.image, srcX, srcY, width, height, transform, x + offsetX, y + cell.z, 0);
                                }
                            }
                        } catch (Exception ex) {
                            new StringBuffer("loi ne ").append(this.effectId).toString();
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the number of parsed frames, which bounds frameIndex and the frameNumber passed to
     * the draw methods; it is 0 while the data is not loaded.
     */
    public final int getFrameCount() {
        EffectData ed;
        return (ed = (EffectData) DataCache.table.get("" + (this.skillIndex + MathUtil.idOffset))) != null && (ed == null || ed.loaded) ? ed.cache.size() : 0;
    }

    public static void clears() {
    }

    /**
     * Id of the effect data to load. loadData copies it into skillIndex, so it must be set before
     * any load.
     */
    public short effectId = 0;
    /**
     * Selects the spawn branch in updateEffect and the child mapping in updateChildren. The id
     * constructors set it to -1, and 0 is skipped by the draw methods that test it.
     */
    public byte effectType;
    /**
     * Position within the frame sequence; each advance method wraps or clamps it in its own way.
     */
    public byte frameCounter;
    /**
     * Playback mode for advanceFrame: 0 plays once and then sets the owner busy, 1 plays once, 2
     * runs until duration, and 3 runs with no end.
     */
    private byte durationType = 0;
    private byte loopDelay;
    /**
     * Frame number read from the sequence at frameCounter; the draw methods use it to index the
     * parsed frames.
     */
    private byte frameIndex;

    /**
     * In durationType 2, a value of 0 holds the last frame when the sequence ends, and any other
     * value loops.
     */
    private int loopMode;

    /**
     * Per-target values in the same order as items. Types 7, 13, 16, 19 and 21 divide them before
     * use.
     */
    public int[] params;
    /**
     * Targets, read as Actor. Entries may be null only in the types that check for null.
     */
    public ObjectList items = new ObjectList();
    /**
     * Children spawned by updateEffect, which updateChildren refills and hasActiveChild polls. It
     * may hold null placeholders from type 4.
     */
    private ObjectList subEffects = new ObjectList();
    /**
     * Set from loaded cache data and never cleared by this class; checkLoaded reloads only while
     * it is false.
     */
    public boolean loaded;
    /**
     * Base of the cache key skillIndex + MathUtil.idOffset that every lookup uses.
     */
    public short skillIndex = 0;

    /**
     * Set once the spawn branch has run, so that afterwards updateEffect only advances frames.
     */
    private boolean started;

    private Character2 owner;
    public boolean hasTarget;
    public boolean isAura;
    public boolean isPassive;
    public boolean skipStart = false;
    /**
     * End time for durationType 2, compared with SystemUtil.nowMillis. The values -1 and 0 select
     * durationType 3 and 1 instead.
     */
    public long duration;

    /**
     * -1 turns the repeating timer off. Values 18 and 20 are set for ids 164 and 210 when they
     * loop forever. The constructors that do not assign it leave 0, which case 3 also ignores.
     */
    private int timerMode;
    private int timerSeconds;
    /**
     * Next time the timer is due; it moves timerSeconds * 1000 ms ahead each time it passes.
     */
    private long timerDeadline;
    /**
     * Time of the last delayed restart, compared with loopDelay seconds.
     */
    private long loopStartTime;
    /**
     * Transform used by drawFrameNoFlip, set only by the Effect(int, byte) constructor.
     */
    private byte alphaValue;
    /**
     * Set only by setEffectByIdWithValue.
     */
    public int extraValue;
}

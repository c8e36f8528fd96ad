/*
 * Plays a skill or standalone effect animation. Its frame data is read from /datahd/effskill/<id>,
 * parsed into an EffectLoader, and shared through ImageCache.registry under the decimal text of
 * dataId plus Util.suffix. Each entry expires 60 seconds after it was last loaded, and
 * removeExpired enforces that. Constructors and the setEffect methods choose an effect id and call
 * loadData, and ensureLoaded keeps retrying until the shared loader reports loaded.
 * advanceAnimation, advanceFrame and spawnForActor step frameCursor through the loader's keyFrames
 * to pick frameSlot, and the draw methods blit a vertex list of the chosen ListMerger region by
 * region. spawnForActor waits for the caster's cast frame, launches kind-specific child sprites
 * once, and updateChildren later pushes hitValues into the recorded children.
 */
package game2;

import game2.code.main.settings.Config;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Enumeration;

public final class SkillEffect extends Sprite {
    /**
     * Key for the shared loader. loadData copies effectId here, and every lookup uses dataId plus
     * Util.suffix, either as a short or as its decimal text, so all effects with the same dataId
     * share one loader.
     */
    public short dataId = 0;
    /**
     * Effect to load. It is set by the constructors and setEffect methods before loadData runs,
     * and it is the only input loadData reads to choose the resource.
     */
    public short effectId = 0;
    /**
     * Targets of the skill. spawnForActor casts each element to Target and pairs element i with
     * hitValues[i].
     */
    public ObjectList params = new ObjectList();
    /**
     * Per-target numbers, indexed like params; may be null. When null, spawned sprites get no
     * value and updateChildren fills the recorded ones later.
     */
    public int[] hitValues;
    /**
     * Selects spawnForActor's behaviour: 0 launches a BasicAttack and loads no data, and other
     * values pick a case. The id-only constructors set -1, so draw methods that skip kind 0 still
     * draw those effects.
     */
    public byte kind;
    /**
     * Transform that drawWithFlipMode passes to drawRegion for every vertex. Only the (int, byte)
     * constructor sets it; otherwise it stays 0.
     */
    private byte flipMode;
    /**
     * Guards spawnForActor so its launch logic runs at most once per effect. The frame advance
     * placed before the guard still runs on every call.
     */
    private boolean started;
    public boolean reversed;
    public boolean paused;
    /**
     * Index into the loader's effects list, taken from keyFrames[frameCursor]. Draw methods
     * without an explicit frame argument draw this entry and return when it is out of range.
     */
    private byte frameSlot;
    /**
     * Position within the loader's keyFrames array. Each advancing method moves it and applies its
     * own wrap or hold rule.
     */
    public byte frameCursor;
    /**
     * Becomes true once the shared loader reports loaded and is never reset to false in this
     * class, so one successful load lets ensureLoaded pass from then on.
     */
    public boolean loaded;
    /**
     * Set by the timed constructors from the duration: 1 for 0, 2 for a positive value, 3 for -1.
     * Other constructors leave it at 0. advanceAnimation switches on it.
     */
    private byte timeMode = 0;
    /**
     * For timeMode 2 this is compared directly against Clock.now(), so the duration argument acts
     * as an absolute deadline in milliseconds rather than a length.
     */
    public long lifeTime;
    /**
     * Seconds added to Clock.now() to form endTime. Only the position constructors set it, for
     * effect ids 164 and 210 with duration -1.
     */
    private int durationSec;
    /**
     * Stays -1 unless a position constructor sets it. advanceAnimation renews endTime only while
     * this is positive.
     */
    private int cycleTime;
    /**
     * Absolute time at which advanceAnimation in timeMode 3 pushes the window forward by another
     * durationSec seconds.
     */
    private long endTime;
    /**
     * Used in timeMode 2: 0 makes the animation hold on its last key frame, and any other value
     * restarts it from key frame 0.
     */
    private int loopMode;
    /**
     * Seconds to wait between passes in timeModes 2 and 3. A value of 0 restarts a pass as soon as
     * the previous one ends.
     */
    private byte loopDelay;
    public boolean repeating;
    /**
     * Sprites launched by spawnForActor that updateChildren or hasActiveChild later examine. Most
     * kinds record them only for the player, and kind 4 may record null placeholders.
     */
    private ObjectList children = new ObjectList();
    /**
     * Time of the last delayed restart. It starts at 0, so the first delayed restart happens as
     * soon as Clock.now() exceeds loopDelay seconds.
     */
    private long lastTickTime;
    public int extraValue;
    /**
     * Actor that advanceAnimation sets busy when a timeMode 0 pass ends, provided it is set and
     * not closed.
     */
    private Actor owner;
    /**
     * When true, spawnForActor skips notifyEffect. When an actor's own effect has it set, the
     * early finishAction before release is also skipped.
     */
    public boolean noRepeat = false;

    static {
        // Runs once at class initialisation: passes 47 to Static.regClass, then runs cinitclone.
        Static.regClass(47);
        cinitclone();
    }

    public static void cinitclone() {
        // Builds a CacheTable and keeps no reference to it, so only the work done by that
        // constructor has any effect.
        new CacheTable();
    }

    public SkillEffect() {
    }

    private void loadData() {
        try {
            // dataId follows effectId only here, so changing effectId has no effect on drawing
            // until loadData runs again.
            this.dataId = this.effectId;
            // Registry entries are shared by every SkillEffect with the same dataId, so the
            // resource is read once per key while its entry stays unexpired.
            EffectLoader old = (EffectLoader) ImageCache.registry.get(new StringBuffer().append(this.dataId + Util.suffix).toString());
            if (old == null) {
                InputStream is = Clock.openResource(new StringBuffer("/datahd/effskill/").append(this.dataId).toString());
                if (is != null) {
                    DataInputStream dis = new DataInputStream(is);
                    // The whole resource is read into one byte array, which EffectLoader.parse
                    // turns into frames, key frames and vertex lists before the loader is stored.
                    byte[] buffer = new byte[((short) dis.available())];
                    dis.read(buffer, 0, buffer.length);
                    EffectLoader newData = new EffectLoader();
                    newData.parse(buffer);
                    // Expiry is set 60000 ms ahead. removeExpired drops the entry once Clock.now()
                    // reaches it, and each reuse below pushes it ahead again.
                    newData.expiry = Clock.now() + 60000L;
                    ImageCache.registry.putString(new StringBuffer().append(this.dataId + Util.suffix).toString(), newData);
                    // adoptData copies the loaded flag only if parsing left the loader loaded.
                    // Otherwise this.loaded stays false, and the next ensureLoaded calls loadData
                    // again, which then finds this registry entry instead of rereading the
                    // resource.
                    adoptData(newData);
                    try {
                        is.close();
                        dis.close();
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                // Without a resource stream, this falls back to ImageCache.lookup on the same
                // numeric key and ignores the result. this.loaded is unchanged, so a later
                // ensureLoaded retries.
                ImageCache.lookup((short) (this.dataId + Util.suffix));
                return;
            }
            // A cache hit refreshes the 60-second expiry, which keeps the entry alive while
            // effects keep loading it.
            old.expiry = Clock.now() + 60000L;
            adoptData(old);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans every registry key and drops entries whose expiry has passed. The test uses the sign
     * of now minus expiry: an entry loaded at 1000 has expiry 61000 and is removed once now
     * reaches 61000. Every value is cast to EffectLoader, so the registry is expected to hold only
     * those.
     */
    public static void removeExpired() {
        Enumeration keys = ImageCache.registry.map.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            EffectLoader data = (EffectLoader) ImageCache.registry.get(key);
            if (Clock.now() - data.expiry >= 0L) {
                ImageCache.registry.remove(key);
            }
        }
    }

    /**
     * Kind 0 skips loading entirely and keeps the previous effectId, and spawnForActor then
     * launches a plain BasicAttack. Any other kind loads the given effectId.
     */
    public final void setEffect(int kind, ObjectList params, int effectId) {
        this.kind = (byte) kind;
        this.params = params;
        if (kind != 0) {
            this.effectId = (short) effectId;
            loadData();
        }
    }

    public final void setEffectAt(int kind, ObjectList params, int effectId, int value) {
        this.kind = (byte) kind;
        this.params = params;
        if (kind != 0) {
            this.effectId = (short) effectId;
            loadData();
        }
        // extraValue is stored after any load, whatever the kind.
        this.extraValue = value;
    }

    /**
     * Maps kind to a fixed effect id before loading, instead of taking the id as an argument.
     * Kinds 5 and 11 to 16, and every kind not listed, share the default id.
     */
    public final void setEffectByKind(int kind, ObjectList params) {
        this.kind = (byte) kind;
        this.params = params;
        if (kind != 0) {
            switch (this.kind) {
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
            // loadData runs only for nonzero kinds, because the whole switch sits inside that
            // check.
            loadData();
        }
    }

    /**
     * Loads the effect first and then sets kind to -1. The char argument is not read.
     */
    public SkillEffect(int effectId, char unused) {
        this.effectId = (short) effectId;
        loadData();
        this.kind = (byte) -1;
    }

    /**
     * Same as the single-id constructor, but also stores the transform that drawWithFlipMode
     * applies.
     */
    public SkillEffect(int effectId, byte flipMode) {
        this.effectId = (short) effectId;
        loadData();
        this.kind = (byte) -1;
        this.flipMode = flipMode;
    }

    public SkillEffect(int effectId) {
        this.effectId = (short) effectId;
        loadData();
        this.kind = (byte) -1;
    }

    /**
     * cycleTime -1 stops timeMode 3 from renewing endTime. Duration picks the mode: -1 loops
     * forever (3), 0 plays one pass (1), and anything else is an absolute deadline (2), so
     * Clock.now() + 5000 marks the effect done five seconds later.
     */
    public SkillEffect(int effectId, long duration, boolean repeating, boolean reversed, boolean paused, int loopMode) {
        this.cycleTime = -1;
        this.lifeTime = duration;
        this.effectId = (short) effectId;
        loadData();
        this.kind = (byte) -1;
        if (duration == -1L) {
            this.timeMode = (byte) 3;
        } else if (duration == 0L) {
            this.timeMode = (byte) 1;
        } else {
            this.timeMode = (byte) 2;
        }
        this.repeating = repeating;
        this.reversed = reversed;
        this.paused = paused;
        this.loopMode = loopMode;
    }

    /**
     * Like the timed constructor, but also places the effect at (x, y). repeating, reversed,
     * paused and loopMode keep their defaults.
     */
    public SkillEffect(int effectId, int x, int y, long duration) {
        this.cycleTime = -1;
        this.lifeTime = duration;
        this.effectId = (short) effectId;
        loadData();
        this.kind = (byte) -1;
        this.posX = (short) x;
        this.posY = (short) y;
        if (duration == -1L) {
            this.timeMode = (byte) 3;
            // For these two ids, an endless effect also gets a renewal window of durationSec
            // seconds. endTime is now + durationSec * 1000, so 5 seconds gives 5000 ms.
            if (effectId == 164) {
                this.durationSec = 5;
                this.cycleTime = 18;
                this.endTime = Clock.now() + ((long) (this.durationSec * 1000));
            }
            if (effectId == 210) {
                this.durationSec = 3;
                this.cycleTime = 20;
                this.endTime = Clock.now() + ((long) (this.durationSec * 1000));
                return;
            }
            return;
        }
        if (duration == 0L) {
            this.timeMode = (byte) 1;
        } else {
            this.timeMode = (byte) 2;
        }
    }

    /**
     * Same as the previous constructor plus loopMode, which is stored whatever the duration.
     */
    public SkillEffect(int effectId, int x, int y, long duration, byte loopMode) {
        this.cycleTime = -1;
        this.lifeTime = duration;
        this.effectId = (short) effectId;
        loadData();
        this.kind = (byte) -1;
        this.posX = (short) x;
        this.posY = (short) y;
        if (duration == -1L) {
            this.timeMode = (byte) 3;
            if (effectId == 164) {
                this.durationSec = 5;
                this.cycleTime = 18;
                this.endTime = Clock.now() + ((long) (this.durationSec * 1000));
            }
            if (effectId == 210) {
                this.durationSec = 3;
                this.cycleTime = 20;
                this.endTime = Clock.now() + ((long) (this.durationSec * 1000));
            }
        } else if (duration == 0L) {
            this.timeMode = (byte) 1;
        } else {
            this.timeMode = (byte) 2;
        }
        this.loopMode = loopMode;
    }

    /**
     * Sets the position and loads, but never sets kind, so kind and timeMode stay 0. drawCurrent,
     * drawFlipped, drawReversedFlip and the mirrored and rotated draws return at once for it.
     * drawAt, drawLayered, drawSecondary and drawHighlighted still draw it.
     */
    public SkillEffect(int effectId, int x, int y, int unused) {
        this.effectId = (short) effectId;
        this.posX = (short) x;
        this.posY = (short) y;
        loadData();
    }

    /**
     * Copies only a true loaded flag. A null or unloaded loader leaves this.loaded as it was.
     */
    private void adoptData(EffectLoader data) {
        if (data != null && data.loaded) {
            this.loaded = data.loaded;
        }
    }

    // Returns true once the effect data is ready; otherwise retries loading it.
    private boolean ensureLoaded() {
        if (this.loaded) {
            return true;
        }
        // Even when this retry succeeds, false is returned, so the caller draws nothing on this
        // call and draws from the next call on.
        loadData();
        return false;
    }

    /**
     * Returns the loader's palettes, which spawnForActor indexes by action state. When the loader
     * is missing or unloaded, a four-slot array of nulls comes back, so indexing slots 0 to 3
     * yields null instead of failing.
     */
    public final byte[][] getFrameData() {
        EffectLoader data = ImageCache.lookup((short) (this.dataId + Util.suffix));
        if (data == null || (data != null && !data.loaded)) return new byte[4][];
        return data.palettes;
    }

    /**
     * Draws the first vertex list of frameSlot at (x, y). ensureLoaded runs before the visible
     * check, so an invisible effect still retries its load.
     */
    public final void drawFlipped(ScaledGraphics g, int x, int y, boolean visible) {
        if (this.kind == (byte) 0) {
            return;
        }
        if (!ensureLoaded()) {
            return;
        }
        if (!visible) {
            return;
        }
        // The loader is fetched from the shared registry on every draw. A missing or unloaded
        // entry turns the draw into a no-op.
        EffectLoader data = (EffectLoader) ImageCache.registry.get(new StringBuffer().append(this.dataId + Util.suffix).toString());
        if (data == null || (data != null && !data.loaded)) {
            return;
        }
        // frameSlot comes from keyFrames and may exceed the effects list, so drawing stops here
        // instead of indexing past the end.
        if (this.frameSlot >= data.effects.size()) {
            return;
        }
        // Each effects entry is a ListMerger whose first list holds the vertices drawn here. Each
        // vertex's z selects a ClipRect in data.frames, which gives the source region in the sheet
        // image.
        ListMerger merged = (ListMerger) data.effects.get(this.frameSlot);
        try {
            ObjectList vertices = merged.first;
            int i = 0;
            // Vertices are drawn in list order, so later ones paint over earlier ones.
            while (i < vertices.size()) {
                Vertex vertex = (Vertex) vertices.get(i);
                ClipRect clip = data.frames[vertex.z];
                // The sheet image is looked up per vertex with the same numeric key. A missing
                // image skips that vertex without stopping the loop.
                ImageHolder img = ImageCache.imageOf((short) (this.dataId + Util.suffix));
                if (img != null && img.image != null) {
                    int vx = vertex.x;
                    int vz = clip.clipW;
                    int vy = clip.clipH;
                    short srcX = clip.clipX;
                    short srcY = clip.clipY;
                    // Source clamping: an origin beyond the image resets to 0, and a region
                    // running past the edge is shortened. Example: with an image 100 wide, clipX
                    // 90 and clipW 20 draw 10 columns, while clipX 120 becomes 0 and keeps width
                    // 20.
                    if (srcX > img.image.getWidth()) {
                        srcX = (short) 0;
                    }
                    if (srcY > img.image.getHeight()) {
                        srcY = (short) 0;
                    }
                    if (srcX + vz > img.image.getWidth()) {
                        vz = img.image.getWidth() - srcX;
                    }
                    if (srcY + vy > img.image.getHeight()) {
                        vy = img.image.getHeight() - srcY;
                    }
                    // Vertex type 1 selects transform 2, and any other type selects 0. The vertex
                    // offset is added to the caller's position, and anchor 0 is passed.
                    g.drawRegion(img.image, srcX, srcY, vz, vy, vertex.type == (byte) 1 ? 2 : 0, x + vx, y + vertex.y, 0);
                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same drawing as drawFlipped without the visibility argument. Kind 0 effects are skipped
     * before any load is attempted.
     */
    public final void drawCurrent(ScaledGraphics g, int x, int y) {
        if (this.kind == (byte) 0) {
            return;
        }
        if (!ensureLoaded()) {
            return;
        }
        EffectLoader data = (EffectLoader) ImageCache.registry.get(new StringBuffer().append(this.dataId + Util.suffix).toString());
        if (data == null || (data != null && !data.loaded)) {
            return;
        }
        if (this.frameSlot >= data.effects.size()) {
            return;
        }
        ListMerger merged = (ListMerger) data.effects.get(this.frameSlot);
        try {
            ObjectList vertices = merged.first;
            int i = 0;
            while (i < vertices.size()) {
                Vertex vertex = (Vertex) vertices.get(i);
                ClipRect clip = data.frames[vertex.z];
                ImageHolder img = ImageCache.imageOf((short) (this.dataId + Util.suffix));
                if (img != null && img.image != null) {
                    int offsetX = vertex.x;
                    int drawW = clip.clipW;
                    int drawH = clip.clipH;
                    short sourceX = clip.clipX;
                    short sourceY = clip.clipY;
                    if (sourceX > img.image.getWidth()) {
                        sourceX = (short) 0;
                    }
                    if (sourceY > img.image.getHeight()) {
                        sourceY = (short) 0;
                    }
                    if (sourceX + drawW > img.image.getWidth()) {
                        drawW = img.image.getWidth() - sourceX;
                    }
                    if (sourceY + drawH > img.image.getHeight()) {
                        drawH = img.image.getHeight() - sourceY;
                    }
                    g.drawRegion(img.image, sourceX, sourceY, drawW, drawH, vertex.type == (byte) 1 ? 2 : 0, x + offsetX, y + vertex.y, 0);
                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the first vertex list at (x, y) like drawCurrent, but has no kind check, so kind 0
     * effects also draw.
     */
    public final void drawAt(ScaledGraphics g, int x, int y) {
        if (!ensureLoaded()) {
            return;
        }
        EffectLoader data = (EffectLoader) ImageCache.registry.get(new StringBuffer().append(this.dataId + Util.suffix).toString());
        if (data == null || (data != null && !data.loaded)) {
            return;
        }
        if (this.frameSlot >= data.effects.size()) {
            return;
        }
        ListMerger merged = (ListMerger) data.effects.get(this.frameSlot);
        try {
            ObjectList vertices = merged.first;
            int i = 0;
            while (i < vertices.size()) {
                Vertex vertex = (Vertex) vertices.get(i);
                ClipRect clip = data.frames[vertex.z];
                ImageHolder img = ImageCache.imageOf((short) (this.dataId + Util.suffix));
                if (img != null && img.image != null) {
                    int offsetX = vertex.x;
                    int drawW = clip.clipW;
                    int drawH = clip.clipH;
                    short sourceX = clip.clipX;
                    short sourceY = clip.clipY;
                    if (sourceX > img.image.getWidth()) {
                        sourceX = (short) 0;
                    }
                    if (sourceY > img.image.getHeight()) {
                        sourceY = (short) 0;
                    }
                    if (sourceX + drawW > img.image.getWidth()) {
                        drawW = img.image.getWidth() - sourceX;
                    }
                    if (sourceY + drawH > img.image.getHeight()) {
                        drawH = img.image.getHeight() - sourceY;
                    }
                    g.drawRegion(img.image, sourceX, sourceY, drawW, drawH, vertex.type == (byte) 1 ? 2 : 0, x + offsetX, y + vertex.y, 0);
                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            new StringBuffer(" loi tai e  ").append(this.dataId).toString();
        }
    }

    /**
     * Draws exactly what drawAt draws: the first vertex list of frameSlot with each vertex's own
     * transform.
     */
    public final void drawReverse(ScaledGraphics g, int x, int y) {
        if (!ensureLoaded()) {
            return;
        }
        EffectLoader data = (EffectLoader) ImageCache.registry.get(new StringBuffer().append(this.dataId + Util.suffix).toString());
        if (data == null || (data != null && !data.loaded)) {
            return;
        }
        if (this.frameSlot >= data.effects.size()) {
            return;
        }
        ListMerger merged = (ListMerger) data.effects.get(this.frameSlot);
        try {
            ObjectList vertices = merged.first;
            int i = 0;
            while (i < vertices.size()) {
                Vertex vertex = (Vertex) vertices.get(i);
                ClipRect clip = data.frames[vertex.z];
                ImageHolder img = ImageCache.imageOf((short) (this.dataId + Util.suffix));
                if (img != null && img.image != null) {
                    int vx = vertex.x;
                    int vz = clip.clipW;
                    int vy = clip.clipH;
                    short srcX = clip.clipX;
                    short srcY = clip.clipY;
                    if (srcX > img.image.getWidth()) {
                        srcX = (short) 0;
                    }
                    if (srcY > img.image.getHeight()) {
                        srcY = (short) 0;
                    }
                    if (srcX + vz > img.image.getWidth()) {
                        vz = img.image.getWidth() - srcX;
                    }
                    if (srcY + vy > img.image.getHeight()) {
                        vy = img.image.getHeight() - srcY;
                    }
                    g.drawRegion(img.image, srcX, srcY, vz, vy, vertex.type == (byte) 1 ? 2 : 0, x + vx, y + vertex.y, 0);
                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            new StringBuffer(" loi tai e  ").append(this.dataId).toString();
        }
    }

    /**
     * Differs from drawAt only in the transform: every vertex uses this.flipMode, and vertex.type
     * is ignored.
     */
    public final void drawWithFlipMode(ScaledGraphics g, int x, int y) {
        if (!ensureLoaded()) {
            return;
        }
        EffectLoader data = (EffectLoader) ImageCache.registry.get(new StringBuffer().append(this.dataId + Util.suffix).toString());
        if (data == null || (data != null && !data.loaded)) {
            return;
        }
        if (this.frameSlot >= data.effects.size()) {
            return;
        }
        ListMerger merged = (ListMerger) data.effects.get(this.frameSlot);
        try {
            ObjectList vertices = merged.first;
            int i = 0;
            while (i < vertices.size()) {
                Vertex vertex = (Vertex) vertices.get(i);
                ClipRect clip = data.frames[vertex.z];
                ImageHolder img = ImageCache.imageOf((short) (this.dataId + Util.suffix));
                if (img != null && img.image != null) {
                    int offsetX = vertex.x;
                    int drawW = clip.clipW;
                    int drawH = clip.clipH;
                    short sourceX = clip.clipX;
                    short sourceY = clip.clipY;
                    if (sourceX > img.image.getWidth()) {
                        sourceX = (short) 0;
                    }
                    if (sourceY > img.image.getHeight()) {
                        sourceY = (short) 0;
                    }
                    if (sourceX + drawW > img.image.getWidth()) {
                        drawW = img.image.getWidth() - sourceX;
                    }
                    if (sourceY + drawH > img.image.getHeight()) {
                        drawH = img.image.getHeight() - sourceY;
                    }
                    g.drawRegion(img.image, sourceX, sourceY, drawW, drawH, this.flipMode, x + offsetX, y + vertex.y, 0);
                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            new StringBuffer(" loi tai e  ").append(this.dataId).toString();
        }
    }

    /**
     * Draws the first vertex list at the effect's own posX and posY instead of a caller-supplied
     * position.
     */
    public final void drawLayered(ScaledGraphics g) {
        if (!ensureLoaded()) {
            return;
        }
        EffectLoader data = (EffectLoader) ImageCache.registry.get(new StringBuffer().append(this.dataId + Util.suffix).toString());
        if (data == null || (data != null && !data.loaded)) {
            return;
        }
        if (this.frameSlot >= data.effects.size()) {
            return;
        }
        ListMerger merged = (ListMerger) data.effects.get(this.frameSlot);
        try {
            ObjectList vertices = merged.first;
            int i = 0;
            while (i < vertices.size()) {
                Vertex vertex = (Vertex) vertices.get(i);
                ClipRect clip = data.frames[vertex.z];
                ImageHolder img = ImageCache.imageOf((short) (this.dataId + Util.suffix));
                if (img != null && img.image != null) {
                    int offsetX = vertex.x;
                    int drawW = clip.clipW;
                    int drawH = clip.clipH;
                    short sourceX = clip.clipX;
                    short sourceY = clip.clipY;
                    if (sourceX > img.image.getWidth()) {
                        sourceX = (short) 0;
                    }
                    if (sourceY > img.image.getHeight()) {
                        sourceY = (short) 0;
                    }
                    if (sourceX + drawW > img.image.getWidth()) {
                        drawW = img.image.getWidth() - sourceX;
                    }
                    if (sourceY + drawH > img.image.getHeight()) {
                        drawH = img.image.getHeight() - sourceY;
                    }
                    g.drawRegion(img.image, sourceX, sourceY, drawW, drawH, vertex.type == (byte) 1 ? 2 : 0, this.posX + offsetX, this.posY + vertex.y, 0);
                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            new StringBuffer(" loi tai e  ").append(this.dataId).toString();
        }
    }

    /**
     * Draws the second vertex list of frameSlot at the effect's own position, with offsetY added
     * to every y. Exceptions are swallowed without a trace.
     */
    public final void drawSecondaryAt(ScaledGraphics g, int offsetY) {
        if (!ensureLoaded()) {
            return;
        }
        EffectLoader data = (EffectLoader) ImageCache.registry.get(new StringBuffer().append(this.dataId + Util.suffix).toString());
        if (data == null || (data != null && !data.loaded)) {
            return;
        }
        if (this.frameSlot >= data.effects.size()) {
            return;
        }
        ListMerger merged = (ListMerger) data.effects.get(this.frameSlot);
        try {
            ObjectList bList = merged.second;
            int i = 0;
            while (i < bList.size()) {
                Vertex v = (Vertex) bList.get(i);
                ClipRect frame = data.frames[v.z];
                ImageHolder img2 = ImageCache.imageOf((short) (this.dataId + Util.suffix));
                if (img2 != null && img2.image != null) {
                    int posX = v.x;
                    int regionW = frame.clipW;
                    int regionH = frame.clipH;
                    short regionX = frame.clipX;
                    short regionY = frame.clipY;
                    if (regionX > img2.image.getWidth()) {
                        regionX = (short) 0;
                    }
                    if (regionY > img2.image.getHeight()) {
                        regionY = (short) 0;
                    }
                    if (regionX + regionW > img2.image.getWidth()) {
                        regionW = img2.image.getWidth() - regionX;
                    }
                    if (regionY + regionH > img2.image.getHeight()) {
                        regionH = img2.image.getHeight() - regionY;
                    }
                    g.drawRegion(img2.image, regionX, regionY, regionW, regionH, v.type == (byte) 1 ? 2 : 0, this.posX + posX, this.posY + v.y + offsetY, 0);
                }
                i++;
            }
        } catch (Exception e) {
            new StringBuffer("loi ne ").append(this.effectId).toString();
        }
    }

    /**
     * Draws the first list of the frame at index effectType rather than frameSlot, and mirrors the
     * whole frame when flipFlag is 2 or 6.
     */
    public final void drawMirrored(ScaledGraphics g, int posX, int posY, int flipFlag, int effectType) {
        if (kind == 0) return;
        // The kind check comes first, so a kind 0 effect never triggers a load retry through this
        // method.
        if (!ensureLoaded()) return;

        EffectLoader effectData = (EffectLoader) ImageCache.registry.get(new StringBuffer().append(this.dataId + Util.suffix).toString());
        if (effectData == null || (effectData != null && !effectData.loaded)) return;

        if (effectType >= effectData.effects.size()) return;

        ListMerger listMerger = (ListMerger) effectData.effects.get(effectType);
        try {
            ObjectList points = listMerger.first;

            for (int i = 0; i < points.size(); i++) {
                Vertex vertex = (Vertex) points.get(i);
                ClipRect frame = effectData.frames[vertex.z];
                ImageHolder imageHolder = ImageCache.imageOf((short) (dataId + Util.suffix));

                if (imageHolder == null || imageHolder.image == null) {
                    continue;
                }

                int drawX = vertex.x;
                int width = frame.clipW;
                int height = frame.clipH;
                short clipX = frame.clipX;
                short clipY = frame.clipY;

                // Normalize clipping bounds
                if (clipX > imageHolder.image.getWidth()) clipX = 0;
                if (clipY > imageHolder.image.getHeight()) clipY = 0;
                if (clipX + width > imageHolder.image.getWidth()) {
                    width = imageHolder.image.getWidth() - clipX;
                }
                if (clipY + height > imageHolder.image.getHeight()) {
                    height = imageHolder.image.getHeight() - clipY;
                }

                // Starts from the vertex's own transform, 2 for type 1 and 0 otherwise, before any
                // mirroring is applied.
                int renderFlipMode = (vertex.type == (byte) 1) ? 2 : 0;

                if (flipFlag == 2 || flipFlag == 6) {
                    // Flip horizontal + set dx negative
                    renderFlipMode = (renderFlipMode == 2) ? 0 : 2;
                    // Mirroring about the anchor moves a piece spanning x to x+width onto
                    // -(x+width) to -x, and toggles its transform between 0 and 2. Example: x 10
                    // with width 20 gives drawX -30.
                    drawX = -(drawX + width);
                }

                g.drawRegion(imageHolder.image, clipX, clipY, width, height,
                        renderFlipMode, posX + drawX, posY + vertex.y, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second-list counterpart of drawMirrored, with the same frame-index argument and the same
     * mirroring for flipFlag 2 or 6. Here ensureLoaded runs before the kind check, so a kind 0
     * effect still retries its load.
     */
    public final void drawMirroredReverse(ScaledGraphics g, int posX, int posY, int flipFlag, int effectType) {
        if (!ensureLoaded()) return;
        if (kind == 0) return;

        EffectLoader data = (EffectLoader) ImageCache.registry.get(new StringBuffer().append(this.dataId + Util.suffix).toString());
        if (data == null || (data != null && !data.loaded)) return;

        if (effectType >= data.effects.size()) return;

        ListMerger merged = (ListMerger) data.effects.get(effectType);
        try {
            ObjectList bList = merged.second;
            for (int i = 0; i < bList.size(); i++) {
                Vertex vertex = (Vertex) bList.get(i);
                ClipRect frame = data.frames[vertex.z];
                ImageHolder img = ImageCache.imageOf((short) (dataId + Util.suffix));
                if (img == null || img.image == null) continue;

                int vertexX = vertex.x;
                int regionW = frame.clipW;
                int regionH = frame.clipH;
                short regionX = frame.clipX;
                short regionY = frame.clipY;

                if (regionX > img.image.getWidth()) regionX = 0;
                if (regionY > img.image.getHeight()) regionY = 0;
                if (regionX + regionW > img.image.getWidth())
                    regionW = img.image.getWidth() - regionX;
                if (regionY + regionH > img.image.getHeight())
                    regionH = img.image.getHeight() - regionY;

                int flipMode = (vertex.type == (byte) 1) ? 2 : 0;

                // flipFlag == 2 hoặc 6 là chế độ lật ngang
                if (flipFlag == 2 || flipFlag == 6) {
                    flipMode = (flipMode == 2) ? 0 : 2;
                    vertexX = -(vertexX + regionW); // Đảo vị trí ngang
                }

                g.drawRegion(img.image, regionX, regionY, regionW, regionH, flipMode, posX + vertexX, posY + vertex.y, 0);
            }
        } catch (Exception e) {
            new StringBuffer("loi ne ").append(this.effectId).toString();
        }
    }

    /**
     * Draws the second list of frameSlot only when flipFlag is true. Unlike drawMirroredReverse,
     * it applies no mirroring, only each vertex's own transform.
     */
    public final void drawReversedFlip(ScaledGraphics g, int posX, int posY, boolean flipFlag) {
        if (!ensureLoaded()) return;
        if (kind == 0) return;
        if (!flipFlag) return;

        EffectLoader data = (EffectLoader) ImageCache.registry.get(new StringBuffer().append(this.dataId + Util.suffix).toString());
        if (data == null || (data != null && !data.loaded)) return;
        if (this.frameSlot >= data.effects.size()) return;

        ListMerger merged = (ListMerger) data.effects.get(this.frameSlot);
        try {
            ObjectList bList = merged.second;
            for (int i = 0; i < bList.size(); i++) {
                Vertex vertex = (Vertex) bList.get(i);
                ClipRect frame = data.frames[vertex.z];
                ImageHolder img = ImageCache.imageOf((short) (dataId + Util.suffix));
                if (img == null || img.image == null) continue;

                int vX = vertex.x;
                int vW = frame.clipW;
                int vH = frame.clipH;
                short x = frame.clipX;
                short y = frame.clipY;

                if (x > img.image.getWidth()) x = 0;
                if (y > img.image.getHeight()) y = 0;
                if (x + vW > img.image.getWidth()) vW = img.image.getWidth() - x;
                if (y + vH > img.image.getHeight()) vH = img.image.getHeight() - y;

                int mode = (vertex.type == (byte) 1) ? 2 : 0;
                g.drawRegion(img.image, x, y, vW, vH, mode, posX + vX, posY + vertex.y, 0);
            }
        } catch (Exception e) {
            new StringBuffer("loi ne ").append(this.effectId).toString();
        }
    }

    /**
     * Draws the second list of frameSlot at the caller's (x, y), with no kind check, and swallows
     * exceptions without a trace.
     */
    public final void drawSecondary(ScaledGraphics g, int x, int y) {
        if (!ensureLoaded()) {
            return;
        }
        EffectLoader data = (EffectLoader) ImageCache.registry.get(new StringBuffer().append(this.dataId + Util.suffix).toString());
        if (data == null || (data != null && !data.loaded)) {
            return;
        }
        if (this.frameSlot >= data.effects.size()) {
            return;
        }
        ListMerger merged = (ListMerger) data.effects.get(this.frameSlot);
        try {
            ObjectList bList = merged.second;
            int i = 0;
            while (i < bList.size()) {
                Vertex v = (Vertex) bList.get(i);
                ClipRect frame = data.frames[v.z];
                ImageHolder img2 = ImageCache.imageOf((short) (this.dataId + Util.suffix));
                if (img2 != null && img2.image != null) {
                    int posX = v.x;
                    int regionW = frame.clipW;
                    int regionH = frame.clipH;
                    short regionX = frame.clipX;
                    short regionY = frame.clipY;
                    if (regionX > img2.image.getWidth()) {
                        regionX = (short) 0;
                    }
                    if (regionY > img2.image.getHeight()) {
                        regionY = (short) 0;
                    }
                    if (regionX + regionW > img2.image.getWidth()) {
                        regionW = img2.image.getWidth() - regionX;
                    }
                    if (regionY + regionH > img2.image.getHeight()) {
                        regionH = img2.image.getHeight() - regionY;
                    }
                    g.drawRegion(img2.image, regionX, regionY, regionW, regionH, v.type == (byte) 1 ? 2 : 0, x + posX, y + v.y, 0);
                }
                i++;
            }
        } catch (Exception e) {
            new StringBuffer("loi ne ").append(this.effectId).toString();
        }
    }

    /**
     * Skips drawing when the sprite is highlighted and Config.flags[2] is false. Otherwise it
     * draws the list returned by merged.merge() at the effect's own position.
     */
    public final void drawHighlighted(ScaledGraphics g) {
        if (!ensureLoaded()) {
            return;
        }
        if (this.highlighted && !Config.flags[2]) {
            return;
        }
        EffectLoader data = (EffectLoader) ImageCache.registry.get(new StringBuffer().append(this.dataId + Util.suffix).toString());
        if (data == null || (data != null && !data.loaded)) {
            return;
        }
        if (this.frameSlot >= data.effects.size()) {
            return;
        }
        ListMerger merged = (ListMerger) data.effects.get(this.frameSlot);
        try {
            ObjectList vertices = merged.merge();
            int i = 0;
            while (i < vertices.size()) {
                Vertex vertex = (Vertex) vertices.get(i);
                ClipRect clip = data.frames[vertex.z];
                ImageHolder img = ImageCache.imageOf((short) (this.dataId + Util.suffix));
                if (img != null && img.image != null) {
                    int offsetX = vertex.x;
                    int drawW = clip.clipW;
                    int drawH = clip.clipH;
                    short sourceX = clip.clipX;
                    short sourceY = clip.clipY;
                    if (sourceX > img.image.getWidth()) {
                        sourceX = (short) 0;
                    }
                    if (sourceY > img.image.getHeight()) {
                        sourceY = (short) 0;
                    }
                    if (sourceX + drawW > img.image.getWidth()) {
                        drawW = img.image.getWidth() - sourceX;
                    }
                    if (sourceY + drawH > img.image.getHeight()) {
                        drawH = img.image.getHeight() - sourceY;
                    }
                    g.drawRegion(img.image, sourceX, sourceY, drawW, drawH, vertex.type == (byte) 1 ? 2 : 0, this.posX + offsetX, this.posY + vertex.y, 0);
                }
                i++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies hitValues into recorded children that are still unset. A child counts as unset when
     * getRemaining() or damage is not positive, so values already delivered are kept.
     */
    public final void updateChildren() {
        // Kinds 2, 8 and 9 keep a single child or ExplosionEffect children and are handled below;
        // all other kinds hand each child its target's share of hitValues; kinds 7 and 13 keep
        // three and five children per target, so children and hitValues must stay aligned per target.
        if (this.kind != (byte) 2 && this.kind != (byte) 8 && this.kind != (byte) 9) {
            // Example for kind 7 with hitValues {90, 30} and six children: children 0 to 2 read
            // hitValues[0] and get 30 each, and children 3 to 5 read hitValues[1] and get 10 each.
            // Kind 4's null placeholders are passed over by the null check.
            int perTarget = this.kind == (byte) 7 ? 3 : (this.kind == (byte) 13 ? 5 : 1);
            for (int i = 0; i < this.children.size(); i++) {
                Sprite child = (Sprite) this.children.get(i);
                if (child != null && child.getRemaining() <= 0) {
                    child.setValue(this.hitValues[i / perTarget] / perTarget);
                }
            }
        }
        // For kinds 2 and 8, the single recorded child covers all targets, so it receives the
        // whole array rather than a share.
        if ((this.kind == (byte) 2 || this.kind == (byte) 8) && this.children.get(0) != null) {
            ((Sprite) this.children.get(0)).values = this.hitValues;
        }
        // Kind 9 children are ExplosionEffects recorded one per target, so hitValues[i2] maps
        // directly. A child whose damage is already positive keeps it.
        if (this.kind == (byte) 9) {
            for (int i2 = 0; i2 < this.children.size(); i2++) {
                ExplosionEffect child2 = (ExplosionEffect) this.children.get(i2);
                if (child2 != null && child2.damage <= 0) {
                    child2.damage = this.hitValues[i2];
                }
            }
        }
    }

    /**
     * Takes the casting actor. Each call steps frameCursor; until started is set, it waits for the
     * actor's cast frame and then launches the kind's sprites once. Nothing happens while this
     * effect's data is missing or unloaded.
     */
    public final void spawnForActor(Actor actor) {
        try {
            EffectLoader data = ImageCache.lookup((short) (this.dataId + Util.suffix));
            if (data == null || (data != null && !data.loaded)) {
                return;
            }
            // Kind 30 clears the actor's busy flag on every call, and case 30 below sets it again
            // when the skill is released.
            if (this.kind == (byte) 30) {
                actor.setBusy(false);
            }
            if (this.kind != (byte) 0 && data.keyFrames != null) {
                // Cursor wrap: with 4 key frames the cursor runs 1, 2, 3, 4, 0. At 4 it is not a
                // valid index, so frameSlot keeps its previous value for that call.
                this.frameCursor++;
                if (this.frameCursor > data.keyFrames.length) {
                    this.frameCursor = (byte) 0;
                }
                if (this.frameCursor < data.keyFrames.length) {
                    this.frameSlot = data.keyFrames[this.frameCursor];
                }
            }
            // Everything below runs only until started is set, then never again for this effect.
            if (this.started) {
                return;
            }
            // Kind 0 needs no loaded data. It launches one BasicAttack at the first target, resets
            // the actor's attackStep, and records the attack as a child only for the player.
            if (this.kind == (byte) 0) {
                Target first = (Target) this.params.get(0);
                if (first != null) {
                    actor.attackStep = 0;
                    Sprite attack = new BasicAttack(actor, first);
                    if (this.hitValues != null) {
                        attack.setValue(this.hitValues[0]);
                    }
                    if (actor.equals(GameState2.player)) {
                        this.children.add(attack);
                    }
                    SpriteManager.addSelfSprite(attack);
                    this.started = true;
                    return;
                }
                return;
            }
            // Every other kind waits here until this effect's own data has been adopted.
            if (!this.loaded) {
                return;
            }
            // Action state 2 is read as 3 when indexing the actor's frame data and cast frames
            // below.
            short action = actor.actionState;
            if (action == 2) {
                action = 3;
            }
            // Before release, an actor whose own effect allows repeats has its current action
            // finished and its idle time reset, for kinds above 21 or below 0. This runs again on
            // every waiting call.
            if (actor.effect != null && !actor.effect.noRepeat && (this.kind > (byte) 21 || this.kind < (byte) 0)) {
                actor.finishAction();
                actor.idleTime = 0;
            }
            SkillEffect actorEffect;
            EffectLoader actorData;
            // Wait until the actor's cast animation reaches the frame that releases the skill.
            if (actor.effect.getFrameData()[action] == null || actor.frameTimer < ((actorData = ImageCache.lookup((short) ((actorEffect = actor.effect).dataId + Util.suffix))) != null
                    && (actorData == null || actorData.loaded) ? actorData.castFrames : null)[action]) {
                return;
            }
            // started is set before any spawning, so an exception in the switch below cannot lead
            // to a second launch.
            this.started = true;
            // Kind 2 and noRepeat effects skip notifyEffect. The actor's unadjusted actionState is
            // passed.
            if (this.kind != (byte) 2 && !this.noRepeat) {
                GameState2.notifyEffect(actor.actionState, actor.flipped, actor);
            }
            // When the actor is not moving and Config.flags[2] is off, the targets are dropped and
            // nothing is launched, though started stays true.
            if (!actor.isMoving() && !Config.flags[2]) {
                this.params.clear();
                return;
            }
            // With no targets, release completes without launching anything or finishing the
            // action.
            if (this.params == null || this.params.size() <= 0) {
                return;
            }
            // Per-target cases pair params[i] with hitValues[i] only when that index exists, and
            // otherwise leave the sprite's value unset. Most cases record sprites in children only
            // when the actor is the player.
            switch (this.kind) {
                case 1:
                    for (int i = 0; i < this.params.size(); i++) {
                        Target target = (Target) this.params.get(i);
                        if (target != null) {
                            Sprite meleeAttack = new MeleeAttack(actor.posX, actor.posY, target.posX, target.posY, 65);
                            meleeAttack.attachTo(target);
                            meleeAttack.bindTo(actor);
                            if (this.hitValues != null && i < this.hitValues.length) {
                                meleeAttack.setValue(this.hitValues[i]);
                            }
                            if (actor.equals(GameState2.player)) {
                                this.children.add(meleeAttack);
                            }
                            SpriteManager.addSelfSprite(meleeAttack);
                        }
                    }
                    return;
                // When hitValues are already known, one SkillEffect2 covers all targets and is not
                // recorded. Without them, it is recorded so updateChildren can hand it the array
                // later.
                case 2: {
                    if (this.hitValues != null) {
                        SpriteManager.addSelfSprite(new SkillEffect2(actor, this.params, (byte) 0, this.hitValues));
                        return;
                    }
                    SkillEffect2 skillEffect2 = new SkillEffect2(actor, this.params, (byte) 0);
                    this.children.add(skillEffect2);
                    SpriteManager.addSelfSprite(skillEffect2);
                    return;
                }
                // Each Projectile2 starts at the actor's x and posY minus 30, is given the target
                // object, and is bound to the actor.
                case 3:
                    for (int i = 0; i < this.params.size(); i++) {
                        Target target = (Target) this.params.get(i);
                        if (target != null) {
                            Sprite projectile = new Projectile2(actor.posX, (short) (actor.posY - 30), target, (byte) 2, (byte) -2, (byte) 0, (byte) 30);
                            if (this.hitValues != null && i < this.hitValues.length) {
                                projectile.setValue(this.hitValues[i]);
                            }
                            if (actor.equals(GameState2.player)) {
                                this.children.add(projectile);
                            }
                            projectile.bindTo(actor);
                            SpriteManager.addSelfSprite(projectile);
                        }
                    }
                    return;
                // When hitValues has entries, each Spawner gets its value directly, or 0 past the
                // array end. Otherwise a null is recorded per target for the player, keeping
                // children aligned with targets.
                case 4:
                    for (int i = 0; i < this.params.size(); i++) {
                        Target target = (Target) this.params.get(i);
                        if (target != null) {
                            if (this.hitValues != null && this.hitValues.length > 0) {
                                SpriteManager.addSelfSprite(new Spawner(actor.posX, (short) (actor.posY - 30), target, actor, i < this.hitValues.length ? this.hitValues[i] : 0));
                            } else {
                                SpriteManager.addSelfSprite(new Spawner(actor.posX, (short) (actor.posY - 30), target, actor));
                                if (actor.equals(GameState2.player)) {
                                    this.children.add(null);
                                }
                            }
                        }
                    }
                    return;
                case 5:
                    for (int i = 0; i < this.params.size(); i++) {
                        Target target = (Target) this.params.get(i);
                        if (target != null) {
                            Sprite projectile = new Projectile2(actor.posX, (short) (actor.posY - 30), target.posX, target.posY, (byte) 6, (byte) -3, (byte) 0, (byte) 30);
                            projectile.bindTo(actor);
                            if (actor.equals(GameState2.player)) {
                                this.children.add(projectile);
                            }
                            if (this.hitValues != null && i < this.hitValues.length) {
                                projectile.setValue(this.hitValues[i]);
                            }
                            projectile.attachTo(target);
                            SpriteManager.addSelfSprite(projectile);
                        }
                    }
                    return;
                case 6:
                    for (int i = 0; i < this.params.size(); i++) {
                        Target target = (Target) this.params.get(i);
                        if (target != null) {
                            Sprite homingShot = new HomingShot(actor.posX, actor.posY, target);
                            if (actor.equals(GameState2.player)) {
                                this.children.add(homingShot);
                            }
                            if (this.hitValues != null && i < this.hitValues.length) {
                                homingShot.setValue(this.hitValues[i]);
                            }
                            homingShot.bindTo(actor);
                            SpriteManager.addEnemySprite(homingShot);
                        }
                    }
                    return;
                // Three Bullets per target, with last argument 0, 3 and 6, each carry a third of
                // the target's value: 90 gives 30 each, and 100 gives 33 each by integer division.
                // These are the three children per target that updateChildren expects.
                case 7:
                    for (int i = 0; i < this.params.size(); i++) {
                        Target target = (Target) this.params.get(i);
                        if (target != null) {
                            Sprite bullet = new Bullet(actor.posX, actor.posY, target, 0);
                            if (actor.equals(GameState2.player)) {
                                this.children.add(bullet);
                            }
                            if (this.hitValues != null && i < this.hitValues.length) {
                                bullet.setValue(this.hitValues[i] / 3);
                            }
                            bullet.bindTo(actor);
                            SpriteManager.addEnemySprite(bullet);
                            Sprite bullet2 = new Bullet(actor.posX, actor.posY, target, 3);
                            bullet2.bindTo(actor);
                            if (actor.equals(GameState2.player)) {
                                this.children.add(bullet2);
                            }
                            if (this.hitValues != null && i < this.hitValues.length) {
                                bullet2.setValue(this.hitValues[i] / 3);
                            }
                            SpriteManager.addEnemySprite(bullet2);
                            Sprite bullet3 = new Bullet(actor.posX, actor.posY, target, 6);
                            bullet3.bindTo(actor);
                            if (actor.equals(GameState2.player)) {
                                this.children.add(bullet3);
                            }
                            if (this.hitValues != null && i < this.hitValues.length) {
                                bullet3.setValue(this.hitValues[i] / 3);
                            }
                            SpriteManager.addEnemySprite(bullet3);
                        }
                    }
                    return;
                // Follows kind 2's rule: one OrbitEffect2 for all targets, recorded as a child
                // only when hitValues is missing.
                case 8: {
                    if (this.hitValues != null) {
                        OrbitEffect2 orbit = new OrbitEffect2(actor.posX, actor.posY, this.params, this.hitValues);
                        orbit.bindTo(actor);
                        SpriteManager.addEnemySprite(orbit);
                        return;
                    }
                    OrbitEffect2 orbit = new OrbitEffect2(actor.posX, actor.posY, this.params);
                    orbit.bindTo(actor);
                    SpriteManager.addEnemySprite(orbit);
                    this.children.add(orbit);
                    return;
                }
                // ExplosionEffects go into GameState2.shopItems rather than SpriteManager. With
                // hitValues each one gets hitValues[i], or 0 past the end. Without them each is
                // recorded for updateChildren to fill.
                case 9:
                    for (int i = 0; i < this.params.size(); i++) {
                        Target target = (Target) this.params.get(i);
                        if (target != null) {
                            if (this.hitValues != null) {
                                ExplosionEffect explosionEffect = new ExplosionEffect();
                                int damage = 0;
                                if (i < this.hitValues.length) {
                                    damage = this.hitValues[i];
                                }
                                explosionEffect.launch(actor.posX, actor.posY, actor, target, damage, 122, 123, 124, 135, (byte) 1, (byte) 20);
                                GameState2.shopItems.add(explosionEffect);
                            } else {
                                ExplosionEffect explosionEffect = new ExplosionEffect();
                                explosionEffect.launch(actor.posX, actor.posY, actor, target, 0, 122, 123, 124, 135, (byte) 1, (byte) 20);
                                GameState2.shopItems.add(explosionEffect);
                                this.children.add(explosionEffect);
                            }
                        }
                    }
                    return;
                case 10:
                    // Sets GameState2.colorIndex to 103 before launching one PulseRing per target.
                    GameState2.colorIndex = 103;
                    for (int i = 0; i < this.params.size(); i++) {
                        Target target = (Target) this.params.get(i);
                        if (target != null) {
                            Sprite pulseRing = new PulseRing(target);
                            pulseRing.bindTo(actor);
                            if (actor.equals(GameState2.player)) {
                                this.children.add(pulseRing);
                            }
                            if (this.hitValues != null && i < this.hitValues.length) {
                                pulseRing.setValue(this.hitValues[i]);
                            }
                            SpriteManager.addSelfSprite(pulseRing);
                        }
                    }
                    return;
                case 11:
                    for (int i = 0; i < this.params.size(); i++) {
                        Target target = (Target) this.params.get(i);
                        if (target != null) {
                            // Each Emitter is placed 80 left of and 40 above its target and is
                            // given the target object.
                            Sprite emitter = new Emitter((short) (target.posX - 80), (short) (target.posY - 40), target);
                            if (this.hitValues != null && i < this.hitValues.length) {
                                emitter.setValue(this.hitValues[i]);
                            }
                            if (actor.equals(GameState2.player)) {
                                this.children.add(emitter);
                            }
                            SpriteManager.addSelfSprite(emitter);
                        }
                    }
                    return;
                // Kinds 12 and 17 add an overlay at each target. When a value exists, they call
                // Sprite.spawnEffectAt with a direction of -1 if the actor is right of the target,
                // else 1.
                case 12:
                    for (int i = 0; i < this.params.size(); i++) {
                        Target target = (Target) this.params.get(i);
                        if (target != null) {
                            SpriteManager.addOverlay(63, target.posX, target.posY);
                            if (this.hitValues != null && i < this.hitValues.length) {
                                Sprite.spawnEffectAt(this.hitValues[i], 0, target.posX, target.posY, actor.posX > target.posX ? -1 : 1);
                            }
                        }
                    }
                    return;
                // Five Streaks per target, with offsets j*3 (0, 3, 6, 9, 12), are each hit with a
                // fifth of the value, so 100 gives 20 each. This matches the five children per
                // target in updateChildren.
                case 13:
                    for (int i = 0; i < this.params.size(); i++) {
                        Target target = (Target) this.params.get(i);
                        if (target != null) {
                            target.onDamage(this.actionType);
                        }
                        for (int j = 0; j < 5; j++) {
                            Streak streak = new Streak(actor.posX, actor.posY - 25, target.posX, target.posY, j * 3, 13, actor, target);
                            if (this.hitValues != null && i < this.hitValues.length) {
                                streak.onHit(this.hitValues[i] / 5);
                            }
                            if (actor.equals(GameState2.player)) {
                                this.children.add(streak);
                            }
                            SpriteManager.addSelfSprite(streak);
                        }
                    }
                    return;
                case 14:
                    for (int i = 0; i < this.params.size(); i++) {
                        Target target = (Target) this.params.get(i);
                        Sprite comet = new Comet(actor.posX, actor.posY, target.posX, target.posY, actor, target);
                        if (this.hitValues != null && i < this.hitValues.length) {
                            comet.setValue(this.hitValues[i]);
                        }
                        if (actor.equals(GameState2.player)) {
                            this.children.add(comet);
                        }
                        SpriteManager.addSelfSprite(comet);
                    }
                    return;
                case 15:
                    for (int i = 0; i < this.params.size(); i++) {
                        Target target = (Target) this.params.get(i);
                        Sprite seeker = new Seeker(actor.posX, actor.posY, actor, target);
                        if (this.hitValues != null && i < this.hitValues.length) {
                            seeker.setValue(this.hitValues[i]);
                        }
                        if (actor.equals(GameState2.player)) {
                            this.children.add(seeker);
                        }
                        SpriteManager.addEnemySprite(seeker);
                    }
                    return;
                // Each Spinner receives a quarter of the value (100 gives 25) and is never
                // recorded as a child.
                case 16:
                    for (int i = 0; i < this.params.size(); i++) {
                        Target target = (Target) this.params.get(i);
                        Sprite spinner = new Spinner(target.posX, target.posY, actor);
                        if (this.hitValues != null && i < this.hitValues.length) {
                            spinner.setValue(this.hitValues[i] / 4);
                        }
                        SpriteManager.addSelfSprite(spinner);
                    }
                    return;
                case 17:
                    for (int i = 0; i < this.params.size(); i++) {
                        Target target = (Target) this.params.get(i);
                        if (target != null) {
                            SpriteManager.addOverlay(56, target.posX, target.posY);
                            if (this.hitValues != null && i < this.hitValues.length) {
                                Sprite.spawnEffectAt(this.hitValues[i], 0, target.posX, target.posY, actor.posX > target.posX ? -1 : 1);
                            }
                        }
                    }
                    return;
                // Every Drop2 gets a value, which is 0 when hitValues has no entry for the target.
                case 18:
                    for (int i = 0; i < this.params.size(); i++) {
                        Target target = (Target) this.params.get(i);
                        int damage = 0;
                        if (this.hitValues != null && i < this.hitValues.length) {
                            damage = this.hitValues[i];
                        }
                        SpriteManager.addSelfSprite(new Drop2(target.posX, target.posY, damage, actor, target));
                    }
                    return;
                // Half the value (101 gives 50) is used both for spawnEffectAt and for the Flash,
                // alongside overlay 57 and two Sprites effects at the target.
                case 19:
                    for (int i = 0; i < this.params.size(); i++) {
                        Target target = (Target) this.params.get(i);
                        int damage = 0;
                        if (target != null) {
                            if (this.hitValues != null && i < this.hitValues.length) {
                                damage = this.hitValues[i] / 2;
                            }
                            Sprites.addEffect(target.posX, target.posY, 67);
                            Sprites.playEffect(target.posX, target.posY, 14);
                            Sprite.spawnEffectAt(damage, 0, target.posX, target.posY, actor.posX > target.posX ? -1 : 1);
                            SpriteManager.addOverlay(57, target.posX, target.posY);
                            SpriteManager.addSelfSprite(new Flash(actor, target, damage));
                        }
                    }
                    return;
                case 20:
                    for (int i = 0; i < this.params.size(); i++) {
                        Target target = (Target) this.params.get(i);
                        if (target != null) {
                            int damage = 0;
                            if (this.hitValues != null && i < this.hitValues.length) {
                                damage = this.hitValues[i];
                            }
                            SpriteManager.addSelfSprite(new ProjectileSpawnEvent(actor.posX, actor.posY, target, actor, damage));
                        }
                    }
                    return;
                // Also halves the value. The projectile itself is created through
                // GameState2.addProjectile starting at the actor's position.
                case 21:
                    for (int i = 0; i < this.params.size(); i++) {
                        Target target = (Target) this.params.get(i);
                        if (target != null) {
                            int damage = 0;
                            if (this.hitValues != null && i < this.hitValues.length) {
                                damage = this.hitValues[i] / 2;
                            }
                            Sprite.spawnEffectAt(damage, 0, target.posX, target.posY, actor.posX > target.posX ? -1 : 1);
                            SpriteManager.addOverlay(11, target.posX, target.posY);
                            GameState2.addProjectile(18, actor, target, actor.posX, actor.posY, damage, 16);
                        }
                    }
                    return;
                // Kind 22 launches nothing and, unlike the cases after it, does not finish the
                // player's action.
                case 22:
                    return;
                // Kinds from 23 on, and any kind not listed, finish the player's action right
                // after release. Some of them also launch one SkillEffect2 with a mode byte.
                case 23:
                    if (actor.equals(GameState2.player)) {
                        actor.finishAction();
                        return;
                    }
                    return;
                case 24:
                    // Kind 24 also drops its targets before finishing.
                    this.params.clear();
                    if (actor.equals(GameState2.player)) {
                        actor.finishAction();
                        return;
                    }
                    return;
                case 25:
                    for (int i = 0; i < this.params.size(); i++) {
                        Target target = (Target) this.params.get(i);
                        SpriteManager.addSelfSprite(new FlyingEffect(actor, target));
                    }
                    if (actor.equals(GameState2.player)) {
                        actor.finishAction();
                        return;
                    }
                    return;
                case 26:
                    for (int i = 0; i < this.params.size(); i++) {
                        Target target = (Target) this.params.get(i);
                        SpriteManager.addEnemySprite(new Bullet(actor.posX, actor.posY, target, 0));
                    }
                    if (actor.equals(GameState2.player)) {
                        actor.finishAction();
                        return;
                    }
                    return;
                case 27:
                    SpriteManager.addSelfSprite(new SkillEffect2(actor, this.params, (byte) 11));
                    if (actor.equals(GameState2.player)) {
                        actor.finishAction();
                        return;
                    }
                    return;
                case 28:
                    if (actor.equals(GameState2.player)) {
                        actor.finishAction();
                        return;
                    }
                    return;
                case 29:
                    if (actor.equals(GameState2.player)) {
                        actor.finishAction();
                        return;
                    }
                    return;
                case 30:
                    // Marks the actor busy at release. The kind 30 check at the top of this method
                    // clears the flag again on the next call.
                    actor.setBusy(true);
                    SpriteManager.addSelfSprite(new SkillEffect2(actor, this.params, (byte) 14));
                    if (actor.equals(GameState2.player)) {
                        actor.finishAction();
                        return;
                    }
                    return;
                case 31:
                    if (actor.equals(GameState2.player)) {
                        actor.finishAction();
                        return;
                    }
                    return;
                case 32:
                    SpriteManager.addSelfSprite(new SkillEffect2(actor, this.params, (byte) 10));
                    if (actor.equals(GameState2.player)) {
                        actor.finishAction();
                        return;
                    }
                    return;
                case 33:
                    SpriteManager.addSelfSprite(new SkillEffect2(actor, this.params, (byte) 17));
                    if (actor.equals(GameState2.player)) {
                        actor.finishAction();
                        return;
                    }
                    return;
                case 34:
                    if (actor.equals(GameState2.player)) {
                        actor.finishAction();
                        return;
                    }
                    return;
                case 35:
                    if (actor.equals(GameState2.player)) {
                        actor.finishAction();
                        return;
                    }
                    return;
                case 36:
                    if (actor.equals(GameState2.player)) {
                        actor.finishAction();
                        return;
                    }
                    return;
                case 37:
                    if (actor.equals(GameState2.player)) {
                        actor.finishAction();
                        return;
                    }
                    return;
                case 38:
                    if (actor.equals(GameState2.player)) {
                        actor.finishAction();
                        return;
                    }
                    return;
                case 39:
                    if (actor.equals(GameState2.player)) {
                        actor.finishAction();
                        return;
                    }
                    return;
                case 40:
                    if (actor.equals(GameState2.player)) {
                        actor.finishAction();
                        return;
                    }
                    return;
                case 41:
                    if (actor.equals(GameState2.player)) {
                        actor.finishAction();
                        return;
                    }
                    return;
                case 42:
                    if (actor.equals(GameState2.player)) {
                        actor.finishAction();
                        return;
                    }
                    return;
                case 43:
                    if (actor.equals(GameState2.player)) {
                        actor.finishAction();
                        return;
                    }
                    return;
                case 44:
                    if (actor.equals(GameState2.player)) {
                        actor.finishAction();
                        return;
                    }
                    return;
                case 45:
                    if (actor.equals(GameState2.player)) {
                        actor.finishAction();
                        return;
                    }
                    return;
                default:
                    if (actor.equals(GameState2.player)) {
                        actor.finishAction();
                        return;
                    }
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The owner is used only by advanceAnimation, which sets it busy when a timeMode 0 pass ends.
     */
    public final void setOwner(Actor owner) {
        this.owner = owner;
    }

    /**
     * Steps frameCursor cyclically through the key frames: with 3 key frames the cursor runs 1, 2,
     * 0, 1, and frameSlot follows it.
     */
    public final void advanceFrame() {
        if (!loaded) {
            return;
        }
        EffectLoader effectLoader = ImageCache.lookup((short) (this.dataId + Util.suffix));
        // This condition is true when the loader is null or not yet loaded, so only a loaded
        // loader passes.
        if (effectLoader == null || !(effectLoader == null || effectLoader.loaded)) {
            return;
        }
        try {
            this.frameCursor++;
            if (this.frameCursor > effectLoader.keyFrames.length - 1) {
                this.frameCursor = (byte) 0;
            }
            this.frameSlot = effectLoader.keyFrames[this.frameCursor];
        } catch (Exception e) {
        }
    }

    /**
     * Steps forward, then holds on the last key frame instead of wrapping: with 3 key frames,
     * starting at 0, the cursor goes 1, 2, 2, 2.
     */
    public final void rewindFrame() {
        if (!loaded) {
            return;
        }
        EffectLoader effectLoader = ImageCache.lookup((short) (this.dataId + Util.suffix));
        if (effectLoader == null || !(effectLoader == null || effectLoader.loaded)) {
            return;
        }
        if (this.frameCursor < effectLoader.keyFrames.length) {
            this.frameCursor++;
        }
        if (this.frameCursor > effectLoader.keyFrames.length - 1) {
            this.frameCursor = (byte) (effectLoader.keyFrames.length - 1);
        }
        this.frameSlot = effectLoader.keyFrames[this.frameCursor];
    }

    /**
     * Returns the key frame list, or null while the loader is missing or unloaded. It also sets
     * this.loaded once the loader reports loaded, without calling loadData.
     */
    public final byte[] getFrameValues() {
        EffectLoader effectLoader = ImageCache.lookup((short) (this.dataId + Util.suffix));
        if (effectLoader == null || !(effectLoader == null || effectLoader.loaded)) {
            return null;
        }
        if (effectLoader != null && !this.loaded) {
            this.loaded = effectLoader.loaded;
        }
        return effectLoader.keyFrames;
    }

    /**
     * Advances one step per call according to timeMode. It also adopts the loader's loaded flag,
     * so an effect can become drawable without ensureLoaded, and it does nothing when the effects
     * list is empty.
     */
    public final void advanceAnimation() {
        EffectLoader data = ImageCache.lookup((short) (this.dataId + Util.suffix));
        if (data == null || (data != null && !data.loaded)) return;
        if (data != null && !this.loaded) {
            this.loaded = data.loaded;
        }
        if (data.effects.size() <= 0) return;
        try {
            switch (this.timeMode) {
                case (byte) 0:
                    this.frameCursor = (byte) (this.frameCursor + 1);
                    // For data 11, a one-off side effect fires at cursor 15: Sprites.playEffect 20
                    // below the effect, and a new colorIndex from Util.randomBetween(1, 5).
                    if (this.dataId == 11 && this.frameCursor == (byte) 15) {
                        Sprites.playEffect(this.posX, this.posY + 20, 55);
                        GameState2.colorIndex = Util.randomBetween(1, 5);
                    }

                    // End of a single pass: done is set and the cursor returns to 0. Data 63 also
                    // changes colorIndex, and the owner, if present and not closed, is set busy.
                    if (this.frameCursor > data.keyFrames.length) {
                        this.done = true;
                        this.frameCursor = (byte) 0;
                        if (this.dataId == 63) {
                            GameState2.colorIndex = Util.randomBetween(1, 5);
                        }
                        if (!(this.owner == null || this.owner.closed)) {
                            this.owner.setBusy(true);
                        }
                    }
                    this.frameSlot = data.keyFrames[this.frameCursor];
                    return;
                // Same single pass as timeMode 0, without the per-id side effects or the owner
                // update.
                case (byte) 1:
                    this.frameCursor = (byte) (this.frameCursor + 1);
                    if (this.frameCursor > data.keyFrames.length) {
                        this.frameCursor = (byte) 0;
                        this.done = true;
                    }

                    this.frameSlot = data.keyFrames[this.frameCursor];
                    return;
                case (byte) 2:
                    this.frameCursor = (byte) (this.frameCursor + 1);
                    // Past the end, loopMode 0 holds on the last key frame. Otherwise the cursor
                    // restarts at 0, after loopDelay seconds when that is positive. Example:
                    // loopDelay 2 keeps the cursor past the end until 2000 ms after the previous
                    // delayed restart.
                    if (this.frameCursor > data.keyFrames.length) {
                        if (this.loopMode == 0) {
                            this.frameCursor = (byte) (data.keyFrames.length - 1);
                        } else if (this.loopDelay > (byte) 0) {
                            if (Clock.now() - this.lastTickTime > ((long) (this.loopDelay * 1000))) {
                                this.frameCursor = (byte) 0;
                                this.lastTickTime = Clock.now();
                            }
                        } else {
                            this.frameCursor = (byte) 0;
                        }
                    }
                    // lifeTime is an absolute deadline. done is set once it passes, while the
                    // frames keep advancing.
                    if (this.lifeTime - Clock.now() < 0L) {
                        this.done = true;
                    }
                    // While a delay is being waited out, the cursor sits past the end, so
                    // frameSlot keeps the last frame drawn.
                    if (this.frameCursor < data.keyFrames.length) {
                        this.frameSlot = data.keyFrames[this.frameCursor];
                        return;
                    }
                    return;
                case (byte) 3:
                    // For the ids given a renewal window, endTime moves forward by durationSec
                    // seconds each time it passes; 5 seconds adds 5000 ms.
                    if (this.cycleTime != -1 && this.cycleTime > 0 && this.endTime - Clock.now() <= 0L) {
                        this.endTime = Clock.now() + ((long) (this.durationSec * 1000));
                    }
                    this.frameCursor = (byte) (this.frameCursor + 1);
                    // Endless loop with the same optional loopDelay wait as timeMode 2, and no
                    // condition that sets done.
                    if (this.frameCursor > data.keyFrames.length) {
                        if (this.loopDelay > (byte) 0) {
                            if (Clock.now() - this.lastTickTime > ((long) (this.loopDelay * 1000))) {
                                this.frameCursor = (byte) 0;
                                this.lastTickTime = Clock.now();
                            }
                        } else {
                            this.frameCursor = (byte) 0;
                        }
                    }
                    if (this.frameCursor < data.keyFrames.length) {
                        this.frameSlot = data.keyFrames[this.frameCursor];
                        return;
                    }
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
        }
    }

    public final boolean hasActiveChild() {
        for (int i = 0; i < this.children.size(); i++) {
            Sprite child = (Sprite) this.children.get(i);
            // A null placed by kind 4 is skipped.
            if (child != null && child.active) {
                // True as soon as any recorded child is still active. Sprites launched without
                // being recorded, as for non-player actors in most kinds, do not count.
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the loader's maxRadius, or 0 while the registry entry is missing or unloaded.
     */
    public final int getDuration() {
        EffectLoader data = (EffectLoader) ImageCache.registry.get(new StringBuffer().append(this.dataId + Util.suffix).toString());
        if (data == null || (data != null && !data.loaded)) {
            return 0;
        }
        return data.maxRadius;
    }

    /**
     * Returns the loader's maxRange, or 0 while it is missing or unloaded. It uses the same
     * null-or-unloaded test as advanceFrame.
     */
    public final int getLoopCount() {
        EffectLoader data = ImageCache.lookup((short) (this.dataId + Util.suffix));
        if (data == null || !(data == null || data.loaded)) {
            return 0;
        }
        return data.maxRange;
    }

    public final int getX() {
        return this.posX;
    }

    public final int getY() {
        return this.posY;
    }

    /**
     * Delay in seconds between passes, read by advanceAnimation in timeModes 2 and 3.
     */
    public final void setLoopDelay(byte delay) {
        this.loopDelay = delay;
    }

    /**
     * Same as drawMirrored, with the kind check before the load retry, except that the loader
     * comes from ImageCache.lookup rather than straight from the registry.
     */
    public final void drawRotated(ScaledGraphics g, int posX, int posY, int direction, int effectType) {
        if (kind == 0) return;
        if (!ensureLoaded()) return;

        EffectLoader effect = ImageCache.lookup((short) (dataId + Util.suffix));
        if (effect == null || (effect != null && !effect.loaded)) return;
        if (effectType >= effect.effects.size()) return;

        ListMerger merger = (ListMerger) effect.effects.get(effectType);
        try {
            ObjectList points = merger.first;

            for (int i = 0; i < points.size(); i++) {
                Vertex vertex = (Vertex) points.get(i);
                ClipRect frame = effect.frames[vertex.z];
                ImageHolder holder = ImageCache.imageOf((short) (dataId + Util.suffix));

                if (holder == null || holder.image == null) continue;

                int vertexX = vertex.x;
                int regionW = frame.clipW;
                int regionH = frame.clipH;
                short regionX = frame.clipX;
                short regionY = frame.clipY;

                if (regionX > holder.image.getWidth()) regionX = 0;
                if (regionY > holder.image.getHeight()) regionY = 0;
                if (regionX + regionW > holder.image.getWidth()) {
                    regionW = holder.image.getWidth() - regionX;
                }
                if (regionY + regionH > holder.image.getHeight()) {
                    regionH = holder.image.getHeight() - regionY;
                }

                int flipFlag = (vertex.type == (byte) 1) ? 2 : 0;

                // Flip horizontally and adjust vertexX
                if (direction == 2 || direction == 6) {
                    flipFlag = (flipFlag == 2) ? 0 : 2;
                    // Example: a piece at vertexX -5 with regionW 12 is mirrored to -7, and its
                    // transform flips from 0 to 2 or from 2 to 0.
                    vertexX = -(vertexX + regionW);
                }

                g.drawRegion(holder.image, regionX, regionY, regionW, regionH, flipFlag, posX + vertexX, posY + vertex.y, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second-list counterpart of drawRotated. The image holder is fetched once for all vertices,
     * and failures are swallowed without a trace.
     */
    public final void drawRotatedReverse(ScaledGraphics g, int posX, int posY, int direction, int effectType) {
        if (!ensureLoaded()) return;
        if (kind == 0) return;

        EffectLoader data = ImageCache.lookup((short) (dataId + Util.suffix));
        if (data == null || (data != null && !data.loaded)) return;
        if (effectType >= data.effects.size()) return;

        ListMerger merged = (ListMerger) data.effects.get(effectType);
        try {
            ObjectList bList = merged.second;
            ImageHolder img = ImageCache.imageOf((short) (dataId + Util.suffix));
            for (int i = 0; i < bList.size(); i++) {
                Vertex vertex = (Vertex) bList.get(i);
                ClipRect frame = data.frames[vertex.z];
                if (img == null || img.image == null) continue;

                int vertexX = vertex.x;
                int regionW = frame.clipW;
                int regionH = frame.clipH;
                short regionX = frame.clipX;
                short regionY = frame.clipY;

                if (regionX > img.image.getWidth()) regionX = 0;
                if (regionY > img.image.getHeight()) regionY = 0;
                if (regionX + regionW > img.image.getWidth())
                    regionW = img.image.getWidth() - regionX;
                if (regionY + regionH > img.image.getHeight())
                    regionH = img.image.getHeight() - regionY;

                int flipFlag = (vertex.type == (byte) 1) ? 2 : 0;

                // direction == 2 hoặc 6 tương ứng TRANS_MIRROR (flip ngang)
                if (direction == 2 || direction == 6) {
                    flipFlag = (flipFlag == 2) ? 0 : 2;
                    vertexX = -(vertexX + regionW);
                }

                g.drawRegion(img.image, regionX, regionY, regionW, regionH, flipFlag, posX + vertexX, posY + vertex.y, 0);
            }
        } catch (Exception e) {
            new StringBuffer("loi ne ").append(this.effectId).toString();
        }
    }

    /**
     * Number of frames in the loader's effects list, the bound that frameSlot and effectType are
     * checked against. Returns 0 when not loaded.
     */
    public final int getFrameCount() {
        EffectLoader data = (EffectLoader) ImageCache.registry.get(new StringBuffer().append(this.dataId + Util.suffix).toString());
        if (data == null || (data != null && !data.loaded)) return 0;
        return data.effects.size();
    }

    public static void clears() {
    }
}

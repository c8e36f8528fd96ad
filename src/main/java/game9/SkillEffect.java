/*
 * Plays one sprite-sheet animation kept in EffectManager.cache and, for skill types, spawns the
 * projectiles, hits and helper actors that a cast produces. Each instance copies skillId into
 * effectId in loadData, and every later lookup uses the key effectId plus MathUtil.idOffset,
 * either directly in the cache or through EffectManager.load. A stepping method (advance, update,
 * nextFrame or previousFrame) moves frameCounter through the byte table data.sounds, and the entry
 * it reaches becomes frameIndex, the segment that the draw methods render from the shared image.
 * update fires its spawn switch once per instance, after the caster's animation reaches a trigger
 * tick, and records children so that applyOffsets can pass them per-target values from frameDelays
 * later.
 */
package game9;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Enumeration;

import game9.code.main.GameMain;

// Animated skill effect drawn from cached effect sprite data.
public final class SkillEffect
        extends Actor3 {

    /**
     * Segment index that the draw methods render. It is set only from data.sounds[frameCounter],
     * so it holds whatever the sequence table contains. The draw methods skip the frame when it is
     * not below the segment count.
     */
    private byte frameIndex;
    /**
     * Position in the data.sounds sequence. It is a byte that each stepping method raises by one
     * per call, and then wraps to 0, holds, or clamps at the last entry, depending on the method
     * and the timer state.
     */
    public byte frameCounter;

    /**
     * Selects behaviour. 0 makes update spawn a BasicAttack and makes the draw methods that test
     * it return early. 1 to 45 pick a spawn case in update. The id-only constructors set -1. The
     * no-argument constructor and the (id, x, y, extra) constructor leave it at 0.
     */
    public byte type;
    /**
     * update reads this list as the GameObject targets of the cast, one spawn per entry and in the
     * same order as frameDelays. Case 24 and the can't-act path clear it.
     */
    public ObjectList frameData = new ObjectList();
    /**
     * Read only in advance timer state 2. A value of 0 holds the last frame once the sequence runs
     * out, and any other value loops it.
     */
    private int loopMode;
    /**
     * Pause between loops in timer states 2 and 3. It is multiplied by 1000 and compared with the
     * time since loopStart on Resources.now(), and 0 or a negative value loops at once.
     */
    private byte loopDelay;

    /**
     * Per-target values indexed like frameData. update passes entry i to the child spawned for
     * target i, divided by 3, 4, 5 or 2 for some types. applyOffsets later fills children that
     * were created while this array was still null.
     */
    public int[] frameDelays;
    /**
     * Copies EffectData.loaded once the data has been seen loaded, and gates ensureLoaded, update,
     * nextFrame and previousFrame. It is only ever set to true, never back to false.
     */
    public boolean loaded;

    /**
     * Id chosen by the caller or by setType. loadData copies it into effectId, and effectId is the
     * id that every lookup uses after that.
     */
    public short skillId = 0;
    /**
     * Set through setOwner. When the timer state 0 sequence ends, advance calls setFlag(true) on
     * it, unless the owner is hidden.
     */
    private Actor2 owner;

    /**
     * Working id behind every cache key and EffectManager call. It changes only inside loadData,
     * so after a direct change to skillId it keeps the old value until loadData runs again.
     */
    public short effectId = 0;

    public boolean flagT;
    public boolean flagU;
    public boolean flagV;

    /**
     * Chosen by the constructors that take endTime: 1 for endTime 0, 2 for a real deadline, 3 for
     * -1. Every other constructor leaves 0. advance switches on this value to decide how the
     * sequence ends or loops.
     */
    private byte timerState = 0;

    /**
     * Stored by setupWithParam after loading.
     */
    public int param;
    /**
     * When false, update draws the caster's status icon as the cast triggers, except for type 2.
     * update also reads this flag on actor.effect to decide whether types outside 0 to 21 reset
     * the actor while waiting.
     */
    public boolean flagX = false;
    /**
     * One-shot guard. update sets it once it triggers, so the spawn switch runs at most once per
     * instance. For type 0 it is set only after a non-null first target is found.
     */
    private boolean finished;
    /**
     * Passed to drawRegion as the transform argument in drawWithAlpha, in place of the per-cell
     * choice.
     */
    private byte alpha;
    /**
     * The endTime constructors set it to -1. It becomes positive only for effect ids 164 and 210
     * built with endTime -1, and only then does timer state 3 roll timerEnd forward.
     */
    private int timerLimit;
    /**
     * Period in seconds used to push timerEnd forward, so 5 gives 5000 units past Resources.now().
     */
    private int timerSeconds;
    /**
     * Next period end, on the same clock as Resources.now(). It is set at construction and in
     * timer state 3.
     */
    private long timerEnd;

    /**
     * Children spawned by update. Most cases add a child only when the caster is
     * GameScreen.player. Types 2, 8 and 9 add theirs only while frameDelays is null, whoever the
     * caster is. Type 4 may add null entries. applyOffsets and hasActiveChild walk this list.
     */
    private ObjectList childEffects = new ObjectList();
    /**
     * Deadline compared with Resources.now() in timer state 2. The values -1 and 0 are not
     * deadlines; they select timer states 3 and 1.
     */
    public long endTime;

    /**
     * Time of the last loop restart under a loopDelay. It starts at 0, so the test now - loopStart
     * > loopDelay * 1000 passes at the first wrap whenever the clock already exceeds the delay.
     */
    private long loopStart;

    static {
        // Runs once when the class is initialized: it registers the class through Static.regClass
        // and then calls cinitclone.
        Static.regClass(47);
        cinitclone();
    }

    public static void cinitclone() {
        new ObjectTable();
    }

    /**
     * Leaves type 0, skillId 0 and nothing loaded. setupWithDelays, setupWithParam or setType must
     * run before the instance loads anything or spawns more than a basic attack.
     */
    public SkillEffect() {
    }

    // Uses the cached effect data, or reads it from the bundled resource when it is not cached yet.
    private void loadData() {
        try {
            EffectData data;
            // effectId is refreshed from skillId on every call. Setting skillId and then calling
            // loadData switches the animation that all later lookups use.
            effectId = skillId;
            // The key is the decimal text of effectId + MathUtil.idOffset, added as ints before
            // the string concatenation. For example, with an offset of 1000, effect 117 is stored
            // under "1117". Every draw and query method builds the same key text.
            if ((data = (EffectData) EffectManager.cache.get(
                    (effectId + MathUtil.idOffset) + "")) == null) {
                InputStream stream;
                // The resource name uses the raw effectId, without the offset that the cache key
                // adds.
                if ((stream = Resources.openResource(
                        new StringBuffer().append("/datahd/effskill/").append(
                                effectId).toString())) != null) {
                    DataInputStream stream1;
                    short length;
                    // Sizes the buffer from what available() reports, reads it with a single read
                    // call, and hands the whole array to EffectData.parse.
                    byte[] bs = new byte[length = (short) (stream1 = new DataInputStream(
                            stream)).available()];
                    stream1.read(bs, 0, bs.length);
                    EffectData loadedData;
                    (loadedData = new EffectData()).parse(bs);
                    // The new entry expires 0xea60, that is 60000, past Resources.now().
                    // purgeCache removes it once that time passes, unless a later loadData hit
                    // pushes the expiry forward again.
                    loadedData.expiresAt = Resources.now() + 0xea60L;
                    // Stored under the offset key, so the draw methods can find it through
                    // EffectManager.cache.get.
                    EffectManager.cache.putString(
                            (effectId + MathUtil.idOffset) + "", loadedData);
                    applyData(data);
                    // A failure while closing only ends the method, because the entry is already
                    // cached.
                    try {
                        stream.close();
                        stream1.close();
                    } catch (Exception e) {
                        return;
                    }
                    return;
                }

                // With no bundled resource, the request goes to EffectManager.load under the
                // offset id, and this call leaves loaded unchanged. While loaded stays false,
                // ensureLoaded retries loadData on each draw.
                EffectManager.load((short) (effectId + MathUtil.idOffset));
                return;
            } else {
                // A cache hit renews the expiry, so effects that are still drawn or rebuilt keep
                // surviving purgeCache.
                data.expiresAt = Resources.now() + 0xea60L;
                // Raises loaded only if the cached entry reports itself loaded.
                applyData(data);
            }
            return;
        } catch (Exception e) {
            Exception error = e;
            // Any parse or read failure is printed and swallowed, and the instance's loaded flag
            // stays as it was.
            e.printStackTrace();
        }
    }

    /**
     * Removes every cache entry whose expiresAt is now or already past. The test is written as the
     * difference now - expiresAt >= 0. Entries renewed by loadData within the last 60000 units
     * stay.
     */
    public static void purgeCache() {
        EffectData data;
        ObjectTable table;
        // Enumerates the keys of the shared table's map and removes the expired ones in the same
        // pass.
        Enumeration enumeration = (table = EffectManager.cache).map.keys();
        while (enumeration.hasMoreElements()) {
            String key = (String) enumeration.nextElement();
            data = (EffectData) EffectManager.cache.get(key);
            // For example, an entry with expiresAt 5000 checked at now 5000 gives 0 and is
            // removed, while the same entry checked at 4999 stays.
            if (Resources.now() - data.expiresAt >= 0L) {
                EffectManager.cache.remove(key);
            }
        }

    }

    /**
     * Sets the type and the target list. For any non-zero kind, id becomes skillId and its data is
     * loaded. Kind 0 loads nothing, which fits update, where type 0 only spawns a BasicAttack.
     * frameDelays is left untouched.
     */
    public final void setupWithDelays(int kind,
                                      ObjectList frames,
                                      int id) {
        type = (byte) kind;
        frameData = frames;
        if (kind != 0) {
            skillId = (short) id;
            loadData();
        }
    }

    /**
     * Works like setupWithDelays and also stores param, after the load for non-zero kinds and
     * regardless of kind.
     */
    public final void setupWithParam(int kind,
                                     ObjectList frames,
                                     int id,
                                     int param) {
        type = (byte) kind;
        frameData = frames;
        if (kind != 0) {
            skillId = (short) id;
            loadData();
        }
        this.param = param;
    }

    // Picks the effect sprite id for the given skill type.
    public final void setType(int kind, ObjectList frames) {
        type = (byte) kind;
        frameData = frames;

        // Kind 0 keeps the previous skillId and loads nothing, like the setup methods.
        if (kind != 0) {
            SkillEffect self = this;
            // Kinds 1 to 10 get their own ids, except that kind 5 shares 126 with kind 11 and
            // above. Negative kinds also fall to 126. For example, kind 3 loads sprite id 73.
            switch (type) {
                case 1:
                    self.skillId = 117;
                    break;
                case 2:
                    self.skillId = 128;
                    break;
                case 3:
                    self.skillId = 73;
                    break;
                case 4:
                    self.skillId = 68;
                    break;
                case 5:
                    self.skillId = 126;
                    break;
                case 6:
                    self.skillId = 48;
                    break;
                case 7:
                    self.skillId = 34;
                    break;
                case 8:
                    self.skillId = 43;
                    break;
                case 9:
                    self.skillId = 52;
                    break;
                case 10:
                    self.skillId = 65;
                    break;
                case 11:
                    self.skillId = 126;
                    break;
                case 12:
                    self.skillId = 126;
                    break;
                case 13:
                    self.skillId = 126;
                    break;
                case 14:
                    self.skillId = 126;
                    break;
                case 15:
                    self.skillId = 126;
                    break;
                case 16:
                    self.skillId = 126;
                    break;
                default:
                    self.skillId = 126;
                    break;
            }
            // Loads once, after the switch has settled skillId.
            loadData();
        }
    }

    /**
     * The char argument is not used. The effect loads id with type -1, so the draw methods that
     * skip type 0 still draw it, and advance runs it in timer state 0: one pass, then done.
     */
    public SkillEffect(int id, char mode) {
        skillId = (short) id;
        loadData();
        type = -1;
    }

    /**
     * Same as SkillEffect(int), and also stores alpha, which drawWithAlpha hands to drawRegion.
     */
    public SkillEffect(int id, byte alpha) {
        skillId = (short) id;
        loadData();
        type = -1;
        this.alpha = alpha;
    }

    /**
     * One-shot effect: type -1, timer state 0, and the position keeps its inherited default.
     */
    public SkillEffect(int id) {
        skillId = (short) id;
        loadData();
        type = -1;
    }

    /**
     * Sets timerLimit to -1 so that the state 3 period stays off. Picks the timer state from
     * endTime: -1 loops forever (state 3), 0 plays once (state 1), and any other value loops until
     * Resources.now() passes it (state 2). loopMode matters only in state 2. This constructor does
     * not set a position.
     */
    public SkillEffect(int id,
                       long endTime,
                       boolean flagT,
                       boolean flagU,
                       boolean flagV, int loopMode) {
        timerLimit = -1;
        this.endTime = endTime;
        skillId = (short) id;
        loadData();
        type = -1;
        if (endTime == -1L) {
            timerState = 3;
        } else if (endTime == 0L) {
            timerState = 1;
        } else {
            timerState = 2;
        }
        this.flagT = flagT;
        this.flagU = flagU;
        this.flagV = flagV;
        this.loopMode = loopMode;
    }

    public SkillEffect(int id, int x, int y, long endTime) {
        timerLimit = -1;
        this.endTime = endTime;
        skillId = (short) id;
        loadData();
        type = -1;
        // Coordinates are cast to short, so values outside -32768 to 32767 wrap. drawOffset,
        // drawRow and drawAll read them.
        this.posX = (short) x;
        this.posY = (short) y;
        if (endTime == -1L) {
            timerState = 3;
            // Only ids 164 and 210 get a repeating period, of 5 and 3 seconds. timerEnd starts at
            // seconds * 1000 past now, and timer state 3 renews it.
            if (id == 164) {
                timerSeconds = 5;
                timerLimit = 18;
                timerEnd = Resources.now() + (timerSeconds * 1000);
            }
            if (id == 210) {
                timerSeconds = 3;
                timerLimit = 20;
                timerEnd = Resources.now() + (timerSeconds * 1000);
            }
            // Returning here skips the endTime 0 and deadline branches. This constructor never
            // sets loopMode, so a state 2 effect built here holds its last frame instead of
            // looping.
            return;
        }
        if (endTime == 0L) {
            timerState = 1;
            return;
        }

        timerState = 2;
    }

    /**
     * Same timer setup as the four-argument positioned constructor, but it keeps loopMode, so a
     * timed (state 2) effect can loop instead of holding its last frame.
     */
    public SkillEffect(int id, int x, int y, long endTime, byte loopMode) {
        timerLimit = -1;
        this.endTime = endTime;
        skillId = (short) id;
        loadData();
        type = -1;
        this.posX = (short) x;
        this.posY = (short) y;
        if (endTime == -1L) {
            timerState = 3;
            if (id == 164) {
                timerSeconds = 5;
                timerLimit = 18;
                timerEnd = Resources.now() + (timerSeconds * 1000);
            }
            if (id == 210) {
                timerSeconds = 3;
                timerLimit = 20;
                timerEnd = Resources.now() + (timerSeconds * 1000);
            }
        } else {
            if (endTime == 0L) {
                timerState = 1;
            } else {
                timerState = 2;
            }
        }
        // Stored in every branch, although only timer state 2 reads it.
        this.loopMode = loopMode;
    }

    /**
     * The extra argument is not used, and type and timer state stay 0. The draw methods that
     * return on type 0 draw nothing for this instance. drawOffset, drawRow, drawAll and the other
     * methods without a type test still draw it, and advance plays it once.
     */
    public SkillEffect(int id, int x, int y, int extra) {
        this.skillId = (short) id;
        this.posX = (short) x;
        this.posY = (short) y;
        loadData();
    }

    /**
     * Only raises loaded. A null entry or one that is not loaded leaves the flag as it is.
     */
    private void applyData(EffectData data) {
        if ((data != null) && (data.loaded)) {
            this.loaded = data.loaded;
        }
    }

    /**
     * Returns true only when loaded was already set before the call. On a miss it retries loadData
     * and still returns false, so the caller skips this frame even if the retry succeeds, and
     * drawing starts on the next call.
     */
    private boolean ensureLoaded() {
        if (this.loaded) {
            return true;
        }
        loadData();
        return false;
    }

    /**
     * Returns the per-animation byte rows of this effect through EffectManager.load. While the
     * data is missing or not loaded it returns a fresh array of four null rows, so indexes 0 to 3
     * read null instead of failing. update uses this on the caster's effect to wait for the
     * trigger frame.
     */
    public final byte[][] getFrameImages() {
        EffectData data;
        if (((data = EffectManager.load(
                (short) (this.effectId + MathUtil.idOffset))) == null)
                || ((data != null) && (!data.loaded))) {
            return new byte[4][];
        }
        return data.frames;
    }

    public final void _electricMagic(ScaledGraphics g, int x, int y, boolean visible) {
        // Type 0 is tested before ensureLoaded, so a type 0 instance never triggers a load here.
        if (this.type == 0) {
            return;
        }
        if (!ensureLoaded()) {
            return;
        }
        // visible false skips drawing only after the load attempt has run.
        if (!visible) {
            return;
        }

        EffectData data;
        // Drawing reads the cache directly instead of calling EffectManager.load, so an entry that
        // purgeCache removed draws nothing until something puts it back into the cache.
        if (((data = (EffectData) EffectManager.cache.get((effectId + MathUtil.idOffset) + "")) == null)
                || ((data != null) && (!data.loaded))) {
            return;
        }

        // frameIndex comes from the sequence table and can be past the last segment; such a frame
        // draws nothing.
        if (this.frameIndex < data.segments.size()) {
            ItemPair segment = (ItemPair) data.segments.get(this.frameIndex);
            try {
                // Draws the first cell list of the segment. The second list is drawn by
                // drawConditional, drawRow, drawOverlay and the B and Fade variants.
                ObjectList parts = segment.first;
                for (int i = 0; i < parts.size(); i++) {
                    Cell cell = (Cell) parts.get(i);
                    // cell.col selects the source rectangle in data.stages. cell.row and
                    // cell.height are the x and y offsets of the part from the draw point.
                    Rect rect = data.stages[cell.col];
                    CachedImage img;
                    // The image is looked up for each cell. If it is not ready, that cell is
                    // skipped, not the whole frame.
                    if (((img = EffectManager.getImage(
                            (short) (effectId + MathUtil.idOffset))) != null)
                            && (img.image != null)) {
                        short offX = cell.row;
                        int width = rect.width;
                        int height = rect.height;
                        short srcX = rect.left;
                        short srcY = rect.top;
                        // Source clamping: an origin past the image edge restarts at 0, then width
                        // and height are cut so that the region ends at the edge. For example, in
                        // an image 100 wide, left 90 with width 20 gives width 10, and left 120
                        // with width 20 gives srcX 0 and width 20.
                        if (srcX > img.image.getWidth()) {
                            srcX = 0;
                        }
                        if (srcY > img.image.getHeight()) {
                            srcY = 0;
                        }
                        if (srcX + width > img.image.getWidth()) {
                            width = img.image.getWidth() - srcX;
                        }
                        if (srcY + height > img.image.getHeight()) {
                            height = img.image.getHeight() - srcY;
                        }
                        // Cells of type 1 use transform 2 and all others use 0. The last argument,
                        // 0, is the anchor.
                        g.drawRegion(img.image, srcX, srcY, width, height,
                                cell.type == 1 ? 2 : 0, x + offX,
                                y + cell.height, 0);
                    }
                }
            } catch (Exception e) {
                Exception error = e;
                // An exception, for example a cell.col outside stages, stops the rest of this
                // frame and is printed.
                e.printStackTrace();
            }
        }
    }

    /**
     * Same rendering as _electricMagic without the visibility flag. Type 0 returns first, then the
     * load check runs, then the first cell list of segment frameIndex is drawn at (x, y).
     */
    public final void drawAt(ScaledGraphics g, int x, int y) {
        if (this.type == 0) {
            return;
        }
        if (!ensureLoaded()) {
            return;
        }

        EffectData data;
        // A cache miss returns without drawing, and a reload is attempted only through
        // ensureLoaded while loaded is false.
        if (((data = (EffectData) EffectManager.cache.get((effectId + MathUtil.idOffset) + "")) == null)
                || ((data != null) && (!data.loaded))) {
            return;
        }

        if (this.frameIndex < data.segments.size()) {
            ItemPair segment = (ItemPair) data.segments.get(this.frameIndex);
            try {
                ObjectList parts = segment.first;
                for (int i = 0; i < parts.size(); i++) {
                    Cell cell = (Cell) parts.get(i);
                    // A cell.col outside data.stages throws here and ends the frame through the
                    // catch below.
                    Rect rect = data.stages[cell.col];
                    CachedImage img;
                    if (((img = EffectManager.getImage(
                            (short) (effectId + MathUtil.idOffset))) != null)
                            && (img.image != null)) {
                        short offX = cell.row;
                        int width = rect.width;
                        int height = rect.height;
                        short srcX = rect.left;
                        short srcY = rect.top;
                        // Clamped as in _electricMagic, so the region never reads past the right
                        // or bottom edge.
                        if (srcX > img.image.getWidth()) {
                            srcX = 0;
                        }
                        if (srcY > img.image.getHeight()) {
                            srcY = 0;
                        }
                        if (srcX + width > img.image.getWidth()) {
                            width = img.image.getWidth() - srcX;
                        }
                        if (srcY + height > img.image.getHeight()) {
                            height = img.image.getHeight() - srcY;
                        }
                        // Each part lands at x + cell.row and y + cell.height. For example, a cell
                        // at row -12 and height -40 drawn at (100, 200) goes to (88, 160).
                        g.drawRegion(img.image, srcX, srcY, width, height,
                                cell.type == 1 ? 2 : 0, x + offX,
                                y + cell.height, 0);
                    }
                }
            } catch (Exception e) {
                Exception error = e;
                e.printStackTrace();
            }
        }
    }

    /**
     * Has no type test, so a type 0 instance is drawn as well. It draws the first cell list of
     * segment frameIndex at (x, y), with the per-cell transform, exactly as drawSecondary does.
     */
    public final void drawMirrored(ScaledGraphics g, int x, int y) {
        if (!ensureLoaded()) {
            return;
        }

        EffectData data;
        // Same cache-only lookup as the other frameIndex draws.
        if (((data = (EffectData) EffectManager.cache.get((effectId + MathUtil.idOffset) + "")) == null)
              || ((data != null) && (!data.loaded))) {
            return;
        }

        if (this.frameIndex < data.segments.size()) {
            ItemPair segment = (ItemPair) data.segments.get(this.frameIndex);
            try {
                ObjectList parts = segment.first;
                for (int i = 0; i < parts.size(); i++) {
                    Cell cell = (Cell) parts.get(i);
                    // Source rectangle for this part, clamped below to the image bounds.
                    Rect rect = data.stages[cell.col];
                    CachedImage img;
                    if (((img = EffectManager.getImage(
                            (short) (effectId + MathUtil.idOffset))) != null)
                            && (img.image != null)) {
                        short offX = cell.row;
                        int width = rect.width;
                        int height = rect.height;
                        short srcX = rect.left;
                        short srcY = rect.top;
                        if (srcX > img.image.getWidth()) {
                            srcX = 0;
                        }
                        if (srcY > img.image.getHeight()) {
                            srcY = 0;
                        }
                        if (srcX + width > img.image.getWidth()) {
                            width = img.image.getWidth() - srcX;
                        }
                        if (srcY + height > img.image.getHeight()) {
                            height = img.image.getHeight() - srcY;
                        }
                        // Same placement and per-cell transform as drawAt.
                        g.drawRegion(img.image, srcX, srcY, width, height,
                                cell.type == 1 ? 2 : 0, x + offX,
                                y + cell.height, 0);
                    }
                }
            } catch (Exception e) {
                Exception error = e;
                e.printStackTrace();
                new StringBuffer(" loi tai e  ").append(this.effectId).toString();
            }
        }
    }

    /**
     * Checks the load before the type, so unlike _electricMagic a type 0 instance still triggers
     * loadData here before returning. It draws the second cell list of the current segment, and
     * visible false skips the drawing.
     */
    public final void drawConditional(ScaledGraphics g,
                                      int x,
                                      int y,
                                      boolean visible) {
        if (!ensureLoaded()) {
            return;
        }
        if (this.type == 0) {
            return;
        }
        if (!visible) {
            return;
        }

        EffectData data;
        if (((data = (EffectData) EffectManager.cache.get((effectId + MathUtil.idOffset) + "")) == null)
              || ((data != null) && (!data.loaded))) {
            return;
        }
        if (this.frameIndex < data.segments.size()) {
            ItemPair segment = (ItemPair) data.segments.get(this.frameIndex);
            try {
                // The second cell list, where drawAt uses the first.
                ObjectList parts = segment.second;
                for (int i = 0; i < parts.size(); i++) {
                    Cell cell = (Cell) parts.get(i);
                    Rect rect = data.stages[cell.col];
                    CachedImage img;
                    if (((img = EffectManager.getImage(
                            (short) (effectId + MathUtil.idOffset))) != null)
                            && (img.image != null)) {
                        short offX = cell.row;
                        int width = rect.width;
                        int height = rect.height;
                        short srcX = rect.left;
                        short srcY = rect.top;
                        // Same edge clamping as the other draw methods.
                        if (srcX > img.image.getWidth()) {
                            srcX = 0;
                        }
                        if (srcY > img.image.getHeight()) {
                            srcY = 0;
                        }
                        if (srcX + width > img.image.getWidth()) {
                            width = img.image.getWidth() - srcX;
                        }
                        if (srcY + height > img.image.getHeight()) {
                            height = img.image.getHeight() - srcY;
                        }
                        // Placement at x + row, y + height, with transform 2 for cell type 1.
                        g.drawRegion(img.image, srcX, srcY, width, height,
                                cell.type == 1 ? 2 : 0, x + offX,
                                y + cell.height, 0);
                    }
                }
            } catch (Exception e) {
                // Exceptions here are dropped without printing, and the rest of the frame is
                // skipped.
                new StringBuffer("loi ne ").append(this.skillId).toString();
            }
        }
    }

    /**
     * Draws the first cell list at the instance's own posX and posY instead of caller coordinates,
     * with no type test. It suits effects built with the positioned constructors.
     */
    public final void drawOffset(ScaledGraphics g) {
        if (!ensureLoaded()) {
            return;
        }

        EffectData data;
        if (((data = (EffectData) EffectManager.cache.get((effectId + MathUtil.idOffset) + "")) == null)
              || ((data != null) && (!data.loaded))) {
            return;
        }
        // Out-of-range frames draw nothing, as in the other methods.
        if (this.frameIndex < data.segments.size()) {
            ItemPair segment = (ItemPair) data.segments.get(this.frameIndex);
            try {
                ObjectList parts = segment.first;
                for (int i = 0; i < parts.size(); i++) {
                    Cell cell = (Cell) parts.get(i);
                    Rect rect = data.stages[cell.col];
                    CachedImage img;
                    if (((img = EffectManager.getImage(
                            (short) (effectId + MathUtil.idOffset))) != null)
                            && (img.image != null)) {
                        short offX = cell.row;
                        int width = rect.width;
                        int height = rect.height;
                        short srcX = rect.left;
                        short srcY = rect.top;
                        // Same edge clamping as the other draw methods.
                        if (srcX > img.image.getWidth()) {
                            srcX = 0;
                        }
                        if (srcY > img.image.getHeight()) {
                            srcY = 0;
                        }
                        if (srcX + width > img.image.getWidth()) {
                            width = img.image.getWidth() - srcX;
                        }
                        if (srcY + height > img.image.getHeight()) {
                            height = img.image.getHeight() - srcY;
                        }
                        // posX and posY replace the caller's x and y. Everything else matches
                        // drawAt.
                        g.drawRegion(img.image, srcX, srcY, width, height,
                                cell.type == 1 ? 2 : 0, posX + offX,
                                posY + cell.height, 0);
                    }
                }
            } catch (Exception e) {
                Exception error = e;
                e.printStackTrace();
                new StringBuffer(" loi tai e  ").append(this.effectId).toString();
            }
        }
    }

    /**
     * Draws the second cell list at posX and posY, adding offsetY to the y of every part. For
     * example, a cell at height -20 with offsetY 5 lands at posY - 15.
     */
    public final void drawRow(ScaledGraphics g, int offsetY) {
        if (!ensureLoaded()) {
            return;
        }

        EffectData data;
        if (((data = (EffectData) EffectManager.cache.get((effectId + MathUtil.idOffset) + "")) == null)
                || ((data != null) && (!data.loaded))) {
            return;
        }
        if (this.frameIndex < data.segments.size()) {
            ItemPair segment = (ItemPair) data.segments.get(this.frameIndex);
            try {
                // Second cell list, as in drawConditional.
                ObjectList parts = segment.second;
                for (int i = 0; i < parts.size(); i++) {
                    Cell cell = (Cell) parts.get(i);
                    Rect rect = data.stages[cell.col];
                    CachedImage img;
                    if (((img = EffectManager.getImage(
                            (short) (effectId + MathUtil.idOffset))) != null)
                            && (img.image != null)) {
                        short offX = cell.row;
                        int width = rect.width;
                        int height = rect.height;
                        short srcX = rect.left;
                        short srcY = rect.top;
                        // Same edge clamping as the other draw methods.
                        if (srcX > img.image.getWidth()) {
                            srcX = 0;
                        }
                        if (srcY > img.image.getHeight()) {
                            srcY = 0;
                        }
                        if (srcX + width > img.image.getWidth()) {
                            width = img.image.getWidth() - srcX;
                        }
                        if (srcY + height > img.image.getHeight()) {
                            height = img.image.getHeight() - srcY;
                        }
                        // offsetY is added after cell.height, so it shifts the whole frame
                        // uniformly.
                        g.drawRegion(img.image, srcX, srcY, width, height,
                                cell.type == 1 ? 2 : 0, posX + offX,
                                posY + cell.height + offsetY, 0);
                    }
                }
            } catch (Exception e) {
                // Failures are dropped silently, as in drawConditional.
                new StringBuffer("loi ne ").append(this.skillId).toString();
            }
        }
    }

    /**
     * Draws the first cell list of the given frame index and ignores frameIndex. transform 2 or 6
     * mirrors the whole frame around x. Type 0 returns before the load check.
     */
    public final void drawTransformed(ScaledGraphics g,
                                      int x,
                                      int y,
                                      int transform,
                                      int frame) {
        if (this.type == 0) {
            return;
        }
        if (!ensureLoaded()) {
            return;
        }
        EffectData data;
        // Cache-only lookup, so an uncached entry draws nothing even when the caller passes a
        // valid frame.
        if (((data = (EffectData) EffectManager.cache.get((effectId + MathUtil.idOffset) + "")) == null)
                || ((data != null) && (!data.loaded))) {
            return;
        }

        // frame is tested only against the upper bound and is expected to be 0 or greater.
        if (frame < data.segments.size()) {
            ItemPair segment = (ItemPair) data.segments.get(frame);
            try {
                ObjectList parts = segment.first;
                for (int i = 0; i < parts.size(); i++) {
                    Cell cell = (Cell) parts.get(i);
                    Rect rect = data.stages[cell.col];
                    CachedImage img;
                    if (((img = EffectManager.getImage(
                            (short) (effectId + MathUtil.idOffset))) != null)
                            && (img.image != null)) {
                        // An int, unlike the short offsets in the fixed-direction methods, because
                        // the mirrored offset is negated together with the width.
                        int offX = cell.row;
                        int width = rect.width;
                        int height = rect.height;
                        short srcX = rect.left;
                        short srcY = rect.top;
                        // Same edge clamping as the other draw methods; the clamped width also
                        // feeds the mirrored offset.
                        if (srcX > img.image.getWidth()) {
                            srcX = 0;
                        }
                        if (srcY > img.image.getHeight()) {
                            srcY = 0;
                        }
                        if (srcX + width > img.image.getWidth()) {
                            width = img.image.getWidth() - srcX;
                        }
                        if (srcY + height > img.image.getHeight()) {
                            height = img.image.getHeight() - srcY;
                        }
                        // With transform 2 or 6, each part's own flip is inverted and its offset
                        // mirrored. For example, a part at row 10 and width 30 moves from
                        // x+10..x+40 to x-40..x-10.
                        int flip = cell.type == 1 ? 2 : 0;
                        if ((transform == 2) || (transform == 6)) {
                            if (flip == 2) {
                                flip = 0;
                            } else {
                                flip = 2;
                            }
                            offX = -(offX + width);
                        }
                        // Any other transform value draws the frame unmirrored, with the per-cell
                        // transform only.
                        g.drawRegion(img.image, srcX, srcY, width, height, flip,
                                x + offX,
                                y + cell.height, 0);
                    }
                }
            } catch (Exception e) {
                Exception error = e;
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirror-capable draw of the second cell list of an explicit frame. The load check runs before
     * the type test, and exceptions are dropped silently.
     */
    public final void drawTransformedB(ScaledGraphics g,
                                       int x,
                                       int y,
                                       int transform,
                                       int frame) {
        if (!ensureLoaded()) {
            return;
        }
        if (this.type == 0) {
            return;
        }

        EffectData data;
        if (((data = (EffectData) EffectManager.cache.get((effectId + MathUtil.idOffset) + "")) == null)
              || ((data != null) && (!data.loaded))) {
            return;
        }
        // The explicit frame replaces frameIndex, so the caller controls the animation position.
        if (frame < data.segments.size()) {
            ItemPair segment = (ItemPair) data.segments.get(frame);
            try {
                ObjectList parts = segment.second;
                for (int i = 0; i < parts.size(); i++) {
                    Cell cell = (Cell) parts.get(i);
                    Rect rect = data.stages[cell.col];
                    CachedImage img;
                    if (((img = EffectManager.getImage(
                            (short) (effectId + MathUtil.idOffset))) != null)
                            && (img.image != null)) {
                        int offX = cell.row;
                        int width = rect.width;
                        int height = rect.height;
                        short srcX = rect.left;
                        short srcY = rect.top;
                        // Same edge clamping as the other draw methods.
                        if (srcX > img.image.getWidth()) {
                            srcX = 0;
                        }
                        if (srcY > img.image.getHeight()) {
                            srcY = 0;
                        }
                        if (srcX + width > img.image.getWidth()) {
                            width = img.image.getWidth() - srcX;
                        }
                        if (srcY + height > img.image.getHeight()) {
                            height = img.image.getHeight() - srcY;
                        }
                        // Same mirroring rule as drawTransformed: transform 2 or 6 swaps flips 0
                        // and 2 and reflects offsets around x.
                        int flip = cell.type == 1 ? 2 : 0;
                        if ((transform == 2) || (transform == 6)) {
                            if (flip == 2) {
                                flip = 0;
                            } else {
                                flip = 2;
                            }
                            offX = -(offX + width);
                        }
                        g.drawRegion(img.image, srcX, srcY, width, height, flip,
                                x + offX,
                                y + cell.height, 0);
                    }
                }
            } catch (Exception e) {
                new StringBuffer("loi ne ").append(this.skillId).toString();
            }
        }
    }

    /**
     * Draws the second cell list of segment frameIndex at (x, y), with no type test, and drops
     * failures silently.
     */
    public final void drawOverlay(ScaledGraphics g, int x, int y) {
        if (!ensureLoaded()) {
            return;
        }

        EffectData data;
        if (((data = (EffectData) EffectManager.cache.get((effectId + MathUtil.idOffset) + "")) == null)
                || ((data != null) && (!data.loaded))) {
            return;
        }

        if (this.frameIndex < data.segments.size()) {
            ItemPair segment = (ItemPair) data.segments.get(this.frameIndex);
            try {
                // Second cell list, with the same per-cell transform as drawConditional.
                ObjectList parts = segment.second;
                for (int i = 0; i < parts.size(); i++) {
                    Cell cell = (Cell) parts.get(i);
                    Rect rect = data.stages[cell.col];
                    CachedImage img;
                    if (((img = EffectManager.getImage(
                            (short) (effectId + MathUtil.idOffset))) != null)
                            && (img.image != null)) {
                        short offX = cell.row;
                        int width = rect.width;
                        int height = rect.height;
                        short srcX = rect.left;
                        short srcY = rect.top;
                        // Same edge clamping as the other draw methods.
                        if (srcX > img.image.getWidth()) {
                            srcX = 0;
                        }
                        if (srcY > img.image.getHeight()) {
                            srcY = 0;
                        }
                        if (srcX + width > img.image.getWidth()) {
                            width = img.image.getWidth() - srcX;
                        }
                        if (srcY + height > img.image.getHeight()) {
                            height = img.image.getHeight() - srcY;
                        }
                        // Draws at x + row and y + height.
                        g.drawRegion(img.image, srcX, srcY, width, height,
                                cell.type == 1 ? 2 : 0, x + offX,
                                y + cell.height, 0);
                    }
                }
            } catch (Exception e) {
                new StringBuffer("loi ne ").append(this.skillId).toString();
            }
        }
    }

    /**
     * Draws the first cell list of segment frameIndex at (x, y), with no type test. The output is
     * the same as drawMirrored.
     */
    public final void drawSecondary(ScaledGraphics g, int x, int y) {
        if (!ensureLoaded()) {
            return;
        }

        EffectData data;
        if (((data = (EffectData) EffectManager.cache.get((effectId + MathUtil.idOffset) + "")) == null)
               || ((data != null) && (!data.loaded))) {
            return;
        }
        if (this.frameIndex < data.segments.size()) {
            ItemPair segment = (ItemPair) data.segments.get(this.frameIndex);
            try {
                // First cell list, drawn with the per-cell transform.
                ObjectList parts = segment.first;
                for (int i = 0; i < parts.size(); i++) {
                    Cell cell = (Cell) parts.get(i);
                    Rect rect = data.stages[cell.col];
                    CachedImage img;
                    if (((img = EffectManager.getImage(
                            (short) (effectId + MathUtil.idOffset))) != null)
                            && (img.image != null)) {
                        short offX = cell.row;
                        int width = rect.width;
                        int height = rect.height;
                        short srcX = rect.left;
                        short srcY = rect.top;
                        // Same edge clamping as the other draw methods.
                        if (srcX > img.image.getWidth()) {
                            srcX = 0;
                        }
                        if (srcY > img.image.getHeight()) {
                            srcY = 0;
                        }
                        if (srcX + width > img.image.getWidth()) {
                            width = img.image.getWidth() - srcX;
                        }
                        if (srcY + height > img.image.getHeight()) {
                            height = img.image.getHeight() - srcY;
                        }
                        // Same placement as drawAt.
                        g.drawRegion(img.image, srcX, srcY, width, height,
                                cell.type == 1 ? 2 : 0, x + offX,
                                y + cell.height, 0);
                    }
                }
            } catch (Exception e) {
                Exception error = e;
                e.printStackTrace();
                new StringBuffer(" loi tai e  ").append(this.effectId).toString();
            }
        }
    }

    // Draws the current frame using the stored transform for every part.
    public final void drawWithAlpha(ScaledGraphics g, int x, int y) {
        if (!ensureLoaded()) {
            return;
        }

        EffectData data;
        if (((data = (EffectData) EffectManager.cache.get((effectId + MathUtil.idOffset) + "")) == null)
               || ((data != null) && (!data.loaded))) {
            return;
        }
        if (this.frameIndex < data.segments.size()) {
            ItemPair segment = (ItemPair) data.segments.get(this.frameIndex);
            try {
                // Uses the first cell list, like drawAt.
                ObjectList parts = segment.first;
                for (int i = 0; i < parts.size(); i++) {
                    Cell cell = (Cell) parts.get(i);
                    Rect rect = data.stages[cell.col];
                    CachedImage img;
                    if (((img = EffectManager.getImage(
                            (short) (effectId + MathUtil.idOffset))) != null)
                            && (img.image != null)) {
                        short offX = cell.row;
                        int width = rect.width;
                        int height = rect.height;
                        short srcX = rect.left;
                        short srcY = rect.top;
                        // Same edge clamping as the other draw methods.
                        if (srcX > img.image.getWidth()) {
                            srcX = 0;
                        }
                        if (srcY > img.image.getHeight()) {
                            srcY = 0;
                        }
                        if (srcX + width > img.image.getWidth()) {
                            width = img.image.getWidth() - srcX;
                        }
                        if (srcY + height > img.image.getHeight()) {
                            height = img.image.getHeight() - srcY;
                        }
                        // cell.type is ignored here, so every part gets the same transform.
                        // Instances not built with the alpha constructor pass 0.
                        g.drawRegion(img.image, srcX, srcY, width, height,
                                this.alpha, x + offX,
                                y + cell.height, 0);
                    }
                }
            } catch (Exception e) {
                Exception error = e;
                e.printStackTrace();
                new StringBuffer(" loi tai e  ").append(this.effectId).toString();
            }
        }
    }

    /**
     * Draws the merged cell lists of segment frameIndex at posX and posY. A hidden instance draws
     * only when GameMain.settings.flags[2] is set.
     */
    public final void drawAll(ScaledGraphics g) {
        if (!ensureLoaded()) {
            return;
        }
        // Checked after ensureLoaded, so a hidden instance still triggers its load.
        if ((this.hidden) && (!GameMain.settings.flags[2])) {
            return;
        }
        EffectData data;
        if (((data = (EffectData) EffectManager.cache.get((effectId + MathUtil.idOffset) + "")) == null)
                || ((data != null) && (!data.loaded))) {
            return;
        }
        if (this.frameIndex < data.segments.size()) {
            ItemPair segment = (ItemPair) data.segments.get(this.frameIndex);
            try {
                // segment.merge() supplies the list here, where every other method picks first or
                // second on its own.
                ObjectList parts = segment.merge();
                for (int i = 0; i < parts.size(); i++) {
                    Cell cell = (Cell) parts.get(i);
                    Rect rect = data.stages[cell.col];
                    CachedImage img;
                    if (((img = EffectManager.getImage(
                            (short) (effectId + MathUtil.idOffset))) != null)
                            && (img.image != null)) {
                        short offX = cell.row;
                        int width = rect.width;
                        int height = rect.height;
                        short srcX = rect.left;
                        short srcY = rect.top;
                        // Same edge clamping as the other draw methods.
                        if (srcX > img.image.getWidth()) {
                            srcX = 0;
                        }
                        if (srcY > img.image.getHeight()) {
                            srcY = 0;
                        }
                        if (srcX + width > img.image.getWidth()) {
                            width = img.image.getWidth() - srcX;
                        }
                        if (srcY + height > img.image.getHeight()) {
                            height = img.image.getHeight() - srcY;
                        }
                        // Positioned at posX and posY, like drawOffset.
                        g.drawRegion(img.image, srcX, srcY, width, height,
                                cell.type == 1 ? 2 : 0, posX + offX,
                                posY + cell.height, 0);
                    }
                }
            } catch (Exception e) {
                Exception error = e;
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands frameDelays values to children that update spawned before the array arrived, so it
     * must run after frameDelays is set. Types 2 and 8 give the array itself to their single
     * child. Type 9 writes a damage value into each Arrow. Every other type calls setParam on
     * children whose getRemaining() is still 0 or less, so children that already hold a value keep
     * it.
     */
    public final void applyOffsets() {
        if ((this.type != 2) && (this.type != 8)
                && (this.type != 9)) {
            // Child i takes the entry of its target; types 7 and 13 keep three and five children
            // per target, which share it.
            int per = this.type == 7 ? 3 : (this.type == 13 ? 5 : 1);
            // For example, type 7 with frameDelays {90, 60} and six children: children 0 to 2 get
            // 90 / 3 = 30, and children 3 to 5 get 60 / 3 = 20. Null entries from type 4 are
            // skipped.
            for (int i = 0; i < this.childEffects.size(); i++) {
                Actor3 child;
                if (((child = (Actor3) this.childEffects.get(i)) != null)
                        && (child.getRemaining() <= 0)) {
                    child.setParam(this.frameDelays[i / per] / per);
                }
            }
        }
        // The single kept child of type 2 (a SkillEffect2) or type 8 (an OrbitSpawner) receives
        // the array reference through its delays field.
        if ((this.type == 2) || (this.type == 8)) {
            Actor3 child;
            if ((child = (Actor3) this.childEffects.get(0)) != null) {
                child.delays = this.frameDelays;
            }
        }
        // Arrows whose damage is already above 0 keep it. Otherwise arrow i takes entry i.
        if (this.type == 9) {
            for (int i = 0; i < this.childEffects.size(); i++) {
                Arrow arrow;
                if (((arrow = (Arrow) this.childEffects.get(i)) != null)
                        && (arrow.damage <= 0)) {
                    arrow.damage = this.frameDelays[i];
                }
            }
        }
    }

    /**
     * Runs once per tick while a cast plays. It steps this effect's own frame sequence, waits
     * until the caster's animation reaches its trigger tick, and then spawns the type's children
     * against the targets in frameData, at most once. Failures anywhere are printed and swallowed
     * by the outer catch.
     */
    public final void update(Actor2 actor) {
        try {
            EffectData data;
            // Goes through EffectManager.load instead of the cache, so the data is requested even
            // when it is not cached. Until it reports loaded nothing else happens, not even the
            // frame step.
            if (((data = EffectManager.load(
                    (short) (effectId + MathUtil.idOffset))) == null)
                    || ((data != null) && (!data.loaded))) {
                return;
            }
            // Type 30 clears the actor flag on every call. Case 30 sets it to true on the
            // triggering call, and later calls clear it again because this test sits above the
            // finished guard.
            if (this.type == 30) {
                actor.setFlag(false);
            }
            // The sequence keeps stepping even after finished. With 4 entries the counter runs 1,
            // 2, 3, 4 and then wraps to 0. At 4 it is out of range, so frameIndex keeps its
            // previous value for that tick.
            if ((this.type != 0) && (data.sounds != null)) {
                this.frameCounter = ((byte) (this.frameCounter + 1));
                if (this.frameCounter > data.sounds.length) {
                    this.frameCounter = 0;
                }
                if (this.frameCounter < data.sounds.length) {
                    this.frameIndex = data.sounds[this.frameCounter];
                }
            }
            GameObject target;
            // After the one-shot spawn, only the frame step above still runs.
            if (this.finished) {
                return;
            }
            // Type 0 only waits for a non-null first target. It ignores loaded and the trigger
            // frame.
            if (this.type == 0) {
                if ((target = (GameObject) this.frameData.get(0)) != null) {
                    // Resets actor.state before the BasicAttack is created.
                    actor.state = 0;
                    Actor3 spawned = new BasicAttack(actor, target);
                    // Only frameDelays[0] is used, whatever the number of targets.
                    if (this.frameDelays != null) {
                        spawned.setParam(this.frameDelays[0]);
                    }
                    // Kept only for the local player, like most later cases.
                    if (actor.equals(GameScreen.player)) {
                        this.childEffects.add(spawned);
                    }
                    EffectList.addEffectActor(spawned);
                    this.finished = true;
                }
                return;
            }
            // The spawn cases below need this instance's own loaded flag, not just the manager's
            // data.
            if (!this.loaded) {
                return;
            }
            int index = 0;
            // Local copy: animation 2 reads the trigger data of slot 3, while the status icon
            // below still gets the real actor.animIndex.
            short animIndex = actor.animIndex;
            if (animIndex == 2) {
                animIndex = 3;
            }
            // While the caster's effect has flagX false, types above 21 or below 0 reset the actor
            // and zero its actionTimer on every call until the trigger fires.
            if ((actor.effect != null) && (actor.effect.flagX == false)) {
                if ((this.type > 21) || (this.type < 0)) {
                    actor.reset();
                    Actor2 same = actor;
                    actor.actionTimer = 0;
                }
            }
            // Wait until the actor's own effect has reached its trigger frame.
            EffectData data2;
            // The trigger tick is offsets[animIndex] of the caster's effect data. For example,
            // with offsets {0, 6, 4, 8} and animIndex 2 (read as 3), the spawn waits until
            // animTick reaches 8. getFrameImages returns null rows while that data loads, which
            // also waits.
            if ((actor.effect.getFrameImages()[animIndex] == null)
                    || (actor.animTick < ((((data2 = EffectManager.load(
                    (short) (actor.effect.effectId + MathUtil.idOffset))) != null)
                    && ((data2 == null) || data2.loaded)) ? data2.offsets : null)[animIndex])) {
                return;
            }
            // Set before the remaining checks, so a caster that cannot act loses the cast instead
            // of retrying it.
            this.finished = true;
            // Type 2 and instances with flagX set skip the status icon.
            if ((this.type != 2) && (!this.flagX)) {
                GameScreen.drawStatusIcon(
                        actor.animIndex,
                        actor.facing,
                        actor);
            }
            // A caster that can no longer act spawns nothing and its targets are dropped, unless
            // settings flag 2 is set.
            if ((!actor.canAct()) && (!GameMain.settings.flags[2])) {
                this.frameData.clear();
                return;
            }
            // Most spawning cases follow one pattern. They skip null targets and build the child
            // from the caster and the target. They pass frameDelays[index] to it when the array is
            // long enough, keep it in childEffects only when the caster is GameScreen.player, and
            // register it with EffectList.
            if ((this.frameData != null) && (this.frameData.size() > 0)) {
                switch (this.type) {
                    case 1:
                        // One PathProjectile per target, from the caster's position to the
                        // target's position at launch, with 65 as its last argument, then bound to
                        // both target and owner.
                        for (index = 0; index < this.frameData.size(); index++) {
                            if ((target = (GameObject) this.frameData.get(index)) != null) {
                                Actor3 spawned = new PathProjectile(actor.x, actor.y,
                                        target.x, target.y,
                                        65);
                                spawned.setTarget(target);
                                spawned.setOwner(actor);
                                if ((this.frameDelays != null)
                                        && (index < this.frameDelays.length)) {
                                    spawned.setParam(this.frameDelays[index]);
                                }
                                if (actor.equals(GameScreen.player)) {
                                    this.childEffects.add(spawned);
                                }
                                EffectList.addEffectActor(spawned);
                            }
                        }
                        break;
                    case 2:
                        // A single SkillEffect2 (mode 0) covers the whole target list. With
                        // frameDelays present it gets the array and is not kept. Without it, it is
                        // kept whoever the caster is, so applyOffsets can supply the array later.
                        if (this.frameDelays != null) {
                            SkillEffect2 skill;
                            EffectList.addEffectActor(
                                    skill = new SkillEffect2(actor,
                                            this.frameData, (byte) 0,
                                            this.frameDelays));
                        } else {
                            SkillEffect2 skill = new SkillEffect2(actor,
                                    this.frameData,
                                    (byte) 0);
                            this.childEffects.add(skill);
                            EffectList.addEffectActor(skill);
                        }

                        break;
                    case 3:
                        for (index = 0; index < this.frameData.size(); index++) {
                            if ((target = (GameObject) this.frameData.get(index)) != null) {
                                // Launched from 30 units above the caster and aimed at the target
                                // object instead of a fixed point.
                                Actor3 spawned = new Missile(actor.x,
                                        (short) (actor.y - 30),
                                        target,
                                        (byte) 2, (byte) -2, (byte) 0, (byte) 30);

                                if ((this.frameDelays != null)
                                        && (index < this.frameDelays.length)) {
                                    spawned.setParam(this.frameDelays[index]);
                                }
                                if (actor.equals(GameScreen.player)) {
                                    this.childEffects.add(spawned);
                                }
                                spawned.setOwner(actor);
                                EffectList.addEffectActor(spawned);
                            }
                        }
                        break;
                    case 4:
                        for (index = 0; index < this.frameData.size(); index++) {
                            if ((target = (GameObject) this.frameData.get(index)) != null) {
                                // Without values, each hit is registered, and for the player a
                                // null slot is appended to childEffects. With values, the hit
                                // takes entry index or 0 and nothing is recorded.
                                if ((this.frameDelays == null)
                                        || (this.frameDelays.length <= 0)) {
                                    HitEffect hit;
                                    EffectList.addEffectActor(hit = new HitEffect(
                                            actor.x,
                                            (short) (actor.y - 30), target, actor));
                                    if (actor.equals(GameScreen.player)) {
                                        this.childEffects.add(null);
                                    }
                                } else {
                                    HitEffect hit;
                                    EffectList.addEffectActor(hit = new HitEffect(
                                            actor.x,
                                            (short) (actor.y - 30), target, actor,
                                            index < this.frameDelays.length
                                                              ? this.frameDelays[index]
                                              : 0));
                                }
                            }

                        }
                        break;
                    case 5:
                        Actor3 spawned;
                        for (index = 0; index < this.frameData.size(); index++) {
                            if ((target = (GameObject) this.frameData.get(index)) != null) {
                                // Unlike case 3, aims at the target's position at launch, then
                                // also binds the target.
                                spawned = new Missile(actor.x,
                                        (short) (actor.y - 30),
                                        target.x,
                                        target.y,
                                        (byte) 6, (byte) -3, (byte) 0, (byte) 30);

                                spawned.setOwner(actor);
                                if (actor.equals(GameScreen.player)) {
                                    this.childEffects.add(spawned);
                                }
                                if ((this.frameDelays != null)
                                        && (index < this.frameDelays.length)) {
                                    spawned.setParam(this.frameDelays[index]);
                                }
                                spawned.setTarget(target);
                                EffectList.addEffectActor(spawned);
                            }

                        }
                        break;
                    case 6:
                        for (index = 0; index < this.frameData.size(); index++) {
                            if ((target = (GameObject) this.frameData.get(index)) != null) {
                                // Seekers go to the hostile list, not the effect list.
                                Actor3 spawned2 = new Seeker2(actor.x, actor.y,
                                        target);
                                if (actor.equals(GameScreen.player)) {
                                    this.childEffects.add(spawned2);
                                }
                                if ((this.frameDelays != null)
                                        && (index < this.frameDelays.length)) {
                                    spawned2.setParam(this.frameDelays[index]);
                                }
                                spawned2.setOwner(actor);
                                EffectList.addHostileActor(spawned2);
                            }

                        }
                        break;
                    case 7:
                        // Three Missile2 per target, with last arguments 0, 3 and 6, each carrying
                        // a third of the value. For example, 100 gives 33 each, and the integer
                        // division loses 1.
                        for (index = 0; index < this.frameData.size(); index++) {
                            if ((target = (GameObject) this.frameData.get(index)) != null) {
                                Actor3 spawned3 = new Missile2(actor.x, actor.y,
                                        target, 0);
                                if (actor.equals(GameScreen.player)) {
                                    this.childEffects.add(spawned3);
                                }
                                if ((this.frameDelays != null)
                                        && (index < this.frameDelays.length)) {
                                    spawned3.setParam(this.frameDelays[index] / 3);
                                }
                                spawned3.setOwner(actor);
                                EffectList.addHostileActor(spawned3);
                                Actor3 spawned1;
                                (spawned1 = new Missile2(actor.x, actor.y, target, 3)).setOwner(actor);
                                if (actor.equals(GameScreen.player)) {
                                    this.childEffects.add(spawned1);
                                }
                                if ((this.frameDelays != null)
                                        && (index < this.frameDelays.length)) {
                                    spawned1.setParam(this.frameDelays[index] / 3);
                                }
                                EffectList.addHostileActor(spawned1);
                                Actor3 spawned4;
                                (spawned4 = new Missile2(actor.x, actor.y, target, 6)).setOwner(actor);
                                if (actor.equals(GameScreen.player)) {
                                    this.childEffects.add(spawned4);
                                }
                                if ((this.frameDelays != null)
                                        && (index < this.frameDelays.length)) {
                                    spawned4.setParam(this.frameDelays[index] / 3);
                                }
                                EffectList.addHostileActor(spawned4);
                            }

                        }
                        break;
                    case 8:
                        OrbitSpawner spawner;
                        // Same keep rule as case 2: the spawner is kept only when frameDelays is
                        // null. It goes on the hostile list.
                        if (this.frameDelays != null) {
                            (spawner = new OrbitSpawner(actor.x, actor.y,
                                    this.frameData,
                                    this.frameDelays)).
                                    setOwner(actor);
                            EffectList.addHostileActor(spawner);
                        } else {
                            (spawner = new OrbitSpawner(actor.x, actor.y,
                                    this.frameData)).
                                    setOwner(actor);
                            EffectList.addHostileActor(spawner);
                            this.childEffects.add(spawner);
                        }
                        break;
                    case 9:
                        for (index = 0; index < this.frameData.size(); index++) {
                            if ((target = (GameObject) this.frameData.get(index)) != null) {
                                // Arrows go to GameScreen.effects2. They launch with the value
                                // from frameDelays when the array is present. Otherwise they
                                // launch with 0 and are kept, so applyOffsets can set their damage
                                // later.
                                if (this.frameDelays != null) {
                                    Arrow arrow = new Arrow();
                                    int param = 0;
                                    if (index < this.frameDelays.length) {
                                        param = this.frameDelays[index];
                                    }
                                    arrow.launch(actor.x, actor.y, actor, target, param, 122, 123, 124, 135, (byte) 1,
                                            (byte) 20);
                                    GameScreen.effects2.add(arrow);
                                } else {
                                    Arrow arrow;
                                    (arrow = new Arrow()).launch(actor.x, actor.y, actor, target, 0,
                                            122, 123, 124, 135,
                                            (byte) 1, (byte) 20);
                                    GameScreen.effects2.add(arrow);
                                    this.childEffects.add(arrow);
                                }
                            }
                        }
                        break;
                    case 10:
                        // Sets the screen shake counter to 103 once, before one RotatingRing is
                        // spawned on each target.
                        GameScreen.shakeFrames = 103;
                        for (index = 0; index < this.frameData.size(); index++) {
                            if ((target = (GameObject) this.frameData.get(index)) != null) {
                                Actor3 spawned9;
                                (spawned9 = new RotatingRing(target)).setOwner(actor);
                                if (actor.equals(GameScreen.player)) {
                                    this.childEffects.add(spawned9);
                                }
                                if ((this.frameDelays != null)
                                        && (index
                                        < this.frameDelays.length)) {
                                    spawned9.setParam(this.frameDelays[index]);
                                }
                                EffectList.addEffectActor(spawned9);
                            }
                        }
                        break;
                    case 11:
                        for (index = 0; index < this.frameData.size(); index++) {
                            if ((target = (GameObject) this.frameData.get(index)) != null) {
                                // The spawner starts 80 units left of and 40 above the target.
                                Actor3 spawned10 = new TimedSpawner((short) (target.x - 80), (short) (target.y - 40),
                                        target);
                                if ((this.frameDelays != null)
                                        && (index < this.frameDelays.length)) {
                                    spawned10.setParam(this.frameDelays[index]);
                                }
                                if (actor.equals(GameScreen.player)) {
                                    this.childEffects.add(spawned10);
                                }
                                EffectList.addEffectActor(spawned10);
                            }
                        }
                        break;
                    case 12:
                        for (index = 0; index < this.frameData.size(); index++) {
                            if ((target = (GameObject) this.frameData.get(index)) != null) { // damage text
                                // Shows effect 63 on each target. When a value exists it also
                                // shows damage text, whose last argument is -1 when the caster is
                                // right of the target and 1 otherwise.
                                EffectList.addAlly(63, target.x, target.y);
                                if ((this.frameDelays != null)
                                        && (index < this.frameDelays.length)) {
                                    Actor3.showDamageText(
                                            this.frameDelays[index], 0, target.x,
                                            target.y, actor.x > target.x ? -1 : 1);
                                }
                            }
                        }
                        break;
                    case 13:
                        // Each target gets this instance's kind applied, then five OrbitBlades
                        // with staggered arguments 0, 3, 6, 9 and 12, each carrying a fifth of the
                        // value.
                        for (index = 0; index < this.frameData.size(); index++) {
                            if ((target = (GameObject) this.frameData.get(index)) != null) {
                                target.applyType(this.kind);
                            }

                            for (int i = 0; i < 5; i++) {
                                OrbitBlade blade = new OrbitBlade(actor.x, actor.y - 25, target.x, target.y, i * 3, 13, actor,
                                        target);
                                if ((this.frameDelays != null)
                                        && (index < this.frameDelays.length)) {
                                    blade.setParam(this.frameDelays[index] / 5);
                                }
                                if (actor.equals(GameScreen.player)) {
                                    this.childEffects.add(blade);
                                }
                                EffectList.addEffectActor(blade);
                            }
                        }
                        break;
                    case 14:
                        Actor3 spawned11;
                        for (index = 0; index < this.frameData.size(); index++) {
                            target = (GameObject) this.frameData.get(index);
                            // One Trail per target, from the caster to the target.
                            spawned11 = new Trail(actor.x, actor.y, target.x, target.y, actor, target);
                            if ((this.frameDelays != null)
                                    && (index < this.frameDelays.length)) {
                                spawned11.setParam(this.frameDelays[index]);
                            }
                            if (actor.equals(GameScreen.player)) {
                                this.childEffects.add(spawned11);
                            }
                            EffectList.addEffectActor(spawned11);
                        }
                        break;
                    case 15:
                        for (index = 0; index < this.frameData.size(); index++) {
                            target = (GameObject) this.frameData.get(index);
                            // HomingProjectiles go to the hostile list.
                            spawned11 = new HomingProjectile(actor.x, actor.y, actor, target);
                            if ((this.frameDelays != null)
                                    && (index < this.frameDelays.length)) {
                                spawned11.setParam(this.frameDelays[index]);
                            }
                            if (actor.equals(GameScreen.player)) {
                                this.childEffects.add(spawned11);
                            }
                            EffectList.addHostileActor(spawned11);
                        }
                        break;
                    case 16:
                        for (index = 0; index < this.frameData.size(); index++) {
                            target = (GameObject) this.frameData.get(index);
                            // Spinners at each target carry a quarter of the value and are never
                            // put in childEffects, so applyOffsets never reaches them.
                            spawned11 = new Spinner(target.x, target.y, actor);
                            if ((this.frameDelays != null)
                                    && (index < this.frameDelays.length)) {
                                spawned11.setParam(this.frameDelays[index] / 4);
                            }
                            EffectList.addEffectActor(spawned11);
                        }
                        break;
                    case 17:
                        for (index = 0; index < this.frameData.size(); index++) {
                            if ((target = (GameObject) this.frameData.get(index)) != null) { // damage text
                                // Same as case 12, with effect 56 instead of 63.
                                EffectList.addAlly(56, target.x, target.y);
                                if ((this.frameDelays != null)
                                        && (index < this.frameDelays.length)) {
                                    Actor3.showDamageText(
                                            this.frameDelays[index], 0, target.x,
                                            target.y, actor.x > target.x ? -1 : 1);
                                }
                            }
                        }
                        break;
                    case 18:
                        for (index = 0; index < this.frameData.size(); index++) {
                            target = (GameObject) this.frameData.get(index);
                            // The value, or 0 when it is missing, goes straight into the Bouncer's
                            // constructor. Bouncers are not kept.
                            int param = 0;
                            if ((this.frameDelays != null) && (index < this.frameDelays.length)) {
                                param = this.frameDelays[index];
                            }
                            Bouncer bouncer;
                            EffectList.addEffectActor(bouncer = new Bouncer(target.x, target.y, param, actor, target));
                        }
                        break;
                    case 19:
                        for (index = 0; index < this.frameData.size(); index++) {
                            target = (GameObject) this.frameData.get(index);
                            // Halves the value and uses the half for the damage text and for the
                            // Burst. For example, 150 becomes 75. The shown effects and sound (67,
                            // 14, then 57) all play at the target.
                            int param = 0;
                            if (target != null) {
                                if ((frameDelays != null) && (index < frameDelays.length)) {
                                    param = frameDelays[index] / 2;
                                }
                                Assets.playEffect(target.x, target.y, 67);
                                Assets.playSound(target.x, target.y, 14);
                                Actor3.showDamageText(param, 0, target.x, target.y, actor.x > target.x ? -1 : 1);
                                EffectList.addAlly(57, target.x, target.y);
                                Burst burst;
                                EffectList.addEffectActor(burst = new Burst(actor, target, param));
                            }
                        }
                        break;
                    case 20:
                        for (index = 0; index < this.frameData.size(); ++index) {
                            target = (GameObject) this.frameData.get(index);
                            if (target != null) {
                                int param = 0;
                                // The value, or 0, goes into the Bolt's constructor. Bolts are not
                                // kept.
                                if ((this.frameDelays != null) && (index < this.frameDelays.length)) {
                                    param = this.frameDelays[index];
                                }
                                Bolt bolt;
                                EffectList.addEffectActor(bolt = new Bolt(actor.x, actor.y, target, actor, param));
                            }
                        }
                        break;
                    case 21:
                        for (index = 0; index < this.frameData.size(); index++) {
                            if ((target = (GameObject) this.frameData.get(index)) != null) { // damage text, hit effect
                                // The halved value is shown as damage text, effect 11 plays at the
                                // target, and a hit effect is queued on GameScreen with the same
                                // value.
                                int param = 0;
                                if ((this.frameDelays != null)
                                        && (index < this.frameDelays.length)) {
                                    param = this.frameDelays[index] / 2;
                                }
                                Actor3.showDamageText(param, 0, target.x, target.y, actor.x > target.x ? -1 : 1);
                                EffectList.addAlly(11, target.x, target.y);
                                GameScreen.queueHitEffect(18, actor, target, actor.x, actor.y, param, 16);
                            }
                        }
                        break;
                    case 22:
                        // Type 22 does nothing more once triggered.
                        break;
                    case 23:
                        // The cases that spawn nothing here only reset the caster when it is the
                        // player.
                        if (actor.equals(GameScreen.player)) {
                            actor.reset();
                        }
                        break;
                    case 24:
                        // Drops the targets before the reset.
                        this.frameData.clear();
                        if (actor.equals(GameScreen.player)) {
                            actor.reset();
                        }
                        break;
                    case 25:
                        for (index = 0; index < this.frameData.size(); index++) {
                            target = (GameObject) this.frameData.get(index);
                            Turret turret;
                            // One Turret per target, with no values and not kept.
                            EffectList.addEffectActor(turret = new Turret(actor, target));
                        }
                        if (actor.equals(GameScreen.player)) {
                            actor.reset();
                        }
                        break;
                    case 26:
                        for (index = 0; index < this.frameData.size(); index++) {
                            target = (GameObject) this.frameData.get(index);
                            Missile2 missile;
                            // One Missile2 (last argument 0) per target on the hostile list, with
                            // no values and not kept.
                            EffectList.addHostileActor(missile = new Missile2(actor.x, actor.y, target, 0));
                        }
                        if (actor.equals(GameScreen.player)) {
                            actor.reset();
                        }
                        break;
                    case 27: {
                        SkillEffect2 skill;
                        // Cases 27, 30, 32 and 33 each build one SkillEffect2 for all targets,
                        // differing only in the byte mode (11, 14, 10, 17). None of them is kept.
                        EffectList.addEffectActor(
                                skill = new SkillEffect2(actor,
                                        this.frameData, (byte) 11));
                        if (actor.equals(GameScreen.player)) {
                            actor.reset();
                        }
                        break;
                    }
                    case 28:
                        if (actor.equals(GameScreen.player)) {
                            actor.reset();
                        }
                        break;
                    case 29:
                        if (actor.equals(GameScreen.player)) {
                            actor.reset();
                        }
                        break;
                    case 30: {
                        // The flag set here is cleared again by the type 30 test at the top on
                        // later calls.
                        actor.setFlag(true);
                        SkillEffect2 skill;
                        EffectList.addEffectActor(skill =
                                                      new SkillEffect2(actor, this.frameData, (byte) 14));
                        if (actor.equals(GameScreen.player)) {
                            actor.reset();
                        }
                        break;
                    }
                    case 31:
                        if (actor.equals(GameScreen.player)) {
                            actor.reset();
                        }
                        break;
                    case 32: {
                        SkillEffect2 skill;
                        EffectList.addEffectActor(
                                skill = new SkillEffect2(actor,
                                        this.frameData, (byte) 10));
                        if (actor.equals(GameScreen.player)) {
                            actor.reset();
                        }
                        break;
                    }
                    case 33: {
                        SkillEffect2 skill;
                        EffectList.addEffectActor(
                                skill = new SkillEffect2(actor,
                                        this.frameData, (byte) 17));
                        if (actor.equals(GameScreen.player)) {
                            actor.reset();
                        }
                        break;
                    }
                    case 34:
                        if (actor.equals(GameScreen.player)) {
                            actor.reset();
                        }
                        break;
                    case 35:
                        if (actor.equals(GameScreen.player)) {
                            actor.reset();
                        }
                        break;
                    case 36:
                        if (actor.equals(GameScreen.player)) {
                            actor.reset();
                        }
                        break;
                    case 37:
                        if (actor.equals(GameScreen.player)) {
                            actor.reset();
                        }
                        break;
                    case 38:
                        if (actor.equals(GameScreen.player)) {
                            actor.reset();
                        }
                        break;
                    case 39:
                        if (actor.equals(GameScreen.player)) {
                            actor.reset();
                        }
                        break;
                    case 40:
                        if (actor.equals(GameScreen.player)) {
                            actor.reset();
                        }
                        break;
                    case 41:
                        if (actor.equals(GameScreen.player)) {
                            actor.reset();
                        }
                        break;
                    case 42:
                        if (actor.equals(GameScreen.player)) {
                            actor.reset();
                        }
                        break;
                    case 43:
                        if (actor.equals(GameScreen.player)) {
                            actor.reset();
                        }
                        break;
                    case 44:
                        if (actor.equals(GameScreen.player)) {
                            actor.reset();
                        }
                        break;
                    case 45:
                        if (actor.equals(GameScreen.player)) {
                            actor.reset();
                        }
                        break;
                    default:
                        // Types above 45 fall here as well.
                        if (actor.equals(GameScreen.player)) {
                            actor.reset();
                        }
                        break;
                }

            }
        } catch (Exception e) {
            Exception error = e;
            // Any failure, for example a frameDelays array shorter than the child list needs, ends
            // this call and is printed.
            e.printStackTrace();
        }
        return;
    }

    /**
     * advance notifies this owner with setFlag(true) when a timer state 0 run completes.
     */
    public final void setOwner(Actor2 actor) {
        this.owner = actor;
    }

    /**
     * Steps forward and wraps to the first entry without a tick out of range. For example, with 4
     * entries: 1, 2, 3, 0. Exceptions, such as one from an empty table, are swallowed.
     */
    public final void nextFrame() {
        if (!this.loaded) {
            return;
        }
        EffectData data;
        if (((data = EffectManager.load(
                (short) (effectId + MathUtil.idOffset))) == null)
                || ((data != null)
                && (!data.loaded))) {
            return;
        }
        try {
            this.frameCounter = ((byte) (this.frameCounter + 1));
            if (this.frameCounter > data.sounds.length - 1) {
                this.frameCounter = 0;
            }
            this.frameIndex = data.sounds[this.frameCounter];
            return;
        } catch (Exception e) {
        }
    }

    /**
     * Moves forward one step and then holds on the last entry, never wrapping. For example, with 4
     * entries: 1, 2, 3, 3, 3.
     */
    public final void previousFrame() {
        if (!this.loaded) {
            return;
        }
        EffectData data;
        if (((data = EffectManager.load(
                (short) (effectId + MathUtil.idOffset))) == null)
                || ((data != null)
                && (!data.loaded))) {
            return;
        }
        if (this.frameCounter < data.sounds.length) {
            this.frameCounter = ((byte) (this.frameCounter + 1));
        }
        if (this.frameCounter > data.sounds.length - 1) {
            this.frameCounter = ((byte) (data.sounds.length - 1));
        }
        this.frameIndex = data.sounds[this.frameCounter];
        return;
    }

    /**
     * Returns the sequence table whose entries are segment indices, or null while the data is
     * unavailable. It also raises loaded as a side effect.
     */
    public final byte[] getFrameData() {
        EffectData data;
        if (((data = EffectManager.load(
                (short) (effectId + MathUtil.idOffset))) == null)
                || ((data != null)
                && (!data.loaded))) {
            return null;
        }
        if ((data != null) && (!this.loaded)) {
            this.loaded = data.loaded;
        }
        return data.sounds;
    }

    // Steps the animation according to the timer state.
    public final void advance() {
        EffectData data;
        // Loads through EffectManager.load and raises loaded, so an effect whose data arrived
        // after loadData missed it starts animating here.
        if (((data = EffectManager.load(
                (short) (effectId + MathUtil.idOffset))) == null)
                || ((data != null)
                && (!data.loaded))) {
            return;
        }
        if ((data != null) && (!this.loaded)) {
            this.loaded = data.loaded;
        }
        // With no segments there is nothing to show, and the counter is not stepped.
        if (data.segments.size() <= 0) {
            return;
        }
        try {
            byte b;
            switch (b = this.timerState) {
                case 0:
                    // Effect 11 plays sound 55 and shakes the screen at step 15. Passing the end
                    // marks the effect done, shakes for effect 63, and notifies the owner.
                    this.frameCounter = ((byte) (this.frameCounter + 1));
                    if ((this.effectId == 11) && (this.frameCounter == 15)) {
                        Assets.playSound(posX, posY + 20, 55);
                        GameScreen.shakeFrames = MathUtil.random(1, 5);
                    }
                    if (this.frameCounter > data.sounds.length) {
                        this.done = true;
                        this.frameCounter = 0;
                        if (this.effectId == 63) {
                            GameScreen.shakeFrames = MathUtil.random(1, 5);
                        }
                        if ((this.owner != null) && (!this.owner.hidden)) {
                            this.owner.setFlag(true);
                        }
                    }
                    // On the tick where the counter equals the length, this index is one past the
                    // end. The exception goes to the empty catch and frameIndex keeps its value.
                    this.frameIndex = data.sounds[this.frameCounter];
                    break;
                case 1:
                    // Plays once like state 0, but without the sounds, the shake or the owner
                    // call.
                    this.frameCounter = ((byte) (this.frameCounter + 1));
                    if (this.frameCounter > data.sounds.length) {
                        this.frameCounter = 0;
                        this.done = true;
                    }
                    this.frameIndex = data.sounds[this.frameCounter];
                    break;
                case 2:
                    this.frameCounter = ((byte) (this.frameCounter + 1));
                    if (this.frameCounter > data.sounds.length) {
                        // loopMode 0 holds the last entry. Otherwise, with a loopDelay, the
                        // counter keeps growing past the end and the frame stays put until
                        // loopDelay * 1000 has passed since loopStart. For example, loopDelay 2
                        // waits 2000 units and then restarts at 0.
                        if (loopMode == 0) {
                            this.frameCounter = ((byte) (data.sounds.length
                                    - 1));
                        } else if (this.loopDelay > 0) {
                            if (Resources.now()
                                    - this.loopStart > this.loopDelay * 1000) {
                                this.frameCounter = 0;
                                this.loopStart = Resources.now();
                            }
                        } else {
                            this.frameCounter = 0;
                        }
                    }
                    // The deadline is checked on every tick, whatever loopMode is, and done is set
                    // as soon as endTime is in the past.
                    if (this.endTime - Resources.now() < 0L) {
                        this.done = true;
                    }
                    // The guard keeps the held or waiting counter from indexing past the end.
                    if (this.frameCounter < data.sounds.length) {
                        this.frameIndex = data.sounds[this.frameCounter];
                    }
                    break;
                case 3:
                    // For ids given a period (164 and 210), timerEnd moves forward by timerSeconds
                    // once it is reached. No other state touches it.
                    if ((timerLimit != -1) && (timerLimit > 0)) {
                        if (timerEnd - Resources.now() <= 0L) {
                            timerEnd = Resources.now() + (timerSeconds * 1000);
                        }
                    }
                    // Loops like state 2 with a non-zero loopMode, but never sets done.
                    this.frameCounter = ((byte) (this.frameCounter + 1));
                    if (this.frameCounter > data.sounds.length) {
                        if (this.loopDelay > 0) {
                            if (Resources.now()
                                    - this.loopStart > this.loopDelay * 1000) {
                                this.frameCounter = 0;
                                this.loopStart = Resources.now();
                            }
                        } else {
                            this.frameCounter = 0;
                        }
                    }
                    if (this.frameCounter < data.sounds.length) {
                        this.frameIndex = data.sounds[this.frameCounter];
                    }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Null placeholders added by type 4 are skipped.
     */
    public final boolean hasActiveChild() {
        // Returns true at the first non-null child whose active flag is set. An empty list gives
        // false.
        for (int i = 0; i < this.childEffects.size(); i++) {
            Actor3 child;
            if ((child = (Actor3) this.childEffects.get(i)) != null && child.active) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads startFrame from the cached entry only, without triggering a load, and returns 0 when
     * the entry is absent or not loaded.
     */
    public final int getDuration() {
        EffectData data;
        if (((data = (EffectData) EffectManager.cache.get((effectId + MathUtil.idOffset) + "")) == null)
            || ((data != null)
            && (!data.loaded))) {
            return 0;
        }
        return data.startFrame;
    }

    /**
     * Unlike getDuration, this goes through EffectManager.load, so the query itself can request
     * the data. It returns 0 until the data is loaded.
     */
    public final int getHeight() {
        EffectData data;
        if (((data = EffectManager.load(
                (short) (effectId + MathUtil.idOffset))) == null)
                || ((data != null)
                && (!data.loaded))) {
            return 0;
        }
        return data.maxHeight;
    }

    public final int getX() {
        return this.posX;
    }

    public final int getY() {
        return this.posY;
    }

    /**
     * Time between loops in timer states 2 and 3, scaled by 1000 against Resources.now(). 0
     * restarts at once.
     */
    public final void setLoopDelay(byte delay) {
        this.loopDelay = delay;
    }

    /**
     * Same output as drawTransformed, but the data comes from EffectManager.load instead of a
     * direct cache lookup. Type 0 returns before the load check.
     */
    public final void drawRotated(ScaledGraphics g,
                                  int x,
                                  int y,
                                  int transform,
                                  int frame) {
        if (this.type == 0) {
            return;
        }
        if (!ensureLoaded()) {
            return;
        }
        EffectData data;
        if (((data = EffectManager.load(
                (short) (effectId + MathUtil.idOffset))) == null)
                || ((data != null)
                && (!data.loaded))) {
            return;
        }
        // The explicit frame replaces frameIndex, as in drawTransformed.
        if (frame < data.segments.size()) {
            ItemPair segment = (ItemPair) data.segments.get(frame);
            try {
                ObjectList parts = segment.first;
                for (int i = 0; i < parts.size(); i++) {
                    Cell cell = (Cell) parts.get(i);
                    Rect rect = data.stages[cell.col];
                    CachedImage img;
                    if (((img = EffectManager.getImage(
                            (short) (effectId + MathUtil.idOffset))) != null)
                            && (img.image != null)) {
                        int offX = cell.row;
                        int width = rect.width;
                        int height = rect.height;
                        short srcX = rect.left;
                        short srcY = rect.top;
                        // Same edge clamping as the other draw methods.
                        if (srcX > img.image.getWidth()) {
                            srcX = 0;
                        }
                        if (srcY > img.image.getHeight()) {
                            srcY = 0;
                        }
                        if (srcX + width > img.image.getWidth()) {
                            width = img.image.getWidth() - srcX;
                        }
                        if (srcY + height > img.image.getHeight()) {
                            height = img.image.getHeight() - srcY;
                        }
                        // Same mirroring rule: transform 2 or 6 swaps flips 0 and 2 and reflects
                        // each part's offset around x.
                        int flip = cell.type == 1 ? 2 : 0;
                        if ((transform == 2) || (transform == 6)) {
                            if (flip == 2) {
                                flip = 0;
                            } else {
                                flip = 2;
                            }
                            offX = -(offX + width);
                        }
                        g.drawRegion(img.image, srcX, srcY, width, height, flip,
                                x + offX,
                                y + cell.height, 0);
                    }
                }
            } catch (Exception e) {
                Exception error = e;
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirror-capable draw of the second cell list of an explicit frame. It fetches the image once
     * per frame instead of once per cell, runs the load check before the type test, and drops
     * exceptions silently.
     */
    public final void drawRotatedFade(ScaledGraphics g,
                                      int x,
                                      int y,
                                      int transform,
                                      int frame) {
        if (!ensureLoaded()) {
            return;
        }
        if (this.type == 0) {
            return;
        }

        EffectData data;
        if (((data = EffectManager.load(
                (short) (effectId + MathUtil.idOffset))) == null)
                || ((data != null)
                && (!data.loaded))) {
            return;
        }

        if (frame < data.segments.size()) {
            ItemPair segment = (ItemPair) data.segments.get(frame);
            try {
                ObjectList parts = segment.second;
                // Fetched once, so every cell in this frame uses the same image lookup.
                CachedImage img = EffectManager.getImage(
                        (short) (effectId + MathUtil.idOffset));
                for (int i = 0; i < parts.size(); i++) {
                    Cell cell = (Cell) parts.get(i);
                    Rect rect = data.stages[cell.col];
                    if ((img != null) && (img.image != null)) {
                        int offX = cell.row;
                        int width = rect.width;
                        int height = rect.height;
                        short srcX = rect.left;
                        short srcY = rect.top;
                        if (srcX > img.image.getWidth()) {
                            srcX = 0;
                        }
                        if (srcY > img.image.getHeight()) {
                            srcY = 0;
                        }
                        if (srcX + width > img.image.getWidth()) {
                            width = img.image.getWidth() - srcX;
                        }
                        if (srcY + height > img.image.getHeight()) {
                            height = img.image.getHeight() - srcY;
                        }
                        int flip = cell.type == 1 ? 2 : 0;
                        // Same reflection as drawTransformedB: the offset becomes -(row + width).
                        if ((transform == 2) || (transform == 6)) {
                            if (flip == 2) {
                                flip = 0;
                            } else {
                                flip = 2;
                            }
                            offX = -(offX + width);
                        }
                        g.drawRegion(img.image, srcX, srcY, width, height, flip,
                                x + offX,
                                y + cell.height, 0);
                    }
                }
            } catch (Exception e) {
                new StringBuffer("loi ne ").append(this.skillId).toString();
            }
        }
    }

    /**
     * Number of segments in the cached data, or 0 when it is not cached or not loaded. Valid frame
     * arguments for drawTransformed and the other explicit-frame draws are 0 up to one less than
     * this.
     */
    public final int getFrameCount() {
        EffectData data;
        if (((data = (EffectData) EffectManager.cache.get((effectId + MathUtil.idOffset) + "")) == null)
            || ((data != null)
            && (!data.loaded))) {
            return 0;
        }
        return data.segments.size();
    }

    public static void clears() {
    }
}

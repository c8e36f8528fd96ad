/*
 * Plays skill and status animations and launches the projectiles and hit effects that a cast
 * produces. Frame data is found by id through a shared cache whose key adds Random2.idOffset. It
 * is loaded from a bundled resource or requested from ImageCache, and the ready flag holds drawing
 * and launching back until it is loaded. Two counters drive playback: frameCounter walks the
 * data's params sequence, and frameIndex, read from it, picks the frame entry that the draw
 * methods render piece by piece, clipped to the image. animate, nextFrame and prevFrame move the
 * counters as lifeKind and the loop settings dictate, while spawnFor launches once per effect when
 * the caster's cast animation reaches its release frame and keeps the player's spawned sprites as
 * children, which updateChildren feeds with damage later.
 */
package game7;

import game7.code.main.GameCanvas;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Enumeration;

/**
 * Extends Sprite, so x, y, done, hidden and state used below are inherited sprite fields. One
 * instance holds the playback and launch state of one effect, while its frame data sits in the
 * shared ImageCache, where instances with the same id find the same EffectData.
 */
public final class SkillEffect extends Sprite {

    /**
     * Index into the loaded data's entries list of the frame being drawn. It is only ever assigned
     * from data.params, and every draw method that uses it draws nothing when it is not below
     * entries.size().
     */
    private byte frameIndex;
    /**
     * Position in data.params, advanced by animate, spawnFor, nextFrame and prevFrame. As a byte
     * it tops out at 127, and each of those methods wraps or clamps it against params.length in
     * its own way.
     */
    public byte frameCounter;
    /**
     * Selects what spawnFor launches: 0 sends a single HomingChaser, 1 to 21 spawn per-target
     * projectiles or hit effects, and many higher values only reset the caster's cast. The value
     * -1 set by the standalone constructors falls to the default branch. Several draw methods draw
     * nothing when it is 0.
     */
    public byte effectType;
    /**
     * Entities the effect hits, read by position so that target i pairs with amounts[i]. spawnFor
     * clears it when the caster is off screen and for type 24, and the setUp methods replace it.
     */
    public ObjectList targets = new ObjectList();
    /**
     * Read only by animate under lifeKind 2, where 0 holds the last frame once the sequence ends
     * and any other value restarts the sequence, subject to loopLimit.
     */
    private int loopMode;
    /**
     * Seconds to wait before restarting a finished loop in lifeKind 2 and 3, set by setLoopDelay;
     * 0 restarts at once.
     */
    private byte loopLimit;
    /**
     * Per-target damage values, indexed like targets. It may be null when the cast is launched
     * before the values arrive, in which case updateChildren hands them to the tracked children
     * later.
     */
    public int[] amounts;
    /**
     * Turned on once the frame data is known to be loaded, by applyData, getFrames or animate, and
     * never turned off here. Drawing through ensureLoaded, and launching for every type but 0,
     * wait on it.
     */
    public boolean ready;
    /**
     * Requested effect id, copied into dataId by loadData; setTypeAndSprite derives it from the
     * effect type instead.
     */
    public short skillId = 0;
    /**
     * World that animate hides when a lifeKind 0 effect finishes; it stays null unless setOwner is
     * called.
     */
    private World owner;
    /**
     * Id actually looked up. Each lookup adds Random2.idOffset to it, both for the string cache
     * key and for the short passed to ImageCache.
     */
    public short dataId = 0;
    public boolean looping;
    public boolean fadeOut;
    public boolean stayOnScreen;
    // 0: play once and finish, 1: finish after one pass, 2: timed, 3: endless
    private byte lifeKind = 0;
    /**
     * Stored by setUpWithWeight whatever the type, even for type 0, where nothing is loaded.
     */
    public int extraValue;
    /**
     * When true, spawnFor skips GameScreen.drawActorMarker at launch. The same flag on a caster's
     * own skillEffect keeps spawnFor from resetting that caster's cast.
     */
    public boolean silent = false;
    /**
     * Set by spawnFor once its launch step has run, after which later calls only advance the
     * frame, so projectiles are never spawned twice for one effect.
     */
    private boolean started;
    /**
     * Transform that drawFrameAlt passes to drawRegion in place of each piece's own flip. Only the
     * drawMode constructor sets it, so it is 0 otherwise.
     */
    private byte drawMode;
    /**
     * Cycle fields used only in lifeKind 3: cycleLeft is -1 unless skill 164 or 210 sets it,
     * cycleSeconds is the cycle length, and cycleEnd is the Util.now() time at which animate next
     * pushes the deadline forward.
     */
    private int cycleLeft;
    private int cycleSeconds;
    private long cycleEnd;
    /**
     * Sprites spawned for the player's own cast, in target order; type 4 adds null placeholders.
     * updateChildren and hasActiveChildren read this list.
     */
    private ObjectList children = new ObjectList();
    /**
     * Absolute Util.now() time at which a lifeKind 2 effect sets done. The values -1 and 0 select
     * lifeKind 3 and 1 instead.
     */
    public long expireTime;
    /**
     * Util.now() of the last loop restart, compared against loopLimit seconds. It starts at 0, so
     * the first restart is measured against time zero.
     */
    private long loopStartTime;

    static {
        Static.regClass(47);
        cinitclone();
    }

    /**
     * Loads nothing; effectType stays 0 and skillId stays 0 until one of the setUp methods runs.
     */
    public SkillEffect() {
    }

    /**
     * Resolves this effect's data by dataId plus Random2.idOffset, which is also the string
     * key in the shared cache. A cache hit or a bundled resource makes the effect ready now.
     * Otherwise ImageCache.getData is asked to supply the data, and ready stays false until a
     * later animate or getFrames sees it loaded.
     */
    private void loadData() {
        try {
            // Every lookup below uses dataId, so it must be copied from skillId before the key is
            // built.
            this.dataId = this.skillId;
            EffectData cached;
            // The key is the decimal string of dataId + Random2.idOffset, so with an offset of
            // 1000, id 73 would be stored as "1073". The ImageCache calls elsewhere pass the same
            // sum as a short.
            if ((cached = (EffectData) ImageCache.cache.get(String.valueOf(this.dataId + Random2.idOffset))) == null) {
                InputStream stream;
                // The bundled resource path uses the bare dataId, not the offset sum used for the
                // cache key.
                if ((stream = Util.openResource("/datahd/effskill/" + this.dataId)) != null) {
                    DataInputStream dataStream;
                    byte[] bytes = new byte[(short) (dataStream = new DataInputStream(stream)).available()];
                    dataStream.read(bytes, 0, bytes.length);
                    EffectData loaded;
                    (loaded = new EffectData()).load(bytes);
                    // Each entry gets a 60-second lease, renewed on every cache hit, after which
                    // purgeCache may drop it.
                    loaded.expiresAt = Util.now() + 60000L;
                    // The data is cached before applyData runs, so other instances with the same
                    // id find it even when load did not mark it loaded.
                    ImageCache.cache.putString(String.valueOf(this.dataId + Random2.idOffset), loaded);
                    this.applyData(loaded);

                    // The data is already cached and applied, so a failure while closing is
                    // ignored and the method returns either way.
                    try {
                        stream.close();
                        dataStream.close();
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                // not bundled: let the cache fetch it
                ImageCache.getData((short) (this.dataId + Random2.idOffset));
                return;
            }
            // A hit renews the lease. applyData then sets ready only if the cached data is loaded,
            // so an entry that is still being fetched leaves ready false.
            cached.expiresAt = Util.now() + 60000L;
            this.applyData(cached);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every cache entry whose lease has lapsed. Each value in ImageCache.cache is cast to
     * EffectData, so the cache is expected to hold only effect data.
     */
    public static void purgeCache() {
        Enumeration keys = ImageCache.cache.map.keys();

        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            EffectData data = (EffectData) ImageCache.cache.get(key);
            // Compares by subtraction: an entry loaded at time 1000 has expiresAt 61000 and is
            // removed by any purge at 61000 or later.
            if (Util.now() - data.expiresAt >= 0L) {
                ImageCache.cache.remove(key);
            }
        }
    }

    /**
     * Sets the effect type and targets. Type 0 keeps the current skillId and loads nothing; any
     * other type loads the data for the given skillId at once.
     */
    public final void setUp(int type, ObjectList targets, int skillId) {
        this.effectType = (byte) type;
        this.targets = targets;
        if (type != 0) {
            this.skillId = (short) skillId;
            this.loadData();
        }
    }

    /**
     * Same as setUp, then stores extraValue whatever the type.
     */
    public final void setUpWithWeight(int type, ObjectList targets, int skillId, int extraValue) {
        this.effectType = (byte) type;
        this.targets = targets;
        if (type != 0) {
            this.skillId = (short) skillId;
            this.loadData();
        }

        this.extraValue = extraValue;
    }

    /**
     * Chooses the skill id from the effect type instead of taking one as an argument; type 0
     * leaves skillId and the data untouched.
     */
    public final void setTypeAndSprite(int type, ObjectList targets) {
        this.effectType = (byte) type;
        this.targets = targets;
        if (type != 0) {
            // Types 1 to 4 and 6 to 10 have their own ids, while 5, 11 to 16 and any other type
            // all use 126. For example, type 3 loads skill 73.
            switch (this.effectType) {
                case 1:
                    this.skillId = 117;
                    break;
                case 2:
                    this.skillId = 128;
                    break;
                case 3:
                    this.skillId = 73;
                    break;
                case 4:
                    this.skillId = 68;
                    break;
                case 5:
                    this.skillId = 126;
                    break;
                case 6:
                    this.skillId = 48;
                    break;
                case 7:
                    this.skillId = 34;
                    break;
                case 8:
                    this.skillId = 43;
                    break;
                case 9:
                    this.skillId = 52;
                    break;
                case 10:
                    this.skillId = 65;
                    break;
                case 11:
                    this.skillId = 126;
                    break;
                case 12:
                    this.skillId = 126;
                    break;
                case 13:
                    this.skillId = 126;
                    break;
                case 14:
                    this.skillId = 126;
                    break;
                case 15:
                    this.skillId = 126;
                    break;
                case 16:
                    this.skillId = 126;
                    break;
                default:
                    this.skillId = 126;
            }
            this.loadData();
        }
    }

    /**
     * Standalone effect. The char argument is ignored, and effectType -1 lets the draw methods
     * that skip type 0 draw it. lifeKind stays 0, so animate marks it done after one pass.
     */
    public SkillEffect(int skillId, char unused) {
        this.skillId = (short) skillId;
        this.loadData();
        this.effectType = -1;
    }

    /**
     * Same as the single-id constructor, except that drawFrameAlt will draw every piece with
     * drawMode as its transform.
     */
    public SkillEffect(int skillId, byte drawMode) {
        this.skillId = (short) skillId;
        this.loadData();
        this.effectType = -1;
        this.drawMode = drawMode;
    }

    /**
     * Standalone effect with lifeKind 0: it plays once, then animate marks it done and hides the
     * owner if one was set.
     */
    public SkillEffect(int skillId) {
        this.skillId = (short) skillId;
        this.loadData();
        this.effectType = -1;
    }

    /**
     * expireTime decides the life kind: -1 loops forever, 0 runs one pass, and anything else is an
     * absolute Util.now() deadline. Passing Util.now() + 3000, for example, gives an effect that
     * animate marks done about three seconds later.
     */
    public SkillEffect(int skillId, long expireTime, boolean looping, boolean fadeOut, boolean stayOnScreen, int loopMode) {
        // A cycleLeft of -1 turns off the timed cycle that lifeKind 3 otherwise renews.
        this.cycleLeft = -1;
        this.expireTime = expireTime;
        this.skillId = (short) skillId;
        this.loadData();
        this.effectType = -1;
        if (expireTime == -1L) {
            this.lifeKind = 3;
        } else if (expireTime == 0L) {
            this.lifeKind = 1;
        } else {
            this.lifeKind = 2;
        }

        this.looping = looping;
        this.fadeOut = fadeOut;
        this.stayOnScreen = stayOnScreen;
        this.loopMode = loopMode;
    }

    /**
     * Places the effect at posX, posY, each cast to short. Endless effects of skills 164 and 210
     * also get a timed cycle, which animate renews under lifeKind 3.
     */
    public SkillEffect(int skillId, int posX, int posY, long expireTime) {
        this.cycleLeft = -1;
        this.expireTime = expireTime;
        this.skillId = (short) skillId;
        this.loadData();
        this.effectType = -1;
        this.x = (short) posX;
        this.y = (short) posY;
        if (expireTime == -1L) {
            this.lifeKind = 3;
            if (skillId == 164) {
                this.cycleSeconds = 5;
                this.cycleLeft = 18;
                // The first deadline lies cycleSeconds ahead: 5 * 1000 = 5000 ms for skill 164 and
                // 3000 ms for skill 210.
                this.cycleEnd = Util.now() + this.cycleSeconds * 1000;
            }

            if (skillId == 210) {
                this.cycleSeconds = 3;
                this.cycleLeft = 20;
                this.cycleEnd = Util.now() + this.cycleSeconds * 1000;
            }
        } else {
            if (expireTime == 0L) {
                this.lifeKind = 1;
                return;
            }

            this.lifeKind = 2;
        }
    }

    /**
     * Same as the previous constructor plus loopMode, which only matters when expireTime selects
     * lifeKind 2.
     */
    public SkillEffect(int skillId, int posX, int posY, long expireTime, byte loopMode) {
        this.cycleLeft = -1;
        this.expireTime = expireTime;
        this.skillId = (short) skillId;
        this.loadData();
        this.effectType = -1;
        this.x = (short) posX;
        this.y = (short) posY;
        if (expireTime == -1L) {
            this.lifeKind = 3;
            if (skillId == 164) {
                this.cycleSeconds = 5;
                this.cycleLeft = 18;
                this.cycleEnd = Util.now() + this.cycleSeconds * 1000;
            }

            if (skillId == 210) {
                this.cycleSeconds = 3;
                this.cycleLeft = 20;
                this.cycleEnd = Util.now() + this.cycleSeconds * 1000;
            }
        } else if (expireTime == 0L) {
            this.lifeKind = 1;
        } else {
            this.lifeKind = 2;
        }

        this.loopMode = loopMode;
    }

    /**
     * The last int is ignored. effectType keeps its default of 0, so the draw methods that check
     * for type 0 draw nothing; lifeKind stays 0 as well.
     */
    public SkillEffect(int skillId, int posX, int posY, int unused) {
        this.skillId = (short) skillId;
        this.x = (short) posX;
        this.y = (short) posY;
        this.loadData();
    }

    /**
     * Marks the effect ready only for non-null loaded data and never sets ready back to false.
     */
    private void applyData(EffectData data) {
        if (data != null && data.loaded) {
            this.ready = data.loaded;
        }
    }

    /**
     * Retries loadData while not ready and still returns false for that call. The first call that
     * finds the data loaded is therefore skipped, and drawing starts on the next call.
     */
    private boolean ensureLoaded() {
        if (this.ready)
            return true;
        loadData();
        return false;
    }

    /**
     * Returns the loaded data's sections, or a four-slot array of nulls while the data is absent
     * or unloaded. spawnFor can then index it by any pose from 0 to 3 and simply wait on a null
     * slot.
     */
    public final byte[][] getFrameData() {
        EffectData data;
        if ((data = ImageCache.getData((short) (this.dataId + Random2.idOffset))) != null && data.loaded) {
            return data.sections;
        }
        return new byte[4][];
    }

    /**
     * Draws the current frame's first piece list at x, y. Each Wall piece names a region by
     * piece.x, is offset by piece.y horizontally and by piece.radius vertically, and is mirrored
     * with transform 2 when piece.kind is 1. Nothing is drawn for type 0, while the data is
     * loading, or when visible is false. A piece is skipped while its image is not yet in
     * ImageCache.
     */
    public final void drawFrameAt(ScaledGraphics g, int x, int y, boolean visible) {
        if (this.effectType == 0) {
            return;
        }
        if (!ensureLoaded()) {
            return;
        }
        if (!visible) {
            return;
        }
        EffectData data;
        if ((data = (EffectData) ImageCache.cache.get(String.valueOf(this.dataId + Random2.idOffset))) != null && data.loaded) {
            // frameIndex comes from params, so an index past the entry list draws nothing rather
            // than failing.
            if (this.frameIndex < data.entries.size()) {
                ListPair frame = (ListPair) data.entries.get(this.frameIndex);

                try {
                    ObjectList parts = frame.first;
                    for (int part = 0; part < parts.size(); part++) {
                        Wall piece = (Wall) parts.get(part);
                        // The region's fields are used as left, top, width (right) and height
                        // (bottom).
                        Bounds region = data.regions[piece.x];
                        ImageSlot slot;
                        if ((slot = ImageCache.getImage((short) (this.dataId + Random2.idOffset))) != null && slot.image != null) {
                            short offsetX = piece.y;
                            int width = region.right;
                            int height = region.bottom;
                            short srcX = region.left;
                            short srcY = region.top;
                            // Clamps the source rectangle to the image: an origin past an edge is
                            // reset to 0, and a size that runs past an edge is cut. With an image
                            // 100 pixels wide, left 90 and right 20 give a width of 10.
                            if (srcX > slot.image.getWidth()) {
                                srcX = 0;
                            }
                            if (srcY > slot.image.getHeight()) {
                                srcY = 0;
                            }
                            if (srcX + width > slot.image.getWidth()) {
                                width = slot.image.getWidth() - srcX;
                            }
                            if (srcY + height > slot.image.getHeight()) {
                                height = slot.image.getHeight() - srcY;
                            }
                            // The destination is the caller's x, y shifted by the piece's two
                            // offsets.
                            g.drawRegion(slot.image, srcX, srcY, width, height, piece.kind == 1 ? 2 : 0, x + offsetX, y + piece.radius, 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same drawing as drawFrameAt without the visibility flag: draws the first piece list of the
     * current frame at x, y unless the type is 0 or the data is still loading.
     */
    public final void drawFrame(ScaledGraphics g, int x, int y) {
        if (this.effectType == 0) {
            return;
        }
        if (!ensureLoaded()) {
            return;
        }
        EffectData data;
        if ((data = (EffectData) ImageCache.cache.get(String.valueOf(this.dataId + Random2.idOffset))) != null && data.loaded) {
            if (this.frameIndex < data.entries.size()) {
                ListPair frame = (ListPair) data.entries.get(this.frameIndex);

                try {
                    ObjectList parts = frame.first;
                    for (int part = 0; part < parts.size(); part++) {
                        Wall piece = (Wall) parts.get(part);
                        Bounds region = data.regions[piece.x];
                        ImageSlot slot;
                        if ((slot = ImageCache.getImage((short) (this.dataId + Random2.idOffset))) != null && slot.image != null) {
                            short offsetX = piece.y;
                            int width = region.right;
                            int height = region.bottom;
                            short srcX = region.left;
                            short srcY = region.top;
                            if (srcX > slot.image.getWidth()) {
                                srcX = 0;
                            }
                            if (srcY > slot.image.getHeight()) {
                                srcY = 0;
                            }
                            if (srcX + width > slot.image.getWidth()) {
                                width = slot.image.getWidth() - srcX;
                            }
                            if (srcY + height > slot.image.getHeight()) {
                                height = slot.image.getHeight() - srcY;
                            }
                            g.drawRegion(slot.image, srcX, srcY, width, height, piece.kind == 1 ? 2 : 0, x + offsetX, y + piece.radius, 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Draws the first piece list of the current frame at x, y for every effect type, including 0;
     * the only gate is ensureLoaded.
     */
    public final void drawEffectFrame(ScaledGraphics g, int x, int y) {
        if (!ensureLoaded()) {
            return;
        }
        EffectData data;
        if ((data = (EffectData) ImageCache.cache.get(String.valueOf(this.dataId + Random2.idOffset))) != null && data.loaded) {
            if (this.frameIndex < data.entries.size()) {
                ListPair frame = (ListPair) data.entries.get(this.frameIndex);

                try {
                    ObjectList parts = frame.first;
                    for (int part = 0; part < parts.size(); part++) {
                        Wall piece = (Wall) parts.get(part);
                        Bounds region = data.regions[piece.x];
                        ImageSlot slot;
                        if ((slot = ImageCache.getImage((short) (this.dataId + Random2.idOffset))) != null && slot.image != null) {
                            short offsetX = piece.y;
                            int width = region.right;
                            int height = region.bottom;
                            short srcX = region.left;
                            short srcY = region.top;
                            if (srcX > slot.image.getWidth()) {
                                srcX = 0;
                            }
                            if (srcY > slot.image.getHeight()) {
                                srcY = 0;
                            }
                            if (srcX + width > slot.image.getWidth()) {
                                width = slot.image.getWidth() - srcX;
                            }
                            if (srcY + height > slot.image.getHeight()) {
                                height = slot.image.getHeight() - srcY;
                            }
                            g.drawRegion(slot.image, srcX, srcY, width, height, piece.kind == 1 ? 2 : 0, x + offsetX, y + piece.radius, 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    new StringBuffer(" loi tai e  ").append(this.dataId).toString();
                }
            }
        }
    }

    /**
     * Same drawing as drawEffectFrame: first piece list, current frame, caller's position, and no
     * type check.
     */
    public final void drawFrameRaw(ScaledGraphics g, int x, int y) {
        if (!ensureLoaded()) {
            return;
        }
        EffectData data;
        if ((data = (EffectData) ImageCache.cache.get(String.valueOf(this.dataId + Random2.idOffset))) != null && data.loaded) {
            if (this.frameIndex < data.entries.size()) {
                ListPair frame = (ListPair) data.entries.get(this.frameIndex);

                try {
                    ObjectList parts = frame.first;
                    for (int part = 0; part < parts.size(); part++) {
                        Wall piece = (Wall) parts.get(part);
                        Bounds region = data.regions[piece.x];
                        ImageSlot slot;
                        if ((slot = ImageCache.getImage((short) (this.dataId + Random2.idOffset))) != null && slot.image != null) {
                            short offsetX = piece.y;
                            int width = region.right;
                            int height = region.bottom;
                            short srcX = region.left;
                            short srcY = region.top;
                            if (srcX > slot.image.getWidth()) {
                                srcX = 0;
                            }
                            if (srcY > slot.image.getHeight()) {
                                srcY = 0;
                            }
                            if (srcX + width > slot.image.getWidth()) {
                                width = slot.image.getWidth() - srcX;
                            }
                            if (srcY + height > slot.image.getHeight()) {
                                height = slot.image.getHeight() - srcY;
                            }
                            g.drawRegion(slot.image, srcX, srcY, width, height, piece.kind == 1 ? 2 : 0, x + offsetX, y + piece.radius, 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    new StringBuffer(" loi tai e  ").append(this.dataId).toString();
                }
            }
        }
    }

    /**
     * Draws the first piece list but ignores each piece's own flip, using the drawMode chosen at
     * construction for every piece.
     */
    public final void drawFrameAlt(ScaledGraphics g, int x, int y) {
        if (!ensureLoaded()) {
            return;
        }
        EffectData data;
        if ((data = (EffectData) ImageCache.cache.get(String.valueOf(this.dataId + Random2.idOffset))) != null && data.loaded) {
            if (this.frameIndex < data.entries.size()) {
                ListPair frame = (ListPair) data.entries.get(this.frameIndex);

                try {
                    ObjectList parts = frame.first;
                    for (int part = 0; part < parts.size(); part++) {
                        Wall piece = (Wall) parts.get(part);
                        Bounds region = data.regions[piece.x];
                        ImageSlot slot;
                        if ((slot = ImageCache.getImage((short) (this.dataId + Random2.idOffset))) != null && slot.image != null) {
                            short offsetX = piece.y;
                            int width = region.right;
                            int height = region.bottom;
                            short srcX = region.left;
                            short srcY = region.top;
                            if (srcX > slot.image.getWidth()) {
                                srcX = 0;
                            }
                            if (srcY > slot.image.getHeight()) {
                                srcY = 0;
                            }
                            if (srcX + width > slot.image.getWidth()) {
                                width = slot.image.getWidth() - srcX;
                            }
                            if (srcY + height > slot.image.getHeight()) {
                                height = slot.image.getHeight() - srcY;
                            }
                            g.drawRegion(slot.image, srcX, srcY, width, height, this.drawMode, x + offsetX, y + piece.radius, 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    new StringBuffer(" loi tai e  ").append(this.dataId).toString();
                }
            }
        }
    }

    /**
     * Draws the first piece list of the current frame at this sprite's own x, y rather than at a
     * caller's position, for every effect type.
     */
    public final void drawFrameOffset(ScaledGraphics g) {
        if (!ensureLoaded()) {
            return;
        }
        EffectData data;
        if ((data = (EffectData) ImageCache.cache.get(String.valueOf(this.dataId + Random2.idOffset))) != null && data.loaded) {
            if (this.frameIndex < data.entries.size()) {
                ListPair frame = (ListPair) data.entries.get(this.frameIndex);

                try {
                    ObjectList parts = frame.first;
                    for (int part = 0; part < parts.size(); part++) {
                        Wall piece = (Wall) parts.get(part);
                        Bounds region = data.regions[piece.x];
                        ImageSlot slot;
                        if ((slot = ImageCache.getImage((short) (this.dataId + Random2.idOffset))) != null && slot.image != null) {
                            short offsetX = piece.y;
                            int width = region.right;
                            int height = region.bottom;
                            short srcX = region.left;
                            short srcY = region.top;
                            if (srcX > slot.image.getWidth()) {
                                srcX = 0;
                            }
                            if (srcY > slot.image.getHeight()) {
                                srcY = 0;
                            }
                            if (srcX + width > slot.image.getWidth()) {
                                width = slot.image.getWidth() - srcX;
                            }
                            if (srcY + height > slot.image.getHeight()) {
                                height = slot.image.getHeight() - srcY;
                            }
                            g.drawRegion(slot.image, srcX, srcY, width, height, piece.kind == 1 ? 2 : 0, this.x + offsetX, this.y + piece.radius, 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    new StringBuffer(" loi tai e  ").append(this.dataId).toString();
                }
            }
        }
    }

    /**
     * Draws the current frame's second piece list at the sprite's own position, shifted down by
     * offsetY. Errors are caught without being printed.
     */
    public final void drawFrameRow(ScaledGraphics g, int offsetY) {
        if (!ensureLoaded()) {
            return;
        }
        EffectData data;
        if ((data = (EffectData) ImageCache.cache.get(String.valueOf(this.dataId + Random2.idOffset))) != null && data.loaded) {
            if (this.frameIndex < data.entries.size()) {
                ListPair frame = (ListPair) data.entries.get(this.frameIndex);

                try {
                    ObjectList parts = frame.second;
                    for (int part = 0; part < parts.size(); part++) {
                        Wall piece = (Wall) parts.get(part);
                        Bounds region = data.regions[piece.x];
                        ImageSlot slot;
                        if ((slot = ImageCache.getImage((short) (this.dataId + Random2.idOffset))) != null && slot.image != null) {
                            short offsetX = piece.y;
                            int width = region.right;
                            int height = region.bottom;
                            short srcX = region.left;
                            short srcY = region.top;
                            if (srcX > slot.image.getWidth()) {
                                srcX = 0;
                            }
                            if (srcY > slot.image.getHeight()) {
                                srcY = 0;
                            }
                            if (srcX + width > slot.image.getWidth()) {
                                width = slot.image.getWidth() - srcX;
                            }
                            if (srcY + height > slot.image.getHeight()) {
                                height = slot.image.getHeight() - srcY;
                            }
                            g.drawRegion(slot.image, srcX, srcY, width, height, piece.kind == 1 ? 2 : 0, this.x + offsetX, this.y + piece.radius + offsetY, 0);
                        }
                    }
                } catch (Exception e) {
                    new StringBuffer("loi ne ").append(this.skillId).toString();
                }
            }
        }
    }

    /**
     * Draws the first piece list of an explicit frame number instead of frameIndex, mirrored for
     * directions 2 and 6. The caller must keep frameNo non-negative; values at or past the entry
     * count draw nothing.
     */
    public final void drawFlipped(ScaledGraphics g, int x, int y, int direction, int frameNo) {
        if (this.effectType == 0) {
            return;
        }
        if (!ensureLoaded()) {
            return;
        }
        EffectData data;
        if ((data = (EffectData) ImageCache.cache.get(String.valueOf(this.dataId + Random2.idOffset))) != null && data.loaded) {
            if (frameNo < data.entries.size()) {
                ListPair frame = (ListPair) data.entries.get(frameNo);

                try {
                    ObjectList parts = frame.first;
                    for (int part = 0; part < parts.size(); part++) {
                        Wall piece = (Wall) parts.get(part);
                        Bounds region = data.regions[piece.x];
                        ImageSlot slot;
                        if ((slot = ImageCache.getImage((short) (this.dataId + Random2.idOffset))) != null && slot.image != null) {
                            int offsetX = piece.y;
                            int width = region.right;
                            int height = region.bottom;
                            short srcX = region.left;
                            short srcY = region.top;
                            if (srcX > slot.image.getWidth()) {
                                srcX = 0;
                            }
                            if (srcY > slot.image.getHeight()) {
                                srcY = 0;
                            }
                            if (srcX + width > slot.image.getWidth()) {
                                width = slot.image.getWidth() - srcX;
                            }
                            if (srcY + height > slot.image.getHeight()) {
                                height = slot.image.getHeight() - srcY;
                            }
                            int transform = piece.kind == 1 ? 2 : 0;
                            // directions 2 and 6 mirror the frame horizontally
                            if (direction == 2 || direction == 6) {
                                if (transform == 2) {
                                    transform = 0;
                                } else {
                                    transform = 2;
                                }
                                // Mirroring swaps the piece's flip and reflects its span about the
                                // anchor: a piece at offset 10 with width 30 covers 10 to 40, and
                                // afterwards starts at -40, covering -40 to -10.
                                offsetX = -(offsetX + width);
                            }
                            g.drawRegion(slot.image, srcX, srcY, width, height, transform, x + offsetX, y + piece.radius, 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Second-list version of drawFlipped. ensureLoaded runs before the type check, so a type 0
     * effect still retries loading here even though it never draws.
     */
    public final void drawFlippedB(ScaledGraphics g, int x, int y, int direction, int frameNo) {
        if (!ensureLoaded()) {
            return;
        }
        if (this.effectType == 0) {
            return;
        }
        EffectData data;
        if ((data = (EffectData) ImageCache.cache.get(String.valueOf(this.dataId + Random2.idOffset))) != null && data.loaded) {
            if (frameNo < data.entries.size()) {
                ListPair frame = (ListPair) data.entries.get(frameNo);

                try {
                    ObjectList parts = frame.second;
                    for (int part = 0; part < parts.size(); part++) {
                        Wall piece = (Wall) parts.get(part);
                        Bounds region = data.regions[piece.x];
                        ImageSlot slot;
                        if ((slot = ImageCache.getImage((short) (this.dataId + Random2.idOffset))) != null && slot.image != null) {
                            int offsetX = piece.y;
                            int width = region.right;
                            int height = region.bottom;
                            short srcX = region.left;
                            short srcY = region.top;
                            if (srcX > slot.image.getWidth()) {
                                srcX = 0;
                            }
                            if (srcY > slot.image.getHeight()) {
                                srcY = 0;
                            }
                            if (srcX + width > slot.image.getWidth()) {
                                width = slot.image.getWidth() - srcX;
                            }
                            if (srcY + height > slot.image.getHeight()) {
                                height = slot.image.getHeight() - srcY;
                            }
                            int transform = piece.kind == 1 ? 2 : 0;
                            if (direction == 2 || direction == 6) {
                                if (transform == 2) {
                                    transform = 0;
                                } else {
                                    transform = 2;
                                }
                                offsetX = -(offsetX + width);
                            }
                            g.drawRegion(slot.image, srcX, srcY, width, height, transform, x + offsetX, y + piece.radius, 0);
                        }
                    }
                } catch (Exception e) {
                    new StringBuffer("loi ne ").append(this.skillId).toString();
                }
            }
        }
    }

    /**
     * Draws the second piece list of the current frame at x, y, skipped for type 0 or when visible
     * is false; the loading check runs first.
     */
    public final void drawConditional(ScaledGraphics g, int x, int y, boolean visible) {
        if (!ensureLoaded()) {
            return;
        }
        if (this.effectType == 0) {
            return;
        }
        if (!visible) {
            return;
        }
        EffectData data;
        if ((data = (EffectData) ImageCache.cache.get(String.valueOf(this.dataId + Random2.idOffset))) != null && data.loaded) {
            if (this.frameIndex < data.entries.size()) {
                ListPair frame = (ListPair) data.entries.get(this.frameIndex);

                try {
                    ObjectList parts = frame.second;
                    for (int part = 0; part < parts.size(); part++) {
                        Wall piece = (Wall) parts.get(part);
                        Bounds region = data.regions[piece.x];
                        ImageSlot slot;
                        if ((slot = ImageCache.getImage((short) (this.dataId + Random2.idOffset))) != null && slot.image != null) {
                            short offsetX = piece.y;
                            int width = region.right;
                            int height = region.bottom;
                            short srcX = region.left;
                            short srcY = region.top;
                            if (srcX > slot.image.getWidth()) {
                                srcX = 0;
                            }
                            if (srcY > slot.image.getHeight()) {
                                srcY = 0;
                            }
                            if (srcX + width > slot.image.getWidth()) {
                                width = slot.image.getWidth() - srcX;
                            }
                            if (srcY + height > slot.image.getHeight()) {
                                height = slot.image.getHeight() - srcY;
                            }
                            g.drawRegion(slot.image, srcX, srcY, width, height, piece.kind == 1 ? 2 : 0, x + offsetX, y + piece.radius, 0);
                        }
                    }
                } catch (Exception e) {
                    new StringBuffer("loi ne ").append(this.skillId).toString();
                }
            }
        }
    }

    /**
     * Draws the second piece list of the current frame at x, y for every effect type.
     */
    public final void drawSecond(ScaledGraphics g, int x, int y) {
        if (!ensureLoaded()) {
            return;
        }
        EffectData data;
        if ((data = (EffectData) ImageCache.cache.get(String.valueOf(this.dataId + Random2.idOffset))) != null && data.loaded) {
            if (this.frameIndex < data.entries.size()) {
                ListPair frame = (ListPair) data.entries.get(this.frameIndex);

                try {
                    ObjectList parts = frame.second;
                    for (int part = 0; part < parts.size(); part++) {
                        Wall piece = (Wall) parts.get(part);
                        Bounds region = data.regions[piece.x];
                        ImageSlot slot;
                        if ((slot = ImageCache.getImage((short) (this.dataId + Random2.idOffset))) != null && slot.image != null) {
                            short offsetX = piece.y;
                            int width = region.right;
                            int height = region.bottom;
                            short srcX = region.left;
                            short srcY = region.top;
                            if (srcX > slot.image.getWidth()) {
                                srcX = 0;
                            }
                            if (srcY > slot.image.getHeight()) {
                                srcY = 0;
                            }
                            if (srcX + width > slot.image.getWidth()) {
                                width = slot.image.getWidth() - srcX;
                            }
                            if (srcY + height > slot.image.getHeight()) {
                                height = slot.image.getHeight() - srcY;
                            }
                            g.drawRegion(slot.image, srcX, srcY, width, height, piece.kind == 1 ? 2 : 0, x + offsetX, y + piece.radius, 0);
                        }
                    }
                } catch (Exception e) {
                    new StringBuffer("loi ne ").append(this.skillId).toString();
                }
            }
        }
    }

    /**
     * Draws both piece lists of the current frame, combined by frame.merged(), at the sprite's own
     * position.
     */
    public final void drawAll(ScaledGraphics g) {
        if (!ensureLoaded()) {
            return;
        }
        // A hidden sprite is drawn only when option 2 of the menu screen is on; the same option
        // also lets spawnFor launch for an off-screen caster.
        if (this.hidden && !GameCanvas.menuScreen.options[2]) {
            return;
        }
        EffectData data;
        if ((data = (EffectData) ImageCache.cache.get(String.valueOf(this.dataId + Random2.idOffset))) != null && data.loaded) {
            if (this.frameIndex < data.entries.size()) {
                ListPair frame = (ListPair) data.entries.get(this.frameIndex);

                try {
                    ObjectList parts = frame.merged();
                    for (int part = 0; part < parts.size(); part++) {
                        Wall piece = (Wall) parts.get(part);
                        Bounds region = data.regions[piece.x];
                        ImageSlot slot;
                        if ((slot = ImageCache.getImage((short) (this.dataId + Random2.idOffset))) != null && slot.image != null) {
                            short offsetX = piece.y;
                            int width = region.right;
                            int height = region.bottom;
                            short srcX = region.left;
                            short srcY = region.top;
                            if (srcX > slot.image.getWidth()) {
                                srcX = 0;
                            }
                            if (srcY > slot.image.getHeight()) {
                                srcY = 0;
                            }
                            if (srcX + width > slot.image.getWidth()) {
                                width = slot.image.getWidth() - srcX;
                            }
                            if (srcY + height > slot.image.getHeight()) {
                                height = slot.image.getHeight() - srcY;
                            }
                            g.drawRegion(slot.image, srcX, srcY, width, height, piece.kind == 1 ? 2 : 0, this.x + offsetX, this.y + piece.radius, 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same as drawFlipped, but reads the data through ImageCache.getData rather than from the
     * string-keyed cache.
     */
    public final void drawAtIndex(ScaledGraphics g, int x, int y, int direction, int frameNo) {
        if (this.effectType == 0) {
            return;
        }
        if (!ensureLoaded()) {
            return;
        }
        EffectData data;
        if ((data = ImageCache.getData((short) (this.dataId + Random2.idOffset))) != null && data.loaded) {
            if (frameNo < data.entries.size()) {
                ListPair frame = (ListPair) data.entries.get(frameNo);

                try {
                    ObjectList parts = frame.first;
                    for (int part = 0; part < parts.size(); part++) {
                        Wall piece = (Wall) parts.get(part);
                        Bounds region = data.regions[piece.x];
                        ImageSlot slot;
                        if ((slot = ImageCache.getImage((short) (this.dataId + Random2.idOffset))) != null && slot.image != null) {
                            int offsetX = piece.y;
                            int width = region.right;
                            int height = region.bottom;
                            short srcX = region.left;
                            short srcY = region.top;
                            if (srcX > slot.image.getWidth()) {
                                srcX = 0;
                            }
                            if (srcY > slot.image.getHeight()) {
                                srcY = 0;
                            }
                            if (srcX + width > slot.image.getWidth()) {
                                width = slot.image.getWidth() - srcX;
                            }
                            if (srcY + height > slot.image.getHeight()) {
                                height = slot.image.getHeight() - srcY;
                            }
                            int transform = piece.kind == 1 ? 2 : 0;
                            if (direction == 2 || direction == 6) {
                                if (transform == 2) {
                                    transform = 0;
                                } else {
                                    transform = 2;
                                }
                                offsetX = -(offsetX + width);
                            }
                            g.drawRegion(slot.image, srcX, srcY, width, height, transform, x + offsetX, y + piece.radius, 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Second-list version of drawAtIndex. The image is fetched once before the loop instead of
     * once per piece, and the loading check runs before the type 0 check.
     */
    public final void drawAtIndexAlt(ScaledGraphics g, int x, int y, int direction, int frameNo) {
        if (!ensureLoaded()) {
            return;
        }
        if (this.effectType == 0) {
            return;
        }
        EffectData data;
        if ((data = ImageCache.getData((short) (this.dataId + Random2.idOffset))) != null && data.loaded) {
            if (frameNo < data.entries.size()) {
                ListPair frame = (ListPair) data.entries.get(frameNo);

                try {
                    ObjectList parts = frame.second;
                    ImageSlot slot = ImageCache.getImage((short) (this.dataId + Random2.idOffset));
                    for (int part = 0; part < parts.size(); part++) {
                        Wall piece = (Wall) parts.get(part);
                        Bounds region = data.regions[piece.x];
                        if (slot != null && slot.image != null) {
                            int offsetX = piece.y;
                            int width = region.right;
                            int height = region.bottom;
                            short srcX = region.left;
                            short srcY = region.top;
                            if (srcX > slot.image.getWidth()) {
                                srcX = 0;
                            }
                            if (srcY > slot.image.getHeight()) {
                                srcY = 0;
                            }
                            if (srcX + width > slot.image.getWidth()) {
                                width = slot.image.getWidth() - srcX;
                            }
                            if (srcY + height > slot.image.getHeight()) {
                                height = slot.image.getHeight() - srcY;
                            }
                            int transform = piece.kind == 1 ? 2 : 0;
                            if (direction == 2 || direction == 6) {
                                if (transform == 2) {
                                    transform = 0;
                                } else {
                                    transform = 2;
                                }
                                offsetX = -(offsetX + width);
                            }
                            g.drawRegion(slot.image, srcX, srcY, width, height, transform, x + offsetX, y + piece.radius, 0);
                        }
                    }
                } catch (Exception e) {
                    new StringBuffer("loi ne ").append(this.skillId).toString();
                }
            }
        }
    }

    /**
     * Delivers amounts that arrived after the children were spawned. Children are matched to
     * amounts by list position, types 7 and 13 sharing a target's amount among its three and five
     * children as at spawn time, and a child that already has a positive damage value keeps it.
     */
    public final void updateChildren() {
        // Callers must set amounts before calling this, because every branch below indexes it.
        if (this.effectType != 2 && this.effectType != 8 && this.effectType != 9) {
            // Integer division spreads a target's amount over its children. With type 7, amounts
            // {90, 60} and six children, children 0 to 2 get 90 / 3 = 30 and children 3 to 5 get
            // 60 / 3 = 20. Other types use one child per amount.
            int perTarget = this.effectType == 7 ? 3 : (this.effectType == 13 ? 5 : 1);
            for (int index = 0; index < this.children.size(); ++index) {
                Sprite child;
                if ((child = (Sprite) this.children.get(index)) != null && child.getDamage() <= 0) {
                    child.setDamage(this.amounts[index / perTarget] / perTarget);
                }
            }
        }

        // Types 2 and 8 track a single combined child, which gets the whole amounts array rather
        // than one entry. None is tracked before it spawns, or when amounts came with the spawn.
        if (this.effectType == 2 || this.effectType == 8) {
            Sprite child;
            if ((child = (Sprite) this.children.get(0)) != null) {
                child.damages = this.amounts;
            }
        }

        if (this.effectType == 9) {
            for (int index = 0; index < this.children.size(); ++index) {
                Projectile projectile;
                if ((projectile = (Projectile) this.children.get(index)) != null && projectile.damage <= 0) {
                    // Projectiles expose damage as a field rather than through setDamage; there is
                    // one per target, so child i takes amounts[i] whole.
                    projectile.damage = this.amounts[index];
                }
            }
        }
    }

    /**
     * Called repeatedly during a cast. Each call advances the frame, and the first call that finds
     * the data ready and the caster's cast at its release frame launches what effectType names.
     * Every exception is caught and printed, so a failing call just returns.
     */
    public final void spawnFor(World caster) {
        try {
            EffectData data;
            // Nothing happens, not even a frame step, until the data is in ImageCache and loaded.
            if ((data = ImageCache.getData((short) (this.dataId + Random2.idOffset))) == null || !data.loaded) {
                return;
            }
            // Each call for type 30 makes the caster visible again before the started check. If
            // spawnFor is called again after launch, the hiding done by case 30 is therefore
            // undone on that call.
            if (this.effectType == 30) {
                caster.setHidden(false);
            }

            // The counter wraps after passing params.length, and while it equals the length,
            // frameIndex is left as it is. With four params, the frame follows counter 1, 2 and 3,
            // holds at 4, then restarts at 0.
            if (this.effectType != 0 && data.params != null) {
                ++this.frameCounter;
                if (this.frameCounter > data.params.length) {
                    this.frameCounter = 0;
                }

                if (this.frameCounter < data.params.length) {
                    this.frameIndex = data.params[this.frameCounter];
                }
            }

            // Launch happens once; later calls only advance the frame.
            if (this.started) {
                return;
            }
            // Type 0 needs neither ready nor the caster's cast timing. It launches as soon as its
            // first target is non-null, and it also sets the caster's state to 0.
            if (this.effectType == 0) {
                Entity target;
                if ((target = (Entity) this.targets.get(0)) != null) {
                    caster.state = 0;
                    Sprite sprite = new HomingChaser(caster, target);
                    if (this.amounts != null) {
                        sprite.setDamage(this.amounts[0]);
                    }

                    // Only the player's own casts record children, so updateChildren and
                    // hasActiveChildren see nothing for other casters.
                    if (caster.equals(GameScreen.player)) {
                        this.children.add(sprite);
                    }

                    EffectList.addForeSprite(sprite);
                    this.started = true;
                    return;
                }
                return;
            }
            if (!this.ready) {
                return;
            }
            // Pose 2 is read as pose 3 for both the section check and the cast frame lookup.
            short pose;
            if ((pose = caster.pose) == 2) {
                pose = 3;
            }
            // For types above 21 and for negative types, a caster whose current skill effect is
            // not silent has its cast reset and castTimer zeroed on every call until launch.
            if (caster.skillEffect != null && !caster.skillEffect.silent && (this.effectType > 21 || this.effectType < 0)) {
                caster.resetCast();
                caster.castTimer = 0;
            }

            // wait until the caster's own cast animation reaches its release frame
            EffectData casterData;
            if (caster.skillEffect.getFrameData()[pose] == null
                    || caster.castFrame < ((casterData = ImageCache.getData((short) (caster.skillEffect.dataId + Random2.idOffset))) != null
                            && casterData.loaded ? casterData.castFrames : null)[pose]) {
                return;
            }

            // started is set before the screen and target checks, so a cast cut short by those
            // checks is never launched later.
            this.started = true;
            if (this.effectType != 2 && !this.silent) {
                // Type 2 and silent effects draw no actor marker; the marker is drawn from the
                // caster's pose and attackType.
                GameScreen.drawActorMarker(caster.pose, caster.attackType, caster);
            }
            // Off-screen casters launch nothing unless option 2 of the menu screen is on, and
            // their targets are dropped.
            if (!caster.isOnScreen() && !GameCanvas.menuScreen.options[2]) {
                this.targets.clear();
                return;
            }
            if (this.targets == null || this.targets.size() <= 0) {
                return;
            }

            switch (this.effectType) {
                // Type 1 sends one Missile3 per target, from the caster's position to the
                // target's, with damage from the matching amounts entry when there is one.
                case 1:
                    for (int index = 0; index < this.targets.size(); ++index) {
                        Entity target;
                        if ((target = (Entity) this.targets.get(index)) != null) {
                            Sprite shot;
                            (shot = new Missile3(caster.x, caster.y, target.x, target.y, 65)).setTarget(target);
                            shot.setSource(caster);
                            if (this.amounts != null && index < this.amounts.length) {
                                shot.setDamage(this.amounts[index]);
                            }

                            if (caster.equals(GameScreen.player)) {
                                this.children.add(shot);
                            }

                            EffectList.addForeSprite(shot);
                        }
                    }
                    return;
                // Type 2 sends a single SkillEffect2 that covers all targets. Given amounts, it
                // receives them all and is not tracked; without them, it becomes the one child
                // that updateChildren fills later.
                case 2: {
                    if (this.amounts != null) {
                        EffectList.addForeSprite(new SkillEffect2(caster, this.targets, (byte) 0, this.amounts));
                        return;
                    }
                    SkillEffect2 effect = new SkillEffect2(caster, this.targets, (byte) 0);
                    this.children.add(effect);
                    EffectList.addForeSprite(effect);
                    return;
                }
                case 3:
                    for (int index = 0; index < this.targets.size(); ++index) {
                        Entity target;
                        if ((target = (Entity) this.targets.get(index)) != null) {
                            // Type 3 shots start 30 pixels above the caster.
                            Sprite shot = new Shot(caster.x, (short) (caster.y - 30), target, (byte) 2, (byte) -2, (byte) 0, (byte) 30);
                            if (this.amounts != null && index < this.amounts.length) {
                                shot.setDamage(this.amounts[index]);
                            }

                            if (caster.equals(GameScreen.player)) {
                                this.children.add(shot);
                            }

                            shot.setSource(caster);
                            EffectList.addForeSprite(shot);
                        }
                    }
                    return;
                case 4:
                    for (int index = 0; index < this.targets.size(); ++index) {
                        Entity target;
                        if ((target = (Entity) this.targets.get(index)) != null) {
                            // Type 4 passes the damage to the ProjectileEffect constructor, or 0
                            // for targets beyond the amounts array. Without amounts, a null
                            // placeholder is recorded so that children keep one slot per target.
                            if (this.amounts != null && this.amounts.length > 0) {
                                EffectList.addForeSprite(new ProjectileEffect(caster.x, (short) (caster.y - 30), target, caster, index < this.amounts.length ? this.amounts[index] : 0));
                            } else {
                                EffectList.addForeSprite(new ProjectileEffect(caster.x, (short) (caster.y - 30), target, caster));
                                if (caster.equals(GameScreen.player)) {
                                    this.children.add(null);
                                }
                            }
                        }
                    }
                    return;
                case 5:
                    for (int index = 0; index < this.targets.size(); ++index) {
                        Entity target;
                        if ((target = (Entity) this.targets.get(index)) != null) {
                            Sprite shot;
                            (shot = new Shot(caster.x, (short) (caster.y - 30), target.x, target.y, (byte) 6, (byte) -3, (byte) 0, (byte) 30)).setSource(caster);
                            if (caster.equals(GameScreen.player)) {
                                this.children.add(shot);
                            }

                            if (this.amounts != null && index < this.amounts.length) {
                                shot.setDamage(this.amounts[index]);
                            }

                            shot.setTarget(target);
                            EffectList.addForeSprite(shot);
                        }
                    }
                    return;
                // Type 6 homing sprites go to the back sprite list, as those of types 7, 8, 15 and
                // 26 do; most other types use the fore list.
                case 6:
                    for (int index = 0; index < this.targets.size(); ++index) {
                        Entity target;
                        if ((target = (Entity) this.targets.get(index)) != null) {
                            Sprite homing = new HomingSprite(caster.x, caster.y, target);
                            if (caster.equals(GameScreen.player)) {
                                this.children.add(homing);
                            }

                            if (this.amounts != null && index < this.amounts.length) {
                                homing.setDamage(this.amounts[index]);
                            }

                            homing.setSource(caster);
                            EffectList.addBackSprite(homing);
                        }
                    }
                    return;
                // Type 7 sends three HomingBullets per target, passed 0, 3 and 6, each carrying a
                // third of the amount. Integer division drops the remainder: an amount of 100
                // gives 33 each, 99 in total.
                case 7:
                    for (int index = 0; index < this.targets.size(); ++index) {
                        Entity target;
                        if ((target = (Entity) this.targets.get(index)) != null) {
                            Sprite bullet = new HomingBullet(caster.x, caster.y, target, 0);
                            if (caster.equals(GameScreen.player)) {
                                this.children.add(bullet);
                            }

                            if (this.amounts != null && index < this.amounts.length) {
                                bullet.setDamage(this.amounts[index] / 3);
                            }

                            bullet.setSource(caster);
                            EffectList.addBackSprite(bullet);
                            Sprite second;
                            (second = new HomingBullet(caster.x, caster.y, target, 3)).setSource(caster);
                            if (caster.equals(GameScreen.player)) {
                                this.children.add(second);
                            }

                            if (this.amounts != null && index < this.amounts.length) {
                                second.setDamage(this.amounts[index] / 3);
                            }

                            EffectList.addBackSprite(second);
                            Sprite third;
                            (third = new HomingBullet(caster.x, caster.y, target, 6)).setSource(caster);
                            if (caster.equals(GameScreen.player)) {
                                this.children.add(third);
                            }

                            if (this.amounts != null && index < this.amounts.length) {
                                third.setDamage(this.amounts[index] / 3);
                            }

                            EffectList.addBackSprite(third);
                        }
                    }
                    return;
                // Type 8 sends one OrbitingTurret for all targets, tracked as the single child
                // only when the amounts have not yet arrived.
                case 8: {
                    if (this.amounts != null) {
                        OrbitingTurret turret;
                        (turret = new OrbitingTurret(caster.x, caster.y, this.targets, this.amounts)).setSource(caster);
                        EffectList.addBackSprite(turret);
                        return;
                    }
                    OrbitingTurret turret;
                    (turret = new OrbitingTurret(caster.x, caster.y, this.targets)).setSource(caster);
                    EffectList.addBackSprite(turret);
                    this.children.add(turret);
                    return;
                }
                // Type 9 projectiles go into GameScreen.shots rather than an EffectList. With
                // amounts, they get their damage at once and are not tracked; without amounts,
                // they start at 0 and are tracked for updateChildren.
                case 9:
                    for (int index = 0; index < this.targets.size(); ++index) {
                        Entity target;
                        if ((target = (Entity) this.targets.get(index)) != null) {
                            if (this.amounts != null) {
                                Projectile projectile = new Projectile();
                                int damage = 0;
                                if (index < this.amounts.length) {
                                    damage = this.amounts[index];
                                }
                                projectile.initArc(caster.x, caster.y, caster, target, damage, 122, 123, 124, 135, (byte) 1, (byte) 20);
                                GameScreen.shots.add(projectile);
                            } else {
                                Projectile projectile;
                                (projectile = new Projectile()).initArc(caster.x, caster.y, caster, target, 0, 122, 123, 124, 135, (byte) 1, (byte) 20);
                                GameScreen.shots.add(projectile);
                                this.children.add(projectile);
                            }
                        }
                    }
                    return;
                case 10:
                    // Type 10 sets GameScreen.shakeFrames to 103 once, then places an
                    // ExpandingRing on each target.
                    GameScreen.shakeFrames = 103;
                    for (int index = 0; index < this.targets.size(); ++index) {
                        Entity target;
                        if ((target = (Entity) this.targets.get(index)) != null) {
                            Sprite fire;
                            (fire = new ExpandingRing(target)).setSource(caster);
                            if (caster.equals(GameScreen.player)) {
                                this.children.add(fire);
                            }

                            if (this.amounts != null && index < this.amounts.length) {
                                fire.setDamage(this.amounts[index]);
                            }

                            EffectList.addForeSprite(fire);
                        }
                    }
                    return;
                case 11:
                    for (int index = 0; index < this.targets.size(); ++index) {
                        Entity target;
                        if ((target = (Entity) this.targets.get(index)) != null) {
                            // Turrets appear 80 pixels left of and 40 pixels above each target.
                            Sprite turret = new Turret((short) (target.x - 80), (short) (target.y - 40), target);
                            if (this.amounts != null && index < this.amounts.length) {
                                turret.setDamage(this.amounts[index]);
                            }

                            if (caster.equals(GameScreen.player)) {
                                this.children.add(turret);
                            }

                            EffectList.addForeSprite(turret);
                        }
                    }
                    return;
                case 12:
                    for (int index = 0; index < this.targets.size(); ++index) {
                        Entity target;
                        if ((target = (Entity) this.targets.get(index)) != null) {
                            // Types 12 and 17 only show a fore effect on the target and the damage
                            // number. The number's direction argument is -1 when the caster stands
                            // to the right of the target, and 1 otherwise.
                            EffectList.addForeEffect(63, target.x, target.y);
                            if (this.amounts != null && index < this.amounts.length) {
                                Sprite.showDamage(this.amounts[index], 0, target.x, target.y, caster.x > target.x ? -1 : 1);
                            }
                        }
                    }
                    return;
                case 13:
                    for (int index = 0; index < this.targets.size(); ++index) {
                        Entity target;
                        if ((target = (Entity) this.targets.get(index)) != null) {
                            // Passes the inherited state value to the target's timer.
                            target.setTimer(state);
                        }

                        // Sends five WaveShots per target from 25 pixels above the caster, passed
                        // 0, 3, 6, 9 and 12, each carrying a fifth of the amount; updateChildren
                        // later uses the same fifths.
                        for (int wave = 0; wave < 5; ++wave) {
                            WaveShot shot = new WaveShot(caster.x, caster.y - 25, target.x, target.y, wave * 3, 13, caster, target);
                            if (this.amounts != null && index < this.amounts.length) {
                                shot.setDamage(this.amounts[index] / 5);
                            }

                            if (caster.equals(GameScreen.player)) {
                                this.children.add(shot);
                            }

                            EffectList.addForeSprite(shot);
                        }
                    }
                    return;
                case 14:
                    for (int index = 0; index < this.targets.size(); ++index) {
                        Entity target = (Entity) this.targets.get(index);
                        Sprite missile = new Missile4(caster.x, caster.y, target.x, target.y, caster, target);
                        if (this.amounts != null && index < this.amounts.length) {
                            missile.setDamage(this.amounts[index]);
                        }

                        if (caster.equals(GameScreen.player)) {
                            this.children.add(missile);
                        }

                        EffectList.addForeSprite(missile);
                    }
                    return;
                case 15:
                    for (int index = 0; index < this.targets.size(); ++index) {
                        Entity target = (Entity) this.targets.get(index);
                        Sprite seeker = new Seeker(caster.x, caster.y, caster, target);
                        if (this.amounts != null && index < this.amounts.length) {
                            seeker.setDamage(this.amounts[index]);
                        }

                        if (caster.equals(GameScreen.player)) {
                            this.children.add(seeker);
                        }

                        EffectList.addBackSprite(seeker);
                    }
                    return;
                // Type 16 sends one Burst per target carrying a quarter of the amount, and never
                // tracks it as a child.
                case 16:
                    for (int index = 0; index < this.targets.size(); ++index) {
                        Entity target = (Entity) this.targets.get(index);
                        Sprite burst = new Burst(target.x, target.y, caster);
                        if (this.amounts != null && index < this.amounts.length) {
                            burst.setDamage(this.amounts[index] / 4);
                        }

                        EffectList.addForeSprite(burst);
                    }
                    return;
                case 17:
                    for (int index = 0; index < this.targets.size(); ++index) {
                        Entity target;
                        if ((target = (Entity) this.targets.get(index)) != null) {
                            EffectList.addForeEffect(56, target.x, target.y);
                            if (this.amounts != null && index < this.amounts.length) {
                                Sprite.showDamage(this.amounts[index], 0, target.x, target.y, caster.x > target.x ? -1 : 1);
                            }
                        }
                    }
                    return;
                // Type 18 hands the full amount, or 0, to a Drop2 at the target's position.
                case 18:
                    for (int index = 0; index < this.targets.size(); ++index) {
                        Entity target = (Entity) this.targets.get(index);
                        int damage = 0;
                        if (this.amounts != null && index < this.amounts.length) {
                            damage = this.amounts[index];
                        }

                        EffectList.addForeSprite(new Drop2(target.x, target.y, damage, caster, target));
                    }
                    return;
                // Type 19 shows half the amount at once and also gives that half to a WaveEffect;
                // two SpriteSheet effects and a fore effect mark the hit.
                case 19:
                    for (int index = 0; index < this.targets.size(); ++index) {
                        Entity target = (Entity) this.targets.get(index);
                        int damage = 0;
                        if (target != null) {
                            if (this.amounts != null && index < this.amounts.length) {
                                damage = this.amounts[index] / 2;
                            }

                            SpriteSheet.addEffect(target.x, target.y, 67);
                            SpriteSheet.addEffect(target.x, target.y, 14);
                            Sprite.showDamage(damage, 0, target.x, target.y, caster.x > target.x ? -1 : 1);
                            EffectList.addForeEffect(57, target.x, target.y);
                            EffectList.addForeSprite(new WaveEffect(caster, target, damage));
                        }
                    }
                    return;
                case 20:
                    for (int index = 0; index < this.targets.size(); ++index) {
                        Entity target;
                        if ((target = (Entity) this.targets.get(index)) != null) {
                            int damage = 0;
                            if (this.amounts != null && index < this.amounts.length) {
                                damage = this.amounts[index];
                            }

                            EffectList.addForeSprite(new Missile2(caster.x, caster.y, target, caster, damage));
                        }
                    }
                    return;
                // Type 21 shows half the amount and fires a GameScreen shot carrying the same
                // half.
                case 21:
                    for (int index = 0; index < this.targets.size(); ++index) {
                        Entity target;
                        if ((target = (Entity) this.targets.get(index)) != null) {
                            int damage = 0;
                            if (this.amounts != null && index < this.amounts.length) {
                                damage = this.amounts[index] / 2;
                            }

                            Sprite.showDamage(damage, 0, target.x, target.y, caster.x > target.x ? -1 : 1);
                            EffectList.addForeEffect(11, target.x, target.y);
                            GameScreen.addShot(18, caster, target, caster.x, caster.y, damage, 16);
                        }
                    }
                    return;
                // Type 22 launches nothing and, unlike the types after it, does not reset the
                // player's cast.
                case 22:
                    return;
                case 23:
                    if (caster.equals(GameScreen.player)) {
                        caster.resetCast();
                    }
                    return;
                // Type 24 drops its targets before resetting the player's cast.
                case 24:
                    this.targets.clear();
                    if (caster.equals(GameScreen.player)) {
                        caster.resetCast();
                    }
                    return;
                // Type 25 places a TurretGun per target, passing no damage, then resets the
                // player's cast.
                case 25:
                    for (int index = 0; index < this.targets.size(); ++index) {
                        Entity target = (Entity) this.targets.get(index);
                        EffectList.addForeSprite(new TurretGun(caster, target));
                    }

                    if (caster.equals(GameScreen.player)) {
                        caster.resetCast();
                    }
                    return;
                case 26:
                    for (int index = 0; index < this.targets.size(); ++index) {
                        Entity target = (Entity) this.targets.get(index);
                        EffectList.addBackSprite(new HomingBullet(caster.x, caster.y, target, 0));
                    }

                    if (caster.equals(GameScreen.player)) {
                        caster.resetCast();
                    }
                    return;
                case 27:
                    EffectList.addForeSprite(new SkillEffect2(caster, this.targets, (byte) 11));
                    if (caster.equals(GameScreen.player)) {
                        caster.resetCast();
                    }
                    return;
                case 28:
                    if (caster.equals(GameScreen.player)) {
                        caster.resetCast();
                    }
                    return;
                case 29:
                    if (caster.equals(GameScreen.player)) {
                        caster.resetCast();
                    }
                    return;
                // Type 30 hides the caster and spawns SkillEffect2 kind 14; the type 30 step at
                // the top of this method shows it again.
                case 30:
                    caster.setHidden(true);
                    EffectList.addForeSprite(new SkillEffect2(caster, this.targets, (byte) 14));
                    if (caster.equals(GameScreen.player)) {
                        caster.resetCast();
                    }
                    return;
                case 31:
                    if (caster.equals(GameScreen.player)) {
                        caster.resetCast();
                    }
                    return;
                case 32:
                    EffectList.addForeSprite(new SkillEffect2(caster, this.targets, (byte) 10));
                    if (caster.equals(GameScreen.player)) {
                        caster.resetCast();
                    }
                    return;
                case 33:
                    EffectList.addForeSprite(new SkillEffect2(caster, this.targets, (byte) 17));
                    if (caster.equals(GameScreen.player)) {
                        caster.resetCast();
                    }
                    return;
                case 34:
                    if (caster.equals(GameScreen.player)) {
                        caster.resetCast();
                    }
                    return;
                case 35:
                    if (caster.equals(GameScreen.player)) {
                        caster.resetCast();
                    }
                    return;
                case 36:
                    if (caster.equals(GameScreen.player)) {
                        caster.resetCast();
                    }
                    return;
                case 37:
                    if (caster.equals(GameScreen.player)) {
                        caster.resetCast();
                    }
                    return;
                case 38:
                    if (caster.equals(GameScreen.player)) {
                        caster.resetCast();
                    }
                    return;
                case 39:
                    if (caster.equals(GameScreen.player)) {
                        caster.resetCast();
                    }
                    return;
                case 40:
                    if (caster.equals(GameScreen.player)) {
                        caster.resetCast();
                    }
                    return;
                case 41:
                    if (caster.equals(GameScreen.player)) {
                        caster.resetCast();
                    }
                    return;
                case 42:
                    if (caster.equals(GameScreen.player)) {
                        caster.resetCast();
                    }
                    return;
                case 43:
                    if (caster.equals(GameScreen.player)) {
                        caster.resetCast();
                    }
                    return;
                case 44:
                    if (caster.equals(GameScreen.player)) {
                        caster.resetCast();
                    }
                    return;
                case 45:
                    if (caster.equals(GameScreen.player)) {
                        caster.resetCast();
                    }
                    return;
                // Types 23, 28, 29, 31 and 34 to 45, the negative standalone type and any unlisted
                // type only reset the player's cast.
                default:
                    if (caster.equals(GameScreen.player)) {
                        caster.resetCast();
                    }
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the world that animate hides when a lifeKind 0 effect ends.
     */
    public final void setOwner(World owner) {
        this.owner = owner;
    }

    /**
     * Steps to the next params entry and wraps after the last one: with three params the counter
     * runs 1, 2, 0. It does nothing until ready, and any exception, such as params missing from
     * the data, is swallowed, leaving the frame as it was.
     */
    public final void nextFrame() {
        if (!this.ready) {
            return;
        }
        EffectData data;
        if ((data = ImageCache.getData((short) (this.dataId + Random2.idOffset))) != null && data.loaded) {
            try {
                ++this.frameCounter;
                if (this.frameCounter > data.params.length - 1) {
                    this.frameCounter = 0;
                }

                this.frameIndex = data.params[this.frameCounter];
            } catch (Exception e) {
            }
        }
    }

    /**
     * Steps forward but stops at the last params entry instead of wrapping: with three params the
     * counter runs 1, 2, 2, 2.
     */
    public final void prevFrame() {
        if (!this.ready) {
            return;
        }
        EffectData data;
        if ((data = ImageCache.getData((short) (this.dataId + Random2.idOffset))) != null && data.loaded) {
            if (this.frameCounter < data.params.length) {
                ++this.frameCounter;
            }

            if (this.frameCounter > data.params.length - 1) {
                this.frameCounter = (byte) (data.params.length - 1);
            }

            this.frameIndex = data.params[this.frameCounter];
        }
    }

    /**
     * Returns the loaded data's params sequence, turning ready on as a side effect, or returns
     * null while the data is absent or unloaded.
     */
    public final byte[] getFrames() {
        EffectData data;
        if ((data = ImageCache.getData((short) (this.dataId + Random2.idOffset))) != null && data.loaded) {
            if (data != null && !this.ready) {
                this.ready = data.loaded;
            }

            return data.params;
        }
        return null;
    }

    /**
     * Advances the frame once per call according to lifeKind and sets done when the effect ends;
     * it is also one of the places that turns ready on. Nothing happens while the entry list is
     * empty, and every exception inside the switch is swallowed.
     */
    public final void animate() {
        EffectData data;
        if ((data = ImageCache.getData((short) (this.dataId + Random2.idOffset))) != null && data.loaded) {
            if (data != null && !this.ready) {
                this.ready = data.loaded;
            }

            if (data.entries.size() <= 0) {
                return;
            }
            try {
                switch (this.lifeKind) {
                    case 0:
                        ++this.frameCounter;
                        // For effect data 11, reaching counter 15 adds SpriteSheet effect 55
                        // twenty pixels below the effect and sets a screen shake from
                        // Random2.range(1, 5).
                        if (this.dataId == 11 && this.frameCounter == 15) {
                            SpriteSheet.addEffect(this.x, this.y + 20, 55);
                            GameScreen.shakeFrames = Random2.range(1, 5);
                        }

                        // The effect ends once the counter passes params.length. At that moment,
                        // data 63 shakes the screen and a visible owner is hidden.
                        if (this.frameCounter > data.params.length) {
                            this.done = true;
                            this.frameCounter = 0;
                            if (this.dataId == 63) {
                                GameScreen.shakeFrames = Random2.range(1, 5);
                            }

                            if (this.owner != null && !this.owner.hidden) {
                                this.owner.setHidden(true);
                            }
                        }

                        this.frameIndex = data.params[this.frameCounter];
                        return;
                    case 1:
                        ++this.frameCounter;
                        if (this.frameCounter > data.params.length) {
                            this.frameCounter = 0;
                            this.done = true;
                        }

                        this.frameIndex = data.params[this.frameCounter];
                        return;
                    case 2:
                        ++this.frameCounter;
                        if (this.frameCounter > data.params.length) {
                            // In lifeKind 2, loopMode 0 parks the counter on the last entry, so
                            // the final frame stays up until expireTime.
                            if (this.loopMode == 0) {
                                this.frameCounter = (byte) (data.params.length - 1);
                            } else if (this.loopLimit > 0) {
                                // With loopLimit 2, the counter keeps climbing and the frame stays
                                // unchanged until more than 2000 ms have passed since
                                // loopStartTime. The counter then restarts at 0 and the restart
                                // time is recorded.
                                if (Util.now() - this.loopStartTime > this.loopLimit * 1000) {
                                    this.frameCounter = 0;
                                    this.loopStartTime = Util.now();
                                }
                            } else {
                                this.frameCounter = 0;
                            }
                        }

                        // The deadline check runs on every call, wherever the loop is.
                        if (this.expireTime - Util.now() < 0L) {
                            this.done = true;
                        }

                        // While the counter is parked past the end, frameIndex keeps the last
                        // frame shown.
                        if (this.frameCounter < data.params.length) {
                            this.frameIndex = data.params[this.frameCounter];
                            return;
                        }
                        break;
                    case 3:
                        // For skills 164 and 210, the cycle deadline is pushed cycleSeconds ahead
                        // each time it passes, as long as cycleLeft is positive.
                        if (this.cycleLeft != -1 && this.cycleLeft > 0 && this.cycleEnd - Util.now() <= 0L) {
                            this.cycleEnd = Util.now() + this.cycleSeconds * 1000;
                        }

                        ++this.frameCounter;
                        if (this.frameCounter > data.params.length) {
                            // lifeKind 3 loops like lifeKind 2 with a non-zero loopMode, but it
                            // has no deadline and never sets done.
                            if (this.loopLimit > 0) {
                                if (Util.now() - this.loopStartTime > this.loopLimit * 1000) {
                                    this.frameCounter = 0;
                                    this.loopStartTime = Util.now();
                                }
                            } else {
                                this.frameCounter = 0;
                            }
                        }

                        if (this.frameCounter < data.params.length) {
                            this.frameIndex = data.params[this.frameCounter];
                            return;
                        }
                        break;
                    default:
                        return;
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reports true while any tracked child sprite is still active. The null placeholders of
     * type 4 are skipped.
     */
    public final boolean hasActiveChildren() {
        for (int index = 0; index < this.children.size(); ++index) {
            Sprite child;
            if ((child = (Sprite) this.children.get(index)) != null && child.active) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the rootWidth of the cached data, read straight from the string-keyed cache, or 0
     * while the data is absent or unloaded.
     */
    public final int getDuration() {
        EffectData data;
        if ((data = (EffectData) ImageCache.cache.get(String.valueOf(this.dataId + Random2.idOffset))) != null && data.loaded) {
            return data.rootWidth;
        }
        return 0;
    }

    /**
     * Returns the data's maxRange through ImageCache.getData, or 0 while the data is not loaded.
     */
    public final int getPivotY() {
        EffectData data;
        if ((data = ImageCache.getData((short) (this.dataId + Random2.idOffset))) != null && data.loaded) {
            return data.maxRange;
        }
        return 0;
    }

    public final int getPosX() {
        return this.x;
    }

    public final int getPosY() {
        return this.y;
    }

    /**
     * Sets the seconds that animate waits before restarting a finished loop in lifeKind 2 and 3; 0
     * or less restarts at once.
     */
    public final void setLoopDelay(byte seconds) {
        this.loopLimit = seconds;
    }

    /**
     * Number of frame entries, the exclusive upper bound for frameIndex and frameNo in the draw
     * methods; 0 while the data is absent or unloaded.
     */
    public final int getFrameCount() {
        EffectData data;
        if ((data = (EffectData) ImageCache.cache.get(String.valueOf(this.dataId + Random2.idOffset))) != null && data.loaded) {
            return data.entries.size();
        }
        return 0;
    }

    public static void cinitclone() {
        new ObjectMap();
    }

    public static void clears()
    {}
}

/*
 * Plays one skill or effect animation and, once the caster's animation reaches its start frame,
 * spawns the projectiles, bursts and damage numbers for each target. Frame data is read from a
 * resource and parsed by EffectLoader. It is shared through ImageCache.cache under the key
 * effectId + MathUtil.effectOffset. A constructor or a configure method sets skillId and calls
 * loadData; the draw methods then clip each part of the current frame to the sheet and paint it.
 * updateAnimation, advanceFrame or triggerEffects step frameStep through the loader's tiles table
 * to choose frameIndex. The loaded flag is copied from the cache entry, and cache entries carry a
 * 60 second expiry that purgeExpired enforces and every cache hit in loadData renews.
 */
package game10;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Enumeration;

import j.code.main.GameMain;

public final class SkillEffect extends Sprite {

    /**
     * Seconds added to Util.now() whenever deadline is renewed. Only effects 164 and 210 built
     * with duration -1 set it, to 5 and 3.
     */
    private int durationSec;
    /**
     * Absolute time on the Util.now() clock. updateAnimation moves it durationSec seconds ahead
     * each time it passes, but only while timerStep is above 0.
     */
    private long deadline;
    /**
     * The lifeType 2 branch of updateAnimation compares this with Util.now(), so it holds an end
     * time rather than a length. Passing now() + 5000 to a constructor ends the effect about five
     * seconds later.
     */
    public long lifetime;
    /**
     * Index into the loader's frames list, taken from the tiles table. Every draw method that uses
     * it draws nothing when it is not below frames.size().
     */
    private byte frameIndex;
    /**
     * Per-target amounts: index i belongs to items.get(i). triggerEffects reads it at spawn time
     * and updateChildren reads it later. When it is null, children are spawned without a damage
     * value and are recorded so they can receive one afterwards.
     */
    public int[] values;
    /**
     * -1 unless the effect is 164 or 210 built with duration -1. updateAnimation renews deadline
     * only when this is above 0.
     */
    private int timerStep;
    /**
     * Sprites spawned by triggerEffects, mostly recorded only when the owner is GameScreen.hero.
     * It may hold null placeholders for kind 4. updateChildren and hasActiveChild read it by
     * index.
     */
    private ObjectList children = new ObjectList();
    /**
     * Seconds to wait before restarting the tile table in lifeTypes 2 and 3. A value of 0 or less
     * restarts at once. Set by setLoopDelay.
     */
    private byte loopDelay;
    /**
     * Time of the last delayed restart. It starts at 0, so the first delayed restart only needs
     * Util.now() to exceed loopDelay seconds.
     */
    private long lastTick;
    /**
     * Used in lifeType 2: 0 holds the last tile when the table ends, and any other value lets it
     * loop. Filled from the flags or loopFlag constructor argument.
     */
    private int loopMode;
    /**
     * Targets for triggerEffects, each cast to GameObject. The configure methods replace it, and
     * some triggerEffects branches clear it.
     */
    public ObjectList items = new ObjectList();
    /**
     * 0 plays once and notifies owner3; 1 plays once; 2 loops or holds until lifetime passes; 3
     * loops forever. Any other value makes updateAnimation do nothing. It is derived from the
     * duration argument and stays 0 for the other constructors.
     */
    private byte lifeType = 0;
    /**
     * Copied from skillId by loadData. Every cache lookup, loadEffect and getHolder call adds
     * MathUtil.effectOffset to it.
     */
    public short effectId = 0;
    /**
     * Transform that drawTransformed passes to drawRegion for every part. Only the (int, byte)
     * constructor sets it.
     */
    private byte drawMode;
    public int offset;
    /**
     * Position in the loader's tiles table. Each step maps through tiles to frameIndex. It is a
     * byte, so it counts to 127 at most before wrapping in the language.
     */
    public byte frameStep;
    /**
     * Set when triggerEffects has spawned this effect's children. Later calls only advance the
     * animation.
     */
    private boolean started;
    /**
     * triggerEffects reads this in two places. On this effect it suppresses the status icon. On
     * the owner's effect, a false value lets kinds outside 0..21 end the owner's action.
     */
    public boolean skipAnim = false;
    public boolean paused;
    public boolean hidden;
    public boolean locked;
    /**
     * Id requested by the caller. loadData copies it into effectId before any lookup.
     */
    public short skillId = 0;
    /**
     * Selects behaviour. Kind 0 fires a single SeekingShot, and the configure methods skip loading
     * for it. The standalone constructors set -1. Kinds 1..45 pick a branch in triggerEffects, and
     * 1..16 pick an id in configureByKind.
     */
    public byte kind;
    /**
     * Becomes true once a loaded cache entry is seen. Nothing in this class sets it back to false.
     */
    public boolean loaded;

    static {
        Static.regClass(47);
        cinitclone();
    }

    public static void cinitclone() {
        new ObjectCache();
    }

    /**
     * Resolves effectId to a shared EffectLoader. On a cache hit it renews the entry's expiry and
     * copies its loaded flag. On a miss it reads and parses the bundled resource and caches the
     * result. If the resource cannot be opened, it leaves the work to ImageCache.loadEffect. Any
     * exception is printed and the effect stays not loaded.
     */
    private void loadData() {
        try {
            // The key below is built from effectId, so this copy must come first or an earlier id
            // would be looked up.
            effectId = skillId;

            // The key is the decimal string of effectId + MathUtil.effectOffset. The same sum,
            // cast to short, is what loadEffect and getHolder receive elsewhere, so both routes
            // name one entry.
            EffectLoader el = (EffectLoader) ImageCache.cache.get(new StringBuffer().append((int) effectId + MathUtil.effectOffset).toString());
            if (el == null) {
                InputStream ins;
                // The resource path uses the unshifted effectId, while the cache key uses the
                // shifted one.
                if ((ins = Util.openStream("/datahd/effskill/" + (int) effectId)) == null) {
                    // No bundled resource: loaded stays false, so isReady calls loadData again on
                    // the next draw and finds the entry once loadEffect has cached it.
                    ImageCache.loadEffect((short) (effectId + MathUtil.effectOffset));
                    return;
                }

                DataInputStream in = new DataInputStream(ins);
                // The whole stream is read in one call, sized by available().
                byte[] data = new byte[(short) in.available()];
                in.read(data, 0, data.length);
                EffectLoader parsed = new EffectLoader();
                parsed.parse(data);

                // Expires 60 seconds from now. purgeExpired drops the entry after that unless a
                // later hit renews it.
                parsed.lifetimeEnd = Util.now() + 60000L;
                ImageCache.cache.putString(new StringBuffer().append((int) effectId + MathUtil.effectOffset).toString(), parsed);
                // el is still null here; the loaded flag is taken over on the next cache hit
                applyData(el);

                // Both streams are closed and close errors are ignored.
                try {
                    ins.close();
                    in.close();
                } catch (Exception ex) {
                }
                return;
            }

            // Each hit pushes the expiry another 60 seconds out, so an effect that keeps being
            // loaded stays cached.
            el.lifetimeEnd = Util.now() + 60000L;
            applyData(el);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clears() {
    }

    /**
     * Removes every cache entry whose lifetimeEnd has passed. It subtracts and compares with zero
     * instead of comparing the two times directly. Every value in ImageCache.cache is cast to
     * EffectLoader here. Example: lifetimeEnd 1000 and now 1000 give 0, so the entry is removed
     * exactly at its expiry time.
     */
    public static void purgeExpired() {

        for (Enumeration enu = ImageCache.cache.table.keys(); enu.hasMoreElements();) {
            String key = (String) enu.nextElement();
            EffectLoader el = (EffectLoader) ImageCache.cache.get(key);
            if ((Util.now() - el.lifetimeEnd) >= 0L) {
                ImageCache.cache.remove(key);
            }
        }
    }

    public SkillEffect() {
    }

    /**
     * Same as configure, and it also stores offset. The offset is stored even for kind 0, which
     * loads nothing.
     */
    public final void configureWithOffset(int kind, ObjectList items, int itemCount, int offset) {
        this.kind = (byte) kind;
        this.items = items;
        if (kind != 0) {
            skillId = (short) itemCount;
            loadData();
        }
        this.offset = offset;
    }

    /**
     * Replaces kind and the target list. A nonzero kind uses itemCount as the skill id and loads
     * it at once. Kind 0 loads nothing and leaves skillId as it was.
     */
    public final void configure(int kind, ObjectList items, int itemCount) {
        this.kind = (byte) kind;
        this.items = items;
        if (kind != 0) {
            skillId = (short) itemCount;
            loadData();
        }
    }

    /**
     * Takes the skill id from a fixed table keyed by kind instead of from the caller, then loads
     * it; kind 0 skips both steps. Example: kind 3 gives 73 and kind 4 gives 68. Kinds 5, 11 to 16
     * and any kind not listed all use 126.
     */
    public final void configureByKind(int kind, ObjectList items) {
        this.kind = (byte) kind;
        this.items = items;
        if (kind != 0) {
            SkillEffect se = this;
            switch (this.kind) {
                case 1:
                    se.skillId = 117;
                    break;
                case 2:

                    se.skillId = 128;
                    break;
                case 4:

                    se.skillId = 68;
                    break;
                case 3:

                    se.skillId = 73;
                    break;
                case 5:

                    se.skillId = 126;
                    break;
                case 6:

                    se.skillId = 48;
                    break;
                case 7:

                    se.skillId = 34;
                    break;
                case 8:

                    se.skillId = 43;
                    break;
                case 9:

                    se.skillId = 52;
                    break;
                case 10:

                    se.skillId = 65;
                    break;
                case 11:

                    se.skillId = 126;
                    break;
                case 12:

                    se.skillId = 126;
                    break;
                case 13:

                    se.skillId = 126;
                    break;
                case 14:

                    se.skillId = 126;
                    break;
                case 15:

                    se.skillId = 126;
                    break;
                case 16:

                    se.skillId = 126;
                    break;
                default:

                    se.skillId = 126;
                    break;
            }
            loadData();
        }
    }

    /**
     * Each standalone constructor loads first and then sets kind to -1, so the draw methods that
     * return early on kind 0 do draw these effects. lifeType stays 0, so updateAnimation plays the
     * table once.
     */
    public SkillEffect(int skillId, char param) {
        this.skillId = (short) skillId;
        loadData();
        this.kind = -1;
    }

    /**
     * Also stores loopFlag as drawMode, the transform that drawTransformed applies to every part.
     */
    public SkillEffect(int skillId, byte loopFlag) {
        this.skillId = (short) skillId;
        loadData();
        this.kind = -1;
        this.drawMode = loopFlag;
    }

    public SkillEffect(int skillId) {
        this.skillId = (short) skillId;
        loadData();
        this.kind = -1;
    }

    /**
     * Maps duration to lifeType: -1 loops forever (3), 0 plays once (1), and any other value is
     * kept in lifetime as an end time (2). flags becomes loopMode, which in lifeType 2 chooses
     * between holding the last tile (0) and looping.
     */
    public SkillEffect(int skillId, long duration, boolean paused, boolean hidden, boolean locked, int flags) {
        // -1 turns off the deadline renewal in the lifeType 3 branch of updateAnimation. The two
        // positioned constructors may set it again.
        this.timerStep = -1;
        this.lifetime = duration;
        this.skillId = (short) skillId;
        loadData();
        this.kind = -1;
        if (duration == -1L) {
            this.lifeType = 3;
        } else if (duration == 0L) {
            this.lifeType = 1;
        } else {
            this.lifeType = 2;
        }
        this.paused = paused;
        this.hidden = hidden;
        this.locked = locked;
        this.loopMode = flags;
    }

    /**
     * Positioned variant. x and y are truncated to short and stored in posX and posY, which
     * drawAtPosition, drawSubFrames and drawCurrent use. lifeType follows duration as in the
     * six-argument constructor.
     */
    public SkillEffect(int skillId, int x, int y, long duration) {
        this.timerStep = -1;
        this.lifetime = duration;
        this.skillId = (short) skillId;
        loadData();
        this.kind = -1;
        this.posX = (short) x;
        this.posY = (short) y;
        if (duration == -1L) {
            this.lifeType = 3;
            // Effects 164 and 210 also get a renewable deadline: 5 s with timerStep 18, or 3 s
            // with timerStep 20. Example: built when now() is 10000, effect 164 gets deadline
            // 15000.
            if (skillId == 164) {
                this.durationSec = 5;
                this.timerStep = 18;
                this.deadline = Util.now() + (long) (durationSec * 1000);
            }
            if (skillId == 210) {
                this.durationSec = 3;
                this.timerStep = 20;
                this.deadline = Util.now() + (long) (durationSec * 1000);
            }
        } else if (duration == 0L) {
            this.lifeType = 1;
        } else {
            this.lifeType = 2;
        }
    }

    /**
     * Same as the four-argument positioned constructor, with loopFlag stored as loopMode. When
     * lifeType is 2, loopFlag 0 makes the animation hold its last tile instead of looping.
     */
    public SkillEffect(int skillId, int x, int y, long duration, byte loopFlag) {
        this.timerStep = -1;
        this.lifetime = duration;
        this.skillId = (short) skillId;
        loadData();
        this.kind = -1;
        this.posX = (short) x;
        this.posY = (short) y;
        if (duration == -1L) {
            this.lifeType = 3;
            if (skillId == 164) {
                this.durationSec = 5;
                this.timerStep = 18;
                this.deadline = Util.now() + (long) (durationSec * 1000);
            }
            if (skillId == 210) {
                this.durationSec = 3;
                this.timerStep = 20;
                this.deadline = Util.now() + (long) (durationSec * 1000);
            }
        } else if (duration == 0L) {
            this.lifeType = 1;
        } else {
            this.lifeType = 2;
        }
        this.loopMode = loopFlag;
    }

    /**
     * Sets posX and posY from the second and third arguments before loading. kind stays 0, so
     * draw, drawFrame, drawFlipped and the other kind-checking methods return early. drawSimple,
     * drawPlain, drawAtPosition, drawBody and drawCurrent still draw. lifeType stays 0.
     */
    public SkillEffect(int skillId, int timing, int col, int row) {
        this.skillId = (short) skillId;
        this.posX = (short) timing;
        this.posY = (short) col;
        loadData();
    }

    /**
     * Only a true flag is copied. A null or not-yet-loaded entry leaves loaded as it was.
     */
    private void applyData(EffectLoader el) {
        if (el != null && el.loaded) {
            this.loaded = el.loaded;
        }
    }

    /**
     * Gate used by the draw methods. It returns true once loaded. Otherwise it retries loadData
     * and returns false even if that retry succeeds, so the first frame appears on the following
     * call.
     */
    private boolean isReady() {
        if (loaded) {
            return true;
        }

        loadData();
        return false;
    }

    /**
     * Returns the per-direction frame data of the loaded effect, or four empty
     * slots while the effect is not loaded yet.
     */
    public final byte[][] getFrameBytes() {
        // Goes through ImageCache.loadEffect rather than the cache table. Callers index the result
        // by animation index, and the fallback has four null slots, so indexes 0 to 3 read null
        // instead of failing.
        EffectLoader el = ImageCache.loadEffect((short) (effectId + MathUtil.effectOffset));
        if (el != null && el.loaded) {
            return el.palettes;
        }
        return new byte[4][];
    }

    /**
     * Draws the front parts of the active frame at position (x, y).
     * 
     * @param gr the graphics context
     * @param x  destination x
     * @param y  destination y
     * @param visible nothing is drawn when false
     */
    public final void drawFrame(ScaledGraphics gr, int x, int y, boolean visible) {
        // Kind 0 effects never draw. A not-yet-loaded effect retries loading before the visibility
        // test, so an effect that is hidden still gets loaded.
        if (kind == 0) {
            return;
        }
        if (!isReady()) {
            return;
        }
        if (!visible) {
            return;
        }

        EffectLoader el;
        // Reads the cache table directly; this lookup does not start a load.
        if ((el = (EffectLoader) ImageCache.cache.get(new StringBuffer().append((int) effectId + MathUtil.effectOffset).toString())) != null && el.loaded) {
            // A frameIndex outside the frame list draws nothing rather than failing.
            if (frameIndex < el.frames.size()) {
                ListMerger fd = (ListMerger) el.frames.get(frameIndex);

                try {
                    // Only the front part list is drawn here. Back parts are drawn by
                    // drawSubFrames, drawFlippedAt, drawIfVisible, drawBody and
                    // drawMirroredBehind.
                    ObjectList parts = fd.front;
                    for (int ss = 0; ss < parts.size(); ++ss) {
                        Point3 mfi = (Point3) parts.get(ss);
                        Rect itt;
                        // segments holds the source rectangles on the sheet, and each part selects
                        // one by rectIndex.
                        itt = el.segments[mfi.rectIndex];
                        // The sheet image is fetched for each part. While it is missing the part
                        // is skipped and the remaining parts are still tried.
                        ImageHolder ii = ImageCache.getHolder((short) (effectId + MathUtil.effectOffset));
                        if (ii != null && ii.image != null) {
                            short src_x = itt.x;
                            short src_y = itt.y;
                            int src_w = itt.width;
                            int src_h = itt.height;
                            // Clamps the source rectangle to the sheet. An origin past the edge
                            // falls back to 0, and a rectangle running over the edge is shortened.
                            // Example: with a sheet 100 wide, x 90 and width 20 give width 10; x
                            // 120 becomes 0 and keeps width 20.
                            if (src_x > ii.image.getWidth()) {
                                src_x = 0;
                            }
                            if (src_y > ii.image.getHeight()) {
                                src_y = 0;
                            }
                            if (src_x + src_w > ii.image.getWidth()) {
                                src_w = ii.image.getWidth() - src_x;
                            }
                            if (src_y + src_h > ii.image.getHeight()) {
                                src_h = ii.image.getHeight() - src_y;
                            }
                            // Parts whose flipped value is 1 use transform 2; all others use 0.
                            int tramsform = mfi.flipped == 1 ? 2 : 0;
                            // Part offsets are relative to the given point, and the last argument
                            // is the anchor, always 0.
                            gr.drawRegion(ii.image, src_x, src_y, src_w, src_h, tramsform, mfi.offsetX + x, mfi.offsetY + y, 0);
                        } else {
                            continue;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }
    }

    /**
     * Same as drawFrame without the visibility flag: the front parts of frameIndex at (x, y). It
     * does nothing for kind 0 and until loaded.
     */
    public final void draw(ScaledGraphics gr, int x, int y) {
        if (kind == 0) {
            return;
        }
        if (!isReady()) {
            return;
        }
        EffectLoader el = (EffectLoader) ImageCache.cache.get(new StringBuffer().append((int) effectId + MathUtil.effectOffset).toString());
        if (el != null && el.loaded) {
            if (frameIndex < el.frames.size()) {
                ListMerger fd = (ListMerger) el.frames.get(frameIndex);
                try {
                    ObjectList parts = fd.front;
                    for (int ss = 0; ss < parts.size(); ++ss) {
                        Point3 mfi = (Point3) parts.get(ss);
                        Rect itt;
                        itt = el.segments[mfi.rectIndex];
                        ImageHolder ii = ImageCache.getHolder((short) (effectId + MathUtil.effectOffset));
                        if (ii != null && ii.image != null) {
                            short src_x = itt.x;
                            short src_y = itt.y;
                            int src_w = itt.width;
                            int src_h = itt.height;
                            if (src_x > ii.image.getWidth()) {
                                src_x = 0;
                            }
                            if (src_y > ii.image.getHeight()) {
                                src_y = 0;
                            }
                            if (src_x + src_w > ii.image.getWidth()) {
                                src_w = ii.image.getWidth() - src_x;
                            }
                            if (src_y + src_h > ii.image.getHeight()) {
                                src_h = ii.image.getHeight() - src_y;
                            }
                            int tramsform = mfi.flipped == 1 ? 2 : 0;


                            gr.drawRegion(ii.image, src_x, src_y, src_w, src_h, tramsform, mfi.offsetX + x, mfi.offsetY + y, 0);
                        } else {
                            continue;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }
    }

    /**
     * Draws the front parts of the active frame at (x, y), clipped to the image.
     * 
     * @param gr the graphics context
     * @param x  destination x
     * @param y  destination y
     */
    public final void drawSimple(ScaledGraphics gr, int x, int y) {

        // Unlike draw, this does not test kind, so any loaded effect draws, including one left at
        // kind 0.
        if (!isReady()) {
            return;
        }
        EffectLoader el = (EffectLoader) ImageCache.cache.get(new StringBuffer().append((int) effectId + MathUtil.effectOffset).toString());
        if (el != null && el.loaded) {
            if (frameIndex < el.frames.size()) {
                ListMerger fd = (ListMerger) el.frames.get(frameIndex);
                try {
                    ObjectList parts = fd.front;
                    for (int ss = 0; ss < parts.size(); ++ss) {
                        Point3 mfi = (Point3) parts.get(ss);
                        Rect itt;
                        itt = el.segments[mfi.rectIndex];
                        ImageHolder ii = ImageCache.getHolder((short) (effectId + MathUtil.effectOffset));
                        if (ii != null && ii.image != null) {
                            short src_x = itt.x;
                            short src_y = itt.y;
                            int src_w = itt.width;
                            int src_h = itt.height;
                            if (src_x > ii.image.getWidth()) {
                                src_x = 0;
                            }
                            if (src_y > ii.image.getHeight()) {
                                src_y = 0;
                            }
                            if (src_x + src_w > ii.image.getWidth()) {
                                src_w = ii.image.getWidth() - src_x;
                            }
                            if (src_y + src_h > ii.image.getHeight()) {
                                src_h = ii.image.getHeight() - src_y;
                            }
                            int tramsform = mfi.flipped == 1 ? 2 : 0;
                            gr.drawRegion(ii.image, src_x, src_y, src_w, src_h, tramsform, mfi.offsetX + x, mfi.offsetY + y, 0);
                        } else {
                            continue;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    new StringBuffer(" loi tai e  ").append(this.effectId).toString();
                }
            }

        }
    }

    /**
     * Same drawing as drawSimple: the front parts of frameIndex at the given point, with no kind
     * test.
     */
    public final void drawPlain(ScaledGraphics gr, int x, int y) {

        if (!isReady()) {
            return;
        }
        EffectLoader el = (EffectLoader) ImageCache.cache.get(new StringBuffer().append((int) effectId + MathUtil.effectOffset).toString());
        if (el != null && el.loaded) {
            if (frameIndex < el.frames.size()) {
                ListMerger fd = (ListMerger) el.frames.get(frameIndex);
                try {
                    ObjectList parts = fd.front;
                    for (int ss = 0; ss < parts.size(); ++ss) {
                        Point3 mfi = (Point3) parts.get(ss);
                        Rect itt;
                        itt = el.segments[mfi.rectIndex];
                        ImageHolder ii = ImageCache.getHolder((short) (effectId + MathUtil.effectOffset));
                        if (ii != null && ii.image != null) {
                            short src_x = itt.x;
                            short src_y = itt.y;
                            int src_w = itt.width;
                            int src_h = itt.height;
                            if (src_x > ii.image.getWidth()) {
                                src_x = 0;
                            }
                            if (src_y > ii.image.getHeight()) {
                                src_y = 0;
                            }
                            if (src_x + src_w > ii.image.getWidth()) {
                                src_w = ii.image.getWidth() - src_x;
                            }
                            if (src_y + src_h > ii.image.getHeight()) {
                                src_h = ii.image.getHeight() - src_y;
                            }

                            int tramsform = mfi.flipped == 1 ? 2 : 0;
                            gr.drawRegion(ii.image, src_x, src_y, src_w, src_h, tramsform, mfi.offsetX + x, mfi.offsetY + y, 0);
                        } else {
                            continue;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    new StringBuffer(" loi tai e  ").append(this.effectId).toString();
                }
            }

        }
    }

    /**
     * Draws the front parts at (x, y), but every part uses drawMode as its transform, so the
     * parts' own flipped values are ignored.
     */
    public final void drawTransformed(ScaledGraphics gr, int x, int y) {
        if (!isReady()) {
            return;
        }
        EffectLoader el = (EffectLoader) ImageCache.cache.get((new StringBuffer().append((int) effectId + MathUtil.effectOffset)).toString());
        if (el != null && el.loaded) {
            if (frameIndex < el.frames.size()) {
                ListMerger fd = (ListMerger) el.frames.get(frameIndex);
                try {
                    ObjectList parts = fd.front;
                    for (int ss = 0; ss < parts.size(); ++ss) {
                        Point3 mfi = (Point3) parts.get(ss);
                        Rect itt;
                        itt = el.segments[mfi.rectIndex];
                        ImageHolder ii = ImageCache.getHolder((short) (effectId + MathUtil.effectOffset));
                        if (ii != null && ii.image != null) {
                            short src_x = itt.x;
                            short src_y = itt.y;
                            int src_w = itt.width;
                            int src_h = itt.height;
                            if (src_x > ii.image.getWidth()) {
                                src_x = 0;
                            }
                            if (src_y > ii.image.getHeight()) {
                                src_y = 0;
                            }
                            if (src_x + src_w > ii.image.getWidth()) {
                                src_w = ii.image.getWidth() - src_x;
                            }
                            if (src_y + src_h > ii.image.getHeight()) {
                                src_h = ii.image.getHeight() - src_y;
                            }


                            // Only the transform changes here; part offsets are not mirrored.
                            gr.drawRegion(ii.image, src_x, src_y, src_w, src_h, drawMode, mfi.offsetX + x, mfi.offsetY + y, 0);
                        } else {
                            continue;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    new StringBuffer(" loi tai e  ").append(this.effectId).toString();
                }
            }

        }
    }

    /**
     * Draws the front parts at this sprite's own posX and posY instead of caller coordinates. It
     * does not test kind.
     */
    public final void drawAtPosition(ScaledGraphics gr) {
        if (!isReady()) {
            return;
        }
        EffectLoader el = (EffectLoader) ImageCache.cache.get((new StringBuffer().append((int) effectId + MathUtil.effectOffset)).toString());
        if (el != null && el.loaded) {
            if (frameIndex < el.frames.size()) {
                ListMerger fd = (ListMerger) el.frames.get(frameIndex);
                try {
                    ObjectList parts = fd.front;
                    for (int ss = 0; ss < parts.size(); ++ss) {
                        Point3 mfi = (Point3) parts.get(ss);
                        Rect itt;
                        itt = el.segments[mfi.rectIndex];
                        ImageHolder ii = ImageCache.getHolder((short) (effectId + MathUtil.effectOffset));
                        if (ii != null && ii.image != null) {
                            short src_x = itt.x;
                            short src_y = itt.y;
                            int src_w = itt.width;
                            int src_h = itt.height;
                            if (src_x > ii.image.getWidth()) {
                                src_x = 0;
                            }
                            if (src_y > ii.image.getHeight()) {
                                src_y = 0;
                            }
                            if (src_x + src_w > ii.image.getWidth()) {
                                src_w = ii.image.getWidth() - src_x;
                            }
                            if (src_y + src_h > ii.image.getHeight()) {
                                src_h = ii.image.getHeight() - src_y;
                            }
                            int tramsform = mfi.flipped == 1 ? 2 : 0;

                            gr.drawRegion(ii.image, src_x, src_y, src_w, src_h, tramsform, (int) this.posX + mfi.offsetX, (int) this.posY + mfi.offsetY, 0);
                        } else {
                            continue;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    new StringBuffer(" loi tai e  ").append(this.effectId).toString();
                }
            }

        }
    }

    /**
     * Draws the back parts of frameIndex at posX, with yOffset added to posY. Exceptions end the
     * frame without being printed.
     */
    public final void drawSubFrames(ScaledGraphics gr, int yOffset) {

        if (!isReady()) {
            return;
        }
        EffectLoader el = (EffectLoader) ImageCache.cache.get((new StringBuffer().append((int) effectId + MathUtil.effectOffset)).toString());
        if (el != null && el.loaded) {
            if (frameIndex < el.frames.size()) {
                ListMerger fd = (ListMerger) el.frames.get(frameIndex);
                try {
                    ObjectList parts = fd.back;
                    for (int i = 0; i < parts.size(); ++i) {
                        Point3 mfi = (Point3) parts.get(i);
                        Rect itt;
                        itt = el.segments[mfi.rectIndex];
                        ImageHolder ii = ImageCache.getHolder((short) (effectId + MathUtil.effectOffset));
                        if (ii != null && ii.image != null) {
                            short src_x = itt.x;
                            short src_y = itt.y;
                            int src_w = itt.width;
                            int src_h = itt.height;
                            if (src_x > ii.image.getWidth()) {
                                src_x = 0;
                            }
                            if (src_y > ii.image.getHeight()) {
                                src_y = 0;
                            }
                            if (src_x + src_w > ii.image.getWidth()) {
                                src_w = ii.image.getWidth() - src_x;
                            }
                            if (src_y + src_h > ii.image.getHeight()) {
                                src_h = ii.image.getHeight() - src_y;
                            }
                            int tramsform = mfi.flipped == 1 ? 2 : 0;
                            gr.drawRegion(ii.image, src_x, src_y, src_w, src_h, tramsform, this.posX + mfi.offsetX, this.posY + mfi.offsetY + yOffset, 0);
                        } else {
                            continue;
                        }
                    }
                } catch (Exception ex) {
                    new StringBuffer("loi ne ").append(this.skillId).toString();
                }
            }

        }
    }

    /**
     * Draws the front parts of frame frameNo, not frameIndex, around a character point. The whole
     * frame is mirrored when direction is 2 or 6.
     */
    public final void drawFlipped(ScaledGraphics gr, int charX, int charY, int direction, int frameNo) {
        if (kind == 0) {
            return;
        }
        if (!isReady()) {
            return;
        }
        EffectLoader el = (EffectLoader) ImageCache.cache.get((new StringBuffer().append((int) effectId + MathUtil.effectOffset)).toString());
        if (el != null && el.loaded) {
            if (frameNo < el.frames.size()) {
                ListMerger fd = (ListMerger) el.frames.get(frameNo);
                try {
                    int dx = 0;
                    int dy = 0;

                    ObjectList parts = fd.front;
                    for (int i = 0; i < parts.size(); ++i) {
                        Point3 mfi = (Point3) parts.get(i);
                        Rect itt;
                        itt = el.segments[mfi.rectIndex];
                        ImageHolder ii = ImageCache.getHolder((short) (effectId + MathUtil.effectOffset));
                        if (ii != null && ii.image != null) {
                            dx = mfi.offsetX;
                            dy = mfi.offsetY;
                            int src_w = itt.width;
                            int src_h = itt.height;
                            short src_x = itt.x;
                            short src_y = itt.y;
                            if (src_x > ii.image.getWidth()) {
                                src_x = 0;
                            }
                            if (src_y > ii.image.getHeight()) {
                                src_y = 0;
                            }
                            if (src_x + src_w > ii.image.getWidth()) {
                                src_w = ii.image.getWidth() - src_x;
                            }
                            if (src_y + src_h > ii.image.getHeight()) {
                                src_h = ii.image.getHeight() - src_y;
                            }
                            int tramsform = mfi.flipped == 1 ? 2 : 0;
                            // Mirrors about charX. The transform toggles, and a part covering dx
                            // to dx + w moves to cover -(dx + w) to -dx. Example: offset 10 and
                            // width 30 normally cover charX+10 to charX+40; mirrored, dx = -40
                            // covers charX-40 to charX-10.
                            if (direction == 2 || direction == 6) {
                                tramsform = tramsform == 2 ? 0 : 2;
                                dx = -(dx + src_w);
                            }
                            gr.drawRegion(ii.image, src_x, src_y, src_w, src_h, tramsform, charX + dx, charY + dy, 0);
                        } else {
                            continue;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }
    }

    /**
     * Back-part counterpart of drawFlipped, with the same mirroring for directions 2 and 6.
     * isReady runs before the kind test, so a kind 0 effect still tries to load here. Exceptions
     * are not printed.
     */
    public final void drawFlippedAt(ScaledGraphics gr, int charX, int charY, int direction, int frameNo) {
        if (!isReady()) {
            return;
        }
        if (kind == 0) {
            return;
        }
        EffectLoader el = (EffectLoader) ImageCache.cache.get((new StringBuffer().append((int) effectId + MathUtil.effectOffset)).toString());
        if (el != null && el.loaded) {
            if (frameNo < el.frames.size()) {
                ListMerger fd = (ListMerger) el.frames.get(frameNo);
                try {
                    int dx = 0;
                    int dy = 0;
                    ObjectList parts = fd.back;
                    for (int i = 0; i < parts.size(); ++i) {
                        Point3 mfi = (Point3) parts.get(i);
                        Rect itt;
                        itt = el.segments[mfi.rectIndex];
                        ImageHolder ii = ImageCache.getHolder((short) (effectId + MathUtil.effectOffset));
                        if (ii != null && ii.image != null) {
                            dx = mfi.offsetX;
                            dy = mfi.offsetY;
                            int src_w = itt.width;
                            int src_h = itt.height;
                            short src_x = itt.x;
                            short src_y = itt.y;
                            if (src_x > ii.image.getWidth()) {
                                src_x = 0;
                            }
                            if (src_y > ii.image.getHeight()) {
                                src_y = 0;
                            }
                            if (src_x + src_w > ii.image.getWidth()) {
                                src_w = ii.image.getWidth() - src_x;
                            }
                            if (src_y + src_h > ii.image.getHeight()) {
                                src_h = ii.image.getHeight() - src_y;
                            }
                            int tramsform = mfi.flipped == 1 ? 2 : 0;
                            if (direction == 2 || direction == 6) {
                                tramsform = tramsform == 2 ? 0 : 2;
                                dx = -(dx + src_w);
                            }
                            gr.drawRegion(ii.image, src_x, src_y, src_w, src_h, tramsform, charX + dx, charY + dy, 0);
                        } else {
                            continue;
                        }
                    }
                } catch (Exception ex) {
                    new StringBuffer("loi ne ").append(this.skillId).toString();
                }
            }

        }
    }

    /**
     * Draws the back parts of frameIndex at the character point, without mirroring. Nothing is
     * drawn for kind 0 or when drawFlag is false, though a load is still attempted first.
     */
    public final void drawIfVisible(ScaledGraphics gr, int charX, int charY, boolean drawFlag) {
        if (!isReady()) {
            return;
        }
        if (kind == 0) {
            return;
        }
        if (!drawFlag) {
            return;
        }
        EffectLoader el = (EffectLoader) ImageCache.cache.get((new StringBuffer().append((int) effectId + MathUtil.effectOffset)).toString());
        if (el != null && el.loaded) {
            if (frameIndex < el.frames.size()) {
                ListMerger fd = (ListMerger) el.frames.get(frameIndex);
                try {
                    ObjectList parts = fd.back;
                    for (int ss = 0; ss < parts.size(); ++ss) {
                        Point3 mfi = (Point3) parts.get(ss);
                        Rect itt;
                        itt = el.segments[mfi.rectIndex];
                        ImageHolder ii = ImageCache.getHolder((short) (effectId + MathUtil.effectOffset));
                        if (ii != null && ii.image != null) {
                            short src_x = itt.x;
                            short src_y = itt.y;
                            int src_w = itt.width;
                            int src_h = itt.height;
                            if (src_x > ii.image.getWidth()) {
                                src_x = 0;
                            }
                            if (src_y > ii.image.getHeight()) {
                                src_y = 0;
                            }
                            if (src_x + src_w > ii.image.getWidth()) {
                                src_w = ii.image.getWidth() - src_x;
                            }
                            if (src_y + src_h > ii.image.getHeight()) {
                                src_h = ii.image.getHeight() - src_y;
                            }
                            int tramsform = mfi.flipped == 1 ? 2 : 0;
                            gr.drawRegion(ii.image, src_x, src_y, src_w, src_h, tramsform, mfi.offsetX + charX, mfi.offsetY + charY, 0);
                        } else {
                            continue;
                        }
                    }
                } catch (Exception ex) {
                    new StringBuffer("loi ne ").append(this.skillId).toString();
                }
            }

        }
    }

    /**
     * Draws the back parts of frameIndex at the given point, with no kind or visibility test.
     */
    public final void drawBody(ScaledGraphics gr, int charX, int charY) {

        if (!isReady()) {
            return;
        }
        EffectLoader el = (EffectLoader) ImageCache.cache.get((new StringBuffer().append((int) effectId + MathUtil.effectOffset)).toString());
        if (el != null && el.loaded) {
            if (frameIndex < el.frames.size()) {
                ListMerger fd = (ListMerger) el.frames.get(frameIndex);
                try {
                    ObjectList parts = fd.back;
                    for (int i = 0; i < parts.size(); ++i) {
                        Point3 mfi = (Point3) parts.get(i);
                        Rect itt;
                        itt = el.segments[mfi.rectIndex];
                        ImageHolder ii = ImageCache.getHolder((short) (effectId + MathUtil.effectOffset));
                        if (ii != null && ii.image != null) {
                            short src_x = itt.x;
                            short src_y = itt.y;
                            int src_w = itt.width;
                            int src_h = itt.height;
                            if (src_x > ii.image.getWidth()) {
                                src_x = 0;
                            }
                            if (src_y > ii.image.getHeight()) {
                                src_y = 0;
                            }
                            if (src_x + src_w > ii.image.getWidth()) {
                                src_w = ii.image.getWidth() - src_x;
                            }
                            if (src_y + src_h > ii.image.getHeight()) {
                                src_h = ii.image.getHeight() - src_y;
                            }
                            int tramsform = mfi.flipped == 1 ? 2 : 0;
                            gr.drawRegion(ii.image, src_x, src_y, src_w, src_h, tramsform, mfi.offsetX + charX, mfi.offsetY + charY, 0);
                        } else {
                            continue;
                        }
                    }
                } catch (Exception ex) {
                    new StringBuffer("loi ne ").append(this.skillId).toString();
                }
            }

        }
    }

    /**
     * Draws front and back parts together, combined by merge(), at posX and posY. It does not test
     * kind.
     */
    public final void drawCurrent(ScaledGraphics gr) {

        if (!isReady()) {
            return;
        }
        // A guarded effect draws only while settings flag 2 is on.
        if (guarded && !GameMain.settings.flags[2]) {
            return;
        }
        EffectLoader el = (EffectLoader) ImageCache.cache.get((new StringBuffer().append((int) effectId + MathUtil.effectOffset)).toString());
        if (el != null && el.loaded) {
            if (frameIndex < el.frames.size()) {
                ListMerger fd = (ListMerger) el.frames.get(frameIndex);
                try {
                    ObjectList parts = fd.merge();
                    for (int ss = 0; ss < parts.size(); ++ss) {
                        Point3 mfi = (Point3) parts.get(ss);
                        Rect itt;
                        itt = el.segments[mfi.rectIndex];
                        ImageHolder ii = ImageCache.getHolder((short) (effectId + MathUtil.effectOffset));
                        if (ii != null && ii.image != null) {
                            int dx, dy;
                            dx = mfi.offsetX;
                            dy = mfi.offsetY;
                            int src_w = itt.width;
                            int src_h = itt.height;
                            short src_x = itt.x;
                            short src_y = itt.y;
                            if (src_x > ii.image.getWidth()) {
                                src_x = 0;
                            }
                            if (src_y > ii.image.getHeight()) {
                                src_y = 0;
                            }
                            if (src_x + src_w > ii.image.getWidth()) {
                                src_w = ii.image.getWidth() - src_x;
                            }
                            if (src_y + src_h > ii.image.getHeight()) {
                                src_h = ii.image.getHeight() - src_y;
                            }


                            int tramsform = mfi.flipped == 1 ? 2 : 0;
                            gr.drawRegion(ii.image, src_x, src_y, src_w, src_h, tramsform, this.posX + dx, this.posY + dy, 0);
                        } else {
                            continue;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }
    }

    /**
     * Pushes damage values into already spawned children after the fact. Kinds 2 and 8 hand the
     * whole array to their single child. Kind 9 and all other kinds assign by index, and only to
     * children whose damage is still unset (0 or less). Null children are skipped, so a child's
     * index must match its target's index in values; kinds 7 and 13 keep three and five children
     * per target, which share its value as at spawn time.
     */
    public final void updateChildren() {
        // Kinds 2, 8 and 9 keep their own child layout and never reach the per-target division
        // below.
        if (kind == 2 || kind == 8 || kind == 9) {
            if (kind == 2 || kind == 8) {
                // Kinds 2 and 8 record a child only when spawned without values, so slot 0 holds
                // that one shared child.
                Sprite s = (Sprite) children.get(0);
                if (s != null) {
                    s.damageValues = values;
                }
            }
            if (kind == 9) {
                for (int i = 0; i < children.size(); ++i) {
                    ArrowTrajectory arrow = (ArrowTrajectory) children.get(i);
                    if (arrow != null && arrow.damage <= 0) {
                        // ArrowTrajectory keeps its damage in a public field instead of going
                        // through setDamage.
                        arrow.damage = values[i];
                    }
                }
            }
            return;
        }
        // Example for kind 7: per is 3, so children 0 to 2 take values[0] / 3 and children 3 to 5
        // take values[1] / 3. With values[1] = 90, each of those gets 30.
        int per = kind == 7 ? 3 : (kind == 13 ? 5 : 1);
        for (int i = 0; i < children.size(); ++i) {
            Sprite s = (Sprite) children.get(i);
            if (s != null && s.getDamage() <= 0) {
                s.setDamage(values[i / per] / per);
            }
        }
    }

    /**
     * Called repeatedly with the casting character. For nonzero kinds, each call advances this
     * effect's animation. The first call that finds everything ready spawns this kind's children
     * for the targets in items and sets started; later calls only animate. Before spawning,
     * non-zero kinds wait until the owner's own effect has frame data for its animation index and
     * the owner's timer has reached that effect's start offset.
     */
    public final void triggerEffects(Callback owner) {
        try {
            EffectLoader el = ImageCache.loadEffect((short) (effectId + MathUtil.effectOffset));
            if (el != null && el.loaded) {
                // Kind 30 clears the owner's busy flag on each call once data is loaded. The
                // spawning call sets it again further down, so it stays set only until the next
                // call.
                if (kind == 30) {
                    owner.setBusy(false);
                }
                if (kind != 0) {
                    // frameStep counts from 0 up to tiles.length and then wraps. With 4 tiles it
                    // visits 1, 2, 3, 4, 0, and at 4 frameIndex keeps its previous value.
                    if (el.tiles != null) {
                        frameStep++;
                        if (frameStep > el.tiles.length) {
                            frameStep = 0;
                        }
                        if (frameStep < el.tiles.length) {
                            frameIndex = el.tiles[frameStep];
                        }
                    }
                }

                // Spawning happens at most once per effect object.
                if (started) {
                    return;
                }
                // Kind 0 fires one SeekingShot at the first target, with values[0] as damage when
                // values exist, and resets the owner's state. It neither waits for the owner's
                // animation timing nor checks this object's loaded field. If the first target is
                // null, started stays false and the next call tries again.
                if (kind == 0) {
                    GameObject enemy = (GameObject) items.get(0);
                    if (enemy != null) {
                        owner.state = 0;
                        Sprite sp = new SeekingShot(owner, enemy);
                        if (values != null) {
                            sp.setDamage(values[0]);
                        }
                        if (owner.equals(GameScreen.hero)) {
                            this.children.add(sp);
                        }
                        EffectManager.addPlayerEntity(sp);
                        started = true;
                    }
                    return;
                }
                // The other kinds also need this object's loaded field, which loadData,
                // getFrameTable or updateAnimation sets.
                if (!loaded) {
                    return;
                }
                int animIndex = owner.animIndex;
                // Animation index 2 is read as 3 when looking up the owner's frame data and start
                // offsets.
                animIndex = (animIndex == 2) ? 3 : animIndex;

                if (owner.effect != null && !owner.effect.skipAnim) {
                    // Negative kinds and kinds above 21 end the owner's current action and reset
                    // its stage on every call that reaches this point before spawning. This is
                    // skipped when the owner's effect has skipAnim set.
                    if (kind > 21 || kind < 0) {
                        owner.endAction();
                        owner.stage = 0;
                    }
                }
                // the owner's effect must be loaded and its timer must have reached the start offset
                EffectLoader ownerEl;
                if (owner.effect.getFrameBytes()[animIndex] == null || owner.timer < ((ownerEl = ImageCache.loadEffect((short) (owner.effect.effectId + MathUtil.effectOffset))) != null && ownerEl.loaded ? ownerEl.offsets : null)[animIndex]) {
                    return;
                }
                // From here on, any early return still counts as fired. With no targets or an
                // owner that cannot cast, nothing is spawned and nothing is retried.
                started = true;
                // Kind 2 never shows the status icon. Other kinds show it unless this effect has
                // skipAnim set.
                if (kind != 2) {
                    if (!skipAnim) {
                        GameScreen.drawStatusIcon(owner.animIndex, owner.slot, owner);
                    }
                }
                // An owner that cannot cast, while settings flag 2 is off, loses its target list
                // and spawns nothing.
                if (!owner.canCast()) {
                    if (!GameMain.settings.flags[2]) {
                        items.clear();
                        return;
                    }
                }
                if (items == null || items.size() <= 0) {
                    return;
                }
                // Unless noted, a branch walks items by index i, skips null targets, uses
                // values[i] as damage when the array is long enough, and records the child only
                // when the owner is the hero.
                switch (kind) {
                    case 1:
                        // Kind 1 launches one Missile2 from the owner to each target's current
                        // position and also sets the target and the source.
                        for (int i = 0; i < items.size(); ++i) {
                            GameObject enemy = (GameObject) items.get(i);
                            if (enemy != null) {
                                Sprite bolt = new Missile2(owner.x, owner.y, enemy.x, enemy.y, 65);
                                bolt.setTarget(enemy);
                                bolt.setSource(owner);
                                if (values != null && i < values.length) {
                                    bolt.setDamage(this.values[i]);
                                }
                                if (owner.equals(GameScreen.hero)) {
                                    children.add(bolt);
                                }

                                EffectManager.addPlayerEntity(bolt);
                            }
                        }
                        break;
                    // With values, the SkillEffect2 receives them at construction and is not
                    // recorded. Without values it is recorded, so updateChildren can give it the
                    // array later; this happens for any owner.
                    case 2:
                        if (values != null) {
                            SkillEffect2 se = new SkillEffect2(owner, items, (byte) 0, values);
                            EffectManager.addPlayerEntity(se);
                        } else {
                            SkillEffect2 se = new SkillEffect2(owner, items, (byte) 0);

                            children.add(se);
                            EffectManager.addPlayerEntity(se);
                        }
                        break;
                    case 3:
                        for (int i = 0; i < items.size(); ++i) {
                            GameObject enemy = (GameObject) items.get(i);
                            if (enemy != null) {
                                // The Projectile starts at owner.y - 30 and receives the target
                                // object itself, while kind 5 passes the target's coordinates.
                                Sprite bolt = new Projectile(owner.x, (short) (owner.y - 30), enemy, (byte) 2, (byte) -2, (byte) 0, (byte) 30);
                                if (this.values != null && i < values.length) {
                                    bolt.setDamage(this.values[i]);
                                }
                                if (owner.equals(GameScreen.hero)) {
                                    this.children.add(bolt);
                                }

                                bolt.setSource(owner);
                                EffectManager.addPlayerEntity(bolt);
                            }
                        }
                        break;
                    case 4:
                        for (int i = 0; i < items.size(); ++i) {
                            GameObject enemy = (GameObject) items.get(i);
                            if (enemy != null) {
                                // With values, each HitEffect gets values[i], or 0 past the end of
                                // the array, and is not recorded. Without values, a null
                                // placeholder is recorded per target for the hero, which keeps
                                // children indexed like items.
                                if (this.values != null && this.values.length > 0) {
                                    HitEffect hit = new HitEffect(owner.x, (short) (owner.y - 30), enemy, owner, i < values.length ? this.values[i] : 0);
                                    EffectManager.addPlayerEntity(hit);
                                } else {
                                    HitEffect hit = new HitEffect(owner.x, (short) (owner.y - 30), enemy, owner);
                                    EffectManager.addPlayerEntity(hit);
                                    if (owner.equals(GameScreen.hero)) {
                                        this.children.add(null);
                                    }
                                }
                            }
                        }
                        break;
                    case 5:
                        for (int i = 0; i < items.size(); ++i) {
                            GameObject enemy = (GameObject) items.get(i);
                            if (enemy != null) {
                                // Kind 5 aims at the target's current coordinates and also sets
                                // the target afterwards.
                                Sprite bolt = new Projectile(owner.x, (short) (owner.y - 30), enemy.x, enemy.y, (byte) 6, (byte) -3, (byte) 0, (byte) 30);
                                bolt.setSource(owner);
                                if (owner.equals(GameScreen.hero)) {
                                    children.add(bolt);
                                }
                                if (values != null && i < values.length) {
                                    bolt.setDamage(this.values[i]);
                                }
                                bolt.setTarget(enemy);
                                EffectManager.addPlayerEntity(bolt);
                            }
                        }
                        break;

                    // Kind 6, like kinds 7, 8, 15 and 26, adds its children through
                    // EffectManager.addEnemyEntity instead of addPlayerEntity.
                    case 6:
                        for (int i = 0; i < items.size(); ++i) {
                            GameObject enemy = (GameObject) items.get(i);
                            if (enemy != null) {
                                Sprite bolt = new HomingSprite(owner.x, owner.y, enemy);
                                if (owner.equals(GameScreen.hero)) {
                                    this.children.add(bolt);
                                }
                                if (this.values != null && i < values.length) {
                                    bolt.setDamage(values[i]);
                                }

                                bolt.setSource(owner);
                                EffectManager.addEnemyEntity(bolt);
                            }
                        }
                        break;

                    case 7:
                        // Kind 7 fires three Seekers per target, with last argument 0, 3 and 6,
                        // each carrying a third of values[i]. Example: 100 gives 33 each, 99 in
                        // total, because integer division drops the remainder.
                        for (int i = 0; i < items.size(); ++i) {
                            GameObject enemy = (GameObject) items.get(i);
                            if (enemy != null) {
                                Sprite bolt = new Seeker(owner.x, owner.y, enemy, 0);
                                if (owner.equals(GameScreen.hero)) {
                                    this.children.add(bolt);
                                }
                                if (this.values != null && i < values.length) {
                                    bolt.setDamage(values[i] / 3);
                                }

                                bolt.setSource(owner);
                                EffectManager.addEnemyEntity(bolt);

                                Sprite bolt1 = new Seeker(owner.x, owner.y, enemy, 3);
                                bolt1.setSource(owner);
                                if (owner.equals(GameScreen.hero)) {
                                    this.children.add(bolt1);
                                }
                                if (this.values != null && i < values.length) {
                                    bolt1.setDamage(values[i] / 3);
                                }
                                EffectManager.addEnemyEntity(bolt1);
                                Sprite bolt2 = new Seeker(owner.x, owner.y, enemy, 6);
                                bolt2.setSource(owner);
                                if (owner.equals(GameScreen.hero)) {
                                    this.children.add(bolt2);
                                }
                                if (values != null && i < values.length) {
                                    bolt2.setDamage(values[i] / 3);
                                }
                                EffectManager.addEnemyEntity(bolt2);
                            }
                        }
                        break;
                    case 8:
                        // Like kind 2: one OrbitShooter covers all targets, and it is recorded
                        // only when created without values, for any owner.
                        if (values != null) {
                            OrbitShooter sb1 = new OrbitShooter(owner.x, owner.y, items, values);
                            sb1.setSource(owner);
                            EffectManager.addEnemyEntity(sb1);
                        } else {
                            OrbitShooter sb2 = new OrbitShooter(owner.x, owner.y, items);
                            sb2.setSource(owner);
                            EffectManager.addEnemyEntity(sb2);
                            children.add(sb2);
                        }
                        break;
                    case 9:
                        // Kind 9 adds one ArrowTrajectory per target to GameScreen.activeList2
                        // rather than to EffectManager. Arrows are recorded only when there are no
                        // values, and then for any owner, so updateChildren can fill their damage
                        // later.
                        for (int i = 0; i < items.size(); ++i) {
                            GameObject b = (GameObject) items.get(i);
                            if (b != null) {
                                if (values != null) {
                                    final ArrowTrajectory arw = new ArrowTrajectory();
                                    arw.launch(owner.x, owner.y, owner, b, i < this.values.length ? this.values[i] : 0, 122, 123, 124, 135, (byte) 1, (byte) 20);
                                    GameScreen.activeList2.add(arw);
                                } else {
                                    ArrowTrajectory arw1 = new ArrowTrajectory();
                                    final ArrowTrajectory arw2 = arw1;
                                    arw2.launch(owner.x, owner.y, owner, b, 0, 122, 123, 124, 135, (byte) 1, (byte) 20);
                                    GameScreen.activeList2.add(arw2);
                                    children.add(arw1);
                                }
                            }
                        }
                        break;
                    case 10:
                        // Kind 10 sets the screen shake counter to 103 once, before spawning an
                        // ExpandingRing on each target.
                        GameScreen.shakeFrames = 103;
                        for (int i = 0; i < items.size(); ++i) {
                            GameObject b = (GameObject) items.get(i);
                            if (b != null) {
                                Sprite sb = new ExpandingRing(b);
                                sb.setSource(owner);
                                if (owner.equals(GameScreen.hero)) {
                                    this.children.add(sb);
                                }
                                if (values != null && i < values.length) {
                                    sb.setDamage(values[i]);
                                }
                                EffectManager.addPlayerEntity(sb);
                            }
                        }
                        break;

                    case 11:
                        for (int i = 0; i < items.size(); ++i) {
                            GameObject b = (GameObject) items.get(i);
                            if (b != null) {
                                // The Emitter starts at the target's position shifted by -80 in x
                                // and -40 in y.
                                Sprite sb = new Emitter((short) (b.x - 80), (short) (b.y - 40), b);
                                SkillEffect e = this;
                                if (e.values != null && i < e.values.length) {
                                    sb.setDamage(values[i]);
                                }
                                if (owner.equals(GameScreen.hero)) {
                                    this.children.add(sb);
                                }
                                EffectManager.addPlayerEntity(sb);
                            }
                        }
                        break;
                    case 12:
                        for (int i = 0; i < items.size(); ++i) {
                            GameObject target_go = (GameObject) items.get(i);
                            if (target_go != null) {
                                // Kinds 12 and 17 spawn nothing that is recorded: only a burst on
                                // the target and an immediate damage number. Its last argument is
                                // -1 when the owner's x is greater than the target's, and 1
                                // otherwise.
                                EffectManager.addBurst(63, target_go.x, target_go.y);
                                if (values != null && i < values.length) {
                                    Sprite.showDamage(values[i], 0, target_go.x, target_go.y, owner.x > target_go.x ? -1 : 1);
                                }
                            }
                        }
                        break;
                    case 13:
                        for (int i = 0; i < items.size(); ++i) {
                            GameObject b = (GameObject) items.get(i);
                            if (b != null) {
                                // Kind 13 applies effectParam to each non-null target. It then
                                // fires five CurvedShots from owner.y - 25, with fifth argument j
                                // * 3 (0, 3, 6, 9, 12), each carrying a fifth of values[i].
                                b.applyParam(effectParam);
                            }
                            for (int j = 0; j < 5; ++j) {
                                CurvedShot cs = new CurvedShot(owner.x, owner.y - 25, b.x, b.y, j * 3, 13, owner, b);
                                if (values != null && i < values.length) {
                                    cs.setDamage(values[i] / 5);
                                }
                                if (owner.equals(GameScreen.hero)) {
                                    children.add(cs);
                                }
                                EffectManager.addPlayerEntity(cs);
                            }
                        }
                        break;
                    case 14:
                        // Kinds 14, 15, 16 and 18 read each target's coordinates without a null
                        // test, so items must not hold null entries for them.
                        for (int i = 0; i < items.size(); ++i) {
                            GameObject b = (GameObject) items.get(i);
                            Sprite cs = new ProjectileArc(owner.x, owner.y, b.x, b.y, owner, b);
                            if (values != null && i < values.length) {
                                cs.setDamage(values[i]);
                            }
                            if (owner.equals(GameScreen.hero)) {
                                children.add(cs);
                            }
                            EffectManager.addPlayerEntity(cs);
                        }
                        break;

                    case 15:
                        for (int i = 0; i < items.size(); ++i) {
                            GameObject b = (GameObject) items.get(i);
                            Sprite cs = new HomingProjectile(owner.x, owner.y, owner, b);
                            if (values != null && i < values.length) {
                                cs.setDamage(values[i]);
                            }
                            if (owner.equals(GameScreen.hero)) {
                                children.add(cs);
                            }

                            EffectManager.addEnemyEntity(cs);
                        }
                        break;
                    // Kind 16 places a RingBurst on each target carrying a quarter of values[i],
                    // and records nothing.
                    case 16:
                        for (int i = 0; i < items.size(); ++i) {
                            GameObject b = (GameObject) items.get(i);
                            Sprite cs = new RingBurst(b.x, b.y, owner);
                            if (values != null && i < values.length) {
                                cs.setDamage(values[i] / 4);
                            }
                            EffectManager.addPlayerEntity(cs);
                        }
                        break;
                    case 17:
                        for (int i = 0; i < items.size(); ++i) {
                            GameObject t = (GameObject) items.get(i);
                            if (t != null) {
                                EffectManager.addBurst(56, t.x, t.y);
                                if (values != null && i < values.length) {
                                    Sprite.showDamage(values[i], 0, t.x, t.y, owner.x > t.x ? -1 : 1);
                                }
                            }
                        }
                        break;
                    case 18:
                        // Kind 18 gives each Debris values[i], or 0 when values is missing or too
                        // short.
                        for (int i = 0; i < items.size(); ++i) {
                            GameObject n = (GameObject) items.get(i);
                            int k = 0;
                            if (values != null && i < values.length) {
                                k = values[i];
                            }
                            Debris deb = new Debris(n.x, n.y, k, owner, n);
                            EffectManager.addPlayerEntity(deb);
                        }
                        break;
                    case 19:
                        // Kind 19 shows half of values[i] at once and hands the same half to a
                        // ChargeEffect, along with a layer effect, an effect and a burst on the
                        // target.
                        for (int i = 0; i < items.size(); ++i) {
                            GameObject nn = (GameObject) items.get(i);
                            int jj = 0;
                            if (nn != null) {
                                if (values != null && i < values.length) {
                                    jj = values[i] / 2;
                                }
                                Drawer.addLayerEffect(nn.x, nn.y, 67);
                                Drawer.addEffect(nn.x, nn.y, 14);
                                Sprite.showDamage(jj, 0, nn.x, nn.y, owner.x > nn.x ? -1 : 1);
                                EffectManager.addBurst(57, nn.x, nn.y);
                                ChargeEffect ce = new ChargeEffect(owner, nn, jj);
                                EffectManager.addPlayerEntity(ce);
                            }
                        }
                        break;
                    case 20:
                        // Kind 20 sends one Arrow per target, carrying values[i] or 0.
                        for (int i = 0; i < items.size(); ++i) {
                            GameObject nn = (GameObject) items.get(i);
                            int jj = 0;
                            if (nn != null) {
                                if (values != null && i < values.length) {
                                    jj = values[i];
                                }
                                Arrow a = new Arrow(owner.x, owner.y, nn, owner, jj);
                                EffectManager.addPlayerEntity(a);
                            }
                        }
                        break;
                    case 21:
                        // Kind 21 shows half of values[i], adds burst 11, and adds a line effect
                        // from the owner to the target carrying the same half.
                        for (int i = 0; i < items.size(); ++i) {
                            GameObject mm = (GameObject) items.get(i);
                            int pp = 0;
                            if (mm != null) {
                                if (values != null && i < values.length) {
                                    pp = values[i] / 2;
                                }
                                Sprite.showDamage(pp, 0, mm.x, mm.y, owner.x > mm.x ? -1 : 1);
                                EffectManager.addBurst(11, mm.x, mm.y);
                                GameScreen.addLineEffect(18, owner, mm, owner.x, owner.y, pp, 16);
                            }
                        }
                        break;
                    // Kind 22 spawns nothing; only the status icon and timing above apply.
                    case 22:
                        break;
                    // Kinds 23 to 45 and unknown kinds end the hero's current action and leave
                    // other owners' actions running. Kinds 27, 30, 32 and 33 first spawn a
                    // SkillEffect2 with modes 11, 14, 10 and 17.
                    case 23: {
                        if (!owner.equals(GameScreen.hero)) {
                            break;
                        }
                        owner.endAction();
                        break;

                    }
                    case 24: {
                        // Kind 24 also empties the target list before ending the action.
                        items.clear();
                        if (!owner.equals(GameScreen.hero)) {
                            break;
                        }
                        owner.endAction();
                        break;
                    }
                    case 25: {
                        // Kind 25 spawns a SpinEffect per target, and kind 26 a Seeker per target.
                        // Neither tests for null targets or carries damage.
                        for (int i = 0; i < items.size(); ++i) {
                            GameObject enemy = (GameObject) items.get(i);
                            SpinEffect spin = new SpinEffect(owner, enemy);
                            EffectManager.addPlayerEntity(spin);
                        }
                        if (!owner.equals(GameScreen.hero)) {
                            break;
                        }
                        owner.endAction();
                        break;
                    }
                    case 26: {
                        for (int i = 0; i < items.size(); ++i) {
                            GameObject enemy = (GameObject) items.get(i);
                            Seeker seeker = new Seeker(owner.x, owner.y, enemy, 0);
                            EffectManager.addEnemyEntity(seeker);
                        }
                        if (!owner.equals(GameScreen.hero)) {
                            break;
                        }
                        owner.endAction();
                        break;
                    }

                    case 27:
                        SkillEffect2 se = new SkillEffect2(owner, items, (byte) 11);
                        EffectManager.addPlayerEntity(se);
                        if (!owner.equals(GameScreen.hero)) {
                        } else {
                            owner.endAction();
                        }
                        break;
                    case 28:
                        if (!owner.equals(GameScreen.hero)) {
                            break;
                        }
                        owner.endAction();
                        break;
                    case 29:
                        if (!owner.equals(GameScreen.hero)) {
                            break;
                        }
                        owner.endAction();
                        break;
                    case 30:
                        // Kind 30 marks the owner busy here. The first step of this method clears
                        // the flag again on the next call.
                        owner.setBusy(true);
                        SkillEffect2 se2 = new SkillEffect2(owner, items, (byte) 14);
                        EffectManager.addPlayerEntity(se2);
                        if (!owner.equals(GameScreen.hero)) {
                            break;
                        }
                        owner.endAction();
                        break;
                    case 31:
                        if (!owner.equals(GameScreen.hero)) {
                            break;
                        }
                        owner.endAction();
                        break;
                    case 32:
                        SkillEffect2 se4 = new SkillEffect2(owner, items, (byte) 10);
                        EffectManager.addPlayerEntity(se4);
                        if (!owner.equals(GameScreen.hero)) {
                        } else {
                            owner.endAction();
                        }
                        break;
                    case 33:
                        SkillEffect2 se6 = new SkillEffect2(owner, items, (byte) 17);
                        EffectManager.addPlayerEntity(se6);
                        if (!owner.equals(GameScreen.hero)) {
                        } else {
                            owner.endAction();
                        }
                        break;
                    case 34:
                        if (!owner.equals(GameScreen.hero)) {
                            break;
                        }
                        owner.endAction();
                        break;
                    case 35:
                        if (!owner.equals(GameScreen.hero)) {
                            break;
                        }
                        owner.endAction();
                        break;
                    case 36:
                        if (!owner.equals(GameScreen.hero)) {
                            break;
                        }
                        owner.endAction();
                        break;
                    case 37:
                        if (!owner.equals(GameScreen.hero)) {
                            break;
                        }
                        owner.endAction();
                        break;
                    case 38:
                        if (!owner.equals(GameScreen.hero)) {
                            break;
                        }
                        owner.endAction();
                        break;
                    case 39:
                        if (!owner.equals(GameScreen.hero)) {
                            break;
                        }
                        owner.endAction();
                        break;
                    case 40:
                        if (!owner.equals(GameScreen.hero)) {
                            break;
                        }
                        owner.endAction();
                        break;
                    case 41:
                        if (!owner.equals(GameScreen.hero)) {
                            break;
                        }
                        owner.endAction();
                        break;
                    case 42:
                        if (!owner.equals(GameScreen.hero)) {
                            break;
                        }
                        owner.endAction();
                        break;
                    case 43:
                        if (!owner.equals(GameScreen.hero)) {
                            break;
                        }
                        owner.endAction();
                        break;
                    case 44:
                        if (!owner.equals(GameScreen.hero)) {
                            break;
                        }
                        owner.endAction();
                        break;
                    case 45:
                        if (!owner.equals(GameScreen.hero)) {
                            break;
                        }
                        owner.endAction();
                        break;
                    default:
                        if (!owner.equals(GameScreen.hero)) {
                        } else {
                            owner.endAction();
                        }
                        break;
                }
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Owner that receives setBusy(true) when a lifeType 0 effect runs past the end of its table.
     * Set by setOwner.
     */
    private Callback owner3;

    public final void setOwner(Callback cc) {
        this.owner3 = cc;
    }

    /**
     * Steps one tile and wraps to 0 after the last, so with 4 tiles frameStep goes 1, 2, 3, 0.
     * Does nothing until loaded. Exceptions, such as from a null tiles table, are swallowed.
     */
    public final void advanceFrame() {
        if (!loaded) {
            return;
        }
        EffectLoader el;
        if ((el = ImageCache.loadEffect((short) (this.effectId + MathUtil.effectOffset))) != null && el.loaded) {
            try {
                ++frameStep;
                if (frameStep > el.tiles.length - 1) {
                    frameStep = 0;
                }
                frameIndex = el.tiles[frameStep];

            } catch (Exception ex) {
            }
        }
    }

    /**
     * Steps one tile but stops on the last, so with 4 tiles frameStep goes 1, 2, 3, 3. Does
     * nothing until loaded.
     */
    public final void advanceFrameClamped() {
        if (!loaded) {
            return;
        }
        EffectLoader el;
        if ((el = ImageCache.loadEffect((short) (this.effectId + MathUtil.effectOffset))) != null && el.loaded) {

            if (frameStep < el.tiles.length) {
                ++frameStep;

            }
            if (frameStep > el.tiles.length - 1) {
                frameStep = (byte) (el.tiles.length - 1);
            }
            frameIndex = el.tiles[frameStep];

        }
    }

    /**
     * Returns the loader's tile table, or null while the entry is not loaded. As a side effect it
     * sets this object's loaded flag once the entry is ready.
     */
    public final byte[] getFrameTable() {
        EffectLoader el;
        if ((el = ImageCache.loadEffect((short) (this.effectId + MathUtil.effectOffset))) != null && el.loaded) {
            if (el != null && !loaded) {
                this.loaded = el.loaded;
            }
            return el.tiles;
        }
        return null;
    }

    /**
     * Advances one tick according to lifeType and sets finished when the effect is done. It also
     * copies loaded from the cache entry, so it can make an effect drawable without another
     * loadData. Does nothing while the entry is not loaded or has no frames, and any exception
     * ends the tick.
     */
    public final void updateAnimation() {
        EffectLoader el;
        if ((el = ImageCache.loadEffect((short) (effectId + MathUtil.effectOffset))) != null && el.loaded) {
            if (el != null && !loaded) {
                loaded = el.loaded;
            }
            if (el.frames.size() <= 0) {
                return;
            }

            try {
                switch (lifeType) {
                    case 0: {

                        ++frameStep;
                        // Effect 11 adds effect 55 at posY + 20 and a random screen shake when it
                        // reaches step 15.
                        if ((this.effectId == 11) && (frameStep == 15)) {
                            Drawer.addEffect(this.posX, this.posY + 20, 55);
                            GameScreen.shakeFrames = (MathUtil.randomBetween(1, 5));
                        }
                        // Example with 4 tiles: steps 1 to 3 show tiles 1 to 3. At step 4 the
                        // lookup below falls outside the table and the catch ends the tick with
                        // the old frame. Step 5 wraps to 0, marks finished and shows tile 0.
                        if (frameStep > el.tiles.length) {
                            this.finished = true;
                            frameStep = 0;
                            if (effectId == 63) {
                                GameScreen.shakeFrames = MathUtil.randomBetween(1, 5);
                            }
                            // The owner is set busy only when it is not busy already.
                            if (owner3 != null && !owner3.busy) {
                                owner3.setBusy(true);
                            }
                        }
                        frameIndex = el.tiles[frameStep];


                        break;
                    }
                    // Same stepping as lifeType 0, without the extra effects or the owner
                    // notification.
                    case 1: {

                        ++frameStep;
                        if (frameStep > el.tiles.length) {
                            frameStep = 0;
                            this.finished = true;
                        }
                        frameIndex = el.tiles[frameStep];
                        break;
                    }
                    case 2: {

                        ++frameStep;
                        if (frameStep > el.tiles.length) {
                            // loopMode 0 holds the last tile. Otherwise the table restarts, after
                            // loopDelay seconds when that is positive. Example: loopDelay 2
                            // restarts only when more than 2000 ms have passed since lastTick.
                            // Until then frameStep keeps climbing past the table and no new tile
                            // is chosen.
                            if (loopMode == 0) {
                                frameStep = (byte) (el.tiles.length - 1);
                            } else if (loopDelay > 0) {

                                if (Util.now() - lastTick > loopDelay * 1000) {
                                    frameStep = 0;
                                    lastTick = Util.now();
                                }
                            } else {
                                frameStep = 0;
                            }
                        }
                        // lifetime is an absolute time. finished is set once now() passes it, and
                        // stepping carries on regardless.
                        if ((lifetime - Util.now()) < 0L) {
                            finished = true;
                        }
                        if (frameStep < el.tiles.length) {
                            frameIndex = el.tiles[frameStep];
                        }
                        break;
                    }
                    case 3: {

                        // Effects given a timerStep keep renewing their deadline: once now()
                        // reaches it, it moves durationSec seconds ahead.
                        if (timerStep != -1) {
                            if (timerStep > 0) {
                                if ((deadline - Util.now()) <= 0L) {
                                    deadline = Util.now() + (long) (durationSec * 1000);
                                }
                            }
                        }

                        ++frameStep;
                        // Endless loop with the same delay rule as lifeType 2, without loopMode,
                        // and it never sets finished.
                        if (frameStep > el.tiles.length) {
                            if (loopDelay > 0) {
                                if (Util.now() - lastTick > loopDelay * 1000) {
                                    frameStep = 0;
                                    lastTick = Util.now();
                                }
                            } else {
                                frameStep = 0;
                            }
                        }
                        if (frameStep < el.tiles.length) {
                            frameIndex = el.tiles[frameStep];
                        }
                        break;
                    }
                    default:
                        return;
                }
            } catch (Exception ex) {
                return;
            }

            return;
        }
    }

    /**
     * True while any tracked child is still enabled. Children are tracked only for the hero's
     * casts, and the null placeholders added for kind 4 are skipped here.
     */
    public final boolean hasActiveChild() {
        for (int i = 0; i < children.size(); ++i) {
            Sprite sp = (Sprite) children.get(i);
            if (sp != null && sp.enabled) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads baseHeight straight from the cache table without loading. Returns 0 until the entry is
     * cached and loaded.
     */
    public final int getGroup() {

        EffectLoader el = (EffectLoader) ImageCache.cache.get((new StringBuffer().append((int) effectId + MathUtil.effectOffset)).toString());
        if (el != null && el.loaded) {
            return el.baseHeight;
        }
        return 0;
    }

    /**
     * Returns the entry's maxRow, looked up through ImageCache.loadEffect. Returns 0 while the
     * entry is not loaded.
     */
    public final int getDelay() {
        EffectLoader el;
        if ((el = ImageCache.loadEffect((short) (effectId + MathUtil.effectOffset))) != null && el.loaded) {
            return el.maxRow;
        }
        return 0;
    }

    public final int getPosX() {
        return posX;
    }

    public final int getPosY() {
        return posY;
    }

    /**
     * Read by lifeTypes 2 and 3 of updateAnimation, where it is multiplied by 1000 to compare with
     * elapsed milliseconds.
     */
    public final void setLoopDelay(byte seconds) {
        this.loopDelay = seconds;
    }

    /**
     * Same as drawFlipped, but it finds the entry through ImageCache.loadEffect instead of the
     * cache table.
     */
    public final void drawMirroredAt(ScaledGraphics gr, int charX, int charY, int direction, int frameNo) {

        if (kind == 0) {
            return;
        }
        if (!isReady()) {
            return;
        }
        EffectLoader el = ImageCache.loadEffect((short) (effectId + MathUtil.effectOffset));
        if (el != null && el.loaded) {
            if (frameNo < el.frames.size()) {
                ListMerger fd = (ListMerger) el.frames.get(frameNo);
                try {
                    int dx = 0;
                    int dy = 0;

                    ObjectList parts = fd.front;
                    for (int i = 0; i < parts.size(); ++i) {
                        Point3 mfi = (Point3) parts.get(i);
                        Rect itt;
                        itt = el.segments[mfi.rectIndex];
                        ImageHolder ii = ImageCache.getHolder((short) (effectId + MathUtil.effectOffset));
                        if (ii != null && ii.image != null) {
                            dx = mfi.offsetX;
                            dy = mfi.offsetY;
                            int src_w = itt.width;
                            int src_h = itt.height;
                            short src_x = itt.x;
                            short src_y = itt.y;
                            if (src_x > ii.image.getWidth()) {
                                src_x = 0;
                            }
                            if (src_y > ii.image.getHeight()) {
                                src_y = 0;
                            }
                            if (src_x + src_w > ii.image.getWidth()) {
                                src_w = ii.image.getWidth() - src_x;
                            }
                            if (src_y + src_h > ii.image.getHeight()) {
                                src_h = ii.image.getHeight() - src_y;
                            }
                            int tramsform = mfi.flipped == 1 ? 2 : 0;
                            if (direction == 2 || direction == 6) {
                                tramsform = tramsform == 2 ? 0 : 2;
                                dx = -(dx + src_w);
                            }
                            gr.drawRegion(ii.image, src_x, src_y, src_w, src_h, tramsform, charX + dx, charY + dy, 0);
                        } else {
                            continue;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        }
    }

    /**
     * Draws the back parts of frame frameNo, mirrored for directions 2 and 6 as in drawFlipped.
     * The sheet holder is fetched once for the whole frame, and exceptions are not printed.
     */
    public final void drawMirroredBehind(ScaledGraphics gr, int charX, int charY, int direction, int frameNo) {

        if (!isReady()) {
            return;
        }
        if (kind == 0) {
            return;
        }
        EffectLoader el = ImageCache.loadEffect((short) (effectId + MathUtil.effectOffset));
        if (el != null && el.loaded) {
            if (frameNo < el.frames.size()) {
                ListMerger fd = (ListMerger) el.frames.get(frameNo);
                try {
                    int dx = 0;
                    int dy = 0;

                    ObjectList parts = fd.back;
                    // Unlike the other draw loops, a missing sheet here skips every part of the
                    // frame, since the holder is not fetched again per part.
                    ImageHolder ii = ImageCache.getHolder((short) (effectId + MathUtil.effectOffset));
                    for (int i = 0; i < parts.size(); ++i) {
                        Point3 mfi = (Point3) parts.get(i);
                        Rect itt;
                        itt = el.segments[mfi.rectIndex];
                        if (ii != null && ii.image != null) {
                            dx = mfi.offsetX;
                            dy = mfi.offsetY;
                            int src_w = itt.width;
                            int src_h = itt.height;
                            short src_x = itt.x;
                            short src_y = itt.y;
                            if (src_x > ii.image.getWidth()) {
                                src_x = 0;
                            }
                            if (src_y > ii.image.getHeight()) {
                                src_y = 0;
                            }
                            if (src_x + src_w > ii.image.getWidth()) {
                                src_w = ii.image.getWidth() - src_x;
                            }
                            if (src_y + src_h > ii.image.getHeight()) {
                                src_h = ii.image.getHeight() - src_y;
                            }
                            int tramsform = mfi.flipped == 1 ? 2 : 0;
                            if (direction == 2 || direction == 6) {
                                tramsform = tramsform == 2 ? 0 : 2;
                                dx = -(dx + src_w);
                            }
                            gr.drawRegion(ii.image, src_x, src_y, src_w, src_h, tramsform, charX + dx, charY + dy, 0);
                        } else {
                            continue;
                        }
                    }
                } catch (Exception ex) {
                    new StringBuffer("loi ne ").append(this.skillId).toString();
                }
            }

        }
    }

    /**
     * Number of frames in the cached entry, read without loading. Returns 0 until the entry is
     * loaded.
     */
    public final int getFrameCount() {
        EffectLoader el;
        if ((el = (EffectLoader) ImageCache.cache.get((new StringBuffer().append((int) effectId + MathUtil.effectOffset)).toString())) != null && el.loaded) {
            return el.frames.size();
        }
        return 0;
    }
}

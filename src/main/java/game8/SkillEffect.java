/*
 * Plays a skill's animation and spawns the objects that skill creates, using effect data shared
 * through BattleData.cache under the decimal string of dataId + Util.idOffset. loadEffect fills
 * that cache from the resource "/datahd/effskill/<id>" and gives each entry a 60-second deadline,
 * which a cache hit renews and purgeExpired enforces. The animate and advanceFrame methods walk
 * frameIndex through the effect's data array to pick frame, and the draw methods render that
 * frame's cells clipped to the cached image. spawnEvents fires once per cast, when the caster's
 * animation reaches a frame read from the data, and creates one object per target in items; for
 * the player it keeps them in children so applyParams can fill in damage that arrives later.
 */
package game8;

import game.code.main2.MainCanvas;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Enumeration;

/**
 * Besides its own fields, the class reads and writes originX, originY, hidden, expired and status,
 * which it inherits from Sprite. Most methods start with the same guard: they look up the cached
 * EffectData and return early while it is null or its loaded flag is false. This lets callers
 * invoke them every tick before the data has arrived.
 */
public final class SkillEffect extends Sprite {
    
    /**
     * Frame number drawn by the draw methods that don't take an explicit index. It is taken from
     * data[frameIndex], so it indexes effectData.frames, not the data array.
     */
    private byte frame;
    /**
     * Position in the effect's data array. It is a byte, so frame sequences longer than 127
     * entries cannot be addressed.
     */
    public byte frameIndex;
    /**
     * Selects behaviour. 0 makes the kind-checking draw methods draw nothing and makes spawnEvents
     * launch a single homing missile. The standalone constructors set -1. Values 1 to 45 choose a
     * branch in spawnEvents, and any other value falls through to ending the player's skill.
     */
    public byte kind;
    /**
     * Target list for spawnEvents, read as GameObject entries; its index lines up with params.
     */
    public ObjectList items = new ObjectList();
    /**
     * Used only by playMode 2: 0 holds the last frame once the sequence ends, and any other value
     * lets the sequence restart.
     */
    private int loopMode;
    /**
     * Minimum number of seconds between restarts of a looping sequence, set through setLoopLimit;
     * 0 means the sequence restarts on the tick after it ends.
     */
    private byte loopSeconds;
    /**
     * Per-target damage values, indexed like items. It may be null at spawn time, in which case
     * applyParams hands the values to the recorded children afterwards.
     */
    public int[] params;
    /**
     * Latched to true once the cached EffectData reports loaded. applyData, getFrameData and
     * animate set it, and none of the methods here clear it.
     */
    public boolean loaded;
    /**
     * Effect requested by the setup methods and constructors. loadEffect copies it into dataId
     * before any lookup.
     */
    public short effectId = 0;
    /**
     * Caster that animate locks through setLocked(true) when a playMode 0 sequence completes; set
     * through setOwner.
     */
    private Character owner;
    /**
     * Id used in every cache and image lookup, always offset by Util.idOffset to form the key.
     */
    public short dataId = 0;
    /**
     * The three flags below are stored unchanged from the six-argument constructor.
     */
    public boolean fixedPosition;
    public boolean repeatable;
    public boolean stopOnEnd;
    /**
     * 0 for the default constructors; otherwise chosen from endTime: 1 when endTime is 0, 2 for
     * any other value except -1, and 3 when endTime is -1.
     */
    private byte playMode = 0;
    /**
     * Value stored by setupWithDataExtra, assigned even when soundType is 0.
     */
    public int extra;
    /**
     * Read by spawnEvents: when true, kinds other than 2 skip GameScreen.notifyCast, and a
     * previous skill effect with it set is not ended early.
     */
    public boolean finished = false;
    /**
     * Becomes true once spawnEvents has launched this cast's objects, so later calls only advance
     * the frame.
     */
    private boolean triggered;
    /**
     * Passed as the transform argument of drawRegion by drawFrameWithTransparency for every cell.
     * It is 0 unless the byte constructor set it.
     */
    private byte transparency;
    /**
     * -1 disables the repeating timer. The position constructors set 18 for effect 164 and 20 for
     * effect 210.
     */
    private int timerTotal;
    /**
     * Seconds between timer ticks in playMode 3; nextTick is advanced by intervalSeconds * 1000
     * milliseconds.
     */
    private int intervalSeconds;
    private long nextTick;
    /**
     * Objects spawned by this cast, in spawn order. Index i corresponds to params index i (or i /
     * 3 and i / 5 for kinds 7 and 13). It may hold null placeholders from kind 4.
     */
    private ObjectList children = new ObjectList();
    /**
     * Absolute time in milliseconds after which playMode 2 marks the effect expired; -1 and 0 act
     * as mode selectors rather than times.
     */
    public long expireTime;
    /**
     * Time of the last restart of a looping sequence, compared against loopSeconds.
     */
    private long lastLoopTime;

    /**
     * Has an empty body, so calling it changes no state.
     */
    public static void clears() {
    }

    /**
     * Leaves effectId at 0, kind at 0 and nothing loaded until one of the setup methods is called.
     */
    public SkillEffect() {
    }

    /**
     * Looks up or loads this effect's data and latches loaded from it. Failures are printed and
     * leave loaded false, so ensureLoaded retries on the next draw.
     */
    private void loadEffect() {
        try {
            // Copied first so that the cache key and all later lookups follow the most recently
            // requested effectId.
            dataId = effectId;
            // The key is the decimal text of the sum, not of dataId alone. The same expression is
            // rebuilt wherever the cache map is read directly, so the two must stay identical.
            EffectData effectData = (EffectData) BattleData.cache.get(new StringBuffer().append(dataId + Util.idOffset).toString());

            if (effectData == null) {
                // On a cache miss the raw bytes come from the packaged resource named by the plain
                // dataId, without the offset.
                InputStream is = ResourceUtil.openResource("/datahd/effskill/" + String.valueOf(dataId));

                if (is != null) {
                    DataInputStream dis = new DataInputStream(is);
                    // The buffer is sized from available() and filled by a single read, so the
                    // whole resource is expected to be readable at once.
                    byte[] buffer = new byte[(short) dis.available()];

                    dis.read(buffer, 0, buffer.length);
                    EffectData loadedData = new EffectData();
                    loadedData.parse(buffer);
                    // Sets a deadline 60000 ms (60 s) from now. purgeExpired removes the entry
                    // once the clock reaches it, unless a later lookup renews it first.
                    loadedData.deadline = ResourceUtil.currentTimeMillis() + 60000L;
                    // Stored under the same offset key used for lookups, so the next loadEffect or
                    // draw finds it without reading the resource again.
                    BattleData.cache.put(new StringBuffer().append(dataId + Util.idOffset).toString(), loadedData);
                    // effectData is still null here; the loaded flag is taken on the next lookup
                    applyData(effectData);

                    // Both streams are closed, and any failure while closing is ignored so the
                    // cached entry stays in place.
                    try {
                        is.close();
                        dis.close();
                    } catch (Exception ex) {
                    }
                    return;
                } else {
                    // When no packaged resource exists, loading is delegated to BattleData.getData
                    // with the numeric key and its result is not used here. loaded stays false
                    // until a later ensureLoaded call finds the entry.
                    BattleData.getData((short) (dataId + Util.idOffset));
                    return;
                }
            } else {
                // A cache hit pushes the deadline 60 s ahead again, so an effect that keeps being
                // loaded stays cached.
                effectData.deadline = ResourceUtil.currentTimeMillis() + 60000L;
                applyData(effectData);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Drops every cached effect whose deadline has been reached. For example, an entry refreshed
     * at time T is kept by a call at T + 59999 and removed by a call at T + 60000.
     */
    public static void purgeExpired() {
        ObjectMap cache = BattleData.cache;
        Enumeration keys;

        // Walks the keys of the underlying map, reading each entry back through BattleData.cache
        // to get its deadline.
        for (keys = cache.map.keys(); keys.hasMoreElements();) {
            String k = (String) keys.nextElement();
            EffectData data = (EffectData) BattleData.cache.get(k);

            // The test compares the difference of the two times with zero instead of comparing the
            // times directly. An entry whose deadline equals the current time is removed.
            if (ResourceUtil.currentTimeMillis() - data.deadline >= 0L) {
                BattleData.cache.remove(k);
            }
        }
    }

    /**
     * Points this effect at the given targets and effect. soundType 0 skips loading and leaves
     * kind 0, so the kind-checking draw methods stay silent.
     */
    public final void setupWithData(int soundType, ObjectList eventItems, int effectIndex) {
        kind = (byte) soundType;
        items = eventItems;
        if (soundType != 0) {
            effectId = (short) effectIndex;
            loadEffect();
        }
    }

    /**
     * Same as setupWithData, plus it stores extraValue into extra on every path.
     */
    public final void setupWithDataExtra(int soundType, ObjectList eventItems, int effectIndex, int extraValue) {
        kind = (byte) soundType;
        items = eventItems;
        if (soundType != 0) {
            effectId = (short) effectIndex;
            loadEffect();
        }
        extra = extraValue;
    }

    /**
     * Chooses a fixed effect id from the kind instead of taking one from the caller. Kind 5, kinds
     * 11 to 16 and any unlisted kind all use 126.
     */
    public final void setupByKind(int soundType, ObjectList eventItems) {
        kind = (byte) soundType;
        items = eventItems;
        if (soundType != 0) {
            // The switch tests the byte stored in kind, not the int argument. For example,
            // soundType 259 is stored as 3 and therefore selects effect 73.
            switch (kind) {
                case 1:
                    effectId = 117;
                    break;
                case 2:
                    effectId = 128;
                    break;
                case 3:
                    effectId = 73;
                    break;
                case 4:
                    effectId = 68;
                    break;
                case 5:
                    effectId = 126;
                    break;
                case 6:
                    effectId = 48;
                    break;
                case 7:
                    effectId = 34;
                    break;
                case 8:
                    effectId = 43;
                    break;
                case 9:
                    effectId = 52;
                    break;
                case 10:
                    effectId = 65;
                    break;
                case 11:
                    effectId = 126;
                    break;
                case 12:
                    effectId = 126;
                    break;
                case 13:
                    effectId = 126;
                    break;
                case 14:
                    effectId = 126;
                    break;
                case 15:
                    effectId = 126;
                    break;
                case 16:
                    effectId = 126;
                    break;
                default:
                    effectId = 126;
                    break;
            }
            loadEffect();
        }
    }

    /**
     * playFlag is not read. kind is set to -1 after loading, so the kind-0 checks in the draw
     * methods let this effect draw.
     */
    public SkillEffect(int effectIndex, char playFlag) {
        effectId = (short) effectIndex;
        loadEffect();
        kind = -1;
    }

    /**
     * The stored transparencyLevel becomes the drawRegion transform used by
     * drawFrameWithTransparency.
     */
    public SkillEffect(int effectIndex, byte transparencyLevel) {
        effectId = (short) effectIndex;
        loadEffect();
        kind = -1;
        transparency = transparencyLevel;
    }

    /**
     * Loads the effect and sets kind to -1, leaving the default playMode 0 for animate.
     */
    public SkillEffect(int effectIndex) {
        effectId = (short) effectIndex;
        loadEffect();
        kind = -1;
    }

    /**
     * timerTotal is reset to -1 first so the repeating timer of playMode 3 stays off for this
     * constructor.
     */
    public SkillEffect(int effectIndex, long endTime, boolean fixedPos, boolean oneShot, boolean queue, int introAnim) {
        timerTotal = -1;
        expireTime = endTime;
        effectId = (short) effectIndex;
        loadEffect();
        kind = -1;
        // The -1 and 0 sentinels are tested before any other value, so only other values of
        // endTime act as a real deadline in playMode 2.
        if (endTime == -1L) {
            playMode = 3;
        } else if (endTime == 0L) {
            playMode = 1;
        } else {
            playMode = 2;
        }
        fixedPosition = fixedPos;
        repeatable = oneShot;
        stopOnEnd = queue;
        // loopMode is taken from introAnim, so 0 makes playMode 2 hold its last frame.
        loopMode = introAnim;
    }

    /**
     * Places the effect at a fixed position. For two particular effects with endTime -1, it also
     * arms the repeating timer used by playMode 3.
     */
    public SkillEffect(int effectIndex, int posX, int posY, long endTime) {
        timerTotal = -1;
        expireTime = endTime;
        effectId = (short) effectIndex;
        loadEffect();
        kind = -1;
        // Coordinates are narrowed to short, so values outside -32768..32767 wrap.
        originX = (short) posX;
        originY = (short) posY;
        if (endTime == -1L) {
            playMode = 3;
            // Effect 164 gets a 5-second interval and timerTotal 18; nextTick starts 5000 ms from
            // now.
            if (effectIndex == 164) {
                intervalSeconds = 5;
                timerTotal = 18;
                nextTick = ResourceUtil.currentTimeMillis() + (intervalSeconds * 1000);
            }

            // Effect 210 gets a 3-second interval and timerTotal 20. The early return skips
            // nothing, because playMode was already set above.
            if (effectIndex == 210) {
                intervalSeconds = 3;
                timerTotal = 20;
                nextTick = ResourceUtil.currentTimeMillis() + (intervalSeconds * 1000);
                return;
            }
        } else {
            // endTime 0 selects play-once mode; any other value except -1 selects deadline mode
            // below.
            if (endTime == 0L) {
                playMode = 1;
                return;
            }
            playMode = 2;
        }
    }

    /**
     * Same as the four-argument position constructor, except that loopMode comes from loopTime and
     * is assigned on every path, including both timer cases.
     */
    public SkillEffect(int effectIndex, int posX, int posY, long endTime, byte loopTime) {
        timerTotal = -1;
        expireTime = endTime;
        effectId = (short) effectIndex;
        loadEffect();
        kind = -1;
        originX = (short) posX;
        originY = (short) posY;
        if (endTime == -1L) {
            playMode = 3;
            if (effectIndex == 164) {
                intervalSeconds = 5;
                timerTotal = 18;
                nextTick = ResourceUtil.currentTimeMillis() + (intervalSeconds * 1000);
            }

            if (effectIndex == 210) {
                intervalSeconds = 3;
                timerTotal = 20;
                nextTick = ResourceUtil.currentTimeMillis() + (intervalSeconds * 1000);
            }
        } else {
            if (endTime == 0L) {
                playMode = 1;
            } else {
                playMode = 2;
            }
        }
        // loopTime is widened from byte, so a negative argument gives a non-zero loopMode and the
        // effect loops rather than holding its last frame.
        loopMode = loopTime;
    }

    /**
     * kind is not assigned here, so it stays 0. Methods that return on kind 0 draw nothing for
     * this effect, while drawFrameAtFixed, drawAtPosition, drawSecondary and drawWithPositionCheck
     * still draw it. animIndex is not stored.
     */
    public SkillEffect(int effectIndex, int posX, int posY, int animIndex) {
        effectId = (short) effectIndex;
        originX = (short) posX;
        originY = (short) posY;
        loadEffect();
    }

    /**
     * Copies the loaded flag only when it is true, so a null or unfinished entry never resets an
     * effect that already loaded.
     */
    private void applyData(EffectData effectData) {
        if (effectData != null && effectData.loaded) {
            loaded = effectData.loaded;
        }
    }

    /**
     * Returns true only when the flag was already set. Otherwise it retries the load and returns
     * false even if that retry succeeded, so drawing starts on the following call at the earliest.
     */
    private boolean ensureLoaded() {
        if (loaded) {
            return true;
        }
        loadEffect();
        return false;
    }

    /**
     * Returns the per-direction tile rows, or a new array of four null rows while the data is
     * missing. Callers index it by direction 0..3 and treat a null row as nothing to do.
     */
    public final byte[][] getPixelData() {
        EffectData effectData = BattleData.getData((short) (dataId + Util.idOffset));

        if (effectData == null || effectData != null && !effectData.loaded) {
            return new byte[4][];
        }
        return effectData.tiles;
    }

    /**
     * Checks kind, then loading, then the caller's flag, and only then draws the current frame's
     * primary cells offset from posX, posY. The load check comes before the flag, so a load
     * attempt happens even when the flag is false.
     */
    public final void drawIfFlagged(ScaledGraphics graphics, int posX, int posY, boolean conditionFlag) {
        if (kind == 0) {
            return;
        }
        if (!ensureLoaded()) {
            return;
        }

        if (!conditionFlag) {
            return;
        }

        // Reads the cache map directly instead of calling BattleData.getData, so an entry that has
        // been purged just skips this draw.
        EffectData effectData = (EffectData) BattleData.cache.get(new StringBuffer().append(dataId + Util.idOffset).toString());

        if (effectData == null || effectData != null && !effectData.loaded) {
            return;
        }

        // Frames past the end of the frame list are skipped, which covers a frame index taken from
        // data that refers to a missing frame.
        if (frame < effectData.frames.size()) {
            ListMerger merger = (ListMerger) effectData.frames.get(frame);

            try {
                ObjectList primaryCells = merger.primaryCells;
                int i2 = 0;

                while (i2 < primaryCells.size()) {
                    Cell cell = (Cell) primaryCells.get(i2);
                    // cell.x indexes the sprite table. The sprite's x1, y1 are the source offset
                    // in the sheet, and x2, y2 are the width and height of the region to copy.
                    Point4 sprite = effectData.sprites[cell.x];
                    CachedImage cachedImage;

                    // The sheet image is fetched again for every cell. A missing image skips that
                    // cell without ending the loop.
                    if ((cachedImage = BattleData.getImage((short) (dataId + Util.idOffset))) != null && cachedImage.image != null) {
                        short w1 = cell.z;
                        int w = sprite.x2;
                        int h = sprite.y2;
                        short min = sprite.x1;
                        short min2 = sprite.y1;

                        // An offset that starts beyond the image edge is reset to 0 rather than
                        // rejected, so the cell still draws from the image origin.
                        if (min > cachedImage.image.getWidth()) {
                            min = 0;
                        }

                        if (min2 > cachedImage.image.getHeight()) {
                            min2 = 0;
                        }

                        // Trims the region to the image. For example, an image 100 px wide with x1
                        // = 90 and x2 = 20 gives a width of 100 - 90 = 10.
                        if (min + w > cachedImage.image.getWidth()) {
                            w = cachedImage.image.getWidth() - min;
                        }

                        if (min2 + h > cachedImage.image.getHeight()) {
                            h = cachedImage.image.getHeight() - min2;
                        }
                        // The cell is placed at posX + cell.z, posY + cell.y. Transform 2 is used
                        // for cells whose kind is 1 and 0 otherwise, the same pair that the
                        // mirrored draw methods swap.
                        graphics.drawRegion(cachedImage.image, min, min2, w, h, (cell.kind == 1) ? 2 : 0, posX + w1, posY + cell.y, 0);
                    }
                    ++i2;
                }
                // Exceptions are printed and end the frame, so cells before the failing one have
                // already been drawn.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as drawIfFlagged without the caller's flag: draws the current frame's primary cells
     * relative to posX, posY unless kind is 0.
     */
    public final void drawFrame(ScaledGraphics graphics, int posX, int posY) {
        if (kind == 0) {
            return;
        }
        if (!ensureLoaded()) {
            return;
        }

        // Direct cache read, like drawIfFlagged. The offset key must match the one loadEffect
        // writes.
        EffectData effectData = (EffectData) BattleData.cache.get(new StringBuffer().append(dataId + Util.idOffset).toString());

        if (effectData == null || effectData != null && !effectData.loaded) {
            return;
        }

        // frame is set by the animate and advanceFrame methods, so this draws whatever frame the
        // last advance chose.
        if (frame < effectData.frames.size()) {
            ListMerger merger = (ListMerger) effectData.frames.get(frame);

            try {
                ObjectList primaryCells = merger.primaryCells;
                int i = 0;

                while (i < primaryCells.size()) {
                    Cell cell = (Cell) primaryCells.get(i);
                    Point4 sprite = effectData.sprites[cell.x];
                    CachedImage cachedImage;

                    if ((cachedImage = BattleData.getImage((short) (dataId + Util.idOffset))) != null && cachedImage.image != null) {
                        short w1 = cell.z;
                        int w = sprite.x2;
                        int h = sprite.y2;
                        short min = sprite.x1;
                        short min2 = sprite.y1;

                        if (min > cachedImage.image.getWidth()) {
                            min = 0;
                        }

                        if (min2 > cachedImage.image.getHeight()) {
                            min2 = 0;
                        }

                        if (min + w > cachedImage.image.getWidth()) {
                            w = cachedImage.image.getWidth() - min;
                        }

                        if (min2 + h > cachedImage.image.getHeight()) {
                            h = cachedImage.image.getHeight() - min2;
                        }
                        graphics.drawRegion(cachedImage.image, min, min2, w, h, (cell.kind == 1) ? 2 : 0, posX + w1, posY + cell.y, 0);
                    }
                    ++i;
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws the primary cells of the current frame relative to posX, posY without checking kind,
     * so effects built with kind 0 still render here.
     */
    public final void drawFrameAtFixed(ScaledGraphics graphics, int posX, int posY) {
        if (!ensureLoaded()) {
            return;
        }

        // ensureLoaded has just confirmed loaded, but the entry can still be gone if purgeExpired
        // ran, hence this second check.
        EffectData effectData = (EffectData) BattleData.cache.get(new StringBuffer().append(dataId + Util.idOffset).toString());

        if (effectData == null || effectData != null && !effectData.loaded) {
            return;
        }

        if (frame < effectData.frames.size()) {
            ListMerger merger = (ListMerger) effectData.frames.get(frame);

            try {
                ObjectList primaryCells = merger.primaryCells;
                int i = 0;

                while (i < primaryCells.size()) {
                    Cell cell = (Cell) primaryCells.get(i);
                    Point4 sprite = effectData.sprites[cell.x];
                    CachedImage cachedImage;

                    // The image lookup uses the same offset key as the data lookup, so data and
                    // image for an effect are expected under one id.
                    if ((cachedImage = BattleData.getImage((short) (dataId + Util.idOffset))) != null && cachedImage.image != null) {
                        short w1 = cell.z;
                        int w = sprite.x2;
                        int h = sprite.y2;
                        short min = sprite.x1;
                        short min2 = sprite.y1;

                        // The x and y clips below are the same four steps used by every draw
                        // method here; a change to clipping has to be repeated in each copy.
                        if (min > cachedImage.image.getWidth()) {
                            min = 0;
                        }

                        if (min2 > cachedImage.image.getHeight()) {
                            min2 = 0;
                        }

                        if (min + w > cachedImage.image.getWidth()) {
                            w = cachedImage.image.getWidth() - min;
                        }

                        if (min2 + h > cachedImage.image.getHeight()) {
                            h = cachedImage.image.getHeight() - min2;
                        }
                        // Cell transforms follow cell.kind; unlike drawFrameWithTransparency,
                        // nothing from the transparency field is applied.
                        graphics.drawRegion(cachedImage.image, min, min2, w, h, (cell.kind == 1) ? 2 : 0, posX + w1, posY + cell.y, 0);
                    }
                    ++i;
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
                new StringBuffer(" loi tai e  ").append(dataId).toString();
            }
        }
    }

    /**
     * Runs the same steps as drawFrameAtFixed: no kind check, primary cells of the current frame,
     * placed relative to posX, posY.
     */
    public final void drawFrameAtFixedLogged(ScaledGraphics graphics, int posX, int posY) {
        if (!ensureLoaded()) {
            return;
        }

        EffectData effectData = (EffectData) BattleData.cache.get(new StringBuffer().append(dataId + Util.idOffset).toString());

        if (effectData == null || effectData != null && !effectData.loaded) {
            return;
        }

        // If frame is not a valid frame index, nothing is drawn and no exception is raised.
        if (frame < effectData.frames.size()) {
            ListMerger merger = (ListMerger) effectData.frames.get(frame);

            try {
                ObjectList primaryCells = merger.primaryCells;
                int i = 0;

                while (i < primaryCells.size()) {
                    Cell cell = (Cell) primaryCells.get(i);
                    Point4 sprite = effectData.sprites[cell.x];
                    CachedImage cachedImage;

                    // Cells whose image is not ready are skipped one by one instead of aborting
                    // the whole frame.
                    if ((cachedImage = BattleData.getImage((short) (dataId + Util.idOffset))) != null && cachedImage.image != null) {
                        short w1 = cell.z;
                        int w = sprite.x2;
                        int h = sprite.y2;
                        short min = sprite.x1;
                        short min2 = sprite.y1;

                        if (min > cachedImage.image.getWidth()) {
                            min = 0;
                        }

                        if (min2 > cachedImage.image.getHeight()) {
                            min2 = 0;
                        }

                        if (min + w > cachedImage.image.getWidth()) {
                            w = cachedImage.image.getWidth() - min;
                        }

                        if (min2 + h > cachedImage.image.getHeight()) {
                            h = cachedImage.image.getHeight() - min2;
                        }
                        graphics.drawRegion(cachedImage.image, min, min2, w, h, (cell.kind == 1) ? 2 : 0, posX + w1, posY + cell.y, 0);
                    }
                    ++i;
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
                new StringBuffer(" loi tai e  ").append(dataId).toString();
            }
        }
    }

    /**
     * Draws the primary cells of the current frame with the stored transparency as the transform
     * of every cell, so per-cell kind flips are ignored here.
     */
    public final void drawFrameWithTransparency(ScaledGraphics graphics, int posX, int posY) {
        if (!ensureLoaded()) {
            return;
        }

        EffectData effectData = (EffectData) BattleData.cache.get(new StringBuffer().append(dataId + Util.idOffset).toString());

        if (effectData == null || effectData != null && !effectData.loaded) {
            return;
        }

        // Uses the shared frame field, so this draws in step with animate.
        if (frame < effectData.frames.size()) {
            ListMerger merger = (ListMerger) effectData.frames.get(frame);

            try {
                ObjectList primaryCells = merger.primaryCells;
                int i = 0;

                while (i < primaryCells.size()) {
                    Cell cell = (Cell) primaryCells.get(i);
                    Point4 sprite = effectData.sprites[cell.x];
                    CachedImage cachedImage;

                    if ((cachedImage = BattleData.getImage((short) (dataId + Util.idOffset))) != null && cachedImage.image != null) {
                        short w1 = cell.z;
                        int w = sprite.x2;
                        int h = sprite.y2;
                        short min = sprite.x1;
                        short min2 = sprite.y1;

                        if (min > cachedImage.image.getWidth()) {
                            min = 0;
                        }

                        if (min2 > cachedImage.image.getHeight()) {
                            min2 = 0;
                        }

                        if (min + w > cachedImage.image.getWidth()) {
                            w = cachedImage.image.getWidth() - min;
                        }

                        if (min2 + h > cachedImage.image.getHeight()) {
                            h = cachedImage.image.getHeight() - min2;
                        }
                        // transparency replaces the per-cell choice between 0 and 2. An effect
                        // built without the byte constructor passes 0 for every cell.
                        graphics.drawRegion(cachedImage.image, min, min2, w, h, transparency, posX + w1, posY + cell.y, 0);
                    }
                    ++i;
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
                new StringBuffer(" loi tai e  ").append(dataId).toString();
            }
        }
    }

    /**
     * Draws the primary cells of the current frame at the effect's own originX, originY instead of
     * caller coordinates, which suits effects built with a position.
     */
    public final void drawAtPosition(ScaledGraphics graphics) {
        if (!ensureLoaded()) {
            return;
        }

        EffectData effectData = (EffectData) BattleData.cache.get(new StringBuffer().append(dataId + Util.idOffset).toString());

        if (effectData == null || effectData != null && !effectData.loaded) {
            return;
        }

        // With no kind check, the four-int position constructor's effects, which keep kind 0, draw
        // here.
        if (frame < effectData.frames.size()) {
            ListMerger merger = (ListMerger) effectData.frames.get(frame);

            try {
                ObjectList primaryCells = merger.primaryCells;
                int i = 0;

                while (i < primaryCells.size()) {
                    Cell cell = (Cell) primaryCells.get(i);
                    Point4 sprite = effectData.sprites[cell.x];
                    CachedImage cachedImage;

                    if ((cachedImage = BattleData.getImage((short) (dataId + Util.idOffset))) != null && cachedImage.image != null) {
                        short w1 = cell.z;
                        int w = sprite.x2;
                        int h = sprite.y2;
                        short min = sprite.x1;
                        short min2 = sprite.y1;

                        if (min > cachedImage.image.getWidth()) {
                            min = 0;
                        }

                        if (min2 > cachedImage.image.getHeight()) {
                            min2 = 0;
                        }

                        if (min + w > cachedImage.image.getWidth()) {
                            w = cachedImage.image.getWidth() - min;
                        }

                        if (min2 + h > cachedImage.image.getHeight()) {
                            h = cachedImage.image.getHeight() - min2;
                        }
                        // The Sprite origin fields are read at draw time, so moving originX or
                        // originY moves the effect on the next draw.
                        graphics.drawRegion(cachedImage.image, min, min2, w, h, (cell.kind == 1) ? 2 : 0, originX + w1, originY + cell.y, 0);
                    }
                    ++i;
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
                new StringBuffer(" loi tai e  ").append(dataId).toString();
            }
        }
    }

    /**
     * Draws the current frame's secondary cells at the effect's origin, shifted down by offset
     * pixels (or up for a negative offset). Exceptions end the frame without being printed.
     */
    public final void drawSecondary(ScaledGraphics graphics, int offset) {
        if (!ensureLoaded()) {
            return;
        }

        EffectData effectData = (EffectData) BattleData.cache.get(new StringBuffer().append(dataId + Util.idOffset).toString());

        if (effectData == null || effectData != null && !effectData.loaded) {
            return;
        }

        // Secondary cells live in the same frame record as the primary ones, so calling this and a
        // primary-cell draw with the same frame layers the two lists.
        if (frame < effectData.frames.size()) {
            ListMerger merger = (ListMerger) effectData.frames.get(frame);

            try {
                ObjectList secondaryCells = merger.secondaryCells;
                int i = 0;

                while (i < secondaryCells.size()) {
                    Cell cell = (Cell) secondaryCells.get(i);
                    Point4 sprite = effectData.sprites[cell.x];
                    CachedImage cachedImage;

                    if ((cachedImage = BattleData.getImage((short) (dataId + Util.idOffset))) != null && cachedImage.image != null) {
                        short w1 = cell.z;
                        int w = sprite.x2;
                        int h = sprite.y2;
                        short min = sprite.x1;
                        short min2 = sprite.y1;

                        if (min > cachedImage.image.getWidth()) {
                            min = 0;
                        }

                        if (min2 > cachedImage.image.getHeight()) {
                            min2 = 0;
                        }

                        if (min + w > cachedImage.image.getWidth()) {
                            w = cachedImage.image.getWidth() - min;
                        }

                        if (min2 + h > cachedImage.image.getHeight()) {
                            h = cachedImage.image.getHeight() - min2;
                        }
                        // offset is added only to the y coordinate; for example, offset 10 draws
                        // every cell 10 px lower.
                        graphics.drawRegion(cachedImage.image, min, min2, w, h, (cell.kind == 1) ? 2 : 0, originX + w1, originY + cell.y + offset, 0);
                    }
                    ++i;
                }
                return;
            } catch (Exception e) {
                new StringBuffer("loi ne ").append(effectId).toString();
            }
        }
    }

    /**
     * Draws the primary cells of the frame chosen by the caller instead of the current one. For
     * reverseFlag 2 or 6 it flips the frame horizontally around posX.
     */
    public final void drawMirrored(ScaledGraphics graphics, int posX, int posY, int reverseFlag, int frameIdx) {
        if (kind == 0) {
            return;
        }
        if (!ensureLoaded()) {
            return;
        }

        EffectData effectData = (EffectData) BattleData.cache.get(new StringBuffer().append(dataId + Util.idOffset).toString());

        if (effectData == null || effectData != null && !effectData.loaded) {
            return;
        }

        // frameIdx is compared only against the top of the range, so the caller must pass a
        // non-negative value.
        if (frameIdx < effectData.frames.size()) {
            ListMerger merger = (ListMerger) effectData.frames.get(frameIdx);

            try {
                ObjectList primaryCells = merger.primaryCells;
                int i = 0;

                while (i < primaryCells.size()) {
                    Cell cell = (Cell) primaryCells.get(i);
                    Point4 sprite = effectData.sprites[cell.x];
                    CachedImage cachedImage;

                    if ((cachedImage = BattleData.getImage((short) (dataId + Util.idOffset))) != null && cachedImage.image != null) {
                        int w1 = cell.z;
                        int w = sprite.x2;
                        int h = sprite.y2;
                        short min = sprite.x1;
                        short min2 = sprite.y1;

                        if (min > cachedImage.image.getWidth()) {
                            min = 0;
                        }

                        if (min2 > cachedImage.image.getHeight()) {
                            min2 = 0;
                        }

                        if (min + w > cachedImage.image.getWidth()) {
                            w = cachedImage.image.getWidth() - min;
                        }

                        if (min2 + h > cachedImage.image.getHeight()) {
                            h = cachedImage.image.getHeight() - min2;
                        }
                        // This starts from the same per-cell transform as the unflipped draws,
                        // before any reversal.
                        int mirrorMode = (cell.kind == 1) ? 2 : 0;

                        // Flipping swaps transforms 0 and 2 and mirrors the x placement. For
                        // example, a cell with z = 10 and width 30 spans 10..40 right of posX;
                        // after the flip it gets -(30 + 10) = -40 and spans -40..-10.
                        if (reverseFlag == 2 || reverseFlag == 6) {
                            if (mirrorMode == 2) {
                                mirrorMode = 0;
                            } else {
                                mirrorMode = 2;
                            }
                            // The clipped width is used, so a cell trimmed at the image edge
                            // mirrors around its visible part.
                            w1 = -(w + w1);
                        }
                        graphics.drawRegion(cachedImage.image, min, min2, w, h, mirrorMode, posX + w1, posY + cell.y, 0);
                    }
                    i++;
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrored draw of the caller-chosen frame's secondary cells. The load check runs before the
     * kind check, so even a kind 0 effect triggers a load attempt.
     */
    public final void drawMirroredLogged(ScaledGraphics graphics, int posX, int posY, int reverseFlag, int frameIdx) {
        if (!ensureLoaded()) {
            return;
        }
        if (kind == 0) {
            return;
        }

        EffectData effectData = (EffectData) BattleData.cache.get(new StringBuffer().append(dataId + Util.idOffset).toString());

        if (effectData == null || effectData != null && !effectData.loaded) {
            return;
        }

        // As in drawMirrored, frameIdx bypasses the frame field that animate maintains.
        if (frameIdx < effectData.frames.size()) {
            ListMerger merger = (ListMerger) effectData.frames.get(frameIdx);

            try {
                ObjectList secondaryCells = merger.secondaryCells;
                int i = 0;

                while (i < secondaryCells.size()) {
                    Cell cell = (Cell) secondaryCells.get(i);
                    Point4 sprite = effectData.sprites[cell.x];
                    CachedImage cachedImage;

                    if ((cachedImage = BattleData.getImage((short) (dataId + Util.idOffset))) != null && cachedImage.image != null) {
                        int w1 = cell.z;
                        int w = sprite.x2;
                        int h = sprite.y2;
                        short min = sprite.x1;
                        short min2 = sprite.y1;

                        if (min > cachedImage.image.getWidth()) {
                            min = 0;
                        }

                        if (min2 > cachedImage.image.getHeight()) {
                            min2 = 0;
                        }

                        if (min + w > cachedImage.image.getWidth()) {
                            w = cachedImage.image.getWidth() - min;
                        }

                        if (min2 + h > cachedImage.image.getHeight()) {
                            h = cachedImage.image.getHeight() - min2;
                        }
                        int mirrorMode = (cell.kind == 1) ? 2 : 0;

                        // Only directions 2 and 6 flip; every other reverseFlag draws as authored.
                        if (reverseFlag == 2 || reverseFlag == 6) {
                            if (mirrorMode == 2) {
                                mirrorMode = 0;
                            } else {
                                mirrorMode = 2;
                            }
                            w1 = -(w + w1);
                        }
                        graphics.drawRegion(cachedImage.image, min, min2, w, h, mirrorMode, posX + w1, posY + cell.y, 0);
                    }
                    i++;
                }
                return;
            } catch (Exception e) {
                // Exceptions end the frame silently; nothing is printed.
                new StringBuffer("loi ne ").append(effectId).toString();
            }
        }
    }

    /**
     * Secondary-cell counterpart of drawIfFlagged. Loading is checked before kind and flag, so a
     * load attempt happens even when nothing will be drawn.
     */
    public final void drawIfFlaggedLogged(ScaledGraphics graphics, int posX, int posY, boolean conditionFlag) {
        if (!ensureLoaded()) {
            return;
        }
        if (kind == 0) {
            return;
        }

        if (!conditionFlag) {
            return;
        }

        EffectData effectData = (EffectData) BattleData.cache.get(new StringBuffer().append(dataId + Util.idOffset).toString());

        if (effectData == null || effectData != null && !effectData.loaded) {
            return;
        }

        // Uses the current frame, like drawIfFlagged, so pairing the two draws both cell lists of
        // one frame.
        if (frame < effectData.frames.size()) {
            ListMerger merger = (ListMerger) effectData.frames.get(frame);

            try {
                ObjectList secondaryCells = merger.secondaryCells;
                int i = 0;

                while (i < secondaryCells.size()) {
                    Cell cell = (Cell) secondaryCells.get(i);
                    Point4 sprite = effectData.sprites[cell.x];
                    CachedImage cachedImage;

                    if ((cachedImage = BattleData.getImage((short) (dataId + Util.idOffset))) != null && cachedImage.image != null) {
                        short w1 = cell.z;
                        int w = sprite.x2;
                        int h = sprite.y2;
                        short min = sprite.x1;
                        short min2 = sprite.y1;

                        if (min > cachedImage.image.getWidth()) {
                            min = 0;
                        }

                        if (min2 > cachedImage.image.getHeight()) {
                            min2 = 0;
                        }

                        if (min + w > cachedImage.image.getWidth()) {
                            w = cachedImage.image.getWidth() - min;
                        }

                        if (min2 + h > cachedImage.image.getHeight()) {
                            h = cachedImage.image.getHeight() - min2;
                        }
                        graphics.drawRegion(cachedImage.image, min, min2, w, h, (cell.kind == 1) ? 2 : 0, posX + w1, posY + cell.y, 0);
                    }
                    i++;
                }
                return;
            } catch (Exception e) {
                new StringBuffer("loi ne ").append(effectId).toString();
            }
        }
    }

    /**
     * Draws the current frame's secondary cells relative to posX, posY with no kind check.
     */
    public final void drawLoggedFrame(ScaledGraphics graphics, int posX, int posY) {
        if (!ensureLoaded()) {
            return;
        }

        EffectData effectData = (EffectData) BattleData.cache.get(new StringBuffer().append(dataId + Util.idOffset).toString());

        if (effectData == null || effectData != null && !effectData.loaded) {
            return;
        }

        // Skips quietly when frame is past the frame list.
        if (frame < effectData.frames.size()) {
            ListMerger merger = (ListMerger) effectData.frames.get(frame);

            try {
                ObjectList secondaryCells = merger.secondaryCells;
                int i = 0;

                while (i < secondaryCells.size()) {
                    Cell cell = (Cell) secondaryCells.get(i);
                    Point4 sprite = effectData.sprites[cell.x];
                    CachedImage cachedImage;

                    if ((cachedImage = BattleData.getImage((short) (dataId + Util.idOffset))) != null && cachedImage.image != null) {
                        short w1 = cell.z;
                        int w = sprite.x2;
                        int h = sprite.y2;
                        short min = sprite.x1;
                        short min2 = sprite.y1;

                        if (min > cachedImage.image.getWidth()) {
                            min = 0;
                        }

                        if (min2 > cachedImage.image.getHeight()) {
                            min2 = 0;
                        }

                        if (min + w > cachedImage.image.getWidth()) {
                            w = cachedImage.image.getWidth() - min;
                        }

                        if (min2 + h > cachedImage.image.getHeight()) {
                            h = cachedImage.image.getHeight() - min2;
                        }
                        graphics.drawRegion(cachedImage.image, min, min2, w, h, (cell.kind == 1) ? 2 : 0, posX + w1, posY + cell.y, 0);
                    }
                    i++;
                }
                return;
            } catch (Exception e) {
                new StringBuffer("loi ne ").append(effectId).toString();
            }
        }
    }

    /**
     * Draws the current frame at the effect's origin using the list returned by merged(). A hidden
     * effect is drawn only when tips setting 2 is on.
     */
    public final void drawWithPositionCheck(ScaledGraphics graphics) {
        if (!ensureLoaded()) {
            return;
        }

        // The visibility test comes after ensureLoaded, so hidden effects still trigger loading.
        if (hidden && !MainCanvas.tipsPanel.settings[2]) {
            return;
        }

        EffectData effectData = (EffectData) BattleData.cache.get(new StringBuffer().append(dataId + Util.idOffset).toString());

        if (effectData == null || effectData != null && !effectData.loaded) {
            return;
        }

        if (frame < effectData.frames.size()) {
            ListMerger merger = (ListMerger) effectData.frames.get(frame);

            try {
                // merged() is called on every draw, and its result replaces the separate primary
                // and secondary lists used by the other draw methods.
                ObjectList cells = merger.merged();
                int i = 0;

                while (i < cells.size()) {
                    Cell cell = (Cell) cells.get(i);
                    Point4 sprite = effectData.sprites[cell.x];
                    CachedImage cachedImage;

                    if ((cachedImage = BattleData.getImage((short) (dataId + Util.idOffset))) != null && cachedImage.image != null) {
                        short w1 = cell.z;
                        int w = sprite.x2;
                        int h = sprite.y2;
                        short min = sprite.x1;
                        short min2 = sprite.y1;

                        if (min > cachedImage.image.getWidth()) {
                            min = 0;
                        }

                        if (min2 > cachedImage.image.getHeight()) {
                            min2 = 0;
                        }

                        if (min + w > cachedImage.image.getWidth()) {
                            w = cachedImage.image.getWidth() - min;
                        }

                        if (min2 + h > cachedImage.image.getHeight()) {
                            h = cachedImage.image.getHeight() - min2;
                        }
                        // Position comes from originX and originY, so the caller needs no
                        // coordinates.
                        graphics.drawRegion(cachedImage.image, min, min2, w, h, (cell.kind == 1) ? 2 : 0, originX + w1, originY + cell.y, 0);
                    }
                    ++i;
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This fills damage into spawned children after params arrive. Kinds 2 and 8 hand the whole
     * array to their single child. Kind 9 and all other kinds assign params[i] to child i (kinds 7
     * and 13 share it among the three and five children of target i), but only where no damage has
     * been set yet, meaning damage is at most 0.
     */
    public final void applyParams() {
        // Kinds 2, 8 and 9 are excluded because their children need the whole array or a direct
        // field write. Every other kind, including 0, uses the per-child path.
        if (kind != 2 && kind != 8 && kind != 9) {
            int i = 0;
            // Example: for kind 13, child 7 belongs to target 7 / 5 = 1, so with params[1] = 100
            // it gets 100 / 5 = 20. For kind 7, child 4 belongs to target 1 and gets params[1] /
            // 3.
            int per = kind == 7 ? 3 : (kind == 13 ? 5 : 1);

            while (i < children.size()) {
                Sprite child = (Sprite) children.get(i);

                // Null placeholders from kind 4 are skipped, and children that already have
                // positive damage keep it.
                if (child != null && child.getDamage() <= 0) {
                    // Precondition: params must be non-null and hold one entry per target. A
                    // child added without params still maps to its target's params entry.
                    child.setDamage(params[i / per] / per);
                }
                ++i;
            }
        }

        if (kind == 2 || kind == 8) {
            // Kinds 2 and 8 track at most one child, at index 0, none when params came at spawn.
            // The child shares the params array rather than getting a copy of a value.
            Sprite orbiting = (Sprite) children.get(0);

            if (orbiting != null) {
                orbiting.damages = params;
            }
        }

        // Kind 9 children are Trajectory objects and receive damage through the public damage
        // field, without any division.
        if (kind == 9) {
            int i = 0;

            while (i < children.size()) {
                Trajectory ball = (Trajectory) children.get(i);

                // Child i maps directly to params[i], matching spawnEvents, which adds one
                // Trajectory per non-null target.
                if (ball != null && ball.damage <= 0) {
                    ball.damage = params[i];
                }
                ++i;
            }
        }
    }

    /**
     * Called repeatedly while a skill plays. Each call advances this effect's frame, and the first
     * call that finds the caster's animation far enough along launches the objects for every
     * target. Exceptions are printed and end the call.
     */
    public final void spawnEvents(Character character) {
        try {
            EffectData effectData = BattleData.getData((short) (dataId + Util.idOffset));

            if (effectData == null || effectData != null && !effectData.loaded) {
                return;
            }

            // Kind 30 locks the caster when it spawns and unlocks it here. This line runs before
            // the triggered guard, so every call after the spawn releases the lock.
            if (kind == 30) {
                character.setLocked(false);
            }

            // Advances frameIndex and wraps it. For a data array of length 4, indices 1 to 3
            // update frame, index 4 keeps the previous frame, and the next call resets to 0
            // without updating frame.
            if (kind != 0 && effectData.data != null) {
                frameIndex++;

                if (frameIndex > effectData.data.length) {
                    frameIndex = 0;
                }

                if (frameIndex < effectData.data.length) {
                    frame = effectData.data[frameIndex];
                }
            }

            // From here on the work happens only once per cast; later calls stop after the frame
            // advance.
            if (triggered) {
                return;
            }

            // Kind 0 is the plain attack: one homing missile at the first item, stopping the
            // caster's action state and using params[0] as damage when params exist.
            if (kind == 0) {
                GameObject target = (GameObject) items.get(0);

                if (target != null) {
                    character.actionState = 0;
                    Sprite missile = new HomingMissile(character, target);

                    if (params != null) {
                        missile.setDamage(params[0]);
                    }

                    // Only missiles fired by the local player are recorded, so applyParams updates
                    // the player's attacks alone.
                    if (character.equals(GameScreen.player)) {
                        children.add(missile);
                    }
                    ActorList.addFront(missile);
                    triggered = true;
                }
                return;
            } else if (!loaded) {
                return;
            } else {
                // Direction 2 reads the row for direction 3, so the data's per-direction tables
                // need no separate row 2.
                short i = character.direction;

                if (i == 2) {
                    i = 3;
                }

                // Kinds above 21 or below 0 end the caster's unfinished previous skill and reset
                // its skill timer before this one proceeds.
                if (character.skillEffect != null && !character.skillEffect.finished && (kind > 21 || kind < 0)) {
                    character.endSkill();
                    character.skillTimer = 0;
                }

                EffectData data;

                // Reads the caster's current skill effect, not this one. While its data is
                // unloaded, getPixelData returns null rows, so the spawn waits for a later call.
                if (character.skillEffect.getPixelData()[i] == null) {
                    return;
                }

                SkillEffect eff = character.skillEffect;
                EffectData eData = BattleData.getData((short) (eff.dataId + Util.idOffset));

                if (eData == null || eData != null && !eData.loaded) {
                    data = null;
                } else {
                    data = eData;
                }
                // flags[i] is the animation frame at which the skill fires. For example, with
                // flags[3] = 5, a caster facing direction 2 waits until animFrame reaches 5.
                byte frameNum = (data.flags)[i];

                if (character.animFrame < frameNum) {
                    return;
                }

                // Set before any spawning, so a later exception or early return still prevents a
                // second launch for this cast.
                triggered = true;

                if (kind != 2 && !finished) {
                    GameScreen.notifyCast(character.direction, character.actionId, character);
                }

                // A caster that is not finished, with tips setting 2 off, drops its targets and
                // spawns nothing. triggered is already set, so this cast ends here.
                if (!character.isFinished() && !MainCanvas.tipsPanel.settings[2]) {
                    items.clear();
                    return;
                }

                if (items == null || items.size() <= 0) {
                    return;
                }

                // Kinds 1 to 21 spawn objects per target and return without ending the skill. Kind
                // 22 does nothing. The remaining listed kinds end the player's skill, and several
                // spawn an effect first.
                switch (kind) {
                    case 1: {
                        int idx = 0;

                        while (idx < items.size()) {
                            GameObject zone = (GameObject) items.get(idx);

                            if (zone != null) {
                                // Each mover starts at the caster and heads for the target's
                                // position, with the target and source attached for hit handling.
                                Sprite mover = new WaypointMover(character.x, character.y, zone.x, zone.y, 65);

                                mover.setTarget(zone);
                                mover.setSource(character);
                                // The idx bound lets params be shorter than items; extra targets
                                // keep the mover's default damage.
                                if (params != null && idx < params.length) {
                                    mover.setDamage(params[idx]);
                                }

                                if (character.equals(GameScreen.player)) {
                                    children.add(mover);
                                }
                                ActorList.addFront(mover);
                            }
                            ++idx;
                        }
                        return;
                    }

                    case 2:
                        // With params the effect gets them directly and is not recorded. Without
                        // them it is recorded as child 0, whoever the caster is, so applyParams
                        // can hand it the array later.
                        if (params != null) {
                            SkillEffect2 effect = new SkillEffect2(character, items, (byte) 0, params);

                            ActorList.addFront(effect);
                            return;
                        } else {
                            SkillEffect2 effect = new SkillEffect2(character, items, (byte) 0);

                            children.add(effect);
                            ActorList.addFront(effect);
                            return;
                        }
                    case 3: {
                        int idx = 0;

                        while (idx < items.size()) {
                            GameObject zone = (GameObject) items.get(idx);

                            if (zone != null) {
                                // Launched 30 px above the caster's y, aimed at the target object.
                                Sprite projectile = new Projectile(character.x, (short) (character.y - 30), zone, (byte) 2, (byte) -2, (byte) 0, (byte) 30);

                                if (params != null && idx < params.length) {
                                    projectile.setDamage(params[idx]);
                                }
                                if (character.equals(GameScreen.player)) {
                                    children.add(projectile);
                                }
                                projectile.setSource(character);
                                ActorList.addFront(projectile);
                            }
                            ++idx;
                        }
                        return;
                    }

                    case 4: {
                        int idx = 0;

                        while (idx < items.size()) {
                            GameObject zone = (GameObject) items.get(idx);

                            if (zone != null) {
                                // A Bolt takes its damage in the constructor. A target beyond the
                                // end of params gets 0.
                                if (params != null && params.length > 0) {
                                    Bolt bolt = new Bolt(character.x, (short) (character.y - 30), zone, character, (idx < params.length) ? params[idx] : 0);

                                    ActorList.addFront(bolt);
                                } else {
                                    Bolt bolt = new Bolt(character.x, (short) (character.y - 30), zone, character);

                                    ActorList.addFront(bolt);
                                    if (character.equals(GameScreen.player)) {
                                        // Without params, the bolt itself is not recorded; a null
                                        // keeps child indices aligned with targets, and
                                        // applyParams and hasActiveChildren skip it.
                                        children.add(null);
                                    }
                                }
                            }
                            idx++;
                        }
                        return;
                    }

                    case 5: {
                        int idx = 0;

                        while (idx < items.size()) {
                            GameObject zone = (GameObject) items.get(idx);

                            if (zone != null) {
                                // Unlike kind 3, this projectile is aimed at the target's position
                                // at launch, and the target is attached separately afterwards.
                                Sprite projectile = new Projectile(character.x, (short) (character.y - 30), zone.x, zone.y, (byte) 6, (byte) -3, (byte) 0, (byte) 30);

                                projectile.setSource(character);
                                if (character.equals(GameScreen.player)) {
                                    children.add(projectile);
                                }
                                if (params != null && idx < params.length) {
                                    projectile.setDamage(params[idx]);
                                }

                                projectile.setTarget(zone);
                                ActorList.addFront(projectile);
                            }
                            ++idx;
                        }
                        return;
                    }

                    case 6: {
                        int idx = 0;

                        while (idx < items.size()) {
                            GameObject zone = (GameObject) items.get(idx);

                            if (zone != null) {
                                Sprite homing = new HomingSprite(character.x, character.y, zone);

                                if (character.equals(GameScreen.player)) {
                                    children.add(homing);
                                }
                                if (params != null && idx < params.length) {
                                    homing.setDamage(params[idx]);
                                }
                                homing.setSource(character);
                                // Added to the back of the actor list, whereas most other kinds
                                // here use addFront.
                                ActorList.addBack(homing);
                            }
                            ++idx;
                        }
                        return;
                    }

                    case 7: {
                        int idx = 0;

                        while (idx < items.size()) {
                            GameObject zone = (GameObject) items.get(idx);

                            if (zone != null) {
                                // Three missiles per target, with last arguments 0, 3 and 6, each
                                // carrying a third of the damage. For example, params[idx] = 100
                                // gives 33 each, 99 in total, because integer division drops the
                                // remainder.
                                Sprite first = new HomingMissile2(character.x, character.y, zone, 0);

                                if (character.equals(GameScreen.player)) {
                                    children.add(first);
                                }
                                if (params != null && idx < params.length) {
                                    first.setDamage(params[idx] / 3);
                                }
                                first.setSource(character);
                                ActorList.addBack(first);
                                Sprite second = new HomingMissile2(character.x, character.y, zone, 3);

                                second.setSource(character);
                                if (character.equals(GameScreen.player)) {
                                    children.add(second);
                                }
                                if (params != null && idx < params.length) {
                                    second.setDamage(params[idx] / 3);
                                }
                                ActorList.addBack(second);
                                Sprite third = new HomingMissile2(character.x, character.y, zone, 6);

                                third.setSource(character);
                                if (character.equals(GameScreen.player)) {
                                    children.add(third);
                                }
                                if (params != null && idx < params.length) {
                                    third.setDamage(params[idx] / 3);
                                }
                                ActorList.addBack(third);
                            }
                            ++idx;
                        }
                        return;
                    }

                    case 8:
                        if (params != null) {
                            // With params the orbiting sprite receives the array directly and is
                            // not recorded. Without params it is recorded so applyParams can pass
                            // the array on.
                            OrbitingSprite orbiting = new OrbitingSprite(character.x, character.y, items, params);

                            orbiting.setSource(character);
                            ActorList.addBack(orbiting);
                            return;
                        } else {
                            OrbitingSprite orbiting = new OrbitingSprite(character.x, character.y, items);

                            orbiting.setSource(character);
                            ActorList.addBack(orbiting);
                            children.add(orbiting);
                            return;
                        }
                    case 9: {
                        int idx = 0;

                        while (idx < items.size()) {
                            GameObject zone = (GameObject) items.get(idx);

                            if (zone != null) {
                                // Trajectories go into GameScreen.sharedList instead of ActorList.
                                // They are recorded as children only when params are missing,
                                // whoever the caster is.
                                if (params != null) {
                                    Trajectory ball = new Trajectory();
                                    int param = 0;

                                    if (idx < params.length) {
                                        param = params[idx];
                                    }

                                    // With params the launch damage is params[idx], or 0 when idx
                                    // is past the end of the array.
                                    ball.launch(character.x, character.y, character, zone, param, 122, 123, 124, 135, (byte) 1, (byte) 20);
                                    GameScreen.sharedList.add(ball);
                                } else {
                                    Trajectory ball = new Trajectory();

                                    ball.launch(character.x, character.y, character, zone, 0, 122, 123, 124, 135, (byte) 1, (byte) 20);
                                    GameScreen.sharedList.add(ball);
                                    children.add(ball);
                                }
                            }
                            ++idx;
                        }
                        return;
                    }

                    case 10: {
                        // camZoom is set to 103 once, before any ring is created, even when items
                        // has no usable target.
                        GameScreen.camZoom = 103;
                        int idx = 0;

                        while (idx < items.size()) {
                            GameObject zone = (GameObject) items.get(idx);

                            if (zone != null) {
                                Sprite spinner = new SpinningRing(zone);

                                spinner.setSource(character);
                                if (character.equals(GameScreen.player)) {
                                    children.add(spinner);
                                }
                                if (params != null && idx < params.length) {
                                    spinner.setDamage(params[idx]);
                                }

                                ActorList.addFront(spinner);
                            }
                            ++idx;
                        }
                        return;
                    }

                    case 11: {
                        int idx = 0;

                        while (idx < items.size()) {
                            GameObject zone = (GameObject) items.get(idx);

                            if (zone != null) {
                                // The charger starts 80 px left of and 40 px above the target.
                                Sprite charger = new Charger((short) (zone.x - 80), (short) (zone.y - 40), zone);

                                if (params != null && idx < params.length) {
                                    charger.setDamage(params[idx]);
                                }
                                if (character.equals(GameScreen.player)) {
                                    children.add(charger);
                                }
                                ActorList.addFront(charger);
                            }
                            idx++;
                        }
                        return;
                    }

                    case 12: {
                        int idx = 0;

                        while (idx < items.size()) {
                            GameObject zone = (GameObject) items.get(idx);

                            if (zone != null) {
                                // No moving object: effect 63 plays on the target at once, and a
                                // damage number is shown there. The direction argument is -1 when
                                // the caster is to the right of the target, otherwise 1.
                                ActorList.addFrontEffect(63, zone.x, zone.y);
                                if (params != null && idx < params.length) {
                                    Sprite.showDamage(params[idx], 0, zone.x, zone.y, (character.x > zone.x) ? -1 : 1);
                                }
                            }
                            ++idx;
                        }
                        return;
                    }

                    case 13: {
                        int idx = 0;

                        while (idx < items.size()) {
                            GameObject zone = (GameObject) items.get(idx);

                            if (zone != null) {
                                // status is the field inherited from Sprite and is applied to each
                                // non-null target before its shots are created.
                                zone.applyStatus(status);
                            }
                            int wave = 0;

                            while (wave < 5) {
                                // Five arcs per target. wave * 3 gives 0, 3, 6, 9 and 12, and each
                                // arc gets a fifth of the target's damage through onEvent.
                                ArcShot arc = new ArcShot(character.x, character.y - 25, zone.x, zone.y, wave * 3, 13, character, zone);

                                if (params != null && idx < params.length) {
                                    arc.onEvent(params[idx] / 5);
                                }
                                if (character.equals(GameScreen.player)) {
                                    children.add(arc);
                                }
                                ActorList.addFront(arc);
                                ++wave;
                            }
                            ++idx;
                        }
                        return;
                    }

                    case 14: {
                        int idx = 0;

                        while (idx < items.size()) {
                            GameObject zone = (GameObject) items.get(idx);
                            // Created for every entry without a null test, unlike the earlier
                            // kinds.
                            Sprite projectile = new Projectile2(character.x, character.y, zone.x, zone.y, character, zone);

                            if (params != null && idx < params.length) {
                                projectile.setDamage(params[idx]);
                            }
                            if (character.equals(GameScreen.player)) {
                                children.add(projectile);
                            }
                            ActorList.addFront(projectile);
                            ++idx;
                        }
                        return;
                    }

                    case 15: {
                        int idx = 0;

                        while (idx < items.size()) {
                            GameObject zone = (GameObject) items.get(idx);
                            Sprite tracker = new TrackingShot(character.x, character.y, character, zone);

                            if (params != null && idx < params.length) {
                                tracker.setDamage(params[idx]);
                            }
                            if (character.equals(GameScreen.player)) {
                                children.add(tracker);
                            }
                            ActorList.addBack(tracker);
                            ++idx;
                        }
                        return;
                    }

                    case 16: {
                        int idx = 0;

                        while (idx < items.size()) {
                            GameObject zone = (GameObject) items.get(idx);
                            Sprite explosion = new Explosion(zone.x, zone.y, character);

                            if (params != null && idx < params.length) {
                                // Each explosion takes a quarter of the value, e.g. 200 gives 50.
                                // Explosions are not recorded as children.
                                explosion.setDamage(params[idx] / 4);
                            }
                            ActorList.addFront(explosion);
                            ++idx;
                        }
                        return;
                    }

                    case 17: {
                        int idx = 0;

                        while (idx < items.size()) {
                            GameObject zone = (GameObject) items.get(idx);

                            if (zone != null) {
                                // Like kind 12, but plays effect 56 at the target.
                                ActorList.addFrontEffect(56, zone.x, zone.y);
                                if (params != null && idx < params.length) {
                                    Sprite.showDamage(params[idx], 0, zone.x, zone.y, (character.x > zone.x) ? -1 : 1);
                                }
                            }
                            ++idx;
                        }
                        return;
                    }

                    case 18: {
                        int idx = 0;

                        while (idx < items.size()) {
                            GameObject zone = (GameObject) items.get(idx);
                            int damage = 0;

                            if (params != null && idx < params.length) {
                                damage = params[idx];
                            }
                            // The falling ball gets the full value, or 0 when params are missing
                            // or too short.
                            FallingBall ball = new FallingBall(zone.x, zone.y, damage, character, zone);

                            ActorList.addFront(ball);
                            ++idx;
                        }
                        return;
                    }

                    case 19: {
                        int idx = 0;

                        while (idx < items.size()) {
                            GameObject zone = (GameObject) items.get(idx);
                            int damage = 0;

                            if (zone != null) {
                                if (params != null && idx < params.length) {
                                    // Half the value is shown and passed to the impact; for
                                    // example, params[idx] = 81 gives 40.
                                    damage = params[idx] / 2;
                                }
                                // Plays effect 67 behind and effect 14 in front of the target,
                                // then effect 57. The damage number is shown even when damage
                                // stays 0.
                                EffectLibrary.spawnBack(zone.x, zone.y, 67);
                                EffectLibrary.spawnFront(zone.x, zone.y, 14);
                                Sprite.showDamage(damage, 0, zone.x, zone.y, (character.x > zone.x) ? -1 : 1);
                                ActorList.addFrontEffect(57, zone.x, zone.y);
                                ImpactEffect impact = new ImpactEffect(character, zone, damage);

                                ActorList.addFront(impact);
                            }
                            ++idx;
                        }
                        return;
                    }

                    case 20: {
                        int idx = 0;

                        while (idx < items.size()) {
                            GameObject zone = (GameObject) items.get(idx);

                            if (zone != null) {
                                int damage = 0;

                                if (params != null && idx < params.length) {
                                    damage = params[idx];
                                }
                                // Damage is fixed at creation, so these missiles are not recorded
                                // for applyParams.
                                Missile2 missile = new Missile2(character.x, character.y, zone, character, damage);

                                ActorList.addFront(missile);
                            }
                            ++idx;
                        }
                        return;
                    }

                    case 21: {
                        int idx = 0;

                        while (idx < items.size()) {
                            GameObject zone = (GameObject) items.get(idx);

                            if (zone != null) {
                                int damage = 0;

                                if (params != null && idx < params.length) {
                                    // Half damage is both displayed and passed to
                                    // GameScreen.spawnDamageEffect together with the caster's
                                    // position.
                                    damage = params[idx] / 2;
                                }
                                Sprite.showDamage(damage, 0, zone.x, zone.y, (character.x > zone.x) ? -1 : 1);
                                ActorList.addFrontEffect(11, zone.x, zone.y);
                                GameScreen.spawnDamageEffect(18, character, zone, character.x, character.y, damage, 16);
                            }
                            idx++;
                        }
                        return;
                    }

                    // Returns without ending the skill, unlike every later kind.
                    case 22:
                        return;

                    case 23:
                        if (character.equals(GameScreen.player)) {
                            character.endSkill();
                        }
                        return;

                    case 24:
                        // Targets are cleared before ending the skill, so this cast leaves no
                        // target list behind.
                        items.clear();
                        if (character.equals(GameScreen.player)) {
                            character.endSkill();
                        }
                        return;

                    case 25: {
                        int idx = 0;

                        while (idx < items.size()) {
                            GameObject zone = (GameObject) items.get(idx);
                            // One turret per target, without a null test, followed by ending the
                            // player's skill.
                            Turret turret = new Turret(character, zone);

                            ActorList.addFront(turret);
                            ++idx;
                        }
                        if (character.equals(GameScreen.player)) {
                            character.endSkill();
                        }
                        return;
                    }

                    case 26: {
                        int idx = 0;

                        while (idx < items.size()) {
                            GameObject zone = (GameObject) items.get(idx);
                            HomingMissile2 missile = new HomingMissile2(character.x, character.y, zone, 0);

                            ActorList.addBack(missile);
                            ++idx;
                        }
                        if (character.equals(GameScreen.player)) {
                            character.endSkill();
                        }
                        return;
                    }

                    case 27: {
                        // The three byte arguments passed to SkillEffect2 in kinds 27, 30, 32 and
                        // 33 (11, 14, 10, 17) select which SkillEffect2 variant runs.
                        SkillEffect2 effect = new SkillEffect2(character, items, (byte) 11);

                        ActorList.addFront(effect);
                        if (character.equals(GameScreen.player)) {
                            character.endSkill();
                        }
                        return;
                    }

                    case 28:
                        if (character.equals(GameScreen.player)) {
                            character.endSkill();
                        }
                        return;

                    case 29:
                        if (character.equals(GameScreen.player)) {
                            character.endSkill();
                        }
                        return;

                    case 30: {
                        // Locks the caster for the duration; the next spawnEvents call unlocks it
                        // at the top of the method.
                        character.setLocked(true);
                        SkillEffect2 effect = new SkillEffect2(character, items, (byte) 14);

                        ActorList.addFront(effect);
                        if (character.equals(GameScreen.player)) {
                            character.endSkill();
                        }
                        return;
                    }

                    case 31:
                        if (character.equals(GameScreen.player)) {
                            character.endSkill();
                        }
                        return;

                    case 32: {
                        SkillEffect2 effect = new SkillEffect2(character, items, (byte) 10);

                        ActorList.addFront(effect);
                        if (character.equals(GameScreen.player)) {
                            character.endSkill();
                        }
                        return;
                    }

                    case 33: {
                        SkillEffect2 effect = new SkillEffect2(character, items, (byte) 17);

                        ActorList.addFront(effect);
                        if (character.equals(GameScreen.player)) {
                            character.endSkill();
                        }
                        return;
                    }

                    case 34:
                        if (character.equals(GameScreen.player)) {
                            character.endSkill();
                        }
                        return;

                    case 35:
                        if (character.equals(GameScreen.player)) {
                            character.endSkill();
                        }
                        return;

                    case 36:
                        if (character.equals(GameScreen.player)) {
                            character.endSkill();
                        }
                        return;

                    case 37:
                        if (character.equals(GameScreen.player)) {
                            character.endSkill();
                        }
                        return;

                    case 38:
                        if (character.equals(GameScreen.player)) {
                            character.endSkill();
                        }
                        return;

                    case 39:
                        if (character.equals(GameScreen.player)) {
                            character.endSkill();
                        }
                        return;

                    case 40:
                        if (character.equals(GameScreen.player)) {
                            character.endSkill();
                        }
                        return;

                    case 41:
                        if (character.equals(GameScreen.player)) {
                            character.endSkill();
                        }
                        return;

                    case 42:
                        if (character.equals(GameScreen.player)) {
                            character.endSkill();
                        }
                        return;

                    case 43:
                        if (character.equals(GameScreen.player)) {
                            character.endSkill();
                        }
                        return;

                    case 44:
                        if (character.equals(GameScreen.player)) {
                            character.endSkill();
                        }
                        return;

                    case 45:
                        if (character.equals(GameScreen.player)) {
                            character.endSkill();
                        }
                        return;
                }
                // Any kind not listed, including the -1 of the standalone constructors, ends the
                // player's skill here.
                if (character.equals(GameScreen.player)) {
                    character.endSkill();
                }
                return;
            }
        } catch (Exception e) {
            // Errors are printed. triggered may already be true, so the cast does not retry.
            e.printStackTrace();
        }
    }

    /**
     * Links the caster that animate locks at the end of a playMode 0 sequence.
     */
    public final void setOwner(Character character) {
        owner = character;
    }

    /**
     * Steps frame through the data array and wraps to the start. For length 4, successive calls
     * give indices 1, 2, 3, 0. Errors such as an empty array are ignored.
     */
    public final void advanceFrameWrap() {
        // Only runs after the effect has latched loaded; unlike animate, it does not latch the
        // flag itself.
        if (!loaded) {
            return;
        }

        EffectData effectData = BattleData.getData((short) (dataId + Util.idOffset));

        if (effectData == null || effectData != null && !effectData.loaded) {
            return;
        }

        try {
            frameIndex++;

            if (frameIndex > effectData.data.length - 1) {
                frameIndex = 0;
            }
            frame = effectData.data[frameIndex];
        } catch (Exception ignored) {
        }
    }

    /**
     * Steps forward but stops on the last entry. For length 4, indices run 1, 2, 3, 3, 3, so the
     * effect freezes on its final frame.
     */
    public final void advanceFrameClamped() {
        if (!loaded) {
            return;
        }

        EffectData effectData = BattleData.getData((short) (dataId + Util.idOffset));

        if (effectData == null || effectData != null && !effectData.loaded) {
            return;
        }

        if (frameIndex < effectData.data.length) {
            frameIndex++;
        }

        if (frameIndex > effectData.data.length - 1) {
            // The byte cast fits because frameIndex is itself a byte; data arrays longer than 128
            // entries would not fit.
            frameIndex = (byte) (effectData.data.length - 1);
        }
        frame = effectData.data[frameIndex];
    }

    /**
     * Returns the frame sequence, or null while unloaded, and latches loaded as a side effect so
     * the draw methods stop retrying the load.
     */
    public final byte[] getFrameData() {
        EffectData effectData = BattleData.getData((short) (dataId + Util.idOffset));

        if (effectData == null || effectData != null && !effectData.loaded) {
            return null;
        }

        if (effectData != null && !loaded) {
            loaded = effectData.loaded;
        }
        return effectData.data;
    }

    /**
     * Advances the frame once per call according to playMode, and sets the inherited expired flag
     * when the effect should end. Any exception, such as an index past the array, is swallowed and
     * leaves frame unchanged for that tick.
     */
    public final void animate() {
        EffectData effectData = BattleData.getData((short) (dataId + Util.idOffset));

        if (effectData == null || effectData != null && !effectData.loaded) {
            return;
        }

        if (effectData != null && !loaded) {
            loaded = effectData.loaded;
        }

        // An effect with no frames is left untouched, so expired is never set through this path.
        if (effectData.frames.size() <= 0) {
            return;
        }

        try {
            switch (playMode) {
                // Mode 0 plays the sequence once, marks it expired after passing the end and
                // restarts from index 0.
                case 0:
                    frameIndex++;
                    // Effect 11 reaching index 15 spawns effect 55 20 px below its origin and sets
                    // camZoom from Util.random(1, 5).
                    if (dataId == 11 && frameIndex == 15) {
                        EffectLibrary.spawnFront(originX, originY + 20, 55);
                        GameScreen.camZoom = Util.random(1, 5);
                    }

                    // The end is detected only after frameIndex exceeds the length. An index equal
                    // to the length reads outside the array, and the catch below absorbs it, so
                    // frame stays on the last entry for that tick.
                    if (frameIndex > effectData.data.length) {
                        expired = true;
                        frameIndex = 0;

                        if (dataId == 63) {
                            GameScreen.camZoom = Util.random(1, 5);
                        }
                        // The owner is locked once per pass, and only if it is not locked already.
                        if (owner != null && !owner.locked) {
                            owner.setLocked(true);
                        }
                    }
                    frame = effectData.data[frameIndex];
                    break;

                // Mode 1 is the endTime 0 case and marks the effect expired after a single pass.
                case 1:
                    frameIndex++;
                    if (frameIndex > effectData.data.length) {
                        frameIndex = 0;
                        expired = true;
                    }
                    frame = effectData.data[frameIndex];
                    break;

                // Mode 2 runs until expireTime. At the end of a pass it holds the last frame when
                // loopMode is 0, restarts after loopSeconds have elapsed, or restarts immediately.
                case 2:
                    frameIndex++;

                    if (frameIndex > effectData.data.length) {
                        if (loopMode == 0) {
                            frameIndex = (byte) (effectData.data.length - 1);
                        } else if (loopSeconds > 0) {
                            // Example: with loopSeconds 3, a restart happens only once more than
                            // 3000 ms have passed since lastLoopTime. Until then the guard below
                            // keeps frame on its last value.
                            if (ResourceUtil.currentTimeMillis() - lastLoopTime > loopSeconds * 1000) {
                                frameIndex = 0;
                                lastLoopTime = ResourceUtil.currentTimeMillis();
                            }
                        } else {
                            frameIndex = 0;
                        }
                    }

                    // Expiry depends only on the clock, not on the frame position, so the effect
                    // can end in the middle of a pass.
                    if (expireTime - ResourceUtil.currentTimeMillis() < 0L) {
                        expired = true;
                    }

                    if (frameIndex < effectData.data.length) {
                        frame = effectData.data[frameIndex];
                    }
                    break;

                // Mode 3 (endTime -1) loops without expiring. When the timer is armed, nextTick
                // moves one interval ahead each time it comes due.
                case 3:
                    if (timerTotal != -1 && timerTotal > 0) {
                        if (nextTick - ResourceUtil.currentTimeMillis() <= 0L) {
                            nextTick = ResourceUtil.currentTimeMillis() + (intervalSeconds * 1000);
                        }
                    }
                    frameIndex++;

                    if (frameIndex > effectData.data.length) {
                        if (loopSeconds > 0) {
                            if (ResourceUtil.currentTimeMillis() - lastLoopTime > loopSeconds * 1000) {
                                frameIndex = 0;
                                lastLoopTime = ResourceUtil.currentTimeMillis();
                            }
                        } else {
                            frameIndex = 0;
                        }
                    }

                    if (frameIndex < effectData.data.length) {
                        frame = effectData.data[frameIndex];
                    }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Reports whether any recorded child is still active. Null placeholders are skipped, and an
     * empty list gives false.
     */
    public final boolean hasActiveChildren() {
        int i = 0;

        while (i < children.size()) {
            Sprite child = (Sprite) children.get(i);

            if (child != null && child.active) {
                return true;
            }
            ++i;
        }
        return false;
    }

    /**
     * Returns the effect's width, or 0 while the data is missing. It reads the cache map directly,
     * while getFrameHeight goes through BattleData.getData.
     */
    public final int getFrameWidth() {
        EffectData effectData = (EffectData) BattleData.cache.get(new StringBuffer().append(dataId + Util.idOffset).toString());

        if (effectData == null || effectData != null && !effectData.loaded) {
            return 0;
        }
        return effectData.width;
    }

    /**
     * Returns the effect's height, or 0 while the data is missing or unloaded.
     */
    public final int getFrameHeight() {
        EffectData effectData = BattleData.getData((short) (dataId + Util.idOffset));

        if (effectData == null || effectData != null && !effectData.loaded) {
            return 0;
        }
        return effectData.height;
    }

    /**
     * Returns the inherited originX, widened from short.
     */
    public final int getPosX() {
        return originX;
    }

    public final int getPosY() {
        return originY;
    }

    /**
     * Used by playModes 2 and 3; 0 or a negative value means the sequence restarts with no wait.
     */
    public final void setLoopLimit(byte seconds) {
        loopSeconds = seconds;
    }

    /**
     * Like drawMirrored, but it gets the data through BattleData.getData instead of reading the
     * cache map. The frameIndex parameter hides the field of the same name.
     */
    public final void drawMirroredAt(ScaledGraphics graphics, int posX, int posY, int reverseFlag, int frameIndex) {
        if (kind == 0) {
            return;
        }
        if (!ensureLoaded()) {
            return;
        }

        EffectData effectData = BattleData.getData((short) (dataId + Util.idOffset));

        if (effectData == null || effectData != null && !effectData.loaded) {
            return;
        }

        if (frameIndex < effectData.frames.size()) {
            ListMerger merger = (ListMerger) effectData.frames.get(frameIndex);

            try {
                ObjectList primaryCells = merger.primaryCells;
                int i = 0;

                while (i < primaryCells.size()) {
                    Cell cell = (Cell) primaryCells.get(i);
                    Point4 sprite = effectData.sprites[cell.x];
                    CachedImage cachedImage;

                    if ((cachedImage = BattleData.getImage((short) (dataId + Util.idOffset))) != null && cachedImage.image != null) {
                        int w1 = cell.z;
                        int w = sprite.x2;
                        int w0 = sprite.y2;
                        short min = sprite.x1;
                        short min2 = sprite.y1;

                        if (min > cachedImage.image.getWidth()) {
                            min = 0;
                        }

                        if (min2 > cachedImage.image.getHeight()) {
                            min2 = 0;
                        }

                        if (min + w > cachedImage.image.getWidth()) {
                            w = cachedImage.image.getWidth() - min;
                        }

                        if (min2 + w0 > cachedImage.image.getHeight()) {
                            w0 = cachedImage.image.getHeight() - min2;
                        }
                        int mirrorMode = (cell.kind == 1) ? 2 : 0;

                        if (reverseFlag == 2 || reverseFlag == 6) {
                            if (mirrorMode == 2) {
                                mirrorMode = 0;
                            } else {
                                mirrorMode = 2;
                            }
                            // Mirrors the x offset around posX; for example, z = 0 and width 16
                            // give -16, so the cell ends at posX.
                            w1 = -(w + w1);
                        }
                        graphics.drawRegion(cachedImage.image, min, min2, w, w0, mirrorMode, posX + w1, posY + cell.y, 0);
                    }
                    ++i;
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrored secondary-cell draw through BattleData.getData. The sheet image is fetched once
     * before the loop instead of once per cell.
     */
    public final void drawMirroredSecondary(ScaledGraphics graphics, int posX, int posY, int reverseFlag, int frameIndex) {
        if (!ensureLoaded()) {
            return;
        }
        if (kind == 0) {
            return;
        }

        EffectData effectData = BattleData.getData((short) (dataId + Util.idOffset));

        if (effectData == null || effectData != null && !effectData.loaded) {
            return;
        }

        if (frameIndex < effectData.frames.size()) {
            ListMerger merger = (ListMerger) effectData.frames.get(frameIndex);

            try {
                ObjectList secondaryCells = merger.secondaryCells;
                // A single lookup serves every cell, so a missing image skips all cells of this
                // frame.
                CachedImage cachedImage = BattleData.getImage((short) (dataId + Util.idOffset));
                int i = 0;

                while (i < secondaryCells.size()) {
                    Cell cell = (Cell) secondaryCells.get(i);
                    Point4 sprite = effectData.sprites[cell.x];

                    if (cachedImage != null && cachedImage.image != null) {
                        int w1 = cell.z;
                        int w = sprite.x2;
                        int w0 = sprite.y2;
                        short min = sprite.x1;
                        short min2 = sprite.y1;

                        if (min > cachedImage.image.getWidth()) {
                            min = 0;
                        }

                        if (min2 > cachedImage.image.getHeight()) {
                            min2 = 0;
                        }

                        if (min + w > cachedImage.image.getWidth()) {
                            w = cachedImage.image.getWidth() - min;
                        }

                        if (min2 + w0 > cachedImage.image.getHeight()) {
                            w0 = cachedImage.image.getHeight() - min2;
                        }
                        int mirrorMode = (cell.kind == 1) ? 2 : 0;

                        if (reverseFlag == 2 || reverseFlag == 6) {
                            if (mirrorMode == 2) {
                                mirrorMode = 0;
                            } else {
                                mirrorMode = 2;
                            }
                            w1 = -(w + w1);
                        }
                        graphics.drawRegion(cachedImage.image, min, min2, w, w0, mirrorMode, posX + w1, posY + cell.y, 0);
                    }
                    ++i;
                }
                return;
            } catch (Exception e) {
                new StringBuffer("loi ne ").append(effectId).toString();
            }
        }
    }

    /**
     * Returns the number of frames, or 0 while the data is missing or unloaded, from a direct
     * cache-map read.
     */
    public final int getFrameCount() {
        EffectData effectData = (EffectData) BattleData.cache.get(new StringBuffer().append(dataId + Util.idOffset).toString());

        if (effectData == null || effectData != null && !effectData.loaded) {
            return 0;
        }
        return effectData.frames.size();
    }

    /**
     * Creates an ObjectMap without keeping a reference to it.
     */
    public static void cinitclone() {
        new ObjectMap();
    }

    static {
        // Registers the class with Static.regClass under id 47, then runs cinitclone, once when
        // the class is initialized.
        Static.regClass(47);
        cinitclone();
    }

}

/*
 * Plays a skill animation whose frame data is parsed from a resource, or requested from
 * EffectCache, and shared through EffectCache.dataCache under the key skillId + Rng.idOffset.
 * Every lookup or load pushes the entry's expiry one minute ahead, and clearExpiredCache evicts
 * entries whose expiry has passed. Constructors and the setMode variants pick an effect id and
 * call loadData. update then steps the frame table each tick, waits until the owner's cast frame
 * reaches a threshold, and spawns one set of child sprites per target according to mode.
 * applyParams can hand damage to those children afterwards, advance, nextFrame and prevFrame move
 * through the frame table under different playback rules, and the draw methods blit the current
 * frame's parts from the shared image.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Enumeration;

/**
 * Fields such as x, y, offscreen, finished, tag and active, and the damage accessors used below,
 * are declared on Sprite rather than here.
 */
public final class SkillEffect extends Sprite
{

    /**
     * Id requested by the caller; loadData copies it into skillId, so changing it has no effect
     * until the next load.
     */
    public short effectId = 0;
    /**
     * Id behind every cache lookup, offset by Rng.idOffset: as a string key for dataCache.get, as
     * a short for EffectCache.getData and getImage.
     */
    public short skillId = 0;
    /**
     * Position in the data's frame table; frameIndex holds the table entry at this position, which
     * selects a frame from the data's frame cache.
     */
    public byte frameStep;
    /**
     * Frame drawn by the methods that take no explicit frame argument; it is set only from table
     * entries.
     */
    private byte frameIndex;
    /**
     * Becomes true once a loaded EffectData has been seen (applyLoaded, getFrameData, advance) and
     * is never reset to false in this class.
     */
    public boolean loaded;
    /**
     * In the timed constructors, -1 selects kind 3 and 0 selects kind 1; any other value selects
     * kind 2, where advance sets finished once the clock passes this value.
     */
    public long startTime;
    /**
     * Time of the last loop restart, compared against loopDelay; it starts at 0, so the first
     * delayed restart happens at once.
     */
    private long lastTime;
    public boolean fixedPosition;
    /**
     * When set on this effect, update skips GameScreen2.onSkillCast; when set on the owner's
     * current effect, update leaves the owner's cast running.
     */
    public boolean suppressed = false;
    /**
     * Selects what update spawns: 0 sends a homing mover at the first target, 1 to 21 create
     * projectiles or hit effects, and higher values mostly just end the owner's cast. The draw
     * methods that check it draw nothing in mode 0. The plain constructors set -1, which reaches
     * the switch's default branch.
     */
    public byte mode;
    /**
     * Playback rule for advance: 0 plays once, then finishes and locks the owner; 1 plays once and
     * finishes; 2 loops until startTime passes; 3 loops with no end.
     */
    private byte kind = 0;
    public boolean followOwner;
    /**
     * Set only by setModeWithIdAndOffset and not read by the drawing code in this class.
     */
    public int offsetX;
    /**
     * Targets for update, expected to hold Actor objects; the setMode variants replace the list
     * rather than copying it.
     */
    public ObjectList items = new ObjectList();
    /**
     * Sprites spawned by update that applyParams and hasActiveChild look at later; most modes add
     * to it only when the owner is GameScreen2.player.
     */
    private ObjectList children = new ObjectList();
    /**
     * Latch making update spawn children at most once per effect instance.
     */
    private boolean started;
    /**
     * Used with timerIndex and nextTime only by effect ids 164 and 210 in kind 3: nextTime is
     * pushed durationSec seconds ahead whenever it lapses.
     */
    private int durationSec;
    private int timerIndex;
    private long nextTime;
    /**
     * Locked by advance when a kind 0 run finishes.
     */
    private ActorType owner;
    /**
     * Seconds to wait after the table ends before looping again in kinds 2 and 3; 0 restarts the
     * loop at once.
     */
    private byte loopDelay;
    /**
     * Damage values in target order; index i belongs to the i-th entry of items.
     */
    public int params[];
    /**
     * Transform that drawFrameFlipped passes for every part, replacing each part's own flip.
     */
    private byte flip;
    /**
     * In kind 2 a value of 0 holds the last table entry instead of looping.
     */
    private int loopCount;
    public boolean repeatable;

    public SkillEffect()
    {
    }

    /**
     * Resolves data for effectId: a cache hit refreshes the expiry and marks this effect loaded. A
     * miss with a readable resource parses, caches and applies the data. A miss with no resource
     * only asks EffectCache.getData, so loaded stays false and the next ensureLoaded call comes
     * back here. Exceptions are printed and swallowed.
     */
    private void loadData()
    {
        try
        {
            // Setting skillId before the lookup keeps the cache key and every later draw lookup on
            // the id that was actually loaded.
            skillId = effectId;
            EffectData data;
            // Both operands are numeric, so they are added before the string concatenation:
            // skillId 117 with an offset of 5 gives the key "122", not "1175".
            if((data = (EffectData)EffectCache.dataCache.get(skillId + Rng.idOffset + "")) == null)
            {
                InputStream stream;
                if((stream = Util.openResource("/datahd/effskill/" + skillId)) != null)
                {
                    DataInputStream in = new DataInputStream(stream);
                    // The buffer is sized from available() and filled with a single read call.
                    short size = (short)in.available();
                    byte[] bs = new byte[size];
                    in.read(bs, 0, bs.length);
                    EffectData loadedData = new EffectData();
                    // load parses the raw bytes; whether the result counts as loaded is read from
                    // its own loaded flag in applyLoaded.
                    loadedData.load(bs);
                    // cached effect data expires one minute after its last use
                    loadedData.expireTime = Util.nowMillis() + 60000L;
                    // Stored before applyLoaded so that the draw methods, which read dataCache
                    // directly, find the entry on their next call.
                    EffectCache.dataCache.put(skillId + Rng.idOffset + "", loadedData);
                    applyLoaded(loadedData);
                    // A failure while closing is ignored, because the data has already been parsed
                    // and cached.
                    try
                    {
                        stream.close();
                        in.close();
                    }
                    catch(Exception _ex)
                    {
                    }
                    return;
                }
                // The return value is discarded, so this call cannot mark the effect loaded; a
                // later ensureLoaded or getFrameData call picks up whatever the cache then holds.
                EffectCache.getData((short)(skillId + Rng.idOffset));
                return;
            }
            // A cache hit also extends the expiry, so data that is drawn or looked up keeps
            // surviving clearExpiredCache.
            data.expireTime = Util.nowMillis() + 60000L;
            applyLoaded(data);
        }
        catch(Exception _ex)
        {
            _ex.printStackTrace();
        }
    }

    /**
     * Walks every key of the shared cache and removes each entry whose expiry time has been
     * reached; call it periodically, because nothing else in this class evicts.
     */
    public static void clearExpiredCache()
    {
        Enumeration enumeration = EffectCache.dataCache.table.keys();
        while(enumeration.hasMoreElements())
        {
            String key = (String)enumeration.nextElement();
            EffectData data = (EffectData)EffectCache.dataCache.get(key);
            // The difference form means an entry is removed as soon as now equals its expiry:
            // expireTime 1,060,000 with now 1,060,000 gives 0, so it goes.
            if(Util.nowMillis() - data.expireTime >= 0L)
                EffectCache.dataCache.remove(key);
        }
    }

    /**
     * Mode 0 keeps the previous effectId and does no loading, because the mode 0 path in update
     * does not need this effect's frames to be loaded.
     */
    public final void setModeWithId(int mode, ObjectList items, int effectId)
    {
        this.mode = (byte)mode;
        this.items = items;
        if(mode != 0)
        {
            this.effectId = (short)effectId;
            loadData();
        }
    }

    /**
     * Same as setModeWithId, except offsetX is stored whatever the mode is.
     */
    public final void setModeWithIdAndOffset(int mode, ObjectList items, int effectId, int offsetX)
    {
        this.mode = (byte)mode;
        this.items = items;
        if(mode != 0)
        {
            this.effectId = (short)effectId;
            loadData();
        }
        this.offsetX = offsetX;
    }

    /**
     * Chooses a fixed effect id from the mode before loading; modes 5 and 11 to 16, and any mode
     * not listed, all use 126.
     */
    public final void setMode(int mode, ObjectList items)
    {
        // Narrowed to a byte before the switch, so for example mode 257 is stored as 1 and picks
        // 117.
        this.mode = (byte)mode;
        this.items = items;
        if(mode != 0)
        {
            switch(this.mode)
            {
            default:
                effectId = 126;
                break;

            case 1:
                effectId = 117;
                break;

            case 2:
                effectId = 128;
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

            case 3:
                effectId = 73;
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
            }
            loadData();
        }
    }

    /**
     * Loads immediately and leaves kind at 0, so advance plays the animation once, sets finished
     * and locks the owner if one was set.
     */
    public SkillEffect(int effectId, char marker)
    {
        this.effectId = (short)effectId;
        loadData();
        mode = -1;
    }

    /**
     * The flip value is kept only for drawFrameFlipped; the other draw methods use each part's own
     * flip.
     */
    public SkillEffect(int effectId, byte flip)
    {
        this.effectId = (short)effectId;
        loadData();
        mode = -1;
        this.flip = flip;
    }

    public SkillEffect(int effectId)
    {
        this.effectId = (short)effectId;
        loadData();
        mode = -1;
    }

    /**
     * timerIndex starts at -1 so advance does not re-arm nextTime; only the positioned
     * constructors turn the timer on for ids 164 and 210.
     */
    public SkillEffect(int effectId, long startTime, boolean repeatable, boolean fixedPosition, boolean followOwner, int loopCount)
    {
        timerIndex = -1;
        this.startTime = startTime;
        this.effectId = (short)effectId;
        loadData();
        mode = -1;
        // Example: -1 gives kind 3 (endless loop), 0 gives kind 1 (one pass), and now + 5000 gives
        // kind 2, which loops and reports finished after about five seconds.
        if(startTime == -1L)
            kind = 3;
        else
        if(startTime == 0L)
            kind = 1;
        else
            kind = 2;
        this.repeatable = repeatable;
        this.fixedPosition = fixedPosition;
        this.followOwner = followOwner;
        this.loopCount = loopCount;
    }

    /**
     * Places the effect at x, y and derives kind from startTime as the six-argument constructor
     * does; the coordinates are narrowed to short.
     */
    public SkillEffect(int effectId, int x, int y, long startTime)
    {
        timerIndex = -1;
        this.startTime = startTime;
        this.effectId = (short)effectId;
        loadData();
        mode = -1;
        this.x = (short)x;
        this.y = (short)y;
        if(startTime == -1L)
        {
            kind = 3;
            // The timer is armed only for these two ids and only in kind 3, since advance re-arms
            // nextTime only under kind 3.
            if(effectId == 164)
            {
                durationSec = 5;
                timerIndex = 18;
                // With durationSec 5, nextTime becomes now + 5000 milliseconds.
                nextTime = Util.nowMillis() + (long)(durationSec * 1000);
            }
            if(effectId == 210)
            {
                durationSec = 3;
                timerIndex = 20;
                nextTime = Util.nowMillis() + (long)(durationSec * 1000);
            }
        } else
        if(startTime == 0L)
            kind = 1;
        else
            kind = 2;
    }

    /**
     * Same as the four-argument positioned constructor, plus a loopCount that kind 2 reads to
     * decide between holding and looping.
     */
    public SkillEffect(int effectId, int x, int y, long startTime, byte loopCount)
    {
        timerIndex = -1;
        this.startTime = startTime;
        this.effectId = (short)effectId;
        loadData();
        mode = -1;
        this.x = (short)x;
        this.y = (short)y;
        if(startTime == -1L)
        {
            kind = 3;
            if(effectId == 164)
            {
                durationSec = 5;
                timerIndex = 18;
                nextTime = Util.nowMillis() + (long)(durationSec * 1000);
            }
            if(effectId == 210)
            {
                durationSec = 3;
                timerIndex = 20;
                nextTime = Util.nowMillis() + (long)(durationSec * 1000);
            }
        } else
        if(startTime == 0L)
            kind = 1;
        else
            kind = 2;
        this.loopCount = loopCount;
    }

    /**
     * kind and mode keep their defaults of 0, so the draw methods that check mode draw nothing,
     * and advance plays the animation once before setting finished.
     */
    public SkillEffect(int effectId, int x, int y, int extra)
    {
        this.effectId = (short)effectId;
        this.x = (short)x;
        this.y = (short)y;
        loadData();
    }

    /**
     * Copies the flag only when it is true, so a not-yet-loaded EffectData can never clear loaded.
     */
    private void applyLoaded(EffectData m)
    {
        if(m != null && m.loaded)
            loaded = m.loaded;
    }

    /**
     * Returns false on the call that triggers loadData even if that load succeeds, so drawing
     * begins on the following call.
     */
    private boolean ensureLoaded()
    {
        if(loaded)
            return true;
        loadData();
        return false;
    }

    /**
     * Falls back to a four-slot array of nulls while the data is missing, so that callers indexing
     * action 0 to 3, as update does, see null instead of an exception.
     */
    public final byte[][] getFrames()
    {
        EffectData m = EffectCache.getData((short)(skillId + Rng.idOffset));
        // The condition reduces to m == null || !m.loaded; the same pattern recurs throughout the
        // class.
        if(m == null || m != null && !m.loaded)
            return new byte[4][];
        else
            return m.chunks;
    }

    /**
     * Draws the first part list of the current frame at x, y, but only when flipX is true and the
     * mode is not 0; flipX acts only as a visibility gate and does not change the transform.
     */
    public final void drawFrameIfVisible(ScaledGraphics g, int x, int y, boolean flipX)
    {
        if(mode == 0)
            return;
        if(!ensureLoaded())
            return;
        if(!flipX)
            return;
        EffectData m = (EffectData)EffectCache.dataCache.get(skillId + Rng.idOffset + "");
        if(m == null || m != null && !m.loaded)
            return;
        // frameIndex comes from the table and can point past the frames actually parsed; such
        // frames are skipped instead of being read.
        if(frameIndex >= m.cache.size())
            return;
        EffectFrame m1 = (EffectFrame)m.cache.get(frameIndex);
        try
        {
            ObjectList items = m1.first;
            for(int i = 0; i < items.size(); i++)
            {
                FramePart part = (FramePart)items.get(i);
                ImagePiece track = m.groups[part.pieceIndex];
                EffectImage m2;
                // A part whose image is not ready yet is skipped, while the remaining parts are
                // still tried, so a frame can appear partly drawn.
                if((m2 = EffectCache.getImage((short)(skillId + Rng.idOffset))) == null || m2.image == null)
                    continue;
                short dx = part.dx;
                int w = track.width;
                int h = track.height;
                short srcX = track.srcX;
                short srcY = track.srcY;
                // The source rectangle is clamped to the image: with an image 100 wide, srcX 90
                // and width 20 give w = 10, while srcX 120 is reset to 0 and keeps its full width.
                if(srcX > m2.image.getWidth())
                    srcX = 0;
                if(srcY > m2.image.getHeight())
                    srcY = 0;
                if(srcX + w > m2.image.getWidth())
                    w = m2.image.getWidth() - srcX;
                if(srcY + h > m2.image.getHeight())
                    h = m2.image.getHeight() - srcY;
                // A part flip of 1 maps to transform 2 and any other value to 0; the part offsets
                // dx and dy are added to the anchor.
                g.drawRegion(m2.image, srcX, srcY, w, h, part.flip != 1 ? 0 : 2, x + dx, y + part.dy, 0);
            }

        }
        catch(Exception _ex)
        {
            _ex.printStackTrace();
        }
    }

    /**
     * Same as drawFrameIfVisible without the visibility gate: draws the first part list of the
     * current frame at the given anchor unless the mode is 0.
     */
    public final void drawFrame(ScaledGraphics g, int x, int y)
    {
        if(mode == 0)
            return;
        if(!ensureLoaded())
            return;
        EffectData m = (EffectData)EffectCache.dataCache.get(skillId + Rng.idOffset + "");
        if(m == null || m != null && !m.loaded)
            return;
        if(frameIndex >= m.cache.size())
            return;
        EffectFrame m1 = (EffectFrame)m.cache.get(frameIndex);
        try
        {
            ObjectList items = m1.first;
            for(int i = 0; i < items.size(); i++)
            {
                FramePart part = (FramePart)items.get(i);
                ImagePiece track = m.groups[part.pieceIndex];
                EffectImage m2;
                if((m2 = EffectCache.getImage((short)(skillId + Rng.idOffset))) == null || m2.image == null)
                    continue;
                short dx = part.dx;
                int w = track.width;
                int h = track.height;
                short srcX = track.srcX;
                short srcY = track.srcY;
                if(srcX > m2.image.getWidth())
                    srcX = 0;
                if(srcY > m2.image.getHeight())
                    srcY = 0;
                if(srcX + w > m2.image.getWidth())
                    w = m2.image.getWidth() - srcX;
                if(srcY + h > m2.image.getHeight())
                    h = m2.image.getHeight() - srcY;
                g.drawRegion(m2.image, srcX, srcY, w, h, part.flip != 1 ? 0 : 2, x + dx, y + part.dy, 0);
            }

        }
        catch(Exception _ex)
        {
            _ex.printStackTrace();
        }
    }

    /**
     * Same drawing as drawFrame, but without the mode check, so it also draws in mode 0.
     */
    public final void drawFrameMirrored(ScaledGraphics g, int x, int y)
    {
        if(!ensureLoaded())
            return;
        EffectData m = (EffectData)EffectCache.dataCache.get(skillId + Rng.idOffset + "");
        if(m == null || m != null && !m.loaded)
            return;
        if(frameIndex >= m.cache.size())
            return;
        EffectFrame m1 = (EffectFrame)m.cache.get(frameIndex);
        try
        {
            ObjectList items = m1.first;
            for(int i = 0; i < items.size(); i++)
            {
                FramePart part = (FramePart)items.get(i);
                ImagePiece track = m.groups[part.pieceIndex];
                EffectImage m2;
                if((m2 = EffectCache.getImage((short)(skillId + Rng.idOffset))) == null || m2.image == null)
                    continue;
                short dx = part.dx;
                int w = track.width;
                int h = track.height;
                short srcX = track.srcX;
                short srcY = track.srcY;
                if(srcX > m2.image.getWidth())
                    srcX = 0;
                if(srcY > m2.image.getHeight())
                    srcY = 0;
                if(srcX + w > m2.image.getWidth())
                    w = m2.image.getWidth() - srcX;
                if(srcY + h > m2.image.getHeight())
                    h = m2.image.getHeight() - srcY;
                g.drawRegion(m2.image, srcX, srcY, w, h, part.flip != 1 ? 0 : 2, x + dx, y + part.dy, 0);
            }

        }
        catch(Exception _ex)
        {
            _ex.printStackTrace();
            new StringBuffer(" loi tai e  ").append(skillId).toString();
        }
    }

    /**
     * Draws the first part list at the given anchor with no mode check; its output matches
     * drawFrameMirrored.
     */
    public final void drawFrameAlt(ScaledGraphics g, int x, int y)
    {
        if(!ensureLoaded())
            return;
        EffectData m = (EffectData)EffectCache.dataCache.get(skillId + Rng.idOffset + "");
        if(m == null || m != null && !m.loaded)
            return;
        if(frameIndex >= m.cache.size())
            return;
        EffectFrame m1 = (EffectFrame)m.cache.get(frameIndex);
        try
        {
            ObjectList items = m1.first;
            for(int i = 0; i < items.size(); i++)
            {
                FramePart part = (FramePart)items.get(i);
                ImagePiece track = m.groups[part.pieceIndex];
                EffectImage m2;
                if((m2 = EffectCache.getImage((short)(skillId + Rng.idOffset))) == null || m2.image == null)
                    continue;
                short dx = part.dx;
                int w = track.width;
                int h = track.height;
                short srcX = track.srcX;
                short srcY = track.srcY;
                if(srcX > m2.image.getWidth())
                    srcX = 0;
                if(srcY > m2.image.getHeight())
                    srcY = 0;
                if(srcX + w > m2.image.getWidth())
                    w = m2.image.getWidth() - srcX;
                if(srcY + h > m2.image.getHeight())
                    h = m2.image.getHeight() - srcY;
                g.drawRegion(m2.image, srcX, srcY, w, h, part.flip != 1 ? 0 : 2, x + dx, y + part.dy, 0);
            }

        }
        catch(Exception _ex)
        {
            _ex.printStackTrace();
            new StringBuffer(" loi tai e  ").append(skillId).toString();
        }
    }

    /**
     * Ignores each part's flip and uses this.flip, set by the byte constructor, for every part.
     */
    public final void drawFrameFlipped(ScaledGraphics g, int x, int y)
    {
        if(!ensureLoaded())
            return;
        EffectData m = (EffectData)EffectCache.dataCache.get(skillId + Rng.idOffset + "");
        if(m == null || m != null && !m.loaded)
            return;
        if(frameIndex >= m.cache.size())
            return;
        EffectFrame m1 = (EffectFrame)m.cache.get(frameIndex);
        try
        {
            ObjectList items = m1.first;
            for(int i = 0; i < items.size(); i++)
            {
                FramePart part = (FramePart)items.get(i);
                ImagePiece track = m.groups[part.pieceIndex];
                EffectImage m2;
                if((m2 = EffectCache.getImage((short)(skillId + Rng.idOffset))) == null || m2.image == null)
                    continue;
                short dx = part.dx;
                int w = track.width;
                int h = track.height;
                short srcX = track.srcX;
                short srcY = track.srcY;
                if(srcX > m2.image.getWidth())
                    srcX = 0;
                if(srcY > m2.image.getHeight())
                    srcY = 0;
                if(srcX + w > m2.image.getWidth())
                    w = m2.image.getWidth() - srcX;
                if(srcY + h > m2.image.getHeight())
                    h = m2.image.getHeight() - srcY;
                g.drawRegion(m2.image, srcX, srcY, w, h, flip, x + dx, y + part.dy, 0);
            }

        }
        catch(Exception _ex)
        {
            _ex.printStackTrace();
            new StringBuffer(" loi tai e  ").append(skillId).toString();
        }
    }

    /**
     * Anchors at the sprite's own x and y fields instead of taking coordinates, and draws the
     * first part list with no mode check.
     */
    public final void drawHeadFrame(ScaledGraphics g)
    {
        if(!ensureLoaded())
            return;
        EffectData m = (EffectData)EffectCache.dataCache.get(skillId + Rng.idOffset + "");
        if(m == null || m != null && !m.loaded)
            return;
        if(frameIndex >= m.cache.size())
            return;
        EffectFrame m1 = (EffectFrame)m.cache.get(frameIndex);
        try
        {
            ObjectList items = m1.first;
            for(int i = 0; i < items.size(); i++)
            {
                FramePart part = (FramePart)items.get(i);
                ImagePiece track = m.groups[part.pieceIndex];
                EffectImage m2;
                if((m2 = EffectCache.getImage((short)(skillId + Rng.idOffset))) == null || m2.image == null)
                    continue;
                short dx = part.dx;
                int w = track.width;
                int h = track.height;
                short srcX = track.srcX;
                short srcY = track.srcY;
                if(srcX > m2.image.getWidth())
                    srcX = 0;
                if(srcY > m2.image.getHeight())
                    srcY = 0;
                if(srcX + w > m2.image.getWidth())
                    w = m2.image.getWidth() - srcX;
                if(srcY + h > m2.image.getHeight())
                    h = m2.image.getHeight() - srcY;
                g.drawRegion(m2.image, srcX, srcY, w, h, part.flip == 1 ? 2 : 0, x + dx, y + part.dy, 0);
            }

        }
        catch(Exception _ex)
        {
            _ex.printStackTrace();
            new StringBuffer(" loi tai e  ").append(skillId).toString();
        }
    }

    /**
     * Draws the second part list at the sprite's own position, moved down by dy; failures are
     * swallowed without printing.
     */
    public final void drawSecondaryFrame(ScaledGraphics g, int dy)
    {
        if(!ensureLoaded())
            return;
        EffectData m = (EffectData)EffectCache.dataCache.get(skillId + Rng.idOffset + "");
        if(m == null || m != null && !m.loaded)
            return;
        if(frameIndex >= m.cache.size())
            return;
        EffectFrame m1 = (EffectFrame)m.cache.get(frameIndex);
        try
        {
            ObjectList items = m1.second;
            for(int i = 0; i < items.size(); i++)
            {
                FramePart part = (FramePart)items.get(i);
                ImagePiece track = m.groups[part.pieceIndex];
                EffectImage m2;
                if((m2 = EffectCache.getImage((short)(skillId + Rng.idOffset))) == null || m2.image == null)
                    continue;
                short dx = part.dx;
                int w = track.width;
                int h = track.height;
                short srcX = track.srcX;
                short srcY = track.srcY;
                if(srcX > m2.image.getWidth())
                    srcX = 0;
                if(srcY > m2.image.getHeight())
                    srcY = 0;
                if(srcX + w > m2.image.getWidth())
                    w = m2.image.getWidth() - srcX;
                if(srcY + h > m2.image.getHeight())
                    h = m2.image.getHeight() - srcY;
                g.drawRegion(m2.image, srcX, srcY, w, h, part.flip != 1 ? 0 : 2, x + dx, y + part.dy + dy, 0);
            }

        }
        catch(Exception _ex)
        {
            (new StringBuffer("loi ne ")).append(effectId).toString();
        }
    }

    /**
     * Draws an explicitly chosen frame instead of frameIndex and mirrors the layout for directions
     * 2 and 6.
     */
    public final void drawFrameRotated(ScaledGraphics g, int x, int y, int direction, int frame)
    {
        if(mode == 0)
            return;
        if(!ensureLoaded())
            return;
        EffectData m = (EffectData)EffectCache.dataCache.get(skillId + Rng.idOffset + "");
        if(m == null || m != null && !m.loaded)
            return;
        // The frame argument is bounds-checked against the parsed frames, so a caller may pass any
        // non-negative frame number.
        if(frame >= m.cache.size())
            return;
        EffectFrame m1 = (EffectFrame)m.cache.get(frame);
        try
        {
            ObjectList items = m1.first;
            for(int i = 0; i < items.size(); i++)
            {
                FramePart part = (FramePart)items.get(i);
                ImagePiece track = m.groups[part.pieceIndex];
                EffectImage m2;
                if((m2 = EffectCache.getImage((short)(skillId + Rng.idOffset))) == null || m2.image == null)
                    continue;
                int dx = part.dx;
                int w = track.width;
                int h = track.height;
                short srcX = track.srcX;
                short srcY = track.srcY;
                if(srcX > m2.image.getWidth())
                    srcX = 0;
                if(srcY > m2.image.getHeight())
                    srcY = 0;
                if(srcX + w > m2.image.getWidth())
                    w = m2.image.getWidth() - srcX;
                if(srcY + h > m2.image.getHeight())
                    h = m2.image.getHeight() - srcY;
                int flipX = part.flip != 1 ? 0 : 2;
                // For directions 2 and 6 the transform is toggled and the part is reflected around
                // the anchor: dx 10 with w 20 becomes dx -30, so it spans -30 to -10 instead of 10
                // to 30.
                if(direction == 2 || direction == 6)
                {
                    flipX = flipX != 2 ? 2 : 0;
                    dx = -(dx + w);
                }
                g.drawRegion(m2.image, srcX, srcY, w, h, flipX, x + dx, y + part.dy, 0);
            }

        }
        catch(Exception _ex)
        {
            _ex.printStackTrace();
        }
    }

    /**
     * Mirrored variant of drawFrameRotated that draws the second part list; it checks loading
     * before the mode.
     */
    public final void drawFrameRotatedMirror(ScaledGraphics g, int x, int y, int direction, int frame)
    {
        if(!ensureLoaded())
            return;
        if(mode == 0)
            return;
        EffectData m = (EffectData)EffectCache.dataCache.get(skillId + Rng.idOffset + "");
        if(m == null || m != null && !m.loaded)
            return;
        if(frame >= m.cache.size())
            return;
        EffectFrame m1 = (EffectFrame)m.cache.get(frame);
        try
        {
            ObjectList items = m1.second;
            for(int i = 0; i < items.size(); i++)
            {
                FramePart part = (FramePart)items.get(i);
                ImagePiece track = m.groups[part.pieceIndex];
                EffectImage m2;
                if((m2 = EffectCache.getImage((short)(skillId + Rng.idOffset))) == null || m2.image == null)
                    continue;
                int dx = part.dx;
                int w = track.width;
                int h = track.height;
                short srcX = track.srcX;
                short srcY = track.srcY;
                if(srcX > m2.image.getWidth())
                    srcX = 0;
                if(srcY > m2.image.getHeight())
                    srcY = 0;
                if(srcX + w > m2.image.getWidth())
                    w = m2.image.getWidth() - srcX;
                if(srcY + h > m2.image.getHeight())
                    h = m2.image.getHeight() - srcY;
                int flipX = part.flip != 1 ? 0 : 2;
                if(direction == 2 || direction == 6)
                {
                    flipX = flipX != 2 ? 2 : 0;
                    dx = -(dx + w);
                }
                g.drawRegion(m2.image, srcX, srcY, w, h, flipX, x + dx, y + part.dy, 0);
            }

        }
        catch(Exception _ex)
        {
            (new StringBuffer("loi ne ")).append(effectId).toString();
        }
    }

    /**
     * Second-part-list counterpart of drawFrameIfVisible: draws only when flipX is true and the
     * mode is not 0.
     */
    public final void drawFrameIfVisibleMirror(ScaledGraphics g, int x, int y, boolean flipX)
    {
        if(!ensureLoaded())
            return;
        if(mode == 0)
            return;
        if(!flipX)
            return;
        EffectData m = (EffectData)EffectCache.dataCache.get(skillId + Rng.idOffset + "");
        if(m == null || m != null && !m.loaded)
            return;
        if(frameIndex >= m.cache.size())
            return;
        EffectFrame m1 = (EffectFrame)m.cache.get(frameIndex);
        try
        {
            ObjectList items = m1.second;
            for(int i = 0; i < items.size(); i++)
            {
                FramePart part = (FramePart)items.get(i);
                ImagePiece track = m.groups[part.pieceIndex];
                EffectImage m2;
                if((m2 = EffectCache.getImage((short)(skillId + Rng.idOffset))) == null || m2.image == null)
                    continue;
                short dx = part.dx;
                int w = track.width;
                int h = track.height;
                short srcX = track.srcX;
                short srcY = track.srcY;
                if(srcX > m2.image.getWidth())
                    srcX = 0;
                if(srcY > m2.image.getHeight())
                    srcY = 0;
                if(srcX + w > m2.image.getWidth())
                    w = m2.image.getWidth() - srcX;
                if(srcY + h > m2.image.getHeight())
                    h = m2.image.getHeight() - srcY;
                g.drawRegion(m2.image, srcX, srcY, w, h, part.flip != 1 ? 0 : 2, x + dx, y + part.dy, 0);
            }

        }
        catch(Exception _ex)
        {
            (new StringBuffer("loi ne ")).append(effectId).toString();
        }
    }

    /**
     * Draws the second part list of the current frame at the given anchor with no mode check.
     */
    public final void drawFrameBody(ScaledGraphics g, int x, int y)
    {
        if(!ensureLoaded())
            return;
        EffectData m = (EffectData)EffectCache.dataCache.get(skillId + Rng.idOffset + "");
        if(m == null || m != null && !m.loaded)
            return;
        if(frameIndex >= m.cache.size())
            return;
        EffectFrame m1 = (EffectFrame)m.cache.get(frameIndex);
        try
        {
            ObjectList items = m1.second;
            for(int i = 0; i < items.size(); i++)
            {
                FramePart part = (FramePart)items.get(i);
                ImagePiece track = m.groups[part.pieceIndex];
                EffectImage m2;
                if((m2 = EffectCache.getImage((short)(skillId + Rng.idOffset))) == null || m2.image == null)
                    continue;
                short dx = part.dx;
                int w = track.width;
                int h = track.height;
                short srcX = track.srcX;
                short srcY = track.srcY;
                if(srcX > m2.image.getWidth())
                    srcX = 0;
                if(srcY > m2.image.getHeight())
                    srcY = 0;
                if(srcX + w > m2.image.getWidth())
                    w = m2.image.getWidth() - srcX;
                if(srcY + h > m2.image.getHeight())
                    h = m2.image.getHeight() - srcY;
                g.drawRegion(m2.image, srcX, srcY, w, h, part.flip != 1 ? 0 : 2, x + dx, y + part.dy, 0);
            }

        }
        catch(Exception _ex)
        {
            (new StringBuffer("loi ne ")).append(effectId).toString();
        }
    }

    /**
     * Draws the merged part list at the sprite's own position; an offscreen sprite is skipped
     * unless configuration option 2 is on.
     */
    public final void drawFrameAtPosition(ScaledGraphics g)
    {
        if(!ensureLoaded())
            return;
        if(offscreen && !code.main.Game.config.options[2])
            return;
        EffectData m = (EffectData)EffectCache.dataCache.get(skillId + Rng.idOffset + "");
        if(m == null || m != null && !m.loaded)
            return;
        if(frameIndex >= m.cache.size())
            return;
        EffectFrame m1 = (EffectFrame)m.cache.get(frameIndex);
        try
        {
            ObjectList items = m1.merged();
            for(int i = 0; i < items.size(); i++)
            {
                FramePart part = (FramePart)items.get(i);
                ImagePiece track = m.groups[part.pieceIndex];
                EffectImage m2;
                if((m2 = EffectCache.getImage((short)(skillId + Rng.idOffset))) == null || m2.image == null)
                    continue;
                short dx = part.dx;
                int w = track.width;
                int h = track.height;
                short srcX = track.srcX;
                short srcY = track.srcY;
                if(srcX > m2.image.getWidth())
                    srcX = 0;
                if(srcY > m2.image.getHeight())
                    srcY = 0;
                if(srcX + w > m2.image.getWidth())
                    w = m2.image.getWidth() - srcX;
                if(srcY + h > m2.image.getHeight())
                    h = m2.image.getHeight() - srcY;
                g.drawRegion(m2.image, srcX, srcY, w, h, part.flip != 1 ? 0 : 2, x + dx, y + part.dy, 0);
            }

        }
        catch(Exception _ex)
        {
            _ex.printStackTrace();
        }
    }

    /**
     * Same as drawFrameRotated, except the data is fetched through EffectCache.getData rather than
     * read straight from dataCache.
     */
    public final void drawFrameOriented(ScaledGraphics g, int x, int y, int direction, int frame)
    {
        if(mode == 0)
            return;
        if(!ensureLoaded())
            return;
        EffectData m = EffectCache.getData((short)(skillId + Rng.idOffset));
        if(m == null || m != null && !m.loaded)
            return;
        if(frame >= m.cache.size())
            return;
        EffectFrame m1 = (EffectFrame)m.cache.get(frame);
        try
        {
            ObjectList items = m1.first;
            for(int i = 0; i < items.size(); i++)
            {
                FramePart part = (FramePart)items.get(i);
                ImagePiece track = m.groups[part.pieceIndex];
                EffectImage m2;
                if((m2 = EffectCache.getImage((short)(skillId + Rng.idOffset))) == null || m2.image == null)
                    continue;
                int dx = part.dx;
                int w = track.width;
                int h = track.height;
                short srcX = track.srcX;
                short srcY = track.srcY;
                if(srcX > m2.image.getWidth())
                    srcX = 0;
                if(srcY > m2.image.getHeight())
                    srcY = 0;
                if(srcX + w > m2.image.getWidth())
                    w = m2.image.getWidth() - srcX;
                if(srcY + h > m2.image.getHeight())
                    h = m2.image.getHeight() - srcY;
                int flipX = part.flip != 1 ? 0 : 2;
                if(direction == 2 || direction == 6)
                {
                    flipX = flipX != 2 ? 2 : 0;
                    dx = -(dx + w);
                }
                g.drawRegion(m2.image, srcX, srcY, w, h, flipX, x + dx, y + part.dy, 0);
            }

        }
        catch(Exception _ex)
        {
            _ex.printStackTrace();
        }
    }

    /**
     * Oriented drawing of the second part list; the image is looked up once before the loop
     * instead of once per part.
     */
    public final void drawFrameOrientedBody(ScaledGraphics g, int x, int y, int direction, int frame)
    {
        if(!ensureLoaded())
            return;
        if(mode == 0)
            return;
        EffectData m = EffectCache.getData((short)(skillId + Rng.idOffset));
        if(m == null || m != null && !m.loaded)
            return;
        if(frame >= m.cache.size())
            return;
        EffectFrame m1 = (EffectFrame)m.cache.get(frame);
        try
        {
            ObjectList parts = m1.second;
            EffectImage img = EffectCache.getImage((short)(skillId + Rng.idOffset));
            for(int i = 0; i < parts.size(); i++)
            {
                FramePart part = (FramePart)parts.get(i);
                ImagePiece track = m.groups[part.pieceIndex];
                if(img == null || img.image == null)
                    continue;
                int dx = part.dx;
                int w = track.width;
                int h = track.height;
                short srcX = track.srcX;
                short srcY = track.srcY;
                if(srcX > img.image.getWidth())
                    srcX = 0;
                if(srcY > img.image.getHeight())
                    srcY = 0;
                if(srcX + w > img.image.getWidth())
                    w = img.image.getWidth() - srcX;
                if(srcY + h > img.image.getHeight())
                    h = img.image.getHeight() - srcY;
                int flipX = part.flip != 1 ? 0 : 2;
                if(direction == 2 || direction == 6)
                {
                    flipX = flipX != 2 ? 2 : 0;
                    dx = -(dx + w);
                }
                g.drawRegion(img.image, srcX, srcY, w, h, flipX, x + dx, y + part.dy, 0);
            }

        }
        catch(Exception _ex)
        {
            (new StringBuffer("loi ne ")).append(effectId).toString();
        }
    }

    /**
     * params is parallel to the targets: params[i] goes to target i's child, shared among the
     * three and five children of modes 7 and 13. Children that already hold a
     * positive damage keep it. For modes 2 and 8 the first child gets the whole array. Mode 9
     * children are ChainShots and take the damage field directly.
     */
    public final void applyParams()
    {
        if(mode != 2 && mode != 8 && mode != 9)
        {
            // Example for mode 7 with params {90, 60}: children 0 to 2 each get 90 / 3 = 30 and
            // children 3 to 5 get 20; integer division drops remainders.
            int per = mode == 7 ? 3 : (mode == 13 ? 5 : 1);
            for(int i = 0; i < children.size(); i++)
            {
                Sprite child;
                // A child that already has positive damage keeps it, so damage delivered at spawn
                // time is not overwritten.
                if((child = (Sprite)children.get(i)) != null && child.getDamage() <= 0)
                    child.setDamage(params[i / per] / per);
            }
        }
        // Only the first child receives the array, since modes 2 and 8 each spawn a single child
        // per cast.
        if((mode == 2 || mode == 8) && children.size() > 0)
        {
            Sprite child;
            if((child = (Sprite)children.get(0)) != null)
                child.damages = params;
        }
        if(mode == 9)
        {
            for(int i = 0; i < children.size(); i++)
            {
                ChainShot shot;
                // Mode 9 children must be ChainShot, matching what update adds for that mode.
                if((shot = (ChainShot)children.get(i)) != null && shot.damage <= 0)
                    shot.damage = params[i];
            }
        }
    }

    /**
     * Called every tick with the casting actor. It first steps the frame table, then fires once,
     * when the owner's cast frame reaches the threshold of the owner's current skill effect,
     * spawning the mode's children for each target. Any exception, including one from an unloaded
     * owner effect, is printed and ends that tick.
     */
    public final void update(ActorType m)
    {
        try
        {
            EffectData data;
            if((data = EffectCache.getData((short)(skillId + Rng.idOffset))) == null || data != null && !data.loaded)
                return;
            // Mode 30 unlocks the actor on every tick, so the lock set when case 30 fires lasts
            // only until the next update.
            if(mode == 30)
                m.setLocked(false);
            if(mode != 0 && data.table != null)
            {
                // frameStep runs up to the table length and then wraps; with length 4 the steps go
                // 1, 2, 3, 4, 0. At step 4 frameIndex keeps its old value for one tick.
                frameStep++;
                if(frameStep > data.table.length)
                    frameStep = 0;
                if(frameStep < data.table.length)
                    frameIndex = data.table[frameStep];
            }
            // After firing, later ticks only animate.
            if(started)
                return;
            // Mode 0 fires without waiting for this effect's data: a HomingMover toward the first
            // target, with damage taken from params[0] when params exist.
            if(mode == 0)
            {
                Actor npc;
                if((npc = (Actor)items.get(0)) != null)
                {
                    // Resets the actor's attack step before the mover is spawned.
                    m.attackStep = 0;
                    Sprite r2 = new HomingMover(m, npc);
                    if(params != null)
                        r2.setDamage(params[0]);
                    if(m.equals(GameScreen2.player))
                        children.add(r2);
                    EffectList.addBackground(r2);
                    started = true;
                }
                return;
            }
            // The other modes wait for this effect's own data to be loaded as well.
            if(!loaded)
                return;
            short action;
            // Action 2 uses the frame set and threshold of action 3.
            if((action = m.actionIndex) == 2)
                action = 3;
            // Runs on every tick before firing: unless the owner's current effect is suppressed, a
            // mode outside 0 to 21 ends the owner's cast and zeroes its timer.
            if(m.skillEffect != null && !m.skillEffect.suppressed && (mode > 21 || mode < 0))
            {
                m.endCast();
                m.castTimer = 0;
            }
            EffectData ownerData;
            // Waits while the owner's effect has no frames for this action or castFrame is below
            // sizes[action]; with sizes[3] = 6 the effect fires on the first tick where castFrame
            // is at least 6. If the owner's data is not loaded, indexing null throws and the tick
            // ends in the handler below.
            if(m.skillEffect.getFrames()[action] == null
                    || m.castFrame < ((ownerData = EffectCache.getData((short)(m.skillEffect.skillId + Rng.idOffset))) != null
                            && ownerData.loaded ? ownerData.sizes : null)[action])
                return;
            // The latch is set before spawning, so an exception part-way through spawning does not
            // cause a second attempt.
            started = true;
            if(mode != 2 && !suppressed)
                GameScreen2.onSkillCast(m.actionIndex, m.actionArg, m);
            // For an actor that is not visible, with option 2 off, the targets are dropped and
            // nothing spawns; the effect still counts as started.
            if(!m.isVisible() && !code.main.Game.config.options[2])
            {
                items.clear();
                return;
            }
            if(items == null || items.size() <= 0)
                return;
            switch(mode)
            {
            // One TrailProjectile per non-null target, aimed at its position, carrying params[i]
            // when present.
            case 1:
                for(int i = 0; i < items.size(); i++)
                {
                    Actor npc = (Actor)items.get(i);
                    if(npc == null)
                        continue;
                    Sprite r1;
                    (r1 = new TrailProjectile(m.posX, m.posY, npc.posX, npc.posY, 65)).setTarget(npc);
                    r1.setCaster(m);
                    if(params != null && i < params.length)
                        r1.setDamage(params[i]);
                    // Only children cast by the player are tracked, so applyParams and
                    // hasActiveChild see only the player's projectiles.
                    if(m.equals(GameScreen2.player))
                        children.add(r1);
                    EffectList.addBackground(r1);
                }

                break;

            case 2:
                // With damage already known the SkillEffect2 is not tracked; without it, the child
                // is tracked so that applyParams can later pass it the whole array.
                if(params != null)
                {
                    EffectList.addBackground(new SkillEffect2(m, items, (byte)0, params));
                } else
                {
                    SkillEffect2 effect = new SkillEffect2(m, items, (byte)0);
                    children.add(effect);
                    EffectList.addBackground(effect);
                }
                break;

            // Projectile2 starts 30 pixels above the caster and is given the target actor itself
            // rather than a fixed point.
            case 3:
                for(int i = 0; i < items.size(); i++)
                {
                    Actor npc = (Actor)items.get(i);
                    if(npc == null)
                        continue;
                    Sprite h = new Projectile2(m.posX, (short)(m.posY - 30), npc, (byte)2, (byte)-2, (byte)0, (byte)30);
                    if(params != null && i < params.length)
                        h.setDamage(params[i]);
                    if(m.equals(GameScreen2.player))
                        children.add(h);
                    h.setCaster(m);
                    EffectList.addBackground(h);
                }

                break;

            // With params, each ArrowShot gets its damage at construction (0 when params is
            // shorter than the target list) and is not tracked; without params it is tracked for
            // the player.
            case 4:
                for(int i = 0; i < items.size(); i++)
                {
                    Actor npc = (Actor)items.get(i);
                    if(npc == null)
                        continue;
                    if(params != null && params.length > 0)
                    {
                        EffectList.addBackground(new ArrowShot(m.posX, (short)(m.posY - 30), npc, m, i < params.length ? params[i] : 0));
                    } else
                    {
                        ArrowShot shot;
                        EffectList.addBackground(shot = new ArrowShot(m.posX, (short)(m.posY - 30), npc, m));
                        if(m.equals(GameScreen2.player))
                            children.add(shot);
                    }
                }

                break;

            // Unlike case 3, this Projectile2 is aimed at the target's position at cast time and
            // then also given the target.
            case 5:
                for(int i = 0; i < items.size(); i++)
                {
                    Actor npc = (Actor)items.get(i);
                    if(npc == null)
                        continue;
                    Sprite d;
                    (d = new Projectile2(m.posX, (short)(m.posY - 30), npc.posX, npc.posY, (byte)6, (byte)-3, (byte)0, (byte)30)).setCaster(m);
                    if(m.equals(GameScreen2.player))
                        children.add(d);
                    if(params != null && i < params.length)
                        d.setDamage(params[i]);
                    d.setTarget(npc);
                    EffectList.addBackground(d);
                }

                break;

            // HomingShot children are added to the foreground list, unlike most other modes, which
            // use the background list.
            case 6:
                for(int i = 0; i < items.size(); i++)
                {
                    Actor npc = (Actor)items.get(i);
                    if(npc == null)
                        continue;
                    Sprite b = new HomingShot(m.posX, m.posY, npc);
                    if(m.equals(GameScreen2.player))
                        children.add(b);
                    if(params != null && i < params.length)
                        b.setDamage(params[i]);
                    b.setCaster(m);
                    EffectList.addForeground(b);
                }

                break;

            // Three Missile3 per target, in variants 0, 3 and 6, each carrying a third of the
            // damage: params[i] = 100 gives 33 each, losing 1 to integer division.
            case 7:
                for(int i = 0; i < items.size(); i++)
                {
                    Actor npc = (Actor)items.get(i);
                    if(npc == null)
                        continue;
                    Sprite c = new Missile3(m.posX, m.posY, npc, 0);
                    if(m.equals(GameScreen2.player))
                        children.add(c);
                    if(params != null && i < params.length)
                        c.setDamage(params[i] / 3);
                    c.setCaster(m);
                    EffectList.addForeground(c);
                    Sprite e1;
                    (e1 = new Missile3(m.posX, m.posY, npc, 3)).setCaster(m);
                    if(m.equals(GameScreen2.player))
                        children.add(e1);
                    if(params != null && i < params.length)
                        e1.setDamage(params[i] / 3);
                    EffectList.addForeground(e1);
                    Sprite b;
                    (b = new Missile3(m.posX, m.posY, npc, 6)).setCaster(m);
                    if(m.equals(GameScreen2.player))
                        children.add(b);
                    if(params != null && i < params.length)
                        b.setDamage(params[i] / 3);
                    EffectList.addForeground(b);
                }

                break;

            // A single OrbitingTurret receives every target; it is tracked only when params is
            // null, so that applyParams can supply the array later.
            case 8:
                if(params != null)
                {
                    OrbitingTurret turret;
                    (turret = new OrbitingTurret(m.posX, m.posY, items, params)).setCaster(m);
                    EffectList.addForeground(turret);
                } else
                {
                    OrbitingTurret orbitingTurret;
                    (orbitingTurret = new OrbitingTurret(m.posX, m.posY, items)).setCaster(m);
                    EffectList.addForeground(orbitingTurret);
                    children.add(orbitingTurret);
                }
                break;

            // ChainShot goes to GameScreen2.shots instead of the effect lists, with damage
            // params[i], or 0 when params is too short or null.
            case 9:
                for(int i = 0; i < items.size(); i++)
                {
                    Actor npc = (Actor)items.get(i);
                    if(npc == null)
                        continue;
                    if(params != null)
                    {
                        ChainShot shot = new ChainShot();
                        int z = 0;
                        if(i < params.length)
                            z = params[i];
                        shot.init(m.posX, m.posY, m, npc, z, 122, 123, 124, 135, (byte)1, (byte)20);
                        GameScreen2.shots.add(shot);
                    } else
                    {
                        ChainShot shot;
                        (shot = new ChainShot()).init(m.posX, m.posY, m, npc, 0, 122, 123, 124, 135, (byte)1, (byte)20);
                        GameScreen2.shots.add(shot);
                        children.add(shot);
                    }
                }

                break;

            // Sets GameScreen2.pageIndex to 103 before any ring is spawned.
            case 10:
                GameScreen2.pageIndex = 103;
                for(int i = 0; i < items.size(); i++)
                {
                    Actor npc = (Actor)items.get(i);
                    if(npc == null)
                        continue;
                    Sprite f;
                    (f = new OrbitRing(npc)).setCaster(m);
                    if(m.equals(GameScreen2.player))
                        children.add(f);
                    if(params != null && i < params.length)
                        f.setDamage(params[i]);
                    EffectList.addBackground(f);
                }

                break;

            case 11:
                for(int i = 0; i < items.size(); i++)
                {
                    Actor npc = (Actor)items.get(i);
                    if(npc == null)
                        continue;
                    // Each emitter starts 80 pixels left of and 40 pixels above its target.
                    Sprite k = new SparkEmitter((short)(npc.posX - 80), (short)(npc.posY - 40), npc);
                    if(params != null && i < params.length)
                        k.setDamage(params[i]);
                    if(m.equals(GameScreen2.player))
                        children.add(k);
                    EffectList.addBackground(k);
                }

                break;

            // No child sprite: plays animation 63 on each target and shows params[i] at once,
            // facing -1 when the caster stands to the target's right and 1 otherwise.
            case 12:
                for(int i = 0; i < items.size(); i++)
                {
                    Actor npc = (Actor)items.get(i);
                    if(npc == null)
                        continue;
                    EffectList.addAnimation(63, npc.posX, npc.posY);
                    if(params != null && i < params.length)
                        Sprite.showDamage(params[i], 0, npc.posX, npc.posY, m.posX > npc.posX ? -1 : 1);
                }

                break;

            // Five ArcShots per target, with the fifth argument j * 3 giving 0, 3, 6, 9 and 12,
            // each carrying a fifth of params[i], which matches the per-child split in
            // applyParams.
            case 13:
                for(int i = 0; i < items.size(); i++)
                {
                    Actor npc = (Actor)items.get(i);
                    if(npc != null)
                        npc.setTag(tag);
                    for(int j = 0; j < 5; j++)
                    {
                        ArcShot arc = new ArcShot(m.posX, m.posY - 25, npc.posX, npc.posY, j * 3, 13, m, npc);
                        if(params != null && i < params.length)
                            arc.setDamage(params[i] / 5);
                        if(m.equals(GameScreen2.player))
                            children.add(arc);
                        EffectList.addBackground(arc);
                    }

                }

                break;

            // One Trail per target from the caster, carrying params[i] when present.
            case 14:
                for(int i = 0; i < items.size(); i++)
                {
                    Actor npc = (Actor)items.get(i);
                    Sprite m1 = new Trail(m.posX, m.posY, npc.posX, npc.posY, m, npc);
                    if(params != null && i < params.length)
                        m1.setDamage(params[i]);
                    if(m.equals(GameScreen2.player))
                        children.add(m1);
                    EffectList.addBackground(m1);
                }

                break;

            // HomingMissile children go to the foreground list.
            case 15:
                for(int i = 0; i < items.size(); i++)
                {
                    Actor npc = (Actor)items.get(i);
                    Sprite l1 = new HomingMissile(m.posX, m.posY, m, npc);
                    if(params != null && i < params.length)
                        l1.setDamage(params[i]);
                    if(m.equals(GameScreen2.player))
                        children.add(l1);
                    EffectList.addForeground(l1);
                }

                break;

            // Each Ring carries a quarter of params[i] and is never tracked, so applyParams cannot
            // change it later.
            case 16:
                for(int i = 0; i < items.size(); i++)
                {
                    Actor npc = (Actor)items.get(i);
                    Sprite p1 = new Ring(npc.posX, npc.posY, m);
                    if(params != null && i < params.length)
                        p1.setDamage(params[i] / 4);
                    EffectList.addBackground(p1);
                }

                break;

            // Same as case 12, but with animation 56.
            case 17:
                for(int i = 0; i < items.size(); i++)
                {
                    Actor npc = (Actor)items.get(i);
                    if(npc == null)
                        continue;
                    EffectList.addAnimation(56, npc.posX, npc.posY);
                    if(params != null && i < params.length)
                        Sprite.showDamage(params[i], 0, npc.posX, npc.posY, m.posX > npc.posX ? -1 : 1);
                }

                break;

            // FallingRing at each target's position, with params[i] or 0.
            case 18:
                for(int i = 0; i < items.size(); i++)
                {
                    Actor npc = (Actor)items.get(i);
                    int z = 0;
                    if(params != null && i < params.length)
                        z = params[i];
                    EffectList.addBackground(new FallingRing(npc.posX, npc.posY, z, m, npc));
                }

                break;

            // The halved damage is shown immediately and also passed to StrikeEffect: params[i] =
            // 81 shows 40.
            case 19:
                for(int i = 0; i < items.size(); i++)
                {
                    Actor npc = (Actor)items.get(i);
                    int damage = 0;
                    if(npc == null)
                        continue;
                    if(params != null && i < params.length)
                        damage = params[i] / 2;
                    Painter.addGroundEffect(npc.posX, npc.posY, 67);
                    Painter.addEffect(npc.posX, npc.posY, 14);
                    Sprite.showDamage(damage, 0, npc.posX, npc.posY, m.posX > npc.posX ? -1 : 1);
                    EffectList.addAnimation(57, npc.posX, npc.posY);
                    EffectList.addBackground(new StrikeEffect(m, npc, damage));
                }

                break;

            // BoltEffect from the caster to each target, with params[i] or 0.
            case 20:
                for(int i = 0; i < items.size(); i++)
                {
                    Actor npc = (Actor)items.get(i);
                    if(npc == null)
                        continue;
                    int damage = 0;
                    if(params != null && i < params.length)
                        damage = params[i];
                    EffectList.addBackground(new BoltEffect(m.posX, m.posY, npc, m, damage));
                }

                break;

            // Shows half of params[i] and launches missile 18 from the caster with that same
            // halved value.
            case 21:
                for(int i = 0; i < items.size(); i++)
                {
                    Actor npc = (Actor)items.get(i);
                    if(npc == null)
                        continue;
                    int damage = 0;
                    if(params != null && i < params.length)
                        damage = params[i] / 2;
                    Sprite.showDamage(damage, 0, npc.posX, npc.posY, m.posX > npc.posX ? -1 : 1);
                    EffectList.addAnimation(11, npc.posX, npc.posY);
                    GameScreen2.spawnMissile(18, m, npc, m.posX, m.posY, damage, 16);
                }

                break;

            // Returns without ending the cast, unlike the later modes.
            case 22:
                return;

            case 23:
                if(m.equals(GameScreen2.player))
                    m.endCast();
                break;

            // Clears the targets first; the list object is shared with whoever passed it to
            // setMode.
            case 24:
                items.clear();
                if(m.equals(GameScreen2.player))
                    m.endCast();
                break;

            // One LinkEffect per target, then the player's cast ends.
            case 25:
                for(int i = 0; i < items.size(); i++)
                {
                    Actor npc = (Actor)items.get(i);
                    EffectList.addBackground(new LinkEffect(m, npc));
                }

                if(m.equals(GameScreen2.player))
                    m.endCast();
                break;

            // Missile3 variant 0 with no damage set, one per target.
            case 26:
                for(int i = 0; i < items.size(); i++)
                {
                    Actor npc = (Actor)items.get(i);
                    EffectList.addForeground(new Missile3(m.posX, m.posY, npc, 0));
                }

                if(m.equals(GameScreen2.player))
                    m.endCast();
                break;

            // Modes 27, 30, 32 and 33 hand all targets to one SkillEffect2, with variants 11, 14,
            // 10 and 17 respectively.
            case 27:
                EffectList.addBackground(new SkillEffect2(m, items, (byte)11));
                if(m.equals(GameScreen2.player))
                    m.endCast();
                break;

            case 28:
                if(m.equals(GameScreen2.player))
                    m.endCast();
                break;

            case 29:
                if(m.equals(GameScreen2.player))
                    m.endCast();
                break;

            // The lock set here is lifted by the unlock at the top of the next update call.
            case 30:
                m.setLocked(true);
                EffectList.addBackground(new SkillEffect2(m, items, (byte)14));
                if(m.equals(GameScreen2.player))
                    m.endCast();
                break;

            case 31:
                if(m.equals(GameScreen2.player))
                    m.endCast();
                break;

            case 32:
                EffectList.addBackground(new SkillEffect2(m, items, (byte)10));
                if(m.equals(GameScreen2.player))
                    m.endCast();
                break;

            case 33:
                EffectList.addBackground(new SkillEffect2(m, items, (byte)17));
                if(m.equals(GameScreen2.player))
                    m.endCast();
                break;

            case 34:
                if(m.equals(GameScreen2.player))
                    m.endCast();
                break;

            case 35:
                if(m.equals(GameScreen2.player))
                    m.endCast();
                break;

            case 36:
                if(m.equals(GameScreen2.player))
                    m.endCast();
                break;

            case 37:
                if(m.equals(GameScreen2.player))
                    m.endCast();
                break;

            case 38:
                if(m.equals(GameScreen2.player))
                    m.endCast();
                break;

            case 39:
                if(m.equals(GameScreen2.player))
                    m.endCast();
                break;

            case 40:
                if(m.equals(GameScreen2.player))
                    m.endCast();
                break;

            case 41:
                if(m.equals(GameScreen2.player))
                    m.endCast();
                break;

            case 42:
                if(m.equals(GameScreen2.player))
                    m.endCast();
                break;

            case 43:
                if(m.equals(GameScreen2.player))
                    m.endCast();
                break;

            case 44:
                if(m.equals(GameScreen2.player))
                    m.endCast();
                break;

            case 45:
                if(m.equals(GameScreen2.player))
                    m.endCast();
                break;

            // The remaining modes, and any mode not listed, including -1, only end the cast when
            // the owner is the player.
            default:
                if(m.equals(GameScreen2.player))
                    m.endCast();
                break;
            }
        }
        catch(Exception _ex)
        {
            _ex.printStackTrace();
        }
    }

    /**
     * The owner is read only by advance, which locks it when a kind 0 run finishes.
     */
    public final void setOwner(ActorType owner)
    {
        this.owner = owner;
    }

    /**
     * Steps forward through the table and wraps: with length 4, step 3 becomes 4, which exceeds 3,
     * so it returns to 0. Any exception simply ends the call.
     */
    public final void nextFrame()
    {
        if(!loaded)
            return;
        EffectData m = EffectCache.getData((short)(skillId + Rng.idOffset));
        if(m == null || m != null && !m.loaded)
            return;
        try
        {
            frameStep++;
            if(frameStep > m.table.length - 1)
                frameStep = 0;
            frameIndex = m.table[frameStep];
        }
        catch(Exception _ex)
        {
            return;
        }
    }

    /**
     * Steps forward but holds on the last entry instead of wrapping: with length 4 the steps go 1,
     * 2, 3, 3, 3.
     */
    public final void prevFrame()
    {
        if(!loaded)
            return;
        EffectData m = EffectCache.getData((short)(skillId + Rng.idOffset));
        if(m == null || m != null && !m.loaded)
            return;
        if(frameStep < m.table.length)
            frameStep++;
        if(frameStep > m.table.length - 1)
            frameStep = (byte)(m.table.length - 1);
        frameIndex = m.table[frameStep];
    }

    /**
     * Returns the frame table, or null while unloaded, and syncs the loaded flag as a side effect.
     */
    public final byte[] getFrameData()
    {
        EffectData m = EffectCache.getData((short)(skillId + Rng.idOffset));
        if(m == null || m != null && !m.loaded)
            return null;
        if(m != null && !loaded)
            loaded = m.loaded;
        return m.table;
    }

    /**
     * Moves one step under the rule chosen by kind and sets finished when that rule says the
     * effect is over; it does nothing until the data and at least one frame are available.
     */
    public final void advance()
    {
        EffectData m = EffectCache.getData((short)(skillId + Rng.idOffset));
        if(m == null || m != null && !m.loaded)
            return;
        if(m != null && !loaded)
            loaded = m.loaded;
        if(m.cache.size() <= 0)
            return;
        try
        {
            switch(kind)
            {
            case 0:
                // When frameStep equals the table length, the lookup below throws, the empty
                // handler absorbs it, and the previous frame stays shown for that tick.
                frameStep++;
                // Skill 11 fires its side effects exactly once per pass, on step 15: a painter
                // effect 20 pixels below the sprite and a random page index.
                if(skillId == 11 && frameStep == 15)
                {
                    Painter.addEffect(x, y + 20, 55);
                    GameScreen2.pageIndex = Rng.nextInt(1, 5);
                }
                if(frameStep > m.table.length)
                {
                    finished = true;
                    frameStep = 0;
                    if(skillId == 63)
                        GameScreen2.pageIndex = Rng.nextInt(1, 5);
                    // When a kind 0 run finishes, the owner is locked.
                    if(owner != null && !owner.locked)
                        owner.setLocked(true);
                }
                frameIndex = m.table[frameStep];
                break;

            case 1:
                frameStep++;
                if(frameStep > m.table.length)
                {
                    frameStep = 0;
                    finished = true;
                }
                frameIndex = m.table[frameStep];
                break;

            case 2:
                frameStep++;
                // Past the end, loopCount 0 parks the step on the last entry, a positive loopDelay
                // waits that many seconds before restarting, and otherwise the loop restarts at
                // once.
                if(frameStep > m.table.length)
                    if(loopCount == 0)
                        frameStep = (byte)(m.table.length - 1);
                    else
                    if(loopDelay > 0)
                    {
                        // While waiting, frameStep keeps climbing past the table, and the guard
                        // below leaves frameIndex on its last value.
                        if(Util.nowMillis() - lastTime > (long)(loopDelay * 1000))
                        {
                            frameStep = 0;
                            lastTime = Util.nowMillis();
                        }
                    } else
                    {
                        frameStep = 0;
                    }
                // The finished flag depends only on time, not on the table: with startTime = now +
                // 3000 it is set about three seconds in, even in the middle of a loop.
                if(startTime - Util.nowMillis() < 0L)
                    finished = true;
                if(frameStep < m.table.length)
                    frameIndex = m.table[frameStep];
                break;

            case 3:
                // Re-arms nextTime by durationSec seconds whenever it has lapsed; only ids 164 and
                // 210 have a positive timerIndex.
                if(timerIndex != -1 && timerIndex > 0 && nextTime - Util.nowMillis() <= 0L)
                    nextTime = Util.nowMillis() + (long)(durationSec * 1000);
                frameStep++;
                // Same looping as kind 2, without loopCount and without ever setting finished.
                if(frameStep > m.table.length)
                    if(loopDelay > 0)
                    {
                        if(Util.nowMillis() - lastTime > (long)(loopDelay * 1000))
                        {
                            frameStep = 0;
                            lastTime = Util.nowMillis();
                        }
                    } else
                    {
                        frameStep = 0;
                    }
                if(frameStep < m.table.length)
                    frameIndex = m.table[frameStep];
                break;

            default:
                return;
            }
        }
        catch(Exception _ex) { }
    }

    /**
     * True while any tracked child is still active; effects cast by non-player actors have no
     * tracked children and always return false.
     */
    public final boolean hasActiveChild()
    {
        for(int i = 0; i < children.size(); i++)
        {
            Sprite child;
            if((child = (Sprite)children.get(i)) != null && child.active)
                return true;
        }

        return false;
    }

    /**
     * Returns the data's count field, or 0 while the data is missing or unloaded.
     */
    public final int getDelay()
    {
        EffectData m = (EffectData)EffectCache.dataCache.get(skillId + Rng.idOffset + "");
        if(m == null || m != null && !m.loaded)
            return 0;
        else
            return m.count;
    }

    /**
     * Returns the data's maxCount through EffectCache.getData, or 0 while unloaded.
     */
    public final int getCount()
    {
        EffectData m = EffectCache.getData((short)(skillId + Rng.idOffset));
        if(m == null || m != null && !m.loaded)
            return 0;
        else
            return m.maxCount;
    }

    public final int getX()
    {
        return x;
    }

    public final int getY()
    {
        return y;
    }

    /**
     * Takes effect on the next loop end in kinds 2 and 3.
     */
    public final void setLoopDelay(byte loopDelay)
    {
        this.loopDelay = loopDelay;
    }

    /**
     * Number of parsed frames, or 0 while unloaded; frame arguments must be below this value to be
     * drawn.
     */
    public final int getFrameCount()
    {
        EffectData m = (EffectData)EffectCache.dataCache.get(skillId + Rng.idOffset + "");
        if(m == null || m != null && !m.loaded)
            return 0;
        else
            return m.cache.size();
    }

    public static void clearStatics()
    {
    }

    /**
     * Creates a Registry each time it is called; the static block calls it once when the class is
     * loaded.
     */
    public static void initStatics()
    {
        new Registry();
    }

    static
    {
        // Runs once on class load: registers the class under 47 and then calls initStatics.
        Static.regClass(47);
        initStatics();
    }
}

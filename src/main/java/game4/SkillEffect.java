/*
 * Plays an animated skill effect whose frame data is parsed from a resource under
 * /datahd/effskill/ and shared through ImageCache.entries, keyed by the decimal text of skillKey +
 * Rand.keyOffset. The constructors and start methods pick a resource id and call loadData. The
 * draw methods read the current entry of the parsed command list and blit its tiles from the
 * cached image. advance, nextFrame and prevFrame step frameCounter through the data's kinds
 * sequence to choose that entry. update(Actor) waits until the caster's own animation reaches a
 * per-facing threshold, then spawns child sprites for each target according to kind; children of
 * the player's casts are kept in effects, where applyParams and hasActiveChild reach them. Parsed
 * data is stamped to expire 60 seconds after it was last loaded, and clearExpired evicts stale
 * entries.
 */
package game4;

import game4.code.main.GameMain;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Enumeration;

/**
 * kind chooses what update spawns, and mode chooses how advance plays the frames; the two are set
 * independently by different constructors and start methods.
 */
public final class SkillEffect extends Entity2 {
   /**
    * Zero is the chase behaviour in update, and the draw methods that test kind draw nothing for
    * it; the standalone constructors set -1, and update's switch handles 1 to 45.
    */
   public byte kind;
   /**
    * Targets of the cast, read by index in update; kind 0 uses only element 0, and cases 4, 19 and
    * others skip null entries.
    */
   public ObjectList items = new ObjectList();
   /**
    * Read only by advance in mode 2, where 0 holds the last frame after the sequence ends instead
    * of restarting it.
    */
   private int loopMode;
   /**
    * Seconds to wait before a finished loop restarts in modes 2 and 3; 0 restarts on the next
    * step. Set through setLoopDelay.
    */
   private byte loopSeconds = 0;
   /**
    * Per-target values indexed like items; may be null, and update checks i < params.length before
    * reading, so a shorter array leaves later targets at their defaults.
    */
   public int[] params;
   /**
    * Copied from EffectData.loaded by applyData, getFrameBytes and advance; while false,
    * checkLoaded makes every draw call retry loadData and skip drawing.
    */
   public boolean loaded;
   /**
    * Resource id requested by the constructors and start methods; loadData copies it into
    * skillKey, which all later lookups use.
    */
   public short skillId = 0;
   /**
    * Index into data.commands for the frame the draw methods show; taken from
    * data.kinds[frameCounter], so it is a command index, not a step count.
    */
   private byte frame;
   /**
    * Position in the data.kinds sequence. Being a byte, it counts up to 127 before wrapping
    * negative.
    */
   public byte frameCounter;
   /**
    * Receives setFlag(true) when a mode 0 play finishes, provided the owner is not done.
    */
   private Actor owner = null;
   /**
    * The id actually used in every cache key; it stays 0 until loadData runs.
    */
   public short skillKey = 0;
   public boolean flagT;
   public boolean flagU;
   public boolean flagV;
   /**
    * Playback mode read by advance: 0 plays once with finish hooks, 1 plays once, 2 plays until
    * expireTime, 3 loops forever. Constructors that take no expireTime leave it at 0.
    */
   private byte mode = 0;
   /**
    * Stored by startAt even when its type is 0; nothing else in this class reads it.
    */
   public int extra;
   /**
    * When true, update skips the GameScreen.notifyEvent call; update also reads it on the caster's
    * own effect to decide whether to reset the caster's action.
    */
   public boolean hidden = false;
   /**
    * Latch set by update once spawning has been attempted, so the spawn switch runs at most once
    * per effect.
    */
   private boolean started;
   /**
    * Transform handed straight to drawRegion by drawFlipped, replacing the per-tile transform.
    */
   private byte flip;
   /**
    * -1 means no periodic timer; the positional constructors set 18 or 20 for ids 164 and 210 in
    * looping mode.
    */
   private int timerId;
   /**
    * Period of that timer in seconds; converted to milliseconds when nextTime is computed.
    */
   private int durationSec;
   /**
    * Absolute time, from GameUtil.currentTime, at which the timer next falls due; advance pushes
    * it forward by durationSec once reached.
    */
   private long nextTime;
   /**
    * Children spawned by update for the player's casts, in spawn order; may hold nulls from kind 4
    * and is indexed by applyParams.
    */
   private ObjectList effects = new ObjectList();
   /**
    * Absolute time at which mode 2 sets finished; -1 and 0 are not times but select modes 3 and 1
    * in the constructors.
    */
   public long expireTime;
   /**
    * Time of the last delayed loop restart, compared against loopSeconds in modes 2 and 3; starts
    * at 0, so the first delayed restart happens as soon as the delay has passed since time 0.
    */
   private long lastTime;

   /**
    * Leaves kind and skillId at 0 and loads nothing; startType, start or startAt must be called
    * before the effect can draw.
    */
   public SkillEffect() {
   }

   /**
    * Resolves skillId to parsed EffectData. A cache hit refreshes that entry's expiry and applies
    * it; a miss reads the whole bundled resource, parses it into a new EffectData, stamps its
    * expiry, stores it under the same key and applies it. When no resource is bundled, nothing is
    * applied and loaded stays false, so later draws retry through checkLoaded.
    */
   private void loadData() {
      try {
         // All lookups below and in the other methods use skillKey, so it must be set before the
         // cache key is built.
         this.skillKey = this.skillId;
         EffectData cached;
         // The key is the int sum skillKey + Rand.keyOffset turned into decimal text by the ""
         // concatenation; every string-keyed lookup in this class builds it the same way.
         if ((cached = (EffectData)ImageCache.entries.get(this.skillKey + Rand.keyOffset + "")) == null) {
            InputStream stream;
            // The resource name is skillKey in decimal appended to the folder path, without any
            // offset.
            if ((stream = GameUtil.getResourceStream("/datahd/effskill/" + this.skillKey)) != null) {
               DataInputStream input;
               // The buffer is sized from available() narrowed to short, then filled by a single
               // read call into it.
               byte[] bytes = new byte[(short)(input = new DataInputStream(stream)).available()];
               input.read(bytes, 0, bytes.length);
               EffectData parsed;
               (parsed = new EffectData()).parse(bytes);
               // The parsed data lives for 60000 ms from now unless a later load refreshes it;
               // clearExpired drops it after that.
               parsed.expiresAt = GameUtil.currentTime() + 60000L;
               // Storing under the same string key lets the next loadData for this id take the
               // cache branch and skip parsing.
               ImageCache.entries.putByKey(this.skillKey + Rand.keyOffset + "", parsed);
               // applyData only copies the loaded flag; the draw methods fetch the data again from
               // the cache on each call.
               this.applyData(parsed);

               try {
                  // Both streams are closed after the data is applied, and the return sits inside
                  // the try so a failing close still leaves loadData without reaching the fallback
                  // below.
                  stream.close();
                  input.close();
                  return;
               } catch (Exception e) {
                  return;
               }
            }

            // not bundled locally: ask the cache to obtain it
            ImageCache.getData((short)(this.skillKey + Rand.keyOffset));
         } else {
            // Each cache hit in loadData pushes the expiry 60000 ms past the current time, so an
            // entry stays alive while effects keep loading it.
            cached.expiresAt = GameUtil.currentTime() + 60000L;
            this.applyData(cached);
         }
      } catch (Exception e) {
         // Any failure while reading or parsing is printed and swallowed; loaded stays false, so
         // the next draw retries the load.
         e.printStackTrace();
      }
   }

   public static void clears() {
   }

   /**
    * Drops every cached entry whose expiry time has been reached; each value in the map is cast to
    * EffectData, so every entry must be one.
    */
   public static void clearExpired() {
      // The enumeration walks the keys of the map's underlying table while entries are removed
      // from it.
      Enumeration keys = ImageCache.entries.table.keys();

      while(keys.hasMoreElements()) {
         String key = (String)keys.nextElement();
         EffectData data = (EffectData)ImageCache.entries.get(key);
         // An entry is removed at or after its expiry: with expiresAt = T + 60000, a call at
         // exactly T + 60000 gives 0 and removes it.
         if (GameUtil.currentTime() - data.expiresAt >= 0L) {
            ImageCache.entries.remove(key);
         }
      }
   }

   /**
    * Sets the kind and targets, then maps the kind to a fixed resource id and loads it. Type 0
    * leaves skillId unchanged and loads nothing, since kind 0 spawns a chase in update without its
    * own frames.
    */
   public final void startType(int type, ObjectList targets) {
      this.kind = (byte)type;
      this.items = targets;
      if (type != 0) {
         // Kinds 5 and 11 to 16 and any kind not listed all share id 126; kinds 1 to 4 and 6 to 10
         // each have their own id.
         switch (this.kind) {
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

         // Loading after the switch means skillKey and the cache key match the id just chosen.
         this.loadData();
      }
   }

   /**
    * Same as startType but the caller supplies the resource id; type 0 stores the targets and
    * loads nothing.
    */
   public final void start(int type, ObjectList targets, int id) {
      this.kind = (byte)type;
      this.items = targets;
      if (type != 0) {
         // The id is narrowed to short, so callers must pass values that fit in a short.
         this.skillId = (short)id;
         this.loadData();
      }
   }

   /**
    * Like start, but also records extra, which is stored whatever the type, even when no data is
    * loaded.
    */
   public final void startAt(int type, ObjectList targets, int id, int extra) {
      this.kind = (byte)type;
      this.items = targets;
      if (type != 0) {
         this.skillId = (short)id;
         this.loadData();
      }

      this.extra = extra;
   }

   /**
    * The char argument only selects this overload. kind becomes -1, which is nonzero, so the draw
    * methods that skip kind 0 will draw this effect.
    */
   public SkillEffect(int id, char marker) {
      this.skillId = (short)id;
      this.loadData();
      this.kind = -1;
   }

   /**
    * As the single-id constructor, plus the flip transform that drawFlipped passes to drawRegion.
    */
   public SkillEffect(int id, byte flip) {
      this.skillId = (short)id;
      this.loadData();
      this.kind = -1;
      this.flip = flip;
   }

   /**
    * Standalone effect with mode 0, so advance plays it once, then sets finished and notifies any
    * owner.
    */
   public SkillEffect(int id) {
      this.skillId = (short)id;
      this.loadData();
      this.kind = -1;
   }

   /**
    * Timed effect: expireTime selects the mode as the comment below states, and loopMode only
    * matters in mode 2. The three flags are stored for other code and are not read in this class.
    */
   public SkillEffect(int id, long expireTime, boolean flagT, boolean flagU, boolean flagV, int loopMode) {
      // timerId is set to -1 explicitly so advance's mode 3 timer check skips this effect.
      this.timerId = -1;
      this.expireTime = expireTime;
      this.skillId = (short)id;
      this.loadData();
      this.kind = -1;
      // -1 loops forever, 0 plays once, anything else lasts until expireTime
      if (expireTime == -1L) {
         this.mode = 3;
      } else if (expireTime == 0L) {
         this.mode = 1;
      } else {
         this.mode = 2;
      }

      this.flagT = flagT;
      this.flagU = flagU;
      this.flagV = flagV;
      this.loopMode = loopMode;
   }

   /**
    * Positioned effect for drawAt, drawOffset and drawSelf, which draw at posX and posY. In
    * looping mode, ids 164 and 210 also get a periodic timer of 5 and 3 seconds that advance keeps
    * rescheduling.
    */
   public SkillEffect(int id, int x, int y, long expireTime) {
      this.timerId = -1;
      this.expireTime = expireTime;
      this.skillId = (short)id;
      this.loadData();
      this.kind = -1;
      this.posX = (short)x;
      this.posY = (short)y;
      if (expireTime == -1L) {
         this.mode = 3;
         // Example: id 164 created at time T gets nextTime = T + 5 * 1000 = T + 5000, and advance
         // moves it on by 5000 each time it is reached.
         if (id == 164) {
            this.durationSec = 5;
            this.timerId = 18;
            // durationSec * 1000 is computed in int and only then widened to long.
            this.nextTime = GameUtil.currentTime() + (long)(this.durationSec * 1000);
         }

         if (id == 210) {
            this.durationSec = 3;
            this.timerId = 20;
            this.nextTime = GameUtil.currentTime() + (long)(this.durationSec * 1000);
         }
      } else if (expireTime == 0L) {
         this.mode = 1;
      } else {
         this.mode = 2;
      }

   }

   /**
    * Same as the four-argument positional constructor, with loopMode also stored for mode 2's
    * end-of-sequence choice.
    */
   public SkillEffect(int id, int x, int y, long expireTime, byte loopMode) {
      this.timerId = -1;
      this.expireTime = expireTime;
      this.skillId = (short)id;
      this.loadData();
      this.kind = -1;
      this.posX = (short)x;
      this.posY = (short)y;
      if (expireTime == -1L) {
         this.mode = 3;
         if (id == 164) {
            this.durationSec = 5;
            this.timerId = 18;
            this.nextTime = GameUtil.currentTime() + (long)(this.durationSec * 1000);
         }

         if (id == 210) {
            this.durationSec = 3;
            this.timerId = 20;
            this.nextTime = GameUtil.currentTime() + (long)(this.durationSec * 1000);
         }
      } else if (expireTime == 0L) {
         this.mode = 1;
      } else {
         this.mode = 2;
      }

      // A loopMode of 0 makes a mode 2 effect hold its last frame; any other value restarts it.
      this.loopMode = loopMode;
   }

   /**
    * The fourth argument is not read. kind and mode keep their default 0, so drawFrame,
    * drawCurrent and the other methods that test kind draw nothing, while drawAt, drawSelf and
    * drawOffset still draw at the stored position.
    */
   public SkillEffect(int id, int x, int y, int unused) {
      this.skillId = (short)id;
      this.posX = (short)x;
      this.posY = (short)y;
      this.loadData();
   }

   /**
    * Only ever raises loaded to true; a null or unloaded EffectData leaves the field as it was.
    */
   private void applyData(EffectData data) {
      if (data != null && data.loaded) {
         this.loaded = data.loaded;
      }

   }

   /**
    * A false result means this call only started a load; callers skip drawing on that call even if
    * the load just succeeded, so the first frame appears on the next call.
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
    * Returns the parsed tables, or a fresh array of four null slots when data is missing or
    * unloaded, so callers can index slots 0 to 3 and test for null instead of handling a missing
    * array.
    */
   public final byte[][] getData() {
      EffectData data;
      return (data = ImageCache.getData((short)(this.skillKey + Rand.keyOffset))) == null || data != null && !data.loaded ? new byte[4][] : data.tables;
   }

   /**
    * Draws the front tile list of the current frame at x, y. Nothing is drawn for kind 0, while
    * data is unloaded, when visible is false, or when frame is past the end of the command list.
    */
   public final void drawFrame(ScaledGraphics g, int x, int y, boolean visible) {
      if (this.kind != 0) {
         if (!this.checkLoaded()) {
            return;
         }
         if (visible) {
            EffectData data;
            if ((data = (EffectData)ImageCache.entries.get(this.skillKey + Rand.keyOffset + "")) == null || data != null && !data.loaded) {
               return;
            }
            // frame comes from the kinds sequence, and this bound check stops an entry with no
            // command from being read.
            if (this.frame < data.commands.size()) {
               ListPair pair = (ListPair)data.commands.get(this.frame);

               try {
                  // Each command entry holds two tile lists; this method draws front, and
                  // drawBoolLayer, drawOffset and drawOther draw back.
                  ObjectList tiles = pair.front;

                  for(int t = 0; t < tiles.size(); ++t) {
                     Tile tile = (Tile)tiles.get(t);
                     // tileX indexes the rectangle table for the source region; tileY is the
                     // horizontal offset and tileZ the vertical offset from the draw point.
                     Rectangle rect = data.frames[tile.tileX];
                     ImageSlot slot;
                     // The image is looked up once per tile; a missing image skips that tile and
                     // the rest of the frame is still drawn.
                     if ((slot = ImageCache.getImage((short)(this.skillKey + Rand.keyOffset))) != null && slot.image != null) {
                        short dx = tile.tileY;
                        int width = rect.width;
                        int height = rect.height;
                        short srcX = rect.x;
                        short srcY = rect.y;
                        // keep the source region inside the image
                        if (srcX > slot.image.getWidth()) {
                           srcX = 0;
                        }

                        if (srcY > slot.image.getHeight()) {
                           srcY = 0;
                        }

                        // Example: image width 100, srcX 90, width 20 gives width 10. A srcX of
                        // 120 is first reset to 0 above, so the full width 20 fits. A srcX of
                        // exactly 100 is not reset and leaves width 0.
                        if (srcX + width > slot.image.getWidth()) {
                           width = slot.image.getWidth() - srcX;
                        }

                        if (srcY + height > slot.image.getHeight()) {
                           height = slot.image.getHeight() - srcY;
                        }

                        // Tiles with state 1 use transform 2 and all others 0; the last argument
                        // is the anchor passed to drawRegion.
                        g.drawRegion(slot.image, srcX, srcY, width, height, tile.state == 1 ? 2 : 0, x + dx, y + tile.tileZ, 0);
                     }
                  }
               } catch (Exception e) {
                  // A bad tile index or cast stops the rest of this frame, and the error is
                  // printed.
                  e.printStackTrace();
               }
            }

         }
      }
   }

   /**
    * Same front-list drawing as drawFrame but without the visible argument; still skips kind 0 and
    * unloaded data.
    */
   public final void drawCurrent(ScaledGraphics g, int x, int y) {
      if (this.kind != 0) {
         if (!this.checkLoaded()) {
            return;
         }
         EffectData data;
         if ((data = (EffectData)ImageCache.entries.get(this.skillKey + Rand.keyOffset + "")) == null || data != null && !data.loaded) {
            return;
         }
         if (this.frame < data.commands.size()) {
            ListPair pair = (ListPair)data.commands.get(this.frame);

            try {
               ObjectList tiles = pair.front;

               for(int t = 0; t < tiles.size(); ++t) {
                  Tile tile = (Tile)tiles.get(t);
                  Rectangle rect = data.frames[tile.tileX];
                  ImageSlot slot;
                  if ((slot = ImageCache.getImage((short)(this.skillKey + Rand.keyOffset))) != null && slot.image != null) {
                     short dx = tile.tileY;
                     int width = rect.width;
                     int height = rect.height;
                     short srcX = rect.x;
                     short srcY = rect.y;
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

                     g.drawRegion(slot.image, srcX, srcY, width, height, tile.state == 1 ? 2 : 0, x + dx, y + tile.tileZ, 0);
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

      }
   }

   /**
    * Draws the front list of the current frame at x, y without testing kind, so a kind 0 effect is
    * drawn here.
    */
   public final void drawLayer(ScaledGraphics g, int x, int y) {
      if (!this.checkLoaded()) {
         return;
      }
      EffectData data;
      if ((data = (EffectData)ImageCache.entries.get(this.skillKey + Rand.keyOffset + "")) == null || data != null && !data.loaded) {
         return;
      }
      if (this.frame < data.commands.size()) {
         ListPair pair = (ListPair)data.commands.get(this.frame);

         try {
            ObjectList tiles = pair.front;

            for(int t = 0; t < tiles.size(); ++t) {
               Tile tile = (Tile)tiles.get(t);
               Rectangle rect = data.frames[tile.tileX];
               ImageSlot slot;
               if ((slot = ImageCache.getImage((short)(this.skillKey + Rand.keyOffset))) != null && slot.image != null) {
                  short dx = tile.tileY;
                  int width = rect.width;
                  int height = rect.height;
                  short srcX = rect.x;
                  short srcY = rect.y;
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

                  g.drawRegion(slot.image, srcX, srcY, width, height, tile.state == 1 ? 2 : 0, x + dx, y + tile.tileZ, 0);
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
            new StringBuffer(" loi tai e  ").append(this.skillKey).toString();
         }
      }

   }

   /**
    * Draws the back list of the current frame at x, y; unlike drawFrame it checks loading before
    * kind. Errors while drawing are swallowed without printing.
    */
   public final void drawBoolLayer(ScaledGraphics g, int x, int y, boolean visible) {
      if (this.checkLoaded()) {
         if (this.kind == 0) {
            return;
         }
         if (visible) {
            EffectData data;
            if ((data = (EffectData)ImageCache.entries.get(this.skillKey + Rand.keyOffset + "")) == null || data != null && !data.loaded) {
               return;
            }
            if (this.frame < data.commands.size()) {
               ListPair pair = (ListPair)data.commands.get(this.frame);

               try {
                  ObjectList tiles = pair.back;

                  for(int t = 0; t < tiles.size(); ++t) {
                     Tile tile = (Tile)tiles.get(t);
                     Rectangle rect = data.frames[tile.tileX];
                     ImageSlot slot;
                     if ((slot = ImageCache.getImage((short)(this.skillKey + Rand.keyOffset))) != null && slot.image != null) {
                        short dx = tile.tileY;
                        int width = rect.width;
                        int height = rect.height;
                        short srcX = rect.x;
                        short srcY = rect.y;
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

                        g.drawRegion(slot.image, srcX, srcY, width, height, tile.state == 1 ? 2 : 0, x + dx, y + tile.tileZ, 0);
                     }
                  }
               } catch (Exception e) {
                  new StringBuffer("loi ne ").append(this.skillId).toString();
               }
            }

         }
      }
   }

   /**
    * Draws the front list at x, y without testing kind, with errors printed.
    */
   public final void drawLayerAlt(ScaledGraphics g, int x, int y) {
      if (this.checkLoaded()) {
         EffectData data;
         if ((data = (EffectData)ImageCache.entries.get(this.skillKey + Rand.keyOffset + "")) == null || data != null && !data.loaded) {
            return;
         }
         if (this.frame < data.commands.size()) {
            ListPair pair = (ListPair)data.commands.get(this.frame);

            try {
               ObjectList tiles = pair.front;

               for(int t = 0; t < tiles.size(); ++t) {
                  Tile tile = (Tile)tiles.get(t);
                  Rectangle rect = data.frames[tile.tileX];
                  ImageSlot slot;
                  if ((slot = ImageCache.getImage((short)(this.skillKey + Rand.keyOffset))) != null && slot.image != null) {
                     short dx = tile.tileY;
                     int width = rect.width;
                     int height = rect.height;
                     short srcX = rect.x;
                     short srcY = rect.y;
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

                     g.drawRegion(slot.image, srcX, srcY, width, height, tile.state == 1 ? 2 : 0, x + dx, y + tile.tileZ, 0);
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
               new StringBuffer(" loi tai e  ").append(this.skillKey).toString();
            }
         }

      }
   }

   /**
    * Draws the front list at x, y with every tile using the flip transform, so tile state is
    * ignored; flip is 0 unless set by the byte constructor.
    */
   public final void drawFlipped(ScaledGraphics g, int x, int y) {
      if (this.checkLoaded()) {
         EffectData data;
         if ((data = (EffectData)ImageCache.entries.get(this.skillKey + Rand.keyOffset + "")) == null || data != null && !data.loaded) {
            return;
         }
         if (this.frame < data.commands.size()) {
            ListPair pair = (ListPair)data.commands.get(this.frame);

            try {
               ObjectList tiles = pair.front;

               for(int t = 0; t < tiles.size(); ++t) {
                  Tile tile = (Tile)tiles.get(t);
                  Rectangle rect = data.frames[tile.tileX];
                  ImageSlot slot;
                  if ((slot = ImageCache.getImage((short)(this.skillKey + Rand.keyOffset))) != null && slot.image != null) {
                     short dx = tile.tileY;
                     int width = rect.width;
                     int height = rect.height;
                     short srcX = rect.x;
                     short srcY = rect.y;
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

                     g.drawRegion(slot.image, srcX, srcY, width, height, this.flip, x + dx, y + tile.tileZ, 0);
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
               new StringBuffer(" loi tai e  ").append(this.skillKey).toString();
            }
         }

      }
   }

   /**
    * Draws the front list at the effect's own posX and posY rather than at caller coordinates.
    */
   public final void drawAt(ScaledGraphics g) {
      if (this.checkLoaded()) {
         EffectData data;
         if ((data = (EffectData)ImageCache.entries.get(this.skillKey + Rand.keyOffset + "")) == null || data != null && !data.loaded) {
            return;
         }
         if (this.frame < data.commands.size()) {
            ListPair pair = (ListPair)data.commands.get(this.frame);

            try {
               ObjectList tiles = pair.front;

               for(int t = 0; t < tiles.size(); ++t) {
                  Tile tile = (Tile)tiles.get(t);
                  Rectangle rect = data.frames[tile.tileX];
                  ImageSlot slot;
                  if ((slot = ImageCache.getImage((short)(this.skillKey + Rand.keyOffset))) != null && slot.image != null) {
                     short dx = tile.tileY;
                     int width = rect.width;
                     int height = rect.height;
                     short srcX = rect.x;
                     short srcY = rect.y;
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

                     g.drawRegion(slot.image, srcX, srcY, width, height, tile.state == 1 ? 2 : 0, this.posX + dx, this.posY + tile.tileZ, 0);
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
               new StringBuffer(" loi tai e  ").append(this.skillKey).toString();
            }
         }

      }
   }

   /**
    * Draws the back list at the effect's own position shifted down by offsetY; errors are
    * swallowed without printing.
    */
   public final void drawOffset(ScaledGraphics g, int offsetY) {
      if (this.checkLoaded()) {
         EffectData data;
         if ((data = (EffectData)ImageCache.entries.get(this.skillKey + Rand.keyOffset + "")) == null || data != null && !data.loaded) {
            return;
         }
         if (this.frame < data.commands.size()) {
            ListPair pair = (ListPair)data.commands.get(this.frame);

            try {
               ObjectList tiles = pair.back;

               for(int t = 0; t < tiles.size(); ++t) {
                  Tile tile = (Tile)tiles.get(t);
                  Rectangle rect = data.frames[tile.tileX];
                  ImageSlot slot;
                  if ((slot = ImageCache.getImage((short)(this.skillKey + Rand.keyOffset))) != null && slot.image != null) {
                     short dx = tile.tileY;
                     int width = rect.width;
                     int height = rect.height;
                     short srcX = rect.x;
                     short srcY = rect.y;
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

                     g.drawRegion(slot.image, srcX, srcY, width, height, tile.state == 1 ? 2 : 0, this.posX + dx, this.posY + tile.tileZ + offsetY, 0);
                  }
               }
            } catch (Exception e) {
               new StringBuffer("loi ne ").append(this.skillId).toString();
            }
         }

      }
   }

   /**
    * Draws the front list of the command entry frameIndex, given by the caller instead of the
    * current frame, and mirrors it for directions 2 and 6.
    */
   public final void drawScaled(ScaledGraphics g, int x, int y, int direction, int frameIndex) {
      if (this.kind != 0) {
         if (!this.checkLoaded()) {
            return;
         }
         EffectData data;
         if ((data = (EffectData)ImageCache.entries.get(this.skillKey + Rand.keyOffset + "")) == null || data != null && !data.loaded) {
            return;
         }
         if (frameIndex < data.commands.size()) {
            ListPair pair = (ListPair)data.commands.get(frameIndex);

            try {
               ObjectList tiles = pair.front;

               for(int t = 0; t < tiles.size(); ++t) {
                  Tile tile = (Tile)tiles.get(t);
                  Rectangle rect = data.frames[tile.tileX];
                  ImageSlot slot;
                  if ((slot = ImageCache.getImage((short)(this.skillKey + Rand.keyOffset))) != null && slot.image != null) {
                     // Held as int here because mirroring below can make the offset negative and
                     // larger than the tile's own value.
                     int dx = tile.tileY;
                     int width = rect.width;
                     int height = rect.height;
                     short srcX = rect.x;
                     short srcY = rect.y;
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

                     int transform = tile.state == 1 ? 2 : 0;
                     // directions 2 and 6 mirror the frame horizontally
                     if (direction == 2 || direction == 6) {
                        if (transform == 2) {
                           transform = 0;
                        } else {
                           transform = 2;
                        }

                        // Mirroring reflects the tile around x: with offset 10 and width 30 the
                        // tile covered x+10 to x+40 and now covers x-40 to x-10. The clamped width
                        // is used, so a clipped tile reflects by its visible width.
                        dx = -(dx + width);
                     }

                     g.drawRegion(slot.image, srcX, srcY, width, height, transform, x + dx, y + tile.tileZ, 0);
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

      }
   }

   /**
    * Mirrored drawing of the back list for entry frameIndex; here checkLoaded runs before the kind
    * test, and errors are swallowed without printing.
    */
   public final void drawScaledMirror(ScaledGraphics g, int x, int y, int direction, int frameIndex) {
      if (!this.checkLoaded()) {
         return;
      }
      if (this.kind != 0) {
         EffectData data;
         if ((data = (EffectData)ImageCache.entries.get(this.skillKey + Rand.keyOffset + "")) == null || data != null && !data.loaded) {
            return;
         }
         if (frameIndex < data.commands.size()) {
            ListPair pair = (ListPair)data.commands.get(frameIndex);

            try {
               ObjectList tiles = pair.back;

               for(int t = 0; t < tiles.size(); ++t) {
                  Tile tile = (Tile)tiles.get(t);
                  Rectangle rect = data.frames[tile.tileX];
                  ImageSlot slot;
                  if ((slot = ImageCache.getImage((short)(this.skillKey + Rand.keyOffset))) != null && slot.image != null) {
                     int dx = tile.tileY;
                     int width = rect.width;
                     int height = rect.height;
                     short srcX = rect.x;
                     short srcY = rect.y;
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

                     int transform = tile.state == 1 ? 2 : 0;
                     if (direction == 2 || direction == 6) {
                        if (transform == 2) {
                           transform = 0;
                        } else {
                           transform = 2;
                        }

                        dx = -(dx + width);
                     }

                     g.drawRegion(slot.image, srcX, srcY, width, height, transform, x + dx, y + tile.tileZ, 0);
                  }
               }
            } catch (Exception e) {
               new StringBuffer("loi ne ").append(this.skillId).toString();
            }
         }

      }
   }

   /**
    * Mirrored drawing of the back list for entry frameIndex, fetching the data through
    * ImageCache.getData instead of reading the entries map directly.
    */
   public final void drawMirroredAlt(ScaledGraphics g, int x, int y, int direction, int frameIndex) {
      if (this.checkLoaded()) {
         if (this.kind != 0) {
            EffectData data;
            if ((data = ImageCache.getData((short)(this.skillKey + Rand.keyOffset))) == null || data != null && !data.loaded) {
               return;
            }
            if (frameIndex < data.commands.size()) {
               ListPair pair = (ListPair)data.commands.get(frameIndex);

               try {
                  ObjectList tiles = pair.back;
                  // The image is fetched once before the loop, so a missing image skips every tile
                  // of the frame.
                  ImageSlot slot = ImageCache.getImage((short)(this.skillKey + Rand.keyOffset));

                  for(int t = 0; t < tiles.size(); ++t) {
                     Tile tile = (Tile)tiles.get(t);
                     Rectangle rect = data.frames[tile.tileX];
                     if (slot != null && slot.image != null) {
                        int dx = tile.tileY;
                        int width = rect.width;
                        int height = rect.height;
                        short srcX = rect.x;
                        short srcY = rect.y;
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

                        int transform = tile.state == 1 ? 2 : 0;
                        if (direction == 2 || direction == 6) {
                           if (transform == 2) {
                              transform = 0;
                           } else {
                              transform = 2;
                           }

                           dx = -(dx + width);
                        }

                        g.drawRegion(slot.image, srcX, srcY, width, height, transform, x + dx, y + tile.tileZ, 0);
                     }
                  }
               } catch (Exception e) {
                  new StringBuffer("loi ne ").append(this.skillId).toString();
               }
            }

         }
      }
   }

   /**
    * Draws the back list of the current frame at x, y without testing kind; errors are swallowed.
    */
   public final void drawOther(ScaledGraphics g, int x, int y) {
      if (this.checkLoaded()) {
         EffectData data;
         if ((data = (EffectData)ImageCache.entries.get(this.skillKey + Rand.keyOffset + "")) == null || data != null && !data.loaded) {
            return;
         }
         if (this.frame < data.commands.size()) {
            ListPair pair = (ListPair)data.commands.get(this.frame);

            try {
               ObjectList tiles = pair.back;

               for(int t = 0; t < tiles.size(); ++t) {
                  Tile tile = (Tile)tiles.get(t);
                  Rectangle rect = data.frames[tile.tileX];
                  ImageSlot slot;
                  if ((slot = ImageCache.getImage((short)(this.skillKey + Rand.keyOffset))) != null && slot.image != null) {
                     short dx = tile.tileY;
                     int width = rect.width;
                     int height = rect.height;
                     short srcX = rect.x;
                     short srcY = rect.y;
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

                     g.drawRegion(slot.image, srcX, srcY, width, height, tile.state == 1 ? 2 : 0, x + dx, y + tile.tileZ, 0);
                  }
               }
            } catch (Exception e) {
               new StringBuffer("loi ne ").append(this.skillId).toString();
            }
         }

      }
   }

   /**
    * Draws both tile lists of the current frame at the effect's own position, and skips drawing
    * while paused unless settings flag 2 is on.
    */
   public final void drawSelf(ScaledGraphics g) {
      if (this.checkLoaded()) {
         if (!this.paused || GameMain.settings.flags[2]) {
            EffectData data;
            if ((data = (EffectData)ImageCache.entries.get(this.skillKey + Rand.keyOffset + "")) == null || data != null && !data.loaded) {
               return;
            }
            if (this.frame < data.commands.size()) {
               ListPair pair = (ListPair)data.commands.get(this.frame);

               try {
                  // combine joins the frame's two lists, so both layers are drawn in one pass.
                  ObjectList tiles = pair.combine();

                  for(int t = 0; t < tiles.size(); ++t) {
                     Tile tile = (Tile)tiles.get(t);
                     Rectangle rect = data.frames[tile.tileX];
                     ImageSlot slot;
                     if ((slot = ImageCache.getImage((short)(this.skillKey + Rand.keyOffset))) != null && slot.image != null) {
                        short dx = tile.tileY;
                        int width = rect.width;
                        int height = rect.height;
                        short srcX = rect.x;
                        short srcY = rect.y;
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

                        g.drawRegion(slot.image, srcX, srcY, width, height, tile.state == 1 ? 2 : 0, this.posX + dx, this.posY + tile.tileZ, 0);
                     }
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }

         }
      }
   }

   /**
    * Passes the per-target values in params on to the spawned children. Kinds 7 and 13 spawn 3 and
    * 5 children per target, which share that target's value; other kinds spawn one per target.
    */
   public final void applyParams() {
      if (this.kind != 2 && this.kind != 8 && this.kind != 9) {
         // Children per target; child i reads params[i / per]. Example: kind 7 with two targets
         // has six children, and child 4 reads params[1].
         int per = this.kind == 7 ? 3 : (this.kind == 13 ? 5 : 1);
         for(int i = 0; i < this.effects.size(); ++i) {
            Entity2 child;
            // Only children whose remaining() is 0 or less receive a value, so a child that
            // already holds one keeps it; null entries are skipped.
            if ((child = (Entity2)this.effects.get(i)) != null && child.remaining() <= 0) {
               // Each of a target's children gets an equal share: params[1] = 90 with kind 7 gives
               // each of its three children 30, with integer division dropping remainders.
               child.setParam(this.params[i / per] / per);
            }
         }
      }

      // Kinds 2 and 8 record one child, so the whole array is handed to it and the same array
      // object is shared.
      if (this.kind == 2 || this.kind == 8) {
         Entity2 child;
         if ((child = (Entity2)this.effects.get(0)) != null) {
            child.params = this.params;
         }
      }

      if (this.kind == 9) {
         for(int i = 0; i < this.effects.size(); ++i) {
            Missile missile;
            // A missile receives params[i] only if its reward is 0 or less; the missile list and
            // params share the target index.
            if ((missile = (Missile)this.effects.get(i)) != null && missile.reward <= 0) {
               missile.reward = this.params[i];
            }
         }
      }

   }

   /**
    * Called per tick with the caster. It advances the frame counter, then on the first tick that
    * passes every gate it spawns this cast's children for its targets. Failures anywhere are
    * printed and swallowed, so a bad target ends that tick's spawning.
    */
   public final void update(Actor actor) {
      try {
         EffectData data;
         if ((data = ImageCache.getData((short)(this.skillKey + Rand.keyOffset))) == null || data != null && !data.loaded) {
            return;
         }
         // Kind 30 clears the caster's flag every tick; the spawn branch sets it to true once, so
         // it holds only until the next update.
         if (this.kind == 30) {
            actor.setFlag(false);
         }

         if (this.kind != 0 && data.kinds != null) {
            ++this.frameCounter;
            // Example with kinds of length 4: the counter goes 1, 2, 3, then 4, where frame is
            // left as it was, then 5, which wraps to 0 and shows kinds[0] again.
            if (this.frameCounter > data.kinds.length) {
               this.frameCounter = 0;
            }

            if (this.frameCounter < data.kinds.length) {
               this.frame = data.kinds[this.frameCounter];
            }
         }

         // Once spawning has been attempted, later calls only advance frames.
         if (this.started) {
            return;
         }
         // Kind 0 chases the first target. The latch is set only when that target is non-null, so
         // a null first item is retried on each later tick.
         if (this.kind == 0) {
            GameObject target;
            if ((target = (GameObject)this.items.get(0)) != null) {
               actor.direction = 0;
               Entity2 chase = new ChaseAi(actor, target);
               if (this.params != null) {
                  chase.setParam(this.params[0]);
               }

               if (actor.equals(GameScreen.player)) {
                  this.effects.add(chase);
               }

               EffectLayers.addPlayerSprite(chase);
               this.started = true;
            }

            return;
         }
         // Spawning waits for this effect's own data; until then each tick returns after the frame
         // step.
         if (!this.loaded) {
            return;
         }

         short facing;
         // Facing index 2 is read through slot 3, both for the caster's frame table and for its
         // threshold.
         if ((facing = actor.facingIndex) == 2) {
            facing = 3;
         }

         // When the caster's own effect is visible and this kind is below 0 or above 21, the
         // caster's action is reset and its state set to 0 before the threshold check.
         if (actor.effect != null && !actor.effect.hidden && (this.kind > 21 || this.kind < 0)) {
            actor.resetAction();
            actor.state = 0;
         }

         // wait until the caster's animation reaches the release threshold for its facing
         EffectData actorData;
         // If the caster's effect data is not loaded, getData returns null slots and the gate
         // holds. It also holds while cooldown is below thresholds[facing]; started is not set on
         // either path, so the check repeats each tick.
         if (actor.effect.getData()[facing] == null || actor.cooldown < ((actorData = ImageCache.getData((short)(actor.effect.skillKey + Rand.keyOffset))) != null
                 && (actorData == null || actorData.loaded) ? actorData.thresholds : null)[facing]) {
            return;
         }

         // started is set before the remaining checks, so a cast that finds no targets or a caster
         // unable to act is not retried.
         this.started = true;
         if (this.kind != 2 && !this.hidden) {
            GameScreen.notifyEvent(actor.facingIndex, actor.hidden, actor);
         }

         // When the caster cannot act and settings flag 2 is off, the targets are cleared and
         // nothing is spawned.
         if (!actor.canAct() && !GameMain.settings.flags[2]) {
            this.items.clear();
            return;
         }

         if (this.items == null || this.items.size() <= 0) {
            return;
         }

         // Each case spawns children for its targets, passes params[i] or a fraction of it where
         // params is long enough, and records a child in effects only when the caster is
         // GameScreen.player, except where a case states otherwise.
         switch(this.kind) {
            // One Projectile2 per target, heading from caster to target and attached to the target
            // and bound to the caster.
            case 1:
               for(int i = 0; i < this.items.size(); ++i) {
                  GameObject target;
                  if ((target = (GameObject)this.items.get(i)) != null) {
                     Entity2 sprite;
                     (sprite = new Projectile2(actor.posX, actor.posY, target.posX, target.posY, 65)).attachTo(target);
                     sprite.bindTo(actor);
                     if (this.params != null && i < this.params.length) {
                        sprite.setParam(this.params[i]);
                     }

                     if (actor.equals(GameScreen.player)) {
                        this.effects.add(sprite);
                     }

                     EffectLayers.addPlayerSprite(sprite);
                  }
               }

               return;
            // With params the new SkillEffect2 receives the array and is not recorded; without
            // them it is recorded as effects[0], where applyParams later hands it the array.
            case 2:
               if (this.params != null) {
                  EffectLayers.addPlayerSprite(new SkillEffect2(actor, this.items, (byte)0, this.params));
                  return;
               }

               SkillEffect2 burst = new SkillEffect2(actor, this.items, (byte)0);
               this.effects.add(burst);
               EffectLayers.addPlayerSprite(burst);
               return;
            // One Projectile per target, starting 30 pixels above the caster.
            case 3:
               for(int i = 0; i < this.items.size(); ++i) {
                  GameObject target;
                  if ((target = (GameObject)this.items.get(i)) != null) {
                     Entity2 sprite = new Projectile(actor.posX, (short)(actor.posY - 30), target, (byte)2, (byte)-2, (byte)0, (byte)30);
                     if (this.params != null && i < this.params.length) {
                        sprite.setParam(this.params[i]);
                     }

                     if (actor.equals(GameScreen.player)) {
                        this.effects.add(sprite);
                     }

                     sprite.bindTo(actor);
                     EffectLayers.addPlayerSprite(sprite);
                  }
               }

               return;
            // With params each Impact gets its value directly. Without them a null entry is
            // recorded per target for the player, so effects keeps one slot per target while
            // holding no child.
            case 4:
               for(int i = 0; i < this.items.size(); ++i) {
                  GameObject target;
                  if ((target = (GameObject)this.items.get(i)) != null) {
                     if (this.params != null && this.params.length > 0) {
                        EffectLayers.addPlayerSprite(new Impact(actor.posX, (short)(actor.posY - 30), target, actor, i < this.params.length ? this.params[i] : 0));
                     } else {
                        EffectLayers.addPlayerSprite(new Impact(actor.posX, (short)(actor.posY - 30), target, actor));
                        if (actor.equals(GameScreen.player)) {
                           this.effects.add(null);
                        }
                     }
                  }
               }

               return;
            // Like case 3 but aimed at the target's position at cast time and also attached to the
            // target.
            case 5:
               for(int i = 0; i < this.items.size(); ++i) {
                  GameObject target;
                  if ((target = (GameObject)this.items.get(i)) != null) {
                     Entity2 sprite;
                     (sprite = new Projectile(actor.posX, (short)(actor.posY - 30), target.posX, target.posY, (byte)6, (byte)-3, (byte)0, (byte)30)).bindTo(actor);
                     if (actor.equals(GameScreen.player)) {
                        this.effects.add(sprite);
                     }

                     if (this.params != null && i < this.params.length) {
                        sprite.setParam(this.params[i]);
                     }

                     sprite.attachTo(target);
                     EffectLayers.addPlayerSprite(sprite);
                  }
               }

               return;
            // Homing children go to the enemy sprite layer rather than the player layer.
            case 6:
               for(int i = 0; i < this.items.size(); ++i) {
                  GameObject target;
                  if ((target = (GameObject)this.items.get(i)) != null) {
                     Entity2 sprite = new Homing(actor.posX, actor.posY, target);
                     if (actor.equals(GameScreen.player)) {
                        this.effects.add(sprite);
                     }

                     if (this.params != null && i < this.params.length) {
                        sprite.setParam(this.params[i]);
                     }

                     sprite.bindTo(actor);
                     EffectLayers.addEnemySprite(sprite);
                  }
               }

               return;
            // Three Seekers per target with phases 0, 3 and 6, each taking a third of the target's
            // value: params[i] = 90 gives 30 each. This matches applyParams' divisor of 3 for kind
            // 7.
            case 7:
               for(int i = 0; i < this.items.size(); ++i) {
                  GameObject target;
                  if ((target = (GameObject)this.items.get(i)) != null) {
                     Entity2 first = new Seeker(actor.posX, actor.posY, target, 0);
                     if (actor.equals(GameScreen.player)) {
                        this.effects.add(first);
                     }

                     if (this.params != null && i < this.params.length) {
                        first.setParam(this.params[i] / 3);
                     }

                     first.bindTo(actor);
                     EffectLayers.addEnemySprite(first);
                     Entity2 second;
                     (second = new Seeker(actor.posX, actor.posY, target, 3)).bindTo(actor);
                     if (actor.equals(GameScreen.player)) {
                        this.effects.add(second);
                     }

                     if (this.params != null && i < this.params.length) {
                        second.setParam(this.params[i] / 3);
                     }

                     EffectLayers.addEnemySprite(second);
                     Entity2 third;
                     (third = new Seeker(actor.posX, actor.posY, target, 6)).bindTo(actor);
                     if (actor.equals(GameScreen.player)) {
                        this.effects.add(third);
                     }

                     if (this.params != null && i < this.params.length) {
                        third.setParam(this.params[i] / 3);
                     }

                     EffectLayers.addEnemySprite(third);
                  }
               }

               return;
            // As case 2: with params the MultiTargetEffect gets the array and is not recorded;
            // otherwise it is recorded for applyParams to fill later.
            case 8:
               if (this.params != null) {
                  MultiTargetEffect withParams;
                  (withParams = new MultiTargetEffect(actor.posX, actor.posY, this.items, this.params)).bindTo(actor);
                  EffectLayers.addEnemySprite(withParams);
                  return;
               }

               MultiTargetEffect area;
               (area = new MultiTargetEffect(actor.posX, actor.posY, this.items)).bindTo(actor);
               EffectLayers.addEnemySprite(area);
               this.effects.add(area);
               return;
            // Missiles go to GameScreen.activeList2 instead of a sprite layer. They are recorded
            // only when params is null, whoever the caster is, and applyParams later fills in
            // their reward.
            case 9:
               for(int i = 0; i < this.items.size(); ++i) {
                  GameObject target;
                  if ((target = (GameObject)this.items.get(i)) != null) {
                     if (this.params != null) {
                        Missile missile = new Missile();
                        int reward = 0;
                        if (i < this.params.length) {
                           reward = this.params[i];
                        }

                        missile.launch(actor.posX, actor.posY, actor, target, reward, 122, 123, 124, 135, (byte)1, (byte)20);
                        GameScreen.activeList2.add(missile);
                     } else {
                        Missile missile;
                        (missile = new Missile()).launch(actor.posX, actor.posY, actor, target, 0, 122, 123, 124, 135, (byte)1, (byte)20);
                        GameScreen.activeList2.add(missile);
                        this.effects.add(missile);
                     }
                  }
               }

               return;
            // The shake is set once for the whole cast, before any target is handled.
            case 10:
               GameScreen.shakeFrames = 103;

               for(int i = 0; i < this.items.size(); ++i) {
                  GameObject target;
                  if ((target = (GameObject)this.items.get(i)) != null) {
                     Entity2 sprite;
                     (sprite = new ArrowShooter(target)).bindTo(actor);
                     if (actor.equals(GameScreen.player)) {
                        this.effects.add(sprite);
                     }

                     if (this.params != null && i < this.params.length) {
                        sprite.setParam(this.params[i]);
                     }

                     EffectLayers.addPlayerSprite(sprite);
                  }
               }

               return;
            // Each Launcher2 starts 80 pixels left of and 40 above its target.
            case 11:
               for(int i = 0; i < this.items.size(); ++i) {
                  GameObject target;
                  if ((target = (GameObject)this.items.get(i)) != null) {
                     Entity2 sprite = new Launcher2((short)(target.posX - 80), (short)(target.posY - 40), target);
                     if (this.params != null && i < this.params.length) {
                        sprite.setParam(this.params[i]);
                     }

                     if (actor.equals(GameScreen.player)) {
                        this.effects.add(sprite);
                     }

                     EffectLayers.addPlayerSprite(sprite);
                  }
               }

               return;
            // No sprite here: a shape is placed on each target and, when a value exists, a flash
            // is shown there, facing -1 when the caster is to the right of the target and 1
            // otherwise.
            case 12:
               for(int i = 0; i < this.items.size(); ++i) {
                  GameObject target;
                  if ((target = (GameObject)this.items.get(i)) != null) {
                     EffectLayers.addPlayerShape(63, target.posX, target.posY);
                     if (this.params != null && i < this.params.length) {
                        Entity2.flashAt(this.params[i], 0, target.posX, target.posY, actor.posX > target.posX ? -1 : 1);
                     }
                  }
               }

               return;
            // The target's state is set to this effect's inherited state, then five bolts follow
            // with wave * 3 giving 0, 3, 6, 9 and 12, each carrying a fifth of the target's value,
            // matching applyParams' divisor of 5.
            case 13:
               for(int i = 0; i < this.items.size(); ++i) {
                  GameObject target;
                  if ((target = (GameObject)this.items.get(i)) != null) {
                     target.setState(this.state);
                  }

                  for(int wave = 0; wave < 5; ++wave) {
                     Bolt bolt = new Bolt(actor.posX, actor.posY - 25, target.posX, target.posY, wave * 3, 13, actor, target);
                     if (this.params != null && i < this.params.length) {
                        bolt.setParam(this.params[i] / 5);
                     }

                     if (actor.equals(GameScreen.player)) {
                        this.effects.add(bolt);
                     }

                     EffectLayers.addPlayerSprite(bolt);
                  }
               }

               return;
            // One PathMover per target from caster to target, recorded for the player.
            case 14:
               for(int i = 0; i < this.items.size(); ++i) {
                  GameObject target = (GameObject)this.items.get(i);
                  Entity2 sprite = new PathMover(actor.posX, actor.posY, target.posX, target.posY, actor, target);
                  if (this.params != null && i < this.params.length) {
                     sprite.setParam(this.params[i]);
                  }

                  if (actor.equals(GameScreen.player)) {
                     this.effects.add(sprite);
                  }

                  EffectLayers.addPlayerSprite(sprite);
               }

               return;
            // One HomingMissile per target on the enemy layer.
            case 15:
               for(int i = 0; i < this.items.size(); ++i) {
                  GameObject target = (GameObject)this.items.get(i);
                  Entity2 sprite = new HomingMissile(actor.posX, actor.posY, actor, target);
                  if (this.params != null && i < this.params.length) {
                     sprite.setParam(this.params[i]);
                  }

                  if (actor.equals(GameScreen.player)) {
                     this.effects.add(sprite);
                  }

                  EffectLayers.addEnemySprite(sprite);
               }

               return;
            // RainTrap children take a quarter of the value and are never recorded, so applyParams
            // cannot reach them.
            case 16:
               for(int i = 0; i < this.items.size(); ++i) {
                  GameObject target = (GameObject)this.items.get(i);
                  Entity2 sprite = new RainTrap(target.posX, target.posY, actor);
                  if (this.params != null && i < this.params.length) {
                     sprite.setParam(this.params[i] / 4);
                  }

                  EffectLayers.addPlayerSprite(sprite);
               }

               return;
            // As case 12 with a different shape id.
            case 17:
               for(int i = 0; i < this.items.size(); ++i) {
                  GameObject target;
                  if ((target = (GameObject)this.items.get(i)) != null) {
                     EffectLayers.addPlayerShape(56, target.posX, target.posY);
                     if (this.params != null && i < this.params.length) {
                        Entity2.flashAt(this.params[i], 0, target.posX, target.posY, actor.posX > target.posX ? -1 : 1);
                     }
                  }
               }

               return;
            // Spinner gets the value directly, 0 when none was supplied; it is not recorded.
            case 18:
               for(int i = 0; i < this.items.size(); ++i) {
                  GameObject target = (GameObject)this.items.get(i);
                  int damage = 0;
                  if (this.params != null && i < this.params.length) {
                     damage = this.params[i];
                  }

                  EffectLayers.addPlayerSprite(new Spinner(target.posX, target.posY, damage, actor, target));
               }

               return;
            // Half the value is shown as a flash and passed to the Shockwave, alongside two
            // spawned effects and a shape at the target.
            case 19:
               for(int i = 0; i < this.items.size(); ++i) {
                  GameObject target = (GameObject)this.items.get(i);
                  int damage = 0;
                  if (target != null) {
                     if (this.params != null && i < this.params.length) {
                        damage = this.params[i] / 2;
                     }

                     Effect2.spawnAtAlt(target.posX, target.posY, 67);
                     Effect2.spawnAt(target.posX, target.posY, 14);
                     Entity2.flashAt(damage, 0, target.posX, target.posY, actor.posX > target.posX ? -1 : 1);
                     EffectLayers.addPlayerShape(57, target.posX, target.posY);
                     EffectLayers.addPlayerSprite(new Shockwave(actor, target, damage));
                  }
               }

               return;
            // Launcher starts at the caster and receives the full value, 0 when none was supplied.
            case 20:
               for(int i = 0; i < this.items.size(); ++i) {
                  GameObject target;
                  if ((target = (GameObject)this.items.get(i)) != null) {
                     int damage = 0;
                     if (this.params != null && i < this.params.length) {
                        damage = this.params[i];
                     }

                     EffectLayers.addPlayerSprite(new Launcher(actor.posX, actor.posY, target, actor, damage));
                  }
               }

               return;
            // Half the value is flashed at the target, and the attack effect is registered through
            // GameScreen with the same damage.
            case 21:
               for(int i = 0; i < this.items.size(); ++i) {
                  GameObject target;
                  if ((target = (GameObject)this.items.get(i)) != null) {
                     int damage = 0;
                     if (this.params != null && i < this.params.length) {
                        damage = this.params[i] / 2;
                     }

                     Entity2.flashAt(damage, 0, target.posX, target.posY, actor.posX > target.posX ? -1 : 1);
                     EffectLayers.addPlayerShape(11, target.posX, target.posY);
                     GameScreen.addAttackEffect(18, actor, target, actor.posX, actor.posY, damage, 16);
                  }
               }

               return;
            // Kind 22 spawns nothing and leaves the caster's action as it is.
            case 22:
               return;
            // From here on most kinds only reset the player's action; some also spawn a
            // SkillEffect2 with a fixed type byte.
            case 23:
               if (actor.equals(GameScreen.player)) {
                  actor.resetAction();
               }

               return;
            // Targets are cleared before the reset, so later readers of items see none.
            case 24:
               this.items.clear();
               if (actor.equals(GameScreen.player)) {
                  actor.resetAction();
               }

               return;
            // One CasterTargetEffect per target, not null-checked, then the player's action is
            // reset.
            case 25:
               for(int i = 0; i < this.items.size(); ++i) {
                  GameObject target = (GameObject)this.items.get(i);
                  EffectLayers.addPlayerSprite(new CasterTargetEffect(actor, target));
               }

               if (actor.equals(GameScreen.player)) {
                  actor.resetAction();
               }

               return;
            // One Seeker with phase 0 per target on the enemy layer, carrying no value.
            case 26:
               for(int i = 0; i < this.items.size(); ++i) {
                  GameObject target = (GameObject)this.items.get(i);
                  EffectLayers.addEnemySprite(new Seeker(actor.posX, actor.posY, target, 0));
               }

               if (actor.equals(GameScreen.player)) {
                  actor.resetAction();
               }

               return;
            case 27:
               EffectLayers.addPlayerSprite(new SkillEffect2(actor, this.items, (byte)11));
               if (actor.equals(GameScreen.player)) {
                  actor.resetAction();
               }

               return;
            case 28:
               if (actor.equals(GameScreen.player)) {
                  actor.resetAction();
               }

               return;
            case 29:
               if (actor.equals(GameScreen.player)) {
                  actor.resetAction();
               }

               return;
            // Sets the caster flag that the top of update clears on every tick for kind 30.
            case 30:
               actor.setFlag(true);
               EffectLayers.addPlayerSprite(new SkillEffect2(actor, this.items, (byte)14));
               if (actor.equals(GameScreen.player)) {
                  actor.resetAction();
               }

               return;
            case 31:
               if (actor.equals(GameScreen.player)) {
                  actor.resetAction();
               }

               return;
            case 32:
               EffectLayers.addPlayerSprite(new SkillEffect2(actor, this.items, (byte)10));
               if (actor.equals(GameScreen.player)) {
                  actor.resetAction();
               }

               return;
            case 33:
               EffectLayers.addPlayerSprite(new SkillEffect2(actor, this.items, (byte)17));
               if (actor.equals(GameScreen.player)) {
                  actor.resetAction();
               }

               return;
            case 34:
               if (actor.equals(GameScreen.player)) {
                  actor.resetAction();
               }

               return;
            case 35:
               if (actor.equals(GameScreen.player)) {
                  actor.resetAction();
               }

               return;
            case 36:
               if (actor.equals(GameScreen.player)) {
                  actor.resetAction();
               }

               return;
            case 37:
               if (actor.equals(GameScreen.player)) {
                  actor.resetAction();
               }

               return;
            case 38:
               if (actor.equals(GameScreen.player)) {
                  actor.resetAction();
               }

               return;
            case 39:
               if (actor.equals(GameScreen.player)) {
                  actor.resetAction();
               }

               return;
            case 40:
               if (actor.equals(GameScreen.player)) {
                  actor.resetAction();
               }

               return;
            case 41:
               if (actor.equals(GameScreen.player)) {
                  actor.resetAction();
               }

               return;
            case 42:
               if (actor.equals(GameScreen.player)) {
                  actor.resetAction();
               }

               return;
            case 43:
               if (actor.equals(GameScreen.player)) {
                  actor.resetAction();
               }

               return;
            case 44:
               if (actor.equals(GameScreen.player)) {
                  actor.resetAction();
               }

               return;
            case 45:
               if (actor.equals(GameScreen.player)) {
                  actor.resetAction();
               }

               return;
            // Unlisted kinds, including negative ones, spawn nothing and reset the player's
            // action.
            default:
               if (actor.equals(GameScreen.player)) {
                  actor.resetAction();
               }

               return;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public final void setOwner(Actor owner) {
      this.owner = owner;
   }

   /**
    * Steps to the next entry of the kinds sequence and wraps to 0 after the last: with length 4
    * the counter goes 3 to 0. With an empty sequence the index throws and the catch leaves frame
    * as it was.
    */
   public final void nextFrame() {
      if (this.loaded) {
         EffectData data;
         if ((data = ImageCache.getData((short)(this.skillKey + Rand.keyOffset))) != null && (data == null || data.loaded)) {
            try {
               ++this.frameCounter;
               if (this.frameCounter > data.kinds.length - 1) {
                  this.frameCounter = 0;
               }

               this.frame = data.kinds[this.frameCounter];
            } catch (Exception e) {
            }

         }
      }
   }

   /**
    * Steps forward and stops at the last entry: with length 4 the counter goes 2 to 3, then stays
    * at 3 on every later call.
    */
   public final void prevFrame() {
      if (this.loaded) {
         EffectData data;
         if ((data = ImageCache.getData((short)(this.skillKey + Rand.keyOffset))) != null && (data == null || data.loaded)) {
            if (this.frameCounter < data.kinds.length) {
               ++this.frameCounter;
            }

            if (this.frameCounter > data.kinds.length - 1) {
               this.frameCounter = (byte)(data.kinds.length - 1);
            }

            this.frame = data.kinds[this.frameCounter];
         }
      }
   }

   /**
    * Returns the kinds sequence, or null while data is missing or unloaded, and raises loaded as a
    * side effect when data is ready.
    */
   public final byte[] getFrameBytes() {
      EffectData data;
      if ((data = ImageCache.getData((short)(this.skillKey + Rand.keyOffset))) == null || data != null && !data.loaded) {
         return null;
      } else {
         if (data != null && !this.loaded) {
            this.loaded = data.loaded;
         }

         return data.kinds;
      }
   }

   /**
    * Advances playback by one step according to mode, first latching loaded from ready data. Data
    * with no command entries is left untouched, and any exception during the step is swallowed.
    */
   public final void advance() {
      EffectData data;
      if ((data = ImageCache.getData((short)(this.skillKey + Rand.keyOffset))) != null && (data == null || data.loaded)) {
         if (data != null && !this.loaded) {
            this.loaded = data.loaded;
         }

         if (data.commands.size() <= 0) {
            return;
         }

         try {
            switch(this.mode) {
               // Play once: finished is set when the counter passes the sequence length, for
               // example on the step to 11 with a length of 10. Resource 11 also spawns an effect
               // and a random shake at step 15, and resource 63 shakes when it finishes.
               case 0:
                  ++this.frameCounter;
                  if (this.skillKey == 11 && this.frameCounter == 15) {
                     Effect2.spawnAt(this.posX, this.posY + 20, 55);
                     GameScreen.shakeFrames = Rand.nextIntInRange(1, 5);
                  }

                  if (this.frameCounter > data.kinds.length) {
                     this.finished = true;
                     this.frameCounter = 0;
                     if (this.skillKey == 63) {
                        GameScreen.shakeFrames = Rand.nextIntInRange(1, 5);
                     }

                     // The owner is told the play has ended only while it is not done, so a
                     // finished owner is left alone.
                     if (this.owner != null && !this.owner.done) {
                        this.owner.setFlag(true);
                     }
                  }

                  this.frame = data.kinds[this.frameCounter];
                  return;
               // Play once without the resource-specific hooks or owner notification.
               case 1:
                  ++this.frameCounter;
                  if (this.frameCounter > data.kinds.length) {
                     this.frameCounter = 0;
                     this.finished = true;
                  }

                  this.frame = data.kinds[this.frameCounter];
                  return;
               // Timed play. After the sequence ends it either holds the last entry when loopMode
               // is 0, restarts at once, or restarts after loopSeconds; finished depends only on
               // expireTime, not on the animation's position.
               case 2:
                  ++this.frameCounter;
                  if (this.frameCounter > data.kinds.length) {
                     if (this.loopMode == 0) {
                        this.frameCounter = (byte)(data.kinds.length - 1);
                     } else if (this.loopSeconds > 0) {
                        // restart only after the loop delay has passed
                        if (GameUtil.currentTime() - this.lastTime > this.loopSeconds * 1000) {
                           this.frameCounter = 0;
                           this.lastTime = GameUtil.currentTime();
                        }
                     } else {
                        this.frameCounter = 0;
                     }
                  }

                  // Checked every step, so an effect whose expireTime is already past finishes on
                  // its first advance.
                  if (this.expireTime - GameUtil.currentTime() < 0L) {
                     this.finished = true;
                  }

                  if (this.frameCounter < data.kinds.length) {
                     this.frame = data.kinds[this.frameCounter];
                  }
                  break;
               // Endless loop with an optional restart delay; finished is never set in this mode.
               case 3:
                  // Once the timer falls due it is rescheduled one period ahead; nothing else is
                  // triggered here.
                  if (this.timerId != -1 && this.timerId > 0 && this.nextTime - GameUtil.currentTime() <= 0L) {
                     this.nextTime = GameUtil.currentTime() + (long)(this.durationSec * 1000);
                  }

                  ++this.frameCounter;
                  if (this.frameCounter > data.kinds.length) {
                     if (this.loopSeconds > 0) {
                        if (GameUtil.currentTime() - this.lastTime > this.loopSeconds * 1000) {
                           this.frameCounter = 0;
                           this.lastTime = GameUtil.currentTime();
                        }
                     } else {
                        this.frameCounter = 0;
                     }
                  }

                  if (this.frameCounter < data.kinds.length) {
                     this.frame = data.kinds[this.frameCounter];
                  }
            }
         } catch (Exception e) {
         }

      }
   }

   /**
    * Only children of the player's own casts are checked. Null placeholders from kind 4 are
    * skipped.
    */
   public final boolean hasActiveChild() {
      for(int i = 0; i < this.effects.size(); ++i) {
         Entity2 child;
         // The scan stops at the first child whose active flag is set.
         if ((child = (Entity2)this.effects.get(i)) != null && child.active) {
            return true;
         }
      }

      return false;
   }

   /**
    * Returns the parsed baseHeight, or 0 while data is missing or unloaded; the lookup reads the
    * entries map directly.
    */
   public final int getDuration() {
      EffectData data;
      return (data = (EffectData)ImageCache.entries.get(this.skillKey + Rand.keyOffset + "")) == null || data != null && !data.loaded ? 0 : data.baseHeight;
   }

   /**
    * Returns the parsed maxWidth, or 0 while data is missing or unloaded; the lookup goes through
    * ImageCache.getData.
    */
   public final int getOffset() {
      EffectData data;
      return (data = ImageCache.getData((short)(this.skillKey + Rand.keyOffset))) == null || data != null && !data.loaded ? 0 : data.maxWidth;
   }

   public final int getX() {
      return this.posX;
   }

   public final int getY() {
      return this.posY;
   }

   /**
    * Affects only modes 2 and 3, where a finished sequence waits this many seconds before
    * restarting.
    */
   public final void setLoopDelay(byte seconds) {
      this.loopSeconds = seconds;
   }

   /**
    * Mirrored drawing of the front list for entry frameIndex, fetching data through
    * ImageCache.getData; errors are printed.
    */
   public final void drawMirroredPlain(ScaledGraphics g, int x, int y, int direction, int frameIndex) {
      if (this.kind != 0) {
         if (!this.checkLoaded()) {
            return;
         }
         EffectData data;
         if ((data = ImageCache.getData((short)(this.skillKey + Rand.keyOffset))) != null && (data == null || data.loaded)) {
            if (frameIndex < data.commands.size()) {
               ListPair pair = (ListPair)data.commands.get(frameIndex);

               try {
                  ObjectList tiles = pair.front;

                  for(int t = 0; t < tiles.size(); ++t) {
                     Tile tile = (Tile)tiles.get(t);
                     Rectangle rect = data.frames[tile.tileX];
                     ImageSlot slot;
                     if ((slot = ImageCache.getImage((short)(this.skillKey + Rand.keyOffset))) != null && slot.image != null) {
                        int dx = tile.tileY;
                        int width = rect.width;
                        int height = rect.height;
                        short srcX = rect.x;
                        short srcY = rect.y;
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

                        int transform = tile.state == 1 ? 2 : 0;
                        if (direction == 2 || direction == 6) {
                           if (transform == 2) {
                              transform = 0;
                           } else {
                              transform = 2;
                           }

                           dx = -(dx + width);
                        }

                        g.drawRegion(slot.image, srcX, srcY, width, height, transform, x + dx, y + tile.tileZ, 0);
                     }
                  }
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }

         }
      }
   }

   /**
    * Number of command entries, so valid frame indexes run from 0 to this minus 1; 0 while data is
    * missing or unloaded.
    */
   public final int getFrameCount() {
      EffectData data;
      return (data = (EffectData)ImageCache.entries.get(this.skillKey + Rand.keyOffset + "")) == null || data != null && !data.loaded ? 0 : data.commands.size();
   }

   static {
      // Runs once when the class is initialized, registering it with Static before cinitclone
      // runs.
      Static.regClass(47);
      cinitclone();
   }

   public static void cinitclone() {
      new ObjectMap();
   }
}

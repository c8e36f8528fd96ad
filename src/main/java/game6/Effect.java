/*
 * Plays a frame-based visual effect whose animation data is parsed once per id and shared through
 * the static EffectCache, then draws the current frame's pieces from one cached image through many
 * paint variants. A constructor or setState call sets the id and runs loadEffect, which fills the
 * cache and marks this instance loaded. The paint methods retry that load through isReady until it
 * succeeds. animate or update advances frameCounter through the loader's frame sequence. For skill
 * effects, update waits for the owner's cast frame, fires once, and spawns per-target child
 * sprites; updateChildren later passes params values on to the tracked children. Cache entries
 * carry a 60-second expiry stamp that loads refresh and removeExpired enforces.
 */
package game6;

import game6.code.main.GameCanvas;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Enumeration;

public final class Effect extends Sprite {
   // index of the frame currently drawn
   private byte frame = 0;
   public int layer;
   /**
    * These three flags are set in this class only by the six-argument constructor and are not read
    * by its methods.
    */
   public boolean active;
   public boolean repeat;
   public boolean bool1;
   /**
    * When true, update neither calls GameScreen.onCast nor forces the owner's finishSkill at the
    * start.
    */
   public boolean skipCast = false;
   /**
    * Zero means a plain attack that loads no data. The id-based constructors set -1. The values 1
    * to 45 select the spawn branch in update.
    */
   public byte type;
   /**
    * Position in the loader's extra sequence. The drawn frame is extra[frameCounter], so several
    * ticks can map to the same frame.
    */
   public byte frameCounter;
   /**
    * Stored by the (int, byte) constructor and passed unchanged as the drawRegion transform in
    * paintAlpha.
    */
   private byte alpha;
   /**
    * Timed constructors set -1. Ids 164 and 210 set 18 or 20, and animate reschedules nextTime
    * only while this is above zero.
    */
   private int phase;
   /**
    * Period in seconds. nextTime is an absolute ms timestamp equal to now plus interval * 1000.
    */
   private int interval;
   private long nextTime;
   /**
    * Time of the last delayed loop restart in animate. It starts at 0, so the first delayed
    * restart happens at once.
    */
   private long lastTime;
   public short effectId = 0;
   /**
    * Copied from effectId by loadEffect. Every cache and image lookup uses currentId +
    * GameUtil.idOffset rather than effectId.
    */
   public short currentId = 0;
   /**
    * -1, 0 or any other value choose timerMode 3, 1 or 2. In mode 2 the effect is marked finished
    * once the clock passes this value.
    */
   public long deadline;
   /**
    * 0 plays once and notifies the listener, 1 plays once, 2 runs until the deadline, and 3 loops.
    * Constructors without a deadline leave it at 0.
    */
   private byte timerMode = 0;
   /**
    * Only read in timerMode 2, where 0 freezes on the last frame instead of restarting.
    */
   private int loopMode;
   /**
    * Pause in seconds before a finished loop restarts in modes 2 and 3. Zero restarts on the next
    * tick.
    */
   private byte loopDelay;
   /**
    * Target entities for the spawn branches in update. Index i pairs with params[i].
    */
   public ItemList items = new ItemList();
   /**
    * Per-target values, such as damage, handed to spawned children. It may be null at trigger time
    * and filled later for updateChildren.
    */
   public int[] params;
   public boolean loaded;
   /**
    * Set once the effect has fired. After that, update only advances frames and returns.
    */
   private boolean started;
   /**
    * Children spawned when the owner is GameScreen.player, in item order. Types 7 and 13 add 3 or
    * 5 per target, so index arithmetic in updateChildren maps them back.
    */
   private ItemList children = new ItemList();
   /**
    * Building that animate switches back to running when a timerMode 0 play-through ends.
    */
   private Building listener;

   static {
      Static.regClass(47);
      cinitclone();
   }

   /**
    * Copies effectId into currentId and obtains the parsed data. On a cache hit it reuses it.
    * Otherwise it parses the bundled resource and caches it, or asks EffectCache.getLoader for it
    * when no resource exists. Any exception is printed and leaves loaded unchanged.
    */
   private void loadEffect() {
      try {
         this.currentId = this.effectId;
         EffectLoader cached;
         // The key is the numeric sum currentId + idOffset turned into a decimal string, so id 5
         // with offset 100 uses "105". The resource path below uses currentId without the offset.
         if ((cached = (EffectLoader)EffectCache.cache.get(this.currentId + GameUtil.idOffset + "")) == null) {
            InputStream input;
            if ((input = ResourceUtil.openResource((new StringBuffer("/datahd/effskill/")).append(this.currentId).toString())) != null) {
               DataInputStream dataInput = new DataInputStream(input);
               // available() is taken as the whole resource size and read into one buffer before
               // parsing.
               short length = (short)dataInput.available();
               byte[] bytes = new byte[length];
               dataInput.read(bytes, 0, bytes.length);
               EffectLoader loader = new EffectLoader();
               loader.parse(bytes);
               // The expiry stamp is 60 s from now. removeExpired drops the entry once the clock
               // reaches it.
               loader.startTime = ResourceUtil.now() + 60000L;
               EffectCache.cache.put(this.currentId + GameUtil.idOffset + "", loader);
               // Only a loader that reports loaded flips this instance's loaded flag.
               this.applyData(loader);

               try {
                  input.close();
                  dataInput.close();
                  return;
               } catch (Exception e) {
                  return;
               }
            }

            // not bundled: request the data through the cache
            EffectCache.getLoader((short)(this.currentId + GameUtil.idOffset));
            // applyData is not reached on this path, so loaded stays false and isReady will call
            // loadEffect again on later paint calls.
            return;
         }

         // A cache hit pushes the expiry 60 s further out, so effects in steady use stay cached.
         cached.startTime = ResourceUtil.now() + 60000L;
         this.applyData(cached);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Scans every cache key and removes the entries whose startTime has been reached. With
    * startTime 1,060,000 and now 1,060,000, the difference 0 is not negative, so the entry is
    * removed.
    */
   public static void removeExpired() {
      Enumeration keys = EffectCache.cache.table.keys();

      while(true) {
         String key;
         EffectLoader loader;
         // The inner loop skips entries still in date and returns when the keys run out. Each pass
         // of the outer loop removes one expired key.
         do {
            if (!keys.hasMoreElements()) {
               return;
            }

            key = (String)keys.nextElement();
            loader = (EffectLoader)EffectCache.cache.get(key);
         } while(ResourceUtil.now() - loader.startTime < 0L);

         EffectCache.cache.remove(key);
      }
   }

   /**
    * Type 0 only stores type and items and leaves the old effect id and data in place. Any other
    * type loads the given id.
    */
   public final void setState(int type, ItemList items, int effectId) {
      this.type = (byte)type;
      this.items = items;
      if (type != 0) {
         this.effectId = (short)effectId;
         this.loadEffect();
      }
   }

   /**
    * Same as setState, but layer is assigned even when type is 0.
    */
   public final void setStateWithLayer(int type, ItemList items, int effectId, int layer) {
      this.type = (byte)type;
      this.items = items;
      if (type != 0) {
         this.effectId = (short)effectId;
         this.loadEffect();
      }

      this.layer = layer;
   }

   /**
    * Derives the effect id from type through a fixed table. Types 5, 11 to 16 and any unlisted
    * type share id 126, while type 0 loads nothing.
    */
   public final void setStateByType(int type, ItemList items) {
      this.type = (byte)type;
      this.items = items;
      int id;
      if (type != 0) {
         switch(this.type) {
         case 1:
            id = 117;
            break;
         case 2:
            id = 128;
            break;
         case 3:
            id = 73;
            break;
         case 4:
            id = 68;
            break;
         case 5:
            id = 126;
            break;
         case 6:
            id = 48;
            break;
         case 7:
            id = 34;
            break;
         case 8:
            id = 43;
            break;
         case 9:
            id = 52;
            break;
         case 10:
            id = 65;
            break;
         case 11:
            id = 126;
            break;
         case 12:
            id = 126;
            break;
         case 13:
            id = 126;
            break;
         case 14:
            id = 126;
            break;
         case 15:
            id = 126;
            break;
         case 16:
            id = 126;
            break;
         default:
            id = 126;
         }

         this.effectId = (short)id;
         this.loadEffect();
      }

   }

   public static void cinitclone() {
      new Registry2();
   }

   public Effect() {
   }

   /**
    * The id-only constructors load at once and set type -1, which is non-zero, so the type checks
    * in the paint methods let them draw.
    */
   public Effect(int effectId, char unused) {
      this.effectId = (short)effectId;
      this.loadEffect();
      this.type = -1;
   }

   /**
    * Also keeps alpha for use as the transform argument in paintAlpha.
    */
   public Effect(int effectId, byte alpha) {
      this.effectId = (short)effectId;
      this.loadEffect();
      this.type = -1;
      this.alpha = alpha;
   }

   public Effect(int effectId) {
      this.effectId = (short)effectId;
      this.loadEffect();
      this.type = -1;
   }

   /**
    * Chooses the timer mode from deadline: -1 loops (mode 3), 0 plays once (mode 1), and any other
    * value runs until that time (mode 2). phase -1 keeps the periodic timer in animate off.
    */
   public Effect(int effectId, long deadline, boolean active, boolean repeat, boolean bool1, int loopMode) {
      this.phase = -1;
      this.deadline = deadline;
      this.effectId = (short)effectId;
      this.loadEffect();
      this.type = -1;
      if (deadline == -1L) {
         this.timerMode = 3;
      } else if (deadline == 0L) {
         this.timerMode = 1;
      } else {
         this.timerMode = 2;
      }

      this.active = active;
      this.repeat = repeat;
      this.bool1 = bool1;
      this.loopMode = loopMode;
   }

   /**
    * Places the effect at (x, y), both narrowed to short, and picks timerMode from deadline as the
    * six-argument constructor does. Only looping ids 164 and 210 start a periodic timer.
    */
   public Effect(int effectId, int x, int y, long deadline) {
      this.phase = -1;
      this.deadline = deadline;
      this.effectId = (short)effectId;
      this.loadEffect();
      this.type = -1;
      this.posX = (short)x;
      this.posY = (short)y;
      if (deadline == -1L) {
         this.timerMode = 3;
         if (effectId == 164) {
            this.interval = 5;
            this.phase = 18;
            // With interval 5, the first nextTime is now + 5000 ms.
            this.nextTime = ResourceUtil.now() + (long)(this.interval * 1000);
         }

         if (effectId == 210) {
            this.interval = 3;
            this.phase = 20;
            this.nextTime = ResourceUtil.now() + (long)(this.interval * 1000);
         }
      } else if (deadline == 0L) {
         this.timerMode = 1;
      } else {
         this.timerMode = 2;
      }

   }

   /**
    * Same as the previous constructor, but it also stores loopMode, which timerMode 2 reads.
    */
   public Effect(int effectId, int x, int y, long deadline, byte loopMode) {
      this.phase = -1;
      this.deadline = deadline;
      this.effectId = (short)effectId;
      this.loadEffect();
      this.type = -1;
      this.posX = (short)x;
      this.posY = (short)y;
      if (deadline == -1L) {
         this.timerMode = 3;
         if (effectId == 164) {
            this.interval = 5;
            this.phase = 18;
            this.nextTime = ResourceUtil.now() + (long)(this.interval * 1000);
         }

         if (effectId == 210) {
            this.interval = 3;
            this.phase = 20;
            this.nextTime = ResourceUtil.now() + (long)(this.interval * 1000);
         }
      } else if (deadline == 0L) {
         this.timerMode = 1;
      } else {
         this.timerMode = 2;
      }

      this.loopMode = loopMode;
   }

   /**
    * Leaves type at 0 and timerMode at 0. paint, paintFrame, paintRotated and paintFlipped
    * therefore return at once, while paintOffset and paintAll still draw, and animate plays the
    * sequence once.
    */
   public Effect(int effectId, int x, int y, int unused) {
      this.effectId = (short)effectId;
      this.posX = (short)x;
      this.posY = (short)y;
      this.loadEffect();
   }

   /**
    * Only raises loaded and never clears it. A null or unloaded loader leaves the flag as it was.
    */
   private void applyData(EffectLoader loader) {
      if (loader != null && loader.loaded) {
         this.loaded = loader.loaded;
      }

   }

   /**
    * True only after a successful load. Otherwise it starts another load attempt and reports false
    * for this call, even if that attempt succeeds.
    */
   private boolean isReady() {
      if (this.loaded) {
         return true;
      } else {
         this.loadEffect();
         return false;
      }
   }

   /**
    * Returns the loader's per-direction tables, or four null entries when data is missing, so
    * indexing 0 to 3 yields null instead of throwing.
    */
   public final byte[][] getFrameBytes() {
      EffectLoader loader;
      return (loader = EffectCache.getLoader((short)(this.currentId + GameUtil.idOffset))) != null && loader.loaded ? loader.tables : new byte[4][];
   }

   /**
    * Draws the current frame's first vertex list at (x, y). It skips type 0, unloaded data and
    * visible false. Each vertex selects a TileRect in loader.groups that gives the source
    * rectangle in the cached image, and the vertex's z and y give the offset from (x, y).
    */
   public final void paintFrame(ScaledGraphics g, int x, int y, boolean visible) {
      if (this.type == 0) {
         return;
      }
      if (!this.isReady()) {
         return;
      }
      if (!visible) {
         return;
      }
      EffectLoader loader;
      // Checked again after isReady because removeExpired can evict the entry while this
      // instance's loaded flag stays true.
      if ((loader = (EffectLoader)EffectCache.cache.get(this.currentId + GameUtil.idOffset + "")) != null && loader.loaded) {
         if (this.frame < loader.cells.size()) {
            ListPair pair = (ListPair)loader.cells.get(this.frame);

            try {
               ItemList vertices = pair.first;
               for(int idx = 0; idx < vertices.size(); ++idx) {
                  Vertex vertex = (Vertex)vertices.get(idx);
                  // vertex.x indexes groups. An out-of-range index throws inside the try, and the
                  // rest of this frame's pieces are not drawn.
                  TileRect rect = loader.groups[vertex.x];
                  TimedImage image;
                  if ((image = EffectCache.getImage((short)(this.currentId + GameUtil.idOffset))) != null && image.image != null) {
                     short offsetX = vertex.z;
                     int width = rect.startY;
                     int height = rect.length;
                     short srcX = rect.kind;
                     short srcY = rect.startX;
                     // Clamps the source rectangle to the image. For a 100-pixel-wide image, srcX
                     // 90 with width 20 is trimmed to width 10, while srcX 120 is reset to 0 and
                     // keeps width 20.
                     if (srcX > image.image.getWidth()) {
                        srcX = 0;
                     }

                     if (srcY > image.image.getHeight()) {
                        srcY = 0;
                     }

                     if (srcX + width > image.image.getWidth()) {
                        width = image.image.getWidth() - srcX;
                     }

                     if (srcY + height > image.image.getHeight()) {
                        height = image.image.getHeight() - srcY;
                     }

                     // flagA 1 selects transform 2, the value the direction-based methods swap
                     // with 0 to mirror a piece. Anchor 0 is passed.
                     g.drawRegion(image.image, srcX, srcY, width, height, vertex.flagA == 1 ? 2 : 0, x + offsetX, y + vertex.y, 0);
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }

   }

   /**
    * Like paintFrame without the visible argument.
    */
   public final void paint(ScaledGraphics g, int x, int y) {
      if (this.type == 0) {
         return;
      }
      if (!this.isReady()) {
         return;
      }
      EffectLoader loader;
      if ((loader = (EffectLoader)EffectCache.cache.get(this.currentId + GameUtil.idOffset + "")) != null && loader.loaded) {
         if (this.frame < loader.cells.size()) {
            ListPair pair = (ListPair)loader.cells.get(this.frame);

            try {
               ItemList vertices = pair.first;
               for(int idx = 0; idx < vertices.size(); ++idx) {
                  Vertex vertex = (Vertex)vertices.get(idx);
                  TileRect rect = loader.groups[vertex.x];
                  TimedImage image;
                  if ((image = EffectCache.getImage((short)(this.currentId + GameUtil.idOffset))) != null && image.image != null) {
                     short offsetX = vertex.z;
                     int width = rect.startY;
                     int height = rect.length;
                     short srcX = rect.kind;
                     short srcY = rect.startX;
                     if (srcX > image.image.getWidth()) {
                        srcX = 0;
                     }

                     if (srcY > image.image.getHeight()) {
                        srcY = 0;
                     }

                     if (srcX + width > image.image.getWidth()) {
                        width = image.image.getWidth() - srcX;
                     }

                     if (srcY + height > image.image.getHeight()) {
                        height = image.image.getHeight() - srcY;
                     }

                     g.drawRegion(image.image, srcX, srcY, width, height, vertex.flagA == 1 ? 2 : 0, x + offsetX, y + vertex.y, 0);
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }
   }

   /**
    * Draws the first list at this sprite's own posX and posY. Unlike paint, it does not skip type
    * 0.
    */
   public final void paintOffset(ScaledGraphics g) {
      if (!this.isReady()) {
         return;
      }
      EffectLoader loader;
      if ((loader = (EffectLoader)EffectCache.cache.get(this.currentId + GameUtil.idOffset + "")) != null && loader.loaded) {
         if (this.frame < loader.cells.size()) {
            ListPair pair = (ListPair)loader.cells.get(this.frame);

            try {
               ItemList vertices = pair.first;
               for(int idx = 0; idx < vertices.size(); ++idx) {
                  Vertex vertex = (Vertex)vertices.get(idx);
                  TileRect rect = loader.groups[vertex.x];
                  TimedImage image;
                  if ((image = EffectCache.getImage((short)(this.currentId + GameUtil.idOffset))) != null && image.image != null) {
                     short offsetX = vertex.z;
                     int width = rect.startY;
                     int height = rect.length;
                     short srcX = rect.kind;
                     short srcY = rect.startX;
                     if (srcX > image.image.getWidth()) {
                        srcX = 0;
                     }

                     if (srcY > image.image.getHeight()) {
                        srcY = 0;
                     }

                     if (srcX + width > image.image.getWidth()) {
                        width = image.image.getWidth() - srcX;
                     }

                     if (srcY + height > image.image.getHeight()) {
                        height = image.image.getHeight() - srcY;
                     }

                     g.drawRegion(image.image, srcX, srcY, width, height, vertex.flagA == 1 ? 2 : 0, this.posX + offsetX, this.posY + vertex.y, 0);
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
               (new StringBuffer(" loi tai e  ")).append(this.currentId).toString();
            }
         }
      }
   }

   /**
    * Draws the first list at (x, y) with each vertex's own transform. Unlike paint, it has no type
    * 0 check.
    */
   public final void paintMirror(ScaledGraphics g, int x, int y) {
      if (!this.isReady()) {
         return;
      }
      EffectLoader loader;
      if ((loader = (EffectLoader)EffectCache.cache.get(this.currentId + GameUtil.idOffset + "")) != null && loader.loaded) {
         if (this.frame < loader.cells.size()) {
            ListPair pair = (ListPair)loader.cells.get(this.frame);

            try {
               ItemList vertices = pair.first;
               for(int idx = 0; idx < vertices.size(); ++idx) {
                  Vertex vertex = (Vertex)vertices.get(idx);
                  TileRect rect = loader.groups[vertex.x];
                  TimedImage image;
                  if ((image = EffectCache.getImage((short)(this.currentId + GameUtil.idOffset))) != null && image.image != null) {
                     short offsetX = vertex.z;
                     int width = rect.startY;
                     int height = rect.length;
                     short srcX = rect.kind;
                     short srcY = rect.startX;
                     if (srcX > image.image.getWidth()) {
                        srcX = 0;
                     }

                     if (srcY > image.image.getHeight()) {
                        srcY = 0;
                     }

                     if (srcX + width > image.image.getWidth()) {
                        width = image.image.getWidth() - srcX;
                     }

                     if (srcY + height > image.image.getHeight()) {
                        height = image.image.getHeight() - srcY;
                     }

                     g.drawRegion(image.image, srcX, srcY, width, height, vertex.flagA == 1 ? 2 : 0, x + offsetX, y + vertex.y, 0);
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
               (new StringBuffer(" loi tai e  ")).append(this.currentId).toString();
            }
         }
      }
   }

   /**
    * Draws exactly as paintMirror does: first list, at (x, y), no type check.
    */
   public final void paintShadow(ScaledGraphics g, int x, int y) {
      if (!this.isReady()) {
         return;
      }
      EffectLoader loader;
      if ((loader = (EffectLoader)EffectCache.cache.get(this.currentId + GameUtil.idOffset + "")) != null && loader.loaded) {
         if (this.frame < loader.cells.size()) {
            ListPair pair = (ListPair)loader.cells.get(this.frame);

            try {
               ItemList vertices = pair.first;
               for(int idx = 0; idx < vertices.size(); ++idx) {
                  Vertex vertex = (Vertex)vertices.get(idx);
                  TileRect rect = loader.groups[vertex.x];
                  TimedImage image;
                  if ((image = EffectCache.getImage((short)(this.currentId + GameUtil.idOffset))) != null && image.image != null) {
                     short offsetX = vertex.z;
                     int width = rect.startY;
                     int height = rect.length;
                     short srcX = rect.kind;
                     short srcY = rect.startX;
                     if (srcX > image.image.getWidth()) {
                        srcX = 0;
                     }

                     if (srcY > image.image.getHeight()) {
                        srcY = 0;
                     }

                     if (srcX + width > image.image.getWidth()) {
                        width = image.image.getWidth() - srcX;
                     }

                     if (srcY + height > image.image.getHeight()) {
                        height = image.image.getHeight() - srcY;
                     }

                     g.drawRegion(image.image, srcX, srcY, width, height, vertex.flagA == 1 ? 2 : 0, x + offsetX, y + vertex.y, 0);
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
               (new StringBuffer(" loi tai e  ")).append(this.currentId).toString();
            }
         }
      }
   }

   /**
    * Draws the first list at (x, y), using the alpha field as the transform for every piece
    * instead of the per-vertex flag.
    */
   public final void paintAlpha(ScaledGraphics g, int x, int y) {
      if (!this.isReady()) {
         return;
      }
      EffectLoader loader;
      if ((loader = (EffectLoader)EffectCache.cache.get(this.currentId + GameUtil.idOffset + "")) != null && loader.loaded) {
         if (this.frame < loader.cells.size()) {
            ListPair pair = (ListPair)loader.cells.get(this.frame);

            try {
               ItemList vertices = pair.first;
               for(int idx = 0; idx < vertices.size(); ++idx) {
                  Vertex vertex = (Vertex)vertices.get(idx);
                  TileRect rect = loader.groups[vertex.x];
                  TimedImage image;
                  if ((image = EffectCache.getImage((short)(this.currentId + GameUtil.idOffset))) != null && image.image != null) {
                     short offsetX = vertex.z;
                     int width = rect.startY;
                     int height = rect.length;
                     short srcX = rect.kind;
                     short srcY = rect.startX;
                     if (srcX > image.image.getWidth()) {
                        srcX = 0;
                     }

                     if (srcY > image.image.getHeight()) {
                        srcY = 0;
                     }

                     if (srcX + width > image.image.getWidth()) {
                        width = image.image.getWidth() - srcX;
                     }

                     if (srcY + height > image.image.getHeight()) {
                        height = image.image.getHeight() - srcY;
                     }

                     g.drawRegion(image.image, srcX, srcY, width, height, this.alpha, x + offsetX, y + vertex.y, 0);
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
               (new StringBuffer(" loi tai e  ")).append(this.currentId).toString();
            }
         }
      }
   }

   /**
    * Draws the frame's second vertex list at posX and posY, moved down by offsetY. Exceptions are
    * swallowed without printing.
    */
   public final void paintSecond(ScaledGraphics g, int offsetY) {
      if (!this.isReady()) {
         return;
      }
      EffectLoader loader;
      if ((loader = (EffectLoader)EffectCache.cache.get(this.currentId + GameUtil.idOffset + "")) != null && loader.loaded) {
         if (this.frame < loader.cells.size()) {
            ListPair pair = (ListPair)loader.cells.get(this.frame);

            try {
               ItemList vertices = pair.second;
               for(int idx = 0; idx < vertices.size(); ++idx) {
                  Vertex vertex = (Vertex)vertices.get(idx);
                  TileRect rect = loader.groups[vertex.x];
                  TimedImage image;
                  if ((image = EffectCache.getImage((short)(this.currentId + GameUtil.idOffset))) != null && image.image != null) {
                     short offsetX = vertex.z;
                     int width = rect.startY;
                     int height = rect.length;
                     short srcX = rect.kind;
                     short srcY = rect.startX;
                     if (srcX > image.image.getWidth()) {
                        srcX = 0;
                     }

                     if (srcY > image.image.getHeight()) {
                        srcY = 0;
                     }

                     if (srcX + width > image.image.getWidth()) {
                        width = image.image.getWidth() - srcX;
                     }

                     if (srcY + height > image.image.getHeight()) {
                        height = image.image.getHeight() - srcY;
                     }

                     g.drawRegion(image.image, srcX, srcY, width, height, vertex.flagA == 1 ? 2 : 0, this.posX + offsetX, this.posY + vertex.y + offsetY, 0);
                  }
               }
            } catch (Exception e) {
               (new StringBuffer("loi ne ")).append(this.effectId).toString();
            }
         }
      }
   }

   /**
    * Draws the frame given by frameIndex instead of the current one. For directions 2 and 6, each
    * piece is reflected about x.
    */
   public final void paintRotated(ScaledGraphics g, int x, int y, int direction, int frameIndex) {
      if (this.type == 0) {
         return;
      }
      if (!this.isReady()) {
         return;
      }
      EffectLoader loader;
      if ((loader = (EffectLoader)EffectCache.cache.get(this.currentId + GameUtil.idOffset + "")) != null && loader.loaded) {
         if (frameIndex < loader.cells.size()) {
            ListPair pair = (ListPair)loader.cells.get(frameIndex);

            try {
               ItemList vertices = pair.first;
               for(int idx = 0; idx < vertices.size(); ++idx) {
                  Vertex vertex = (Vertex)vertices.get(idx);
                  TileRect rect = loader.groups[vertex.x];
                  TimedImage image;
                  if ((image = EffectCache.getImage((short)(this.currentId + GameUtil.idOffset))) != null && image.image != null) {
                     int offsetX = vertex.z;
                     int width = rect.startY;
                     int height = rect.length;
                     short srcX = rect.kind;
                     short srcY = rect.startX;
                     if (srcX > image.image.getWidth()) {
                        srcX = 0;
                     }

                     if (srcY > image.image.getHeight()) {
                        srcY = 0;
                     }

                     if (srcX + width > image.image.getWidth()) {
                        width = image.image.getWidth() - srcX;
                     }

                     if (srcY + height > image.image.getHeight()) {
                        height = image.image.getHeight() - srcY;
                     }

                     int transform = vertex.flagA == 1 ? 2 : 0;
                     // directions 2 and 6 draw the frame mirrored
                     if (direction == 2 || direction == 6) {
                        if (transform == 2) {
                           transform = 0;
                        } else {
                           transform = 2;
                        }
                        // Reflecting the span moves a piece at offset 10 and width 20 (covering 10
                        // to 30) to offset -30, so it covers -30 to -10 on the other side of x.
                        offsetX = -(offsetX + width);
                     }

                     g.drawRegion(image.image, srcX, srcY, width, height, transform, x + offsetX, y + vertex.y, 0);
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }
   }

   /**
    * Like paintRotated but drawing the second vertex list. It checks loading before the type 0
    * test and does not print exceptions.
    */
   public final void paintRotatedMirror(ScaledGraphics g, int x, int y, int direction, int frameIndex) {
      if (!this.isReady()) {
         return;
      }
      if (this.type == 0) {
         return;
      }
      EffectLoader loader;
      if ((loader = (EffectLoader)EffectCache.cache.get(this.currentId + GameUtil.idOffset + "")) != null && loader.loaded) {
         if (frameIndex < loader.cells.size()) {
            ListPair pair = (ListPair)loader.cells.get(frameIndex);

            try {
               ItemList vertices = pair.second;
               for(int idx = 0; idx < vertices.size(); ++idx) {
                  Vertex vertex = (Vertex)vertices.get(idx);
                  TileRect rect = loader.groups[vertex.x];
                  TimedImage image;
                  if ((image = EffectCache.getImage((short)(this.currentId + GameUtil.idOffset))) != null && image.image != null) {
                     int offsetX = vertex.z;
                     int width = rect.startY;
                     int height = rect.length;
                     short srcX = rect.kind;
                     short srcY = rect.startX;
                     if (srcX > image.image.getWidth()) {
                        srcX = 0;
                     }

                     if (srcY > image.image.getHeight()) {
                        srcY = 0;
                     }

                     if (srcX + width > image.image.getWidth()) {
                        width = image.image.getWidth() - srcX;
                     }

                     if (srcY + height > image.image.getHeight()) {
                        height = image.image.getHeight() - srcY;
                     }

                     int transform = vertex.flagA == 1 ? 2 : 0;
                     if (direction == 2 || direction == 6) {
                        if (transform == 2) {
                           transform = 0;
                        } else {
                           transform = 2;
                        }
                        offsetX = -(offsetX + width);
                     }

                     g.drawRegion(image.image, srcX, srcY, width, height, transform, x + offsetX, y + vertex.y, 0);
                  }
               }
            } catch (Exception e) {
               (new StringBuffer("loi ne ")).append(this.effectId).toString();
            }
         }
      }
   }

   /**
    * Draws the current frame's second list at (x, y) when visible is true, skipping type 0.
    */
   public final void paintBool(ScaledGraphics g, int x, int y, boolean visible) {
      if (!this.isReady()) {
         return;
      }
      if (this.type == 0) {
         return;
      }
      if (!visible) {
         return;
      }
      EffectLoader loader;
      if ((loader = (EffectLoader)EffectCache.cache.get(this.currentId + GameUtil.idOffset + "")) != null && loader.loaded) {
         if (this.frame < loader.cells.size()) {
            ListPair pair = (ListPair)loader.cells.get(this.frame);

            try {
               ItemList vertices = pair.second;
               for(int idx = 0; idx < vertices.size(); ++idx) {
                  Vertex vertex = (Vertex)vertices.get(idx);
                  TileRect rect = loader.groups[vertex.x];
                  TimedImage image;
                  if ((image = EffectCache.getImage((short)(this.currentId + GameUtil.idOffset))) != null && image.image != null) {
                     short offsetX = vertex.z;
                     int width = rect.startY;
                     int height = rect.length;
                     short srcX = rect.kind;
                     short srcY = rect.startX;
                     if (srcX > image.image.getWidth()) {
                        srcX = 0;
                     }

                     if (srcY > image.image.getHeight()) {
                        srcY = 0;
                     }

                     if (srcX + width > image.image.getWidth()) {
                        width = image.image.getWidth() - srcX;
                     }

                     if (srcY + height > image.image.getHeight()) {
                        height = image.image.getHeight() - srcY;
                     }

                     g.drawRegion(image.image, srcX, srcY, width, height, vertex.flagA == 1 ? 2 : 0, x + offsetX, y + vertex.y, 0);
                  }
               }
            } catch (Exception e) {
               (new StringBuffer("loi ne ")).append(this.effectId).toString();
            }
         }
      }
   }

   /**
    * Draws the current frame's second list at (x, y) without a type check.
    */
   public final void paintBlend(ScaledGraphics g, int x, int y) {
      if (!this.isReady()) {
         return;
      }
      EffectLoader loader;
      if ((loader = (EffectLoader)EffectCache.cache.get(this.currentId + GameUtil.idOffset + "")) != null && loader.loaded) {
         if (this.frame < loader.cells.size()) {
            ListPair pair = (ListPair)loader.cells.get(this.frame);

            try {
               ItemList vertices = pair.second;
               for(int idx = 0; idx < vertices.size(); ++idx) {
                  Vertex vertex = (Vertex)vertices.get(idx);
                  TileRect rect = loader.groups[vertex.x];
                  TimedImage image;
                  if ((image = EffectCache.getImage((short)(this.currentId + GameUtil.idOffset))) != null && image.image != null) {
                     short offsetX = vertex.z;
                     int width = rect.startY;
                     int height = rect.length;
                     short srcX = rect.kind;
                     short srcY = rect.startX;
                     if (srcX > image.image.getWidth()) {
                        srcX = 0;
                     }

                     if (srcY > image.image.getHeight()) {
                        srcY = 0;
                     }

                     if (srcX + width > image.image.getWidth()) {
                        width = image.image.getWidth() - srcX;
                     }

                     if (srcY + height > image.image.getHeight()) {
                        height = image.image.getHeight() - srcY;
                     }

                     g.drawRegion(image.image, srcX, srcY, width, height, vertex.flagA == 1 ? 2 : 0, x + offsetX, y + vertex.y, 0);
                  }
               }
            } catch (Exception e) {
               (new StringBuffer("loi ne ")).append(this.effectId).toString();
            }
         }
      }
   }

   /**
    * Draws both vertex lists of the current frame at posX and posY, taken together from
    * ListPair.merge.
    */
   public final void paintAll(ScaledGraphics g) {
      if (!this.isReady()) {
         return;
      }
      // A hidden effect is skipped unless hint flag 2 is set.
      if (this.hidden && !GameCanvas.hintLayer.flags[2]) {
         return;
      }
      EffectLoader loader;
      if ((loader = (EffectLoader)EffectCache.cache.get(this.currentId + GameUtil.idOffset + "")) != null && loader.loaded) {
         if (this.frame < loader.cells.size()) {
            ListPair pair = (ListPair)loader.cells.get(this.frame);

            try {
               ItemList vertices = pair.merge();
               for(int idx = 0; idx < vertices.size(); ++idx) {
                  Vertex vertex = (Vertex)vertices.get(idx);
                  TileRect rect = loader.groups[vertex.x];
                  TimedImage image;
                  if ((image = EffectCache.getImage((short)(this.currentId + GameUtil.idOffset))) != null && image.image != null) {
                     short offsetX = vertex.z;
                     int width = rect.startY;
                     int height = rect.length;
                     short srcX = rect.kind;
                     short srcY = rect.startX;
                     if (srcX > image.image.getWidth()) {
                        srcX = 0;
                     }

                     if (srcY > image.image.getHeight()) {
                        srcY = 0;
                     }

                     if (srcX + width > image.image.getWidth()) {
                        width = image.image.getWidth() - srcX;
                     }

                     if (srcY + height > image.image.getHeight()) {
                        height = image.image.getHeight() - srcY;
                     }

                     g.drawRegion(image.image, srcX, srcY, width, height, vertex.flagA == 1 ? 2 : 0, this.posX + offsetX, this.posY + vertex.y, 0);
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }
   }

   /**
    * Hands params to children that were spawned before the values were known. Call it after params
    * is set. Each child receives its value only while its getDelay() is at or below zero.
    */
   public final void updateChildren() {
      if (this.type != 2 && this.type != 8 && this.type != 9) {
         // Types 7 and 13 spawn three and five children per target, which share that target's value.
         int per = this.type == 7 ? 3 : (this.type == 13 ? 5 : 1);
         for (int i = 0; i < this.children.size(); i++) {
            Sprite child;
            if ((child = (Sprite)this.children.get(i)) != null && child.getDelay() <= 0) {
               // For type 7 with params {90, 60}, children 0 to 2 receive 90 / 3 = 30 and children
               // 3 to 5 receive 60 / 3 = 20, because child 4 maps to params[4 / 3] = params[1].
               child.onStart(this.params[i / per] / per);
            }
         }
      }

      // Types 2 and 8 spawn a single child that takes the whole params array as its offsets. No
      // child is tracked before the trigger, or when params were given at spawn.
      if ((this.type == 2 || this.type == 8) && this.children.size() > 0) {
         Sprite child;
         if ((child = (Sprite)this.children.get(0)) != null) {
            child.offsets = this.params;
         }
      }

      if (this.type == 9) {
         for (int i = 0; i < this.children.size(); i++) {
            Projectile projectile;
            if ((projectile = (Projectile)this.children.get(i)) != null && projectile.damage <= 0) {
               // Type 9 fills in damage only for tracked projectiles still at zero or below,
               // pairing child i with params[i].
               projectile.damage = this.params[i];
            }
         }
      }
   }

   /**
    * Per-tick driver for skill effects. It advances the frame, then, until the effect has fired,
    * waits for the owner's cast animation to reach this direction's trigger frame. It then fires
    * once and spawns the children for the type. Any exception ends the call and is printed.
    */
   public final void update(Building owner) {
      try {
         EffectLoader loader;
         if ((loader = EffectCache.getLoader((short)(this.currentId + GameUtil.idOffset))) == null || !loader.loaded) {
            return;
         }
         // Type 30 stops the owner on every call, even after firing. Only its spawn branch sets
         // running back to true, once.
         if (this.type == 30) {
            owner.setRunning(false);
         }
         // Wraps only after the counter passes extra.length. For length 4 the counter runs 1, 2,
         // 3, 4, 0, and at 4 the frame is left as it was for one tick.
         if (this.type != 0 && loader.extra != null) {
            this.frameCounter = (byte)(this.frameCounter + 1);
            if (this.frameCounter > loader.extra.length) {
               this.frameCounter = 0;
            }
            if (this.frameCounter < loader.extra.length) {
               this.frame = loader.extra[this.frameCounter];
            }
         }
         // After firing, only the frame advance above runs.
         if (this.started) {
            return;
         }
         // Type 0 fires a NormalAttack at the first item. If that item is null, started stays
         // false and the attack is retried on the next call.
         if (this.type == 0) {
            Entity target;
            if ((target = (Entity)this.items.get(0)) != null) {
               owner.status = 0;
               Sprite attack = new NormalAttack(owner, target);
               if (this.params != null) {
                  attack.onStart(this.params[0]);
               }
               // Only the player's effects track children, so updateChildren and hasActiveChild
               // see nothing for other owners.
               if (owner.equals(GameScreen.player)) {
                  this.children.add(attack);
               }
               EffectList.add(attack);
               this.started = true;
            }
            return;
         }
         if (!this.loaded) {
            return;
         }
         short direction;
         // Direction 2 reads the same table entry as direction 3.
         if ((direction = owner.direction) == 2) {
            direction = 3;
         }
         // For types above 21 or below 0, the owner's current skill is ended and skillStep reset
         // on each call until the effect fires.
         if (owner.effect != null && !owner.effect.skipCast && (this.type > 21 || this.type < 0)) {
            owner.finishSkill();
            owner.skillStep = 0;
         }

         // Reads the owner's current effect, not this one, and waits while that effect has no
         // table for this direction.
         if (owner.effect.getFrameBytes()[direction] == null) {
            return;
         }
         Effect current = owner.effect;
         EffectLoader currentLoader = EffectCache.getLoader((short)(current.currentId + GameUtil.idOffset));
         // wait until the owner's cast animation reaches this direction's trigger frame
         if (owner.castFrame < (currentLoader != null && currentLoader.loaded ? currentLoader.params : null)[direction]) {
            return;
         }
         // Marked before the spawn checks, so an effect that leaves early below still never fires
         // again.
         this.started = true;
         // Type 2 and skipCast effects do not report the cast to GameScreen.
         if (this.type != 2 && !this.skipCast) {
            GameScreen.onCast(owner.direction, owner.actionId, owner);
         }
         // An owner off screen spawns nothing unless hint flag 2 is set, and the target list is
         // emptied.
         if (!owner.isOnScreen() && !GameCanvas.hintLayer.flags[2]) {
            this.items.clear();
            return;
         }
         if (this.items == null || this.items.size() <= 0) {
            return;
         }
         switch (this.type) {
         case 1:
            for (int i = 0; i < this.items.size(); i++) {
               Entity target;
               if ((target = (Entity)this.items.get(i)) != null) {
                  // Type 1 draws a beam from owner to each target. Index i takes params[i] when
                  // present.
                  Sprite beam = new BeamEffect(owner.posX, owner.posY, target.posX, target.posY, 65);
                  beam.setTarget(target);
                  beam.setOwner(owner);
                  if (this.params != null && i < this.params.length) {
                     beam.onStart(this.params[i]);
                  }
                  if (owner.equals(GameScreen.player)) {
                     this.children.add(beam);
                  }
                  EffectList.add(beam);
               }
            }
            return;
         case 2: {
            // With params known, type 2 spawns one untracked SkillEffect holding them. Otherwise
            // it tracks the effect so updateChildren can pass params as offsets later.
            if (this.params != null) {
               EffectList.add(new SkillEffect(owner, this.items, (byte)0, this.params));
               return;
            }
            SkillEffect skillEffect = new SkillEffect(owner, this.items, (byte)0);
            this.children.add(skillEffect);
            EffectList.add(skillEffect);
            return;
         }
         case 3:
            for (int i = 0; i < this.items.size(); i++) {
               Entity target;
               if ((target = (Entity)this.items.get(i)) != null) {
                  // Type 3 launches from 30 pixels above the owner toward each target.
                  Sprite flying = new FlyingEffect(owner.posX, (short)(owner.posY - 30), target, (byte)2, (byte)-2, (byte)0, (byte)30);
                  if (this.params != null && i < this.params.length) {
                     flying.onStart(this.params[i]);
                  }
                  if (owner.equals(GameScreen.player)) {
                     this.children.add(flying);
                  }
                  flying.setOwner(owner);
                  EffectList.add(flying);
               }
            }
            return;
         case 4:
            for (int i = 0; i < this.items.size(); i++) {
               Entity target;
               if ((target = (Entity)this.items.get(i)) != null) {
                  // Type 4 passes damage straight to ArrowShot when params exist, using 0 for
                  // targets past the end of params.
                  if (this.params != null && this.params.length > 0) {
                     EffectList.add(new ArrowShot(owner.posX, (short)(owner.posY - 30), target, owner, i < this.params.length ? this.params[i] : 0));
                  } else {
                     EffectList.add(new ArrowShot(owner.posX, (short)(owner.posY - 30), target, owner));
                     if (owner.equals(GameScreen.player)) {
                        // A null entry per target keeps children aligned with items. The null
                        // checks in updateChildren and hasActiveChild skip it.
                        this.children.add(null);
                     }
                  }
               }
            }
            return;
         case 5:
            for (int i = 0; i < this.items.size(); i++) {
               Entity target;
               if ((target = (Entity)this.items.get(i)) != null) {
                  Sprite flying = new FlyingEffect(owner.posX, (short)(owner.posY - 30), target.posX, target.posY, (byte)6, (byte)-3, (byte)0, (byte)30);
                  flying.setOwner(owner);
                  if (owner.equals(GameScreen.player)) {
                     this.children.add(flying);
                  }
                  if (this.params != null && i < this.params.length) {
                     flying.onStart(this.params[i]);
                  }
                  flying.setTarget(target);
                  EffectList.add(flying);
               }
            }
            return;
         case 6:
            for (int i = 0; i < this.items.size(); i++) {
               Entity target;
               if ((target = (Entity)this.items.get(i)) != null) {
                  Sprite impact = new ImpactEffect(owner.posX, owner.posY, target);
                  if (owner.equals(GameScreen.player)) {
                     this.children.add(impact);
                  }
                  if (this.params != null && i < this.params.length) {
                     impact.onStart(this.params[i]);
                  }
                  impact.setOwner(owner);
                  EffectList.addFront(impact);
               }
            }
            return;
         case 7:
            for (int i = 0; i < this.items.size(); i++) {
               Entity target;
               if ((target = (Entity)this.items.get(i)) != null) {
                  // Type 7 fires three Missile2 per target with the values 0, 3 and 6, each added
                  // to the front of EffectList.
                  Sprite first = new Missile2(owner.posX, owner.posY, target, 0);
                  if (owner.equals(GameScreen.player)) {
                     this.children.add(first);
                  }
                  if (this.params != null && i < this.params.length) {
                     // Each missile takes a third, so params[i] 100 gives 33 apiece and 99 in
                     // total, because integer division drops the remainder.
                     first.onStart(this.params[i] / 3);
                  }
                  first.setOwner(owner);
                  EffectList.addFront(first);
                  Sprite second = new Missile2(owner.posX, owner.posY, target, 3);
                  second.setOwner(owner);
                  if (owner.equals(GameScreen.player)) {
                     this.children.add(second);
                  }
                  if (this.params != null && i < this.params.length) {
                     second.onStart(this.params[i] / 3);
                  }
                  EffectList.addFront(second);
                  Sprite third = new Missile2(owner.posX, owner.posY, target, 6);
                  third.setOwner(owner);
                  if (owner.equals(GameScreen.player)) {
                     this.children.add(third);
                  }
                  if (this.params != null && i < this.params.length) {
                     third.onStart(this.params[i] / 3);
                  }
                  EffectList.addFront(third);
               }
            }
            return;
         case 8: {
            if (this.params != null) {
               // Type 8 spawns a single turret over all items. It is tracked only when params is
               // absent, so updateChildren can later set its offsets.
               OrbitingTurret turret = new OrbitingTurret(owner.posX, owner.posY, this.items, this.params);
               turret.setOwner(owner);
               EffectList.addFront(turret);
               return;
            }
            OrbitingTurret turret = new OrbitingTurret(owner.posX, owner.posY, this.items);
            turret.setOwner(owner);
            EffectList.addFront(turret);
            this.children.add(turret);
            return;
         }
         case 9:
            for (int i = 0; i < this.items.size(); i++) {
               Entity target;
               if ((target = (Entity)this.items.get(i)) != null) {
                  // Type 9 adds projectiles to GameScreen.effects2 rather than EffectList. Only
                  // those spawned without params are tracked, with damage 0 until updateChildren
                  // sets it.
                  if (this.params != null) {
                     Projectile projectile = new Projectile();
                     int damage = 0;
                     if (i < this.params.length) {
                        damage = this.params[i];
                     }
                     projectile.init(owner.posX, owner.posY, owner, target, damage, 122, 123, 124, 135, (byte)1, (byte)20);
                     GameScreen.effects2.add(projectile);
                  } else {
                     Projectile projectile = new Projectile();
                     projectile.init(owner.posX, owner.posY, owner, target, 0, 122, 123, 124, 135, (byte)1, (byte)20);
                     GameScreen.effects2.add(projectile);
                     this.children.add(projectile);
                  }
               }
            }
            return;
         case 10:
            // Type 10 sets the screen shake counter to 103 before marking each target.
            GameScreen.shakeFrames = 103;
            for (int i = 0; i < this.items.size(); i++) {
               Entity target;
               if ((target = (Entity)this.items.get(i)) != null) {
                  Sprite marker = new TargetEffect(target);
                  marker.setOwner(owner);
                  if (owner.equals(GameScreen.player)) {
                     this.children.add(marker);
                  }
                  if (this.params != null && i < this.params.length) {
                     marker.onStart(this.params[i]);
                  }
                  EffectList.add(marker);
               }
            }
            return;
         case 11:
            for (int i = 0; i < this.items.size(); i++) {
               Entity target;
               if ((target = (Entity)this.items.get(i)) != null) {
                  Sprite fire = new FireSource((short)(target.posX - 80), (short)(target.posY - 40), target);
                  if (this.params != null && i < this.params.length) {
                     fire.onStart(this.params[i]);
                  }
                  if (owner.equals(GameScreen.player)) {
                     this.children.add(fire);
                  }
                  EffectList.add(fire);
               }
            }
            return;
         case 12:
            for (int i = 0; i < this.items.size(); i++) {
               Entity target;
               if ((target = (Entity)this.items.get(i)) != null) {
                  // Types 12 and 17 draw a background effect at each target and spawn a hit number
                  // only when params[i] exists.
                  EffectList.addEffectBack(63, target.posX, target.posY);
                  if (this.params != null && i < this.params.length) {
                     // The last argument is -1 when the owner stands to the right of the target,
                     // and 1 otherwise.
                     Sprite.spawnHit(this.params[i], 0, target.posX, target.posY, owner.posX > target.posX ? -1 : 1);
                  }
               }
            }
            return;
         case 13:
            for (int i = 0; i < this.items.size(); i++) {
               Entity target;
               if ((target = (Entity)this.items.get(i)) != null) {
                  // Type 13 gives each target this sprite's status, then fires five arcs per
                  // target with the values 0, 3, 6, 9 and 12.
                  target.setStatus(this.status);
               }
               for (int j = 0; j < 5; j++) {
                  ArcProjectile arc = new ArcProjectile(owner.posX, owner.posY - 25, target.posX, target.posY, j * 3, 13, owner, target);
                  if (this.params != null && i < this.params.length) {
                     // Each arc carries a fifth, so params[i] 101 gives 20 per arc.
                     arc.onStart(this.params[i] / 5);
                  }
                  if (owner.equals(GameScreen.player)) {
                     this.children.add(arc);
                  }
                  EffectList.add(arc);
               }
            }
            return;
         case 14:
            for (int i = 0; i < this.items.size(); i++) {
               Entity target = (Entity)this.items.get(i);
               Sprite mover = new PathMover(owner.posX, owner.posY, target.posX, target.posY, owner, target);
               if (this.params != null && i < this.params.length) {
                  mover.onStart(this.params[i]);
               }
               if (owner.equals(GameScreen.player)) {
                  this.children.add(mover);
               }
               EffectList.add(mover);
            }
            return;
         case 15:
            for (int i = 0; i < this.items.size(); i++) {
               Entity target = (Entity)this.items.get(i);
               Sprite missile = new HomingMissile2(owner.posX, owner.posY, owner, target);
               if (this.params != null && i < this.params.length) {
                  missile.onStart(this.params[i]);
               }
               if (owner.equals(GameScreen.player)) {
                  this.children.add(missile);
               }
               EffectList.addFront(missile);
            }
            return;
         case 16:
            for (int i = 0; i < this.items.size(); i++) {
               Entity target = (Entity)this.items.get(i);
               Sprite burst = new Burst(target.posX, target.posY, owner);
               if (this.params != null && i < this.params.length) {
                  // Type 16 bursts each take a quarter of params[i] and are never tracked.
                  burst.onStart(this.params[i] / 4);
               }
               EffectList.add(burst);
            }
            return;
         case 17:
            for (int i = 0; i < this.items.size(); i++) {
               Entity target;
               if ((target = (Entity)this.items.get(i)) != null) {
                  EffectList.addEffectBack(56, target.posX, target.posY);
                  if (this.params != null && i < this.params.length) {
                     Sprite.spawnHit(this.params[i], 0, target.posX, target.posY, owner.posX > target.posX ? -1 : 1);
                  }
               }
            }
            return;
         case 18:
            for (int i = 0; i < this.items.size(); i++) {
               Entity target = (Entity)this.items.get(i);
               int damage = 0;
               if (this.params != null && i < this.params.length) {
                  damage = this.params[i];
               }
               EffectList.add(new DamageEffect(target.posX, target.posY, damage, owner, target));
            }
            return;
         case 19:
            for (int i = 0; i < this.items.size(); i++) {
               Entity target = (Entity)this.items.get(i);
               int damage = 0;
               if (target != null) {
                  if (this.params != null && i < this.params.length) {
                     // Type 19 halves params[i]. The same half value drives the hit number and the
                     // DrainEffect.
                     damage = this.params[i] / 2;
                  }
                  SpriteSheet.addSprite(target.posX, target.posY, 67);
                  SpriteSheet.addEffect(target.posX, target.posY, 14);
                  Sprite.spawnHit(damage, 0, target.posX, target.posY, owner.posX > target.posX ? -1 : 1);
                  EffectList.addEffectBack(57, target.posX, target.posY);
                  EffectList.add(new DrainEffect(owner, target, damage));
               }
            }
            return;
         case 20:
            for (int i = 0; i < this.items.size(); i++) {
               Entity target;
               if ((target = (Entity)this.items.get(i)) != null) {
                  int damage = 0;
                  if (this.params != null && i < this.params.length) {
                     damage = this.params[i];
                  }
                  EffectList.add(new StrikeEffect(owner.posX, owner.posY, target, owner, damage));
               }
            }
            return;
         case 21:
            for (int i = 0; i < this.items.size(); i++) {
               Entity target;
               if ((target = (Entity)this.items.get(i)) != null) {
                  int damage = 0;
                  if (this.params != null && i < this.params.length) {
                     damage = this.params[i] / 2;
                  }
                  Sprite.spawnHit(damage, 0, target.posX, target.posY, owner.posX > target.posX ? -1 : 1);
                  EffectList.addEffectBack(11, target.posX, target.posY);
                  // Type 21 also halves the value and uses it for both the hit number and the
                  // GameScreen shot.
                  GameScreen.addShot(18, owner, target, owner.posX, owner.posY, damage, 16);
               }
            }
            return;
         case 22:
            // Type 22 fires with no spawn and without ending the skill.
            return;
         case 23:
            // Types 23 to 45 and any other value end the skill, but only for the player.
            if (owner.equals(GameScreen.player)) owner.finishSkill(); break;
         case 24:
            // Type 24 empties the targets before ending the skill.
            this.items.clear();
            if (owner.equals(GameScreen.player)) owner.finishSkill(); break;
         case 25:
            for (int i = 0; i < this.items.size(); i++) {
               Entity target = (Entity)this.items.get(i);
               EffectList.add(new Shooter(owner, target));
            }
            if (owner.equals(GameScreen.player)) owner.finishSkill(); break;
         case 26:
            for (int i = 0; i < this.items.size(); i++) {
               Entity target = (Entity)this.items.get(i);
               EffectList.addFront(new Missile2(owner.posX, owner.posY, target, 0));
            }
            if (owner.equals(GameScreen.player)) owner.finishSkill(); break;
         case 27:
            EffectList.add(new SkillEffect(owner, this.items, (byte)11));
            if (owner.equals(GameScreen.player)) owner.finishSkill(); break;
         case 28:
            if (owner.equals(GameScreen.player)) owner.finishSkill(); break;
         case 29:
            if (owner.equals(GameScreen.player)) owner.finishSkill(); break;
         case 30:
            // Lets the owner run again after the type 30 stop above and adds a SkillEffect for the
            // targets.
            owner.setRunning(true);
            EffectList.add(new SkillEffect(owner, this.items, (byte)14));
            if (owner.equals(GameScreen.player)) owner.finishSkill(); break;
         case 31:
            if (owner.equals(GameScreen.player)) owner.finishSkill(); break;
         case 32:
            EffectList.add(new SkillEffect(owner, this.items, (byte)10));
            if (owner.equals(GameScreen.player)) owner.finishSkill(); break;
         case 33:
            EffectList.add(new SkillEffect(owner, this.items, (byte)17));
            if (owner.equals(GameScreen.player)) owner.finishSkill(); break;
         case 34:
            if (owner.equals(GameScreen.player)) owner.finishSkill(); break;
         case 35:
            if (owner.equals(GameScreen.player)) owner.finishSkill(); break;
         case 36:
            if (owner.equals(GameScreen.player)) owner.finishSkill(); break;
         case 37:
            if (owner.equals(GameScreen.player)) owner.finishSkill(); break;
         case 38:
            if (owner.equals(GameScreen.player)) owner.finishSkill(); break;
         case 39:
            if (owner.equals(GameScreen.player)) owner.finishSkill(); break;
         case 40:
            if (owner.equals(GameScreen.player)) owner.finishSkill(); break;
         case 41:
            if (owner.equals(GameScreen.player)) owner.finishSkill(); break;
         case 42:
            if (owner.equals(GameScreen.player)) owner.finishSkill(); break;
         case 43:
            if (owner.equals(GameScreen.player)) owner.finishSkill(); break;
         case 44:
            if (owner.equals(GameScreen.player)) owner.finishSkill(); break;
         case 45:
            if (owner.equals(GameScreen.player)) owner.finishSkill(); break;
         default:
            if (owner.equals(GameScreen.player)) owner.finishSkill(); break;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * The listener is only used by animate in timerMode 0, which sets it running at the end of a
    * play-through if it is stopped.
    */
   public final void setListener(Building listener) {
      this.listener = listener;
   }

   /**
    * Advances one step through the loader's frame sequence and wraps at the end, so for length 3
    * the counter goes 0, 1, 2, 0. Exceptions are swallowed.
    */
   public final void nextFrame() {
      if (!this.loaded) return;
      EffectLoader loader;
      if ((loader = EffectCache.getLoader((short)(this.currentId + GameUtil.idOffset))) != null && loader.loaded) {
         try {
            this.frameCounter = (byte)(this.frameCounter + 1);
            if (this.frameCounter > loader.extra.length - 1) this.frameCounter = 0;
            this.frame = loader.extra[this.frameCounter];
         } catch (Exception e) {
         }
      }
   }

   /**
    * Also steps the counter forward, but it stops at the last entry instead of wrapping.
    */
   public final void prevFrame() {
      if (!this.loaded) return;
      EffectLoader loader;
      if ((loader = EffectCache.getLoader((short)(this.currentId + GameUtil.idOffset))) != null && loader.loaded) {
         if (this.frameCounter < loader.extra.length) this.frameCounter = (byte)(this.frameCounter + 1);
         if (this.frameCounter > loader.extra.length - 1) this.frameCounter = (byte)(loader.extra.length - 1);
         this.frame = loader.extra[this.frameCounter];
      }
   }

   /**
    * Returns the frame sequence when data is available, raising loaded as a side effect, or null
    * otherwise.
    */
   public final byte[] getFrames() {
      EffectLoader loader;
      if ((loader = EffectCache.getLoader((short)(this.currentId + GameUtil.idOffset))) != null && loader.loaded) {
         if (!this.loaded) this.loaded = loader.loaded;
         return loader.extra;
      }

      return null;
   }

   /**
    * Advances the animation one tick according to timerMode. Any exception is swallowed. It also
    * raises loaded when the cache holds data, and returns early when the loader has no cells.
    */
   public final void animate() {
      EffectLoader loader;
      if ((loader = EffectCache.getLoader((short)(this.currentId + GameUtil.idOffset))) != null && loader.loaded) {
         if (!this.loaded) this.loaded = loader.loaded;
         if (loader.cells.size() <= 0) return;
         try {
            switch (this.timerMode) {
            case 0:
               this.frameCounter = (byte)(this.frameCounter + 1);
               // Effect id 11 adds an effect 20 pixels below itself and a short random shake when
               // the counter reaches 15.
               if (this.currentId == 11 && this.frameCounter == 15) {
                  SpriteSheet.addEffect(this.posX, this.posY + 20, 55);
                  GameScreen.shakeFrames = GameUtil.randomRange(1, 5);
               }
               // The play-through ends once the counter passes the sequence length. It sets
               // finished, wraps the counter, and shakes the screen for id 63.
               if (this.frameCounter > loader.extra.length) {
                  this.finished = true;
                  this.frameCounter = 0;
                  if (this.currentId == 63) GameScreen.shakeFrames = GameUtil.randomRange(1, 5);
                  if (this.listener != null && !this.listener.running) {
                     this.listener.setRunning(true);
                  }
               }
               this.frame = loader.extra[this.frameCounter];
               break;
            case 1:
               this.frameCounter = (byte)(this.frameCounter + 1);
               if (this.frameCounter > loader.extra.length) {
                  this.frameCounter = 0;
                  this.finished = true;
               }
               this.frame = loader.extra[this.frameCounter];
               break;
            // timerMode 2 keeps animating until the deadline and chooses what happens at the end
            // of the sequence from loopMode and loopDelay.
            case 2:
               this.frameCounter = (byte)(this.frameCounter + 1);
               if (this.frameCounter > loader.extra.length) {
                  // With loopMode 0 the counter is pinned to the last entry, so the final frame
                  // stays on screen.
                  if (this.loopMode == 0) {
                     this.frameCounter = (byte)(loader.extra.length - 1);
                  } else if (this.loopDelay > 0) {
                     // With loopDelay 2, restart waits until more than 2000 ms have passed since
                     // lastTime. Meanwhile the counter keeps rising and the frame is not changed.
                     if (ResourceUtil.now() - this.lastTime > this.loopDelay * 1000) {
                        this.frameCounter = 0;
                        this.lastTime = ResourceUtil.now();
                     }
                  } else {
                     this.frameCounter = 0;
                  }
               }

               // finished is set on each tick after the deadline, regardless of the frame
               // position.
               if (this.deadline - ResourceUtil.now() < 0L) this.finished = true;
               if (this.frameCounter < loader.extra.length) {
                  this.frame = loader.extra[this.frameCounter];
               }
               break;
            case 3:
               // timerMode 3 loops with no end. When a periodic phase is set, nextTime is moved
               // forward one interval each time it comes due.
               if (this.phase != -1 && this.phase > 0 && this.nextTime - ResourceUtil.now() <= 0L) {
                  this.nextTime = ResourceUtil.now() + (long)(this.interval * 1000);
               }
               this.frameCounter = (byte)(this.frameCounter + 1);
               if (this.frameCounter > loader.extra.length) {
                  if (this.loopDelay > 0) {
                     if (ResourceUtil.now() - this.lastTime > this.loopDelay * 1000) {
                        this.frameCounter = 0;
                        this.lastTime = ResourceUtil.now();
                     }
                  } else {
                     this.frameCounter = 0;
                  }
               }

               if (this.frameCounter < loader.extra.length) {
                  this.frame = loader.extra[this.frameCounter];
               }
               break;
            default:
               break;
            }
         } catch (Exception e) {
         }
      }
   }

   /**
    * True when any tracked child still reports busy. Null placeholders are skipped.
    */
   public final boolean hasActiveChild() {
      for (int i = 0; i < this.children.size(); i++) {
         Sprite child;
         if ((child = (Sprite)this.children.get(i)) != null && child.busy) return true;
      }

      return false;
   }

   /**
    * Returns the loader's mainId, or 0 while data is not cached.
    */
   public final int getSpan() {
      EffectLoader loader;
      if ((loader = (EffectLoader)EffectCache.cache.get(this.currentId + GameUtil.idOffset + "")) != null && loader.loaded) {
         return loader.mainId;
      }
      return 0;
   }

   /**
    * Returns the loader's maxDepth, or 0 while data is not cached.
    */
   public final int getHeight() {
      EffectLoader loader;
      if ((loader = EffectCache.getLoader((short)(this.currentId + GameUtil.idOffset))) != null && loader.loaded) {
         return loader.maxDepth;
      }
      return 0;
   }

   public final int getPosX() {
      return this.posX;
   }

   public final int getPosY() {
      return this.posY;
   }

   /**
    * Seconds that modes 2 and 3 wait before restarting a finished sequence.
    */
   public final void setLoopDelay(byte loopDelay) {
      this.loopDelay = loopDelay;
   }

   /**
    * Same drawing as paintRotated, but the data is looked up through EffectCache.getLoader instead
    * of reading the cache table directly.
    */
   public final void paintFlipped(ScaledGraphics g, int x, int y, int direction, int frameIndex) {
      if (this.type == 0) {
         return;
      }
      if (!this.isReady()) {
         return;
      }
      EffectLoader loader;
      if ((loader = EffectCache.getLoader((short)(this.currentId + GameUtil.idOffset))) != null && loader.loaded) {
         if (frameIndex < loader.cells.size()) {
            ListPair pair = (ListPair)loader.cells.get(frameIndex);

            try {
               ItemList vertices = pair.first;
               for(int idx = 0; idx < vertices.size(); ++idx) {
                  Vertex vertex = (Vertex)vertices.get(idx);
                  TileRect rect = loader.groups[vertex.x];
                  TimedImage image;
                  if ((image = EffectCache.getImage((short)(this.currentId + GameUtil.idOffset))) != null && image.image != null) {
                     int offsetX = vertex.z;
                     int width = rect.startY;
                     int height = rect.length;
                     short srcX = rect.kind;
                     short srcY = rect.startX;
                     if (srcX > image.image.getWidth()) {
                        srcX = 0;
                     }

                     if (srcY > image.image.getHeight()) {
                        srcY = 0;
                     }

                     if (srcX + width > image.image.getWidth()) {
                        width = image.image.getWidth() - srcX;
                     }

                     if (srcY + height > image.image.getHeight()) {
                        height = image.image.getHeight() - srcY;
                     }

                     int transform = vertex.flagA == 1 ? 2 : 0;
                     if (direction == 2 || direction == 6) {
                        if (transform == 2) {
                           transform = 0;
                        } else {
                           transform = 2;
                        }
                        offsetX = -(offsetX + width);
                     }

                     g.drawRegion(image.image, srcX, srcY, width, height, transform, x + offsetX, y + vertex.y, 0);
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      }
   }

   /**
    * Draws the second vertex list of frame frameIndex, mirroring for directions 2 and 6, and
    * checks loading before the type 0 test.
    */
   public final void paintFlippedAlt(ScaledGraphics g, int x, int y, int direction, int frameIndex) {
      if (!this.isReady()) {
         return;
      }
      if (this.type == 0) {
         return;
      }
      EffectLoader loader;
      if ((loader = EffectCache.getLoader((short)(this.currentId + GameUtil.idOffset))) != null && loader.loaded) {
         if (frameIndex < loader.cells.size()) {
            ListPair pair = (ListPair)loader.cells.get(frameIndex);

            try {
               ItemList vertices = pair.second;
               // The image is fetched once per frame here, rather than once for each vertex as in
               // the other paint methods.
               TimedImage image = EffectCache.getImage((short)(this.currentId + GameUtil.idOffset));
               for(int idx = 0; idx < vertices.size(); ++idx) {
                  Vertex vertex = (Vertex)vertices.get(idx);
                  TileRect rect = loader.groups[vertex.x];
                  if (image != null && image.image != null) {
                     int offsetX = vertex.z;
                     int width = rect.startY;
                     int height = rect.length;
                     short srcX = rect.kind;
                     short srcY = rect.startX;
                     if (srcX > image.image.getWidth()) {
                        srcX = 0;
                     }

                     if (srcY > image.image.getHeight()) {
                        srcY = 0;
                     }

                     if (srcX + width > image.image.getWidth()) {
                        width = image.image.getWidth() - srcX;
                     }

                     if (srcY + height > image.image.getHeight()) {
                        height = image.image.getHeight() - srcY;
                     }

                     int transform = vertex.flagA == 1 ? 2 : 0;
                     if (direction == 2 || direction == 6) {
                        if (transform == 2) {
                           transform = 0;
                        } else {
                           transform = 2;
                        }
                        offsetX = -(offsetX + width);
                     }

                     g.drawRegion(image.image, srcX, srcY, width, height, transform, x + offsetX, y + vertex.y, 0);
                  }
               }
            } catch (Exception e) {
               (new StringBuffer("loi ne ")).append(this.effectId).toString();
            }
         }
      }
   }

   /**
    * Number of frames the loader holds, or 0 while the data is not cached.
    */
   public final int getFrameCount()
   {
     EffectLoader loader;
     if ((loader = (EffectLoader)EffectCache.cache
       .get(this.currentId + GameUtil.idOffset + "")) != null && loader.loaded)
     {
       return loader.cells.size();
     }
     return 0;
   }

   public static void clears()
   {
   }
}

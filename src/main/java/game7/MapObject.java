/*
 * Represents one object on a 16-pixel tile grid, identified by an item id. paint draws its cached
 * image at the tile position plus a per-id offset from the static cache. isVisible tests
 * horizontal overlap with the screen, and hasMarker looks the tile up in one of three Collision
 * maps. Images and offsets are keyed by the id plus Random2.idOffset.
 */
package game7;

import game7.code.main.GameCanvas;

public final class MapObject {
   /**
    * Tile coordinates are stored as bytes, so only -128..127 survive the cast.
    */
   public byte tileX;
   public byte tileY;
   /**
    * Maps the string form of itemId + idOffset to an ImageOffset. paint draws nothing for ids that
    * have no entry.
    */
   public static ObjectMap cache;
   private short itemId;

   static {
      Static.regClass(57);
      cinitclone();
   }

   public static void cinitclone() {
      cache = new ObjectMap();
   }

   public MapObject(int tileX, int tileY, int itemId) {
      this.tileX = (byte)tileX;
      this.tileY = (byte)tileY;
      if (PacketHandler.idReplacements != null) {
         // Any id found in idReplacements from index 2 onward is replaced by the id at index 1.
         for(int i = 2; i < PacketHandler.idReplacements.length; ++i) {
            if (itemId == PacketHandler.idReplacements[i]) {
               itemId = PacketHandler.idReplacements[1];
               break;
            }
         }
      }

      // Stored after any replacement has been applied.
      this.itemId = (short)itemId;
   }

   public MapObject() {
   }

   /**
    * The image width, used by isVisible as a margin on each side.
    */
   private int width() {
      return ImageCache.cache((short)(this.itemId + Random2.idOffset)).getWidth();
   }

   public final boolean hasMarker(int kind) {
      if (!SoundFlags.soundEnabled) {
         return false;
      } else {
         ObjectMap markers = null;
         // Kinds other than 1, 2 and 3 leave markers null, and the method returns false.
         if (kind == 1) {
            markers = Collision.map1;
         } else if (kind == 2) {
            markers = Collision.map2;
         } else if (kind == 3) {
            markers = Collision.map3;
         }

         if (markers != null) {
            // Markers are looked up by the tile index tileY * columns + tileX as a string key;
            // nothing is reported while sound is off.
            if (markers.get(String.valueOf(this.tileY * Collision.columns + this.tileX)) != null) {
               return true;
            } else {
               return false;
            }
         } else {
            return false;
         }
      }
   }

   public final void paint(ScaledGraphics g) {
      // These six ids are never drawn.
      if (this.itemId != 348 && this.itemId != 349 && this.itemId != 400 && this.itemId != 402 && this.itemId != 403 && this.itemId != 486) {
         ImageOffset offset = (ImageOffset)cache.get(String.valueOf(this.itemId + Random2.idOffset));
         // Tile to pixel: tile (3, 2) with offset (4, -8) is drawn at (52, 24).
         int x = this.tileX << 4;
         int y = this.tileY << 4;
         if (offset != null) {
            x += offset.offsetX;
            y += offset.offsetY;
         }

         if (offset != null) {
            ImageSlot slot = ImageCache.cache((short)(this.itemId + Random2.idOffset));

            try {
               if (slot == null || slot.image == null) {
                  return;
               }

               // The image is culled against the view, but its size is still counted below.
               if (GameScreen.isInView(x, y, ScaledGraphics.imageWidth(slot.image), ScaledGraphics.imageHeight(slot.image))) {
                  g.drawImage(slot.image, x, y, 0);
               }

               // Records the largest image height and width across the objects painted.
               Random2.maxHeight = slot.image.getHeight() > Random2.maxHeight ? slot.image.getHeight() : Random2.maxHeight;
               Random2.maxWidth = slot.image.getWidth() > Random2.maxWidth ? slot.image.getWidth() : Random2.maxWidth;
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

      }
   }

   /**
    * Checks horizontal extent only, using the left edge offsetX + tileX*16. Example: tileX 10,
    * offset 0, width 32, viewX 200. 160 is less than 168, so the object is not visible.
    */
   public final boolean isVisible(int viewX) {
      ImageOffset offset = (ImageOffset)cache.get(String.valueOf(this.itemId + Random2.idOffset));
      int offsetX = offset != null ? offset.offsetX : 0;
      if (offsetX + (this.tileX << 4) < viewX - this.width()) {
         return false;
      } else if (offsetX + (this.tileX << 4) - this.width() > viewX + GameCanvas.screenWidth) {
         return false;
      } else {
         return true;
      }
   }

   /**
    * Methods that read cache need cinitclone to run again first.
    */
   public static void clears() {
      cache = null;
   }
}

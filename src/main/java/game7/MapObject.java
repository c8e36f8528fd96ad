package game7;

import game7.code.main.GameCanvas;

/**
 * One object placed on the map at a tile; a tile is 16 pixels and the image offsets come from the
 * shared cache.
 */
public final class MapObject {
   public byte tileX;
   public byte tileY;
   public static ObjectMap cache;
   private short itemId;

   static {
      Static.regClass(57);
      cinitclone();
   }

   public static void cinitclone() {
      cache = new ObjectMap();
   }

   public MapObject(int var1, int var2, int var3) {
      this.tileX = (byte)var1;
      this.tileY = (byte)var2;
      if (PacketHandler.shortList != null) {
         // Any id found in shortList from index 2 onward is replaced by the id at index 1.
         for(int var4 = 2; var4 < PacketHandler.shortList.length; ++var4) {
            if (var3 == PacketHandler.shortList[var4]) {
               var3 = PacketHandler.shortList[1];
               break;
            }
         }
      }

      this.itemId = (short)var3;
   }

   public MapObject() {
   }

   private int width() {
      ImageSlot var1;
      return (var1 = ImageCache.cache((short)(this.itemId + Random2.idOffset))).getWidth();
   }

   public final boolean hasMarker(int var1) {
      if (!SoundFlags.soundEnabled) {
         return false;
      } else {
         ObjectMap var2 = null;
         if (var1 == 1) {
            var2 = Collision.map1;
         } else if (var1 == 2) {
            var2 = Collision.map2;
         } else if (var1 == 3) {
            var2 = Collision.map3;
         }

         if (var2 != null) {
            // Markers are looked up by the tile index tileY * columns + tileX as a string key;
            // nothing is reported while sound is off.
            if (var2.get((new StringBuffer(String.valueOf(this.tileY * Collision.columns + this.tileX))).toString()) != null) {
               return true;
            } else {
               return false;
            }
         } else {
            return false;
         }
      }
   }

   public final void paint(ScaledGraphics var1) {
      // These item ids are never drawn.
      if (this.itemId != 348 && this.itemId != 349 && this.itemId != 400 && this.itemId != 402 && this.itemId != 403 && this.itemId != 486) {
         ImageOffset var2 = (ImageOffset)cache.get((new StringBuffer(String.valueOf(this.itemId + Random2.idOffset))).toString());
         int var3 = this.tileX << 4;
         int var4 = this.tileY << 4;
         if (var2 != null) {
            var3 += var2.offsetX;
            var4 += var2.offsetY;
         }

         if (var2 != null) {
            ImageSlot var5 = ImageCache.cache((short)(this.itemId + Random2.idOffset));

            try {
               if (var5 == null || var5.image == null) {
                  return;
               }

               if (GameScreen.isInView(var3, var4, ScaledGraphics.imageWidth(var5.image), ScaledGraphics.imageHeight(var5.image))) {
                  var1.drawImage(var5.image, var3, var4, 0);
               }

               // Records the largest image seen so far, whether or not it was on screen.
               Random2.maxHeight = var5.image.getHeight() > Random2.maxHeight ? var5.image.getHeight() : Random2.maxHeight;
               Random2.maxWidth = var5.image.getWidth() > Random2.maxWidth ? var5.image.getWidth() : Random2.maxWidth;
            } catch (Exception var6) {
               var6.printStackTrace();
            }
         }

      }
   }

   public final boolean isVisible(int var1) {
      ImageOffset var2 = (ImageOffset)cache.get((new StringBuffer(String.valueOf(this.itemId + Random2.idOffset))).toString());
      int var4 = var2 != null ? var2.offsetX : 0;
      // Horizontal cull only: the object is treated as visible unless it lies a full image width
      // beyond either edge of the view starting at the given x.
      if (var4 + (this.tileX << 4) < var1 - this.width()) {
         return false;
      } else if (var4 + (this.tileX << 4) - this.width() > var1 + GameCanvas.screenWidth) {
         return false;
      } else {
         return true;
      }
   }

   public static void clears() {
      cache = null;
   }
}

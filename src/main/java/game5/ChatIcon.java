/*
 * Describes one map icon by tile column and row, and draws its cached sprite. The sprite is found
 * through a shared offset table keyed by sprite id. The constructor may remap the icon id through
 * ClientConfig.idTable. isVisible tests the icon's pixel x against a horizontal window, and
 * hasBadge looks the tile up in one of CollisionMap's three marker tables. paint and isVisible
 * read the static iconCache, so cinitclone must run again after clears() before either is used.
 */
package game5;

import game5.code.main.MainCanvas;

public final class ChatIcon {
  public byte column;
  public byte row;
  private short iconId;
  public static ObjectTable iconCache;

  /**
   * Any id matching an entry of idTable from index 2 onward is replaced by the entry at index 1.
   * For example, with table {a, 7, 30, 31}, id 31 becomes 7 and id 5 stays 5. Entry 0 is never
   * compared.
   */
  public ChatIcon(int col, int row, int iconId) {
    this.column = (byte) col;
    this.row = (byte) row;
    if(ClientConfig.idTable != null) {
       for(int i = 2; i < ClientConfig.idTable.length; ++i) {
          if(iconId == ClientConfig.idTable[i]) {
             iconId = ClientConfig.idTable[1];
             break;
          }
       }

    }

    this.iconId = (short) iconId;
  }

  public ChatIcon() {
    super();
  }

  /**
   * Gives 0 when the sprite isn't loaded, so isVisible then compares the bare x position.
   */
  private int iconWidth() {
    CachedImage cached = ImageCache.get((short) (iconId + Random2.spriteIdBase));
    if (cached == null) {
      return 0;
    }
    int width = cached.getWidth();
    return width;
  }

  public final boolean hasBadge(int type) {
     if(!Flags.enabled) {
        return false;
     }
     ObjectTable table = null;

    // Tiles are keyed row-major: with 40 columns, row 2 and column 3 give key "83".
    int index = this.row * CollisionMap.columns + this.column;
    if(type == 1) {
       table = CollisionMap.firstMarkers;
    } else if(type == 2) {
       table = CollisionMap.secondMarkers;
    } else if(type == 3) {
       table = CollisionMap.thirdMarkers;
    }

    if(table != null) {
       Object record = table.get(new StringBuffer(String.valueOf(index)).toString());
       if(record != null) {
          return true;
       }

       return false;
    } else {
       return false;
    }
  }

  public final void paint(ScaledGraphics g) {
      // Icons with these listed ids are never drawn.
      if(iconId != 348 && iconId != 349 && iconId != 400 &&  iconId != 402 && iconId != 403 && iconId != 486) {
         SpriteOffset offset = (SpriteOffset)iconCache.get(new StringBuffer(String.valueOf(iconId + Random2.spriteIdBase)).toString());
         // Each tile is 16 px, so column 10 starts at x 160 before the sprite offset is added.
         int tileX = column << 4;
         int tileY = row << 4;
         if(offset != null) {
            tileX += offset.x;
            tileY += offset.y;
         }
         // Without a cached offset entry nothing is drawn, even when the image is loaded.
         if(offset != null) {
            int x = tileX;
            int y = tileY;
              short spriteId = iconId;
            CachedImage cached = ImageCache.get((short) (spriteId + Random2.spriteIdBase));

               try {
                  if (cached != null && cached.image != null) {
                     if (GameState.isOnScreen(x, y, ScaledGraphics.imageWidth(cached.image), ScaledGraphics.imageHeight(cached.image))) {
                        g.drawImage(cached.image, x, y, 0);
                     }

                     // The running maxima grow for every loaded sprite, even one that is off
                     // screen and not drawn.
                     Random2.maxSpriteHeight = cached.image.getHeight() > Random2.maxSpriteHeight ? cached.image.getHeight() : Random2.maxSpriteHeight;
                     Random2.maxSpriteWidth = cached.image.getWidth() > Random2.maxSpriteWidth ? cached.image.getWidth() : Random2.maxSpriteWidth;
                     return;
                  }

                  return;
               }catch (Exception e) {
                  e.printStackTrace();
               }
         }
      }
   }

  /**
   * Visible when x lies from endX - width to endX + screenWidth + width. For example, with x 164,
   * width 16 and endX 100, 164 ≥ 84 and 148 ≤ 340 on a 240 px screen, so the icon counts as
   * visible.
   */
  public final boolean isVisible(int endX) {
    SpriteOffset offset = (SpriteOffset)iconCache.get(new StringBuffer(String.valueOf(iconId + Random2.spriteIdBase)).toString());
    int tileX = column << 4;
    int offsetX = offset != null?offset.x:(short)0;
    int x = tileX + offsetX;
    if(x < endX - iconWidth()) {
      return false;
    }
    if(x - iconWidth() > endX + MainCanvas.screenWidth) {
      return false;
    }
    return true;
  }

  static {
    Static.regClass(57);
    cinitclone();
  }
  
  /**
   * Also run by the static initializer; needed again after clears().
   */
  public static void cinitclone() {
    iconCache = new ObjectTable();
  }
  
  public static void clears() {
    iconCache = null;
  }
}

/*
 * A map decoration placed on a 16 pixel tile grid and identified by a sprite id, which the
 * constructor may remap through PacketHandler.pendingIds. draw looks up a pixel offset in the
 * shared spriteCache registry, keyed by the decimal string of spriteId + Scene.spriteBase, and
 * draws the cached image only when that offset exists, the image is loaded and it is on screen. It
 * also raises Scene's running maximum sprite width and height. isVisibleAt applies the same offset
 * for a horizontal cull, and hasMarker checks this tile in one of three GameMap marker registries.
 */
package game3;

import game.code.main.MainCanvas;

final public class MapSprite
{
    public byte tileX;
    public byte tileY;
    /**
     * Offsets per sprite, shared by all instances and keyed by the decimal string of spriteId +
     * Scene.spriteBase.
     */
    public static Registry spriteCache;
 private short spriteId;

    static
    {
        Static.regClass(57);
        cinitclone();
    }

    public static void cinitclone()
    {
        spriteCache = new Registry();
    }

    public MapSprite(int x, int y, int id)
    {
        tileX = (byte)x;
        tileY = (byte)y;

        if (PacketHandler.pendingIds != null)
        {
            // Entries from index 2 on are ids that are replaced by the id at index 1.
            for (int index = 2; index < PacketHandler.pendingIds.length; index++)
            {
                if (id == PacketHandler.pendingIds[index])
                {
                    id = PacketHandler.pendingIds[1];
                    break;
                }
            }
        }

        spriteId = (short)id;
    }

    public MapSprite()
    {
    }

    private int getImageWidth()
    {
  CachedImage image;
  // 0 when the image is not cached, so culling then uses the bare sprite position.
  if ((image = Cache.get((short)(spriteId + Scene.spriteBase))) == null)
  {
      return 0;
  }
  return image.getWidth();
    }

    public final boolean hasMarker(int layer)
    {
        // Returns false whenever RuntimeFlags.soundEnabled is off or layer is not 1, 2 or 3.
        if (RuntimeFlags.soundEnabled)
        {
            Registry markers = null;

            if (layer == 1)
            {
                markers = GameMap.firstMarkers;
            }
            else if (layer == 2)
            {
                markers = GameMap.secondMarkers;
            }
            else if (layer == 3)
            {
                markers = GameMap.thirdMarkers;
            }

            if (markers != null)
            {
                // Keys are row-major tile indexes: with map width 50, tile (3, 2) is "103".
                if (markers.get(new StringBuffer().append(tileY * GameMap.width + tileX).toString()) != null)
                {
                    return true;
                }

                return false;
            }
        }

        return false;
    }

    public final void draw(ScaledGraphics graphics)
    {
        // Sprites with these ids are never drawn
        if (spriteId == 348 || spriteId == 349 || spriteId == 400 || spriteId == 402 || spriteId == 403 || spriteId == 486)
        {
            return;
        }

        SpriteOffset offset;

        // px holds the pixel x and rx the pixel y, each the tile times 16, before the offset is
        // added.
        int px   = tileX << 4;
        int rx   = tileY << 4;

        if ((offset = (SpriteOffset)spriteCache.get(new StringBuffer().append(spriteId + Scene.spriteBase).toString())) != null)
        {

            rx += offset.y;
            px += offset.x;
        }

        // A sprite without an offset entry is not drawn.
        if (offset != null)
        {

        short id = spriteId;
        int drawY = rx;
        int drawX = px;
        ScaledGraphics target = graphics;

   CachedImage image;
            try
            {
                if ((image = Cache.get((short)(id + Scene.spriteBase))) == null || image.image == null)
                {
                    return;
                }

                if (MathUtil.isOnScreen(drawX, drawY, ScaledGraphics.imageWidth(image.image), ScaledGraphics.imageHeight(image.image)))
                {
                    target.drawImage(image.image, drawX, drawY, 0);
                }

                // The maxima grow even when the sprite is off screen.
                Scene.maxSpriteHeight = image.image.getHeight() > Scene.maxSpriteHeight ? image.image.getHeight() : Scene.maxSpriteHeight;
                Scene.maxSpriteWidth = image.image.getWidth() > Scene.maxSpriteWidth ? image.image.getWidth() : Scene.maxSpriteWidth;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public final boolean isVisibleAt(int viewX)
    {
        SpriteOffset offset = (SpriteOffset)spriteCache.get(new StringBuffer().append(spriteId + Scene.spriteBase).toString());
        // A sprite is visible while its x, offset included, lies within one image width of the
        // range viewX..viewX + screenWidth; with width 32 and viewX 100, x from 68 up to 132 past
        // the screen's right edge passes.
        int spriteX = (tileX << 4) + (offset != null ? offset.x : (short)0);

        if (spriteX < viewX - getImageWidth())
        {
            return false;
        }

        if (spriteX - getImageWidth() > viewX + MainCanvas.screenWidth)
        {
            return false;
        }

        return true;
    }

    public static void clears()
    {
        // Drops the registry; cinitclone creates a new one.
        spriteCache = null;
    }
}

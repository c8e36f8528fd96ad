/*
 * Places one sprite on a 16-pixel tile grid and draws it at that tile plus a pixel offset from the
 * shared cache, keyed by the decimal string of spriteId + MathUtil.offset; sprites with no cache
 * entry are not drawn. The constructor remaps any id listed in PacketHandler.npcIds from index 2
 * onward to the id at index 1. hasFlag tests the tile against one of three Level maps, and draw
 * also records the largest image size seen in MathUtil.
 */
package game2;

public final class TileSprite {
    public byte tileX;
    public byte tileY;
    /**
     * Maps the decimal string of spriteId + MathUtil.offset to a TileOffset; clears sets it to
     * null, so cinitclone must run again before use.
     */
    public static ObjectMap cache;
    private short spriteId;

    static {
        Static.regClass(57);
        cinitclone();
    }

    public static void cinitclone(){
        cache = new ObjectMap();
    }

    public TileSprite(int x, int y, int id) {
        // Stored as bytes, so tile coordinates above 127 wrap negative; tile 20 lands at pixel
        // 320.
        tileX = (byte)x;
        tileY = (byte)y;
        if (PacketHandler.npcIds != null) {
            for(int i = 2; i < PacketHandler.npcIds.length; ++i) {
                if (id == PacketHandler.npcIds[i]) {
                    id = PacketHandler.npcIds[1];
                    break;
                }
            }
        }

        spriteId = (short)id;
    }

    public TileSprite() {
    }

    /**
     * Returns 0 when the image is not in ImageCache.
     */
    private int getSpriteWidth() {
        ImageHolder holder;
        return (holder = ImageCache.get((short)(this.spriteId + MathUtil.offset))) == null ? 0 : holder.getWidth();
    }

    /**
     * Returns false unless Options.musicOn is set. The key is the tile index tileY * Level.width +
     * tileX as a string, so with width 50, tile (3, 2) looks up "103". Values other than 1 to 3
     * return false.
     */
    public final boolean hasFlag(int iFlags) {
        if (Options.musicOn) {
            ObjectMap flagMasks= null;
            if (iFlags == 1) {
                flagMasks = Level.flagsA;
            } else if (iFlags == 2) {
                flagMasks = Level.flagsB;
            } else if (iFlags == 3) {
                flagMasks = Level.flagsC;
            }

            if (flagMasks != null) {
                return flagMasks.get(new StringBuffer(String.valueOf(this.tileY * Level.width + this.tileX)).toString()) != null;
            }
        }

        return false;
    }

    public final void draw(ScaledGraphics g) {
                if (spriteId == 348 || spriteId == 349 || spriteId == 400 || spriteId == 402 || spriteId == 403 || spriteId == 486){
                return;
    }
        TileOffset off= (TileOffset)cache.get(new StringBuffer(String.valueOf(spriteId + MathUtil.offset)).toString());
        int screenX = tileX << 4;
        int screenY = tileY << 4;
        if (off != null) {
            screenX += off.x;
            screenY += off.y;
        }

        if (off != null) {
            short idx = spriteId;
            int y = screenY;
            int x = screenX;
            ImageHolder holder = ImageCache.get((short)(idx + MathUtil.offset));

            try {
                if (holder == null || holder.image == null) {
                    return;
                }

                // Off-screen sprites are skipped, but the size maxima below are updated either
                // way.
                if (GameState.isVisible(x, y, ScaledGraphics.imageWidth(holder.image), ScaledGraphics.imageHeight(holder.image))) {
                    g.drawImage( holder.image ,x, y,0);
                }
                MathUtil.maxHeight = holder.image.getHeight() > MathUtil.maxHeight ? holder.image.getHeight() : MathUtil.maxHeight;
                MathUtil.maxWidth = holder.image.getWidth() > MathUtil.maxWidth ? holder.image.getWidth() : MathUtil.maxWidth;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Treats the argument as the left edge of a view one screen wide, padded by the sprite width
     * on both sides; without a cache entry no offset is applied.
     */
    public final boolean isVisible(int screenWidth) {
        TileOffset off = (TileOffset)cache.get(new StringBuffer(String.valueOf(spriteId + MathUtil.offset)).toString());
        int screenX = tileX << 4;         
        if (off != null) {
            screenX += off.x;
        }

        if (screenX < screenWidth - getSpriteWidth()) {
            return false;
        } else if (screenX - getSpriteWidth() > screenWidth + GameMain.screenWidth) {
            return false;
        } else {
            return true;
        }
    }

    public static void clears(){
        cache = null;
    }
}

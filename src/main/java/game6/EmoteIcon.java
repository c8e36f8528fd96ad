/*
 * Places a sprite icon on a 16-pixel tile grid and draws it with a per-item pixel offset. The
 * constructor remaps any id found in PacketHandler.ids from index 2 onward to the entry at index
 * 1. Sprites come from EffectCache and offsets from the shared idCache, both keyed by itemId plus
 * Util.idOffset; an icon with no idCache entry is not drawn. isUnlocked looks up the tile's linear
 * index in one of three Collision2 registries, and fitsWithin tests horizontal overlap with a
 * screen-wide view.
 */
package game6;

import game6.code.main.GameCanvas;

public final class EmoteIcon {
    public byte tileX, tileY;
    public static Registry2 idCache;
    private short itemId;

    public static void initStatics() {
        EmoteIcon.idCache = new Registry2(); // clearStatics sets to null
    }

    /**
     * Index 0 is skipped and index 1 is the replacement, so an id equal to ids[3] is stored as
     * ids[1].
     */
    public EmoteIcon(final int tileX, final int tileY, int id) {
        this.tileX = (byte) tileX;
        this.tileY = (byte) tileY;
        if (PacketHandler.ids != null) {
            for (int i = 2; i < PacketHandler.ids.length; ++i) {
                if (id == PacketHandler.ids[i]) {
                    id = PacketHandler.ids[1];
                    break;
                }
            }
        }
        this.itemId = (short) id;
    }

    public EmoteIcon() {
    }

    /**
     * Returns 0 when no sprite is cached, so fitsWithin then compares the bare tile position.
     */
    private int getSpriteSize() {
        TimedImage sprite = EffectCache.get((short) (this.itemId + Util.idOffset));
        if (sprite == null) {
            return 0;
        }
        return sprite.getWidth();
    }

    /**
     * Only skills 1 to 3 map to a registry; others, or an uninitialised Flags, give false. Key is
     * tileY*stride+tileX as a string.
     */
    public final boolean isUnlocked(final int skill) {
        if (Flags.initialized) {
            Registry2 registry = null;
            if (skill == 1) {
                registry = Collision2.registry1;
            } else if (skill == 2) {
                registry = Collision2.registry2;
            } else if (skill == 3) {
                registry = Collision2.registry3;
            }
            if (registry != null) {
                if (registry.get(String.valueOf(this.tileY * Collision2.stride + this.tileX)) != null) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    public final void paint(final ScaledGraphics scaledGraphics) {
        if (this.itemId == 348 || this.itemId == 349 || this.itemId == 400 || this.itemId == 402 || this.itemId == 403 || this.itemId == 486) {
            return;
        }
        ItemOffset itemOffset;
        // Tile to pixel by shifting 4; e.g. tileX 3 gives 48.
        int drawX = this.tileX << 4;
        int drawY = this.tileY << 4;
        if ((itemOffset = (ItemOffset) EmoteIcon.idCache.get(String.valueOf(this.itemId + Util.idOffset))) != null) {
            drawX += itemOffset.offsetX;
            drawY += itemOffset.offsetY;
        }
        if (itemOffset != null) {
            short itemId = this.itemId;
            final int imageY = drawY;
            final int imageX = drawX;
            final ScaledGraphics target = scaledGraphics;
            final TimedImage sprite = EffectCache.get((short) (itemId + Util.idOffset));
            try {
                if (sprite == null || sprite.image == null) {
                    return;
                }
                if (GameState.isPointVisible(imageX, imageY, ScaledGraphics.getImageWidth(sprite.image), ScaledGraphics.getImageHeight(sprite.image))) {
                    target.drawImage(sprite.image, imageX, imageY, 0);
                }
                // Running maxima in Util are updated even when the sprite is off screen.
                Util.maxSpriteHeight = ((sprite.image.getHeight() > Util.maxSpriteHeight) ? sprite.image.getHeight() : Util.maxSpriteHeight);
                Util.maxSpriteWidth = ((sprite.image.getWidth() > Util.maxSpriteWidth) ? sprite.image.getWidth() : Util.maxSpriteWidth);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public final boolean fitsWithin(final int viewX) {
        ItemOffset itemOffset;
        short offsetX;
        if ((itemOffset = (ItemOffset) EmoteIcon.idCache.get(String.valueOf(this.itemId + Util.idOffset))) != null) {
            offsetX = itemOffset.offsetX;
        } else {
            offsetX = 0;
        }
        // Off left when the icon's x is more than one sprite width before viewX; off right when it
        // starts more than one sprite width past the view.
        if ((this.tileX << 4) + offsetX < viewX - this.getSpriteSize()) {
            return false;
        }
        if (((this.tileX << 4) + offsetX - this.getSpriteSize()) > viewX + GameCanvas.screenWidth) {
            return false;
        }
        return true;
    }

    public static void clearStatics() {
        EmoteIcon.idCache = null;
    }

    static {
        Static.regClass(57);
        EmoteIcon.initStatics();
    }
}

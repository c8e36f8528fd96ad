/*
 * Icon placed on a 16-pixel tile grid, taking its image from EffectCache and its pixel offset from
 * the shared cache registry, both keyed by iconId plus MathUtil.idOffset. render draws it only
 * when an offset exists and the image is on screen, and it updates the running maximum image
 * sizes. inView tests only horizontal visibility, and hasTile looks the cell up in one of three
 * collision layers.
 */
package unnamed;

import code.main.Game;

public final class MapIcon {

    /**
     * Offsets keyed by the decimal string of iconId + idOffset; cinitclone creates it and clears
     * drops it.
     */
    public static Registry cache;

    private short iconId;
    /**
     * Tile coordinates stored as bytes, so values outside -128..127 wrap when the constructor
     * casts them.
     */
    public byte x;
    public byte y;

    static {
        Static.regClass(57);
        cinitclone();
    }

    public MapIcon() {
    }

    private int iconWidth() {
        CachedImage effect;
        effect = EffectCache.get((short) (iconId + MathUtil.idOffset));
        // Returns 0 when no image is cached for the icon.
        return effect == null ? 0 : effect.getWidth();
    }

    public MapIcon(int x, int y, int iconId) {
        this.x = (byte) x;
        this.y = (byte) y;
        // Ids found in shortIds from index 2 onward are replaced by shortIds[1].
        if (PacketHandler.shortIds != null) {
            for (int i = 2; i < PacketHandler.shortIds.length; i++) {
                if (iconId == PacketHandler.shortIds[i]) {
                    iconId = PacketHandler.shortIds[1];
                    break;
                }
            }
        }
        this.iconId = (short) iconId;
    }


    public final boolean hasTile(int layer) {
        // Only layers 1 to 3 are checked, and only while effects are enabled; every other case
        // answers false.
        if (GameFlags.fxEnabled) {
            Registry effect = null;
            if (layer == 1) {
                effect = Collision.layer1;
            }
            else if (layer == 2) {
                effect = Collision.layer2;
            }
            else if (layer == 3) {
                effect = Collision.layer3;
            }
            if (effect != null) {
                // The cell key is the decimal string of y * Collision.width + x: width 20, x 3 and
                // y 2 give "43".
                if ((effect.get(new StringBuffer(String.valueOf(y * Collision.width + x)).toString())) != null) {
                    return true;
                }
                return false;
            }
        }

        return false;
    }

    public final void render(ScaledGraphics g) {
        if (iconId == 348
                || iconId == 349
                || iconId == 400
                || iconId == 402
                || iconId == 403
                || iconId == 486) {
            return;
        }

        IconOffset offset = (IconOffset) cache.get(new StringBuffer(String.valueOf(iconId + MathUtil.idOffset)).toString());
        // Tiles are 16 pixels, so x 3 maps to 48 before the offset is added.
        int px = x << 4;
        int py = y << 4;
        if (offset != null) {
            px += offset.x;
            py += offset.y;
        }
        if (offset != null) {
            CachedImage effect = EffectCache.get((short) (iconId + MathUtil.idOffset));
            try {
                if (effect != null && effect.image != null) {
                    if (GameScreen2.isRectVisible(px, py,
                            ScaledGraphics.imageWidth(effect.image),
                            ScaledGraphics.imageHeight(effect.image))) {

                        g.drawImage(effect.image, px, py, 0);
                    }
                    // The maxima grow even when the icon is off screen and not drawn.
                    MathUtil.maxHeight = effect.image.getHeight() > MathUtil.maxHeight ? effect.image.getHeight() : MathUtil.maxHeight;
                    MathUtil.maxWidth = effect.image.getWidth() > MathUtil.maxWidth ? effect.image.getWidth() : MathUtil.maxWidth;
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public final boolean inView(int offsetX) {
        int px;
        int width;
        IconOffset offset = (IconOffset) cache.get(new StringBuffer(String.valueOf(iconId + MathUtil.idOffset)).toString());
        px = x << 4;
        if (offset != null) {
            px += offset.x;
        }
        width = iconWidth();
        // Visible unless more than one icon width past either screen edge: width 32, offsetX 100
        // and px 60 give 60 < 68, so false.
        if (px < offsetX - width) {
            return false;
        }
        else if (px - width > offsetX + Game.screenWidth) {
            return false;
        }
        return true;
    }

    public static void clears() {
        cache = null;
    }

    public static void cinitclone() {
        cache = new Registry();
    }
}

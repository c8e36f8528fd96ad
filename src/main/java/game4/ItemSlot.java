/*
 * Places an icon on a 16-pixel grid by column and row, and draws it from an image cache. Icons are
 * looked up by the decimal string of iconId plus Rand.idOffset: iconTable supplies pixel offsets
 * and ImageCache supplies the image. The constructor may remap the id using
 * PacketHandler.mapLevels. drawIcon draws only visible icons and records the largest icon size
 * seen in Rand; fitsView tests horizontal overlap with the view; hasFlag checks per-direction
 * Collision maps.
 */
package game4;

import game4.code.main.GameMain;

public final class ItemSlot {
    public byte column;
    public byte row;
    public static ObjectMap iconTable;
    private short iconId;

    public ItemSlot(int col, int r, int iconId2) {
        this.column = (byte) col;
        this.row = (byte) r;
        // If the id equals any entry of mapLevels from index 2 onward, it is replaced by
        // mapLevels[1]; with {a, b, c, d}, ids c and d become b. Arrays of two or fewer entries
        // leave the id unchanged.
        if (!(PacketHandler.mapLevels == null || PacketHandler.mapLevels.length <= 2)) {
            int i = 2;
            int j;
            while (true) {
                j = i;
                if (j >= PacketHandler.mapLevels.length) {
                    break;
                } else if (iconId2 == PacketHandler.mapLevels[j]) {
                    break;
                } else {
                    i = j + 1;
                }
            }
            if (j < PacketHandler.mapLevels.length) {
                iconId2 = PacketHandler.mapLevels[1];
            }
        }
        this.iconId = (short) iconId2;
    }

    public ItemSlot() {
    }

    private int getIconWidth() {
        ImageSlot slot = ImageCache.getSlot((short) (this.iconId + Rand.idOffset));
        return slot != null ? slot.getWidth() : 0;
    }

    public final boolean hasFlag(int direction) {
        // Directions 1, 2 and 3 select the left, right and back maps. Any other direction returns
        // false, as does Settings.soundOn being false. The lookup key is row*slotStride+column as
        // a string; for example, row 2, column 5 and stride 100 give "205".
        if (Settings.soundOn) {
            ObjectMap slotMap = null;
            if (direction == 1) {
                slotMap = Collision.slotsLeft;
            } else if (direction == 2) {
                slotMap = Collision.slotsRight;
            } else if (direction == 3) {
                slotMap = Collision.slotsBack;
            }
            if (slotMap != null) {
                return slotMap.get(new StringBuffer(String.valueOf((this.row * Collision.slotStride) + this.column)).toString()) != null;
            }
        }
        return false;
    }

    public final void drawIcon(ScaledGraphics canvas) {
        // These six ids are never drawn.
        if (this.iconId != 348 && this.iconId != 349 && this.iconId != 400 && this.iconId != 402 && this.iconId != 403 && this.iconId != 486) {
            IconInfo info = (IconInfo) iconTable.get(new StringBuffer(String.valueOf(this.iconId + Rand.idOffset)).toString());
            int drawX = this.column << 4;
            int drawY = this.row << 4;
            if (info != null) {
                drawX += info.offsetX;
                drawY += info.offsetY;
            }
            // Without an IconInfo entry, nothing is drawn.
            if (info != null) {
                ImageSlot slot = ImageCache.getSlot((short) (this.iconId + Rand.idOffset));
                try {
                    if (slot == null || slot.image == null) {
                        return;
                    }
                    if (Camera.isVisible(drawX, drawY, ScaledGraphics.getImageWidth(slot.image), ScaledGraphics.getImageHeight(slot.image))) {
                        canvas.drawImage(slot.image, drawX, drawY, 0);
                    }
                    // Keeps running maxima of the icon sizes seen so far.
                    Rand.maxIconHeight = slot.image.getHeight() > Rand.maxIconHeight ? slot.image.getHeight() : Rand.maxIconHeight;
                    Rand.maxIconWidth = slot.image.getWidth() > Rand.maxIconWidth ? slot.image.getWidth() : Rand.maxIconWidth;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The argument acts as the view's left edge. With 100, a 240-wide screen and a 32-pixel icon,
     * x must lie in 68..372. An icon that is not cached counts as width 0.
     */
    public final boolean fitsView(int screenWidth) {
        IconInfo info = (IconInfo) iconTable.get(new StringBuffer(String.valueOf(this.iconId + Rand.idOffset)).toString());
        int x = (this.column << 4) + (info != null ? info.offsetX : (short) 0);
        return x >= screenWidth + -getIconWidth() && x - getIconWidth() <= screenWidth + GameMain.screenWidth;
    }

    static {
        // Registers the class with Static and creates the empty icon table.
        Static.regClass(57);
        cinitclone();
    }

    public static void cinitclone() {
        iconTable = new ObjectMap();
    }

    public static void clears() {
        iconTable = null;
    }
}

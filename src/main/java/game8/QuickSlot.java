/*
 * Holds one quick-access slot in one of three states: empty (state -1), bound to a menu entry with
 * a cooldown (state 1, through use), or bound to an inventory item shown with its count (state 2,
 * through assign). startCooldown and lock set absolute deadlines in milliseconds. isReady and
 * hasCharges compare these deadlines with the current time, and paint overlays the remaining time
 * until readyAt passes. quantity is refreshed only while a state-2 slot is painted, so hasCharges
 * reflects the last paint. The shared overlay icon is loaded once by loadIcon and dropped by
 * cinitclone or clears.
 */
package game8;

import javax.microedition.lcdui.Image;

import game.code.main2.MainCanvas;

public final class QuickSlot {

    /**
     * Selects the timer text offset in paint: corners 0 and 4 have their own offsets, and any
     * other value has none.
     */
    private byte corner;
    public int cooldown;
    /**
     * Absolute times from ResourceUtil.currentTimeMillis; the default of zero counts as already
     * elapsed.
     */
    private long readyAt;
    private long lockedUntil;
    private boolean active = false;

    /**
     * Shared by all slots; loadIcon must run before state-1 slots are painted for the 28x28
     * overlay to appear.
     */
    private static Image icon;

    public byte state = -1;
    public byte slot = -1;
    public short itemId;
    public short itemCode;
    public byte itemType;
    private int quantity;

    static {
        Static.regClass(45);
        cinitclone();
    }

    public static void cinitclone() {
        icon = null;
    }

    public static void loadIcon() {
        if (icon == null) {
            icon = MainCanvas.loadImage("/interface/delayskill.png");
        }
    }

    public QuickSlot(int corner) {
        this.corner = (byte) corner;
    }
    
    /**
     * When Character.counts[slot] is zero or less, the slot is left unchanged and only a notice is
     * shown.
     */
    public final void use(int slot, boolean active) {
        if (Character.counts[slot] > 0) {
            QuickSlot.this.state = 1;
            QuickSlot.this.slot = (byte) slot;
            this.active = active;
            AnimDef anim;
            // The cooldown comes from the entry's delay at level counts[slot] - 1, and itemId
            // comes from its width; if the entry is missing, the previous cooldown and itemId
            // stay.
            if ((anim = (AnimDef) GameScreen.menuList.get(QuickSlot.this.slot)) != null && Character.counts != null) {
                QuickSlot.this.itemId = (short) anim.width;
                QuickSlot.this.cooldown = anim.getDelay(Character.counts[QuickSlot.this.slot] - 1);
            }
            // Clamped to at least one second, so a 400 ms delay becomes 1000; slot 0 then
            // overrides the value to 100 ms regardless.
            if (QuickSlot.this.cooldown < 1000) {
                QuickSlot.this.cooldown = 1000;
            }
            if (QuickSlot.this.slot == 0) {
                QuickSlot.this.cooldown = 100;
            }
        } else {
            MainCanvas.showInfo(ButtonIcons.noItem);
        }
    }

    /**
     * Scans the whole inventory; when several entries match spriteId, the last one's tileX and
     * direction win, and with no match, itemCode and itemType keep their earlier values. The
     * cooldown is fixed at 2000 ms.
     */
    public final void assign(short slot) {
        this.state = 2;
        this.itemId = slot;
        for (int i = 0; i < Character.inventory.size(); i++) {
            Player player;
            if ((player = (Player) Character.inventory.get(i)) != null && player.spriteId == this.itemId) {
                this.itemCode = player.tileX;
                this.itemType = player.direction;
            }
        }
        this.cooldown = 2000;
    }

    /**
     * Empties the slot but leaves readyAt, lockedUntil, slot and active untouched, so a running
     * countdown still shows.
     */
    public final void reset() {
        this.state = -1;
        this.itemId = -1;
        this.itemType = -1;
        this.itemCode = -1;
        this.cooldown = -1;
    }

    /**
     * x and y give the slot position; y0 only shifts the timer text on pointer devices.
     */
    public final void paint(ScaledGraphics graphics, int x, int y, int y0) {
        try {
            if (this.state == -1) {
                return;
            }
            if (this.state == 1) {
                CachedImage img;
                // Pointer devices anchor the icon at its top-left corner; other devices use anchor
                // 3 (HCENTER | VCENTER), so x,y becomes the icon's centre.
                if ((img = BattleData.getImage((short) (this.itemId + Util.iconOffset))) != null && img.image != null) {
                    if (MainCanvas.hasPointerEvents) {
                        graphics.drawImage(img.image, x, y, 0);
                    } else {
                        graphics.drawImage(img.image, x, y, 3);
                    }
                } else if (MainCanvas.hasPointerEvents) {
                    // While no icon image is available, one of 12 vertically stacked frames of
                    // iconShadowImage is drawn, chosen by frameCounter3 % 12.
                    graphics.drawRegion(GameScreen.iconShadowImage, 0, MainCanvas.frameCounter3 % 12 * SpriteSize.height, SpriteSize.width, SpriteSize.height, 0, x + 3, y + 4, 0);
                } else {
                    graphics.drawRegion(GameScreen.iconShadowImage, 0, MainCanvas.frameCounter3 % 12 * SpriteSize.height, SpriteSize.width, SpriteSize.height, 0, x, y + 1, 3);
                }
            } else if (this.state == 2) {
                for (int i = 0; i < Character.inventory.size(); i++) {
                    Player player;
                    if ((player = (Player) Character.inventory.get(i)) != null && player.spriteId == this.itemId) {
                        CachedImage img = BattleData.getImage((short) (player.spriteId + Util.playerIconOffset));
                        // quantity is overwritten for each matching entry, so the last match
                        // decides what hasCharges sees.
                        this.quantity = 0;
                        if (player != null) {
                            this.quantity = player.count;
                        }
                        if (MainCanvas.hasPointerEvents) {

                            TextRenderer.countFont.draw(graphics, "" + quantity, x + 10, y + 20 - 1, 2, false);
                            if (img != null && img.image != null) {
                                graphics.drawImage(img.image, x + 5, y + 3, 0);
                            } else {
                                graphics.drawRegion(GameScreen.iconShadowImage, 0, MainCanvas.frameCounter3 % 12 * SpriteSize.height, SpriteSize.width, SpriteSize.height, 0, x, y, 0);
                            }
                        } else {
                            // Non-pointer devices skip any matching entry whose image is missing.
                            if (img == null || img.image == null) {
                                continue;
                            }
                            if (!img.loaded) {
                                graphics.drawImage(img.image, x + 5 - 12, y + 3 - 10, 0);
                            } else {
                                graphics.drawRegion(GameScreen.iconShadowImage, 0, MainCanvas.frameCounter3 % 12 * SpriteSize.height, SpriteSize.width, SpriteSize.height, 0, x - 12, y - 10, 0);
                            }
                        }
                    }
                }
            }
            // The overlay icon is skipped while the player is dead.
            if (!GameScreen.player.isDead() && this.state == 1) {
                if (MainCanvas.hasPointerEvents) {
                    graphics.drawRegion(icon, 0, 0, 28, 28, 0, x, y, 0);
                } else {
                    graphics.drawRegion(icon, 0, 0, 28, 28, 0, x, y, 3);
                }
            }
            // Nothing more is drawn once the cooldown deadline has passed.
            if (readyAt - ResourceUtil.currentTimeMillis() <= 0) {
                return;
            }
            int offsetX;
            int offsetY;
            if (MainCanvas.hasPointerEvents) {
                offsetX = 0;
                offsetY = 0;
                // Pointer layout places the timer at x - 13 + offsetX and y + offsetY + y0; corner
                // 0 shifts it by (3, -11) and corner 4 by (2, -3).
                if (this.corner == 0) {
                    offsetX = 3;
                    offsetY = -11;
                }
                if (this.corner == 4) {
                    offsetY = -3;
                    offsetX = 2;
                }
                TextRenderer.timerFont.draw(graphics, cooldownText(), x - 20 + offsetX + 7, y + offsetY + y0, 2, false);
                return;
            }
            TextRenderer.timerFont.draw(graphics, cooldownText(), x, y, 2, false);
            return;
        } catch (Exception e) {
            // Exceptions are caught here, so a failing slot does not interrupt the caller's frame.
            new StringBuffer("ERROR QUICKSLOT ").append(e.toString()).toString();
        }
    }

    public final boolean isActive() {
        return this.active;
    }

    public final boolean isEnabled() {
        return this.active;
    }

    public final byte getSlot() {
        return this.slot;
    }

    public final short getItemCode() {
        return this.itemCode;
    }

    /**
     * Blocks isReady for delay ms without changing the displayed countdown.
     */
    public final void lock(int delay) {
        this.lockedUntil = ResourceUtil.currentTimeMillis() + delay;
    }

    /**
     * offset adds to the cooldown: a cooldown of 1000 with an offset of -200 makes the slot ready
     * 800 ms from now.
     */
    public final void startCooldown(int offset) {
        this.readyAt = ResourceUtil.currentTimeMillis() + this.cooldown + offset;
    }

    /**
     * True only when both deadlines have passed and the slot is in state 1.
     */
    public final boolean isReady() {
        if (readyAt - ResourceUtil.currentTimeMillis() <= 0 && lockedUntil - ResourceUtil.currentTimeMillis() <= 0 && state == 1) {
            return true;
        }
        return false;
    }
    
    /**
     * Ignores lockedUntil; requires state 2 and a positive quantity from the last paint.
     */
    public final boolean hasCharges() {
        if (readyAt - ResourceUtil.currentTimeMillis() <= 0 && state == 2 && quantity > 0) {
            return true;
        }
        return false;
    }

    /**
     * Shows whole seconds remaining, or tenths during the last second: 2350 ms left gives "2", 750
     * gives "7", and under 100 ms gives an empty string.
     */
    private String cooldownText() {
        long sec = (readyAt - ResourceUtil.currentTimeMillis()) / 1000;
        long tenth = 0;
        if (sec == 0) {
            tenth = (readyAt - ResourceUtil.currentTimeMillis()) % 1000 / 100;
            return (tenth > 0) ? new StringBuffer(String.valueOf(tenth)).toString() : "";
        }
        return (sec > 0) ? new StringBuffer().append(sec).toString() : "";
    }

    public static void clears() {
        icon = null;
    }

}

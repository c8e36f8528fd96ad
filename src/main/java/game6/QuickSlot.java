/*
 * Holds one quick-slot button that shows either a skill (state 1, set by useSlot) or a unit-backed
 * item (state 2, set by assignSkill), with state -1 meaning empty after reset. Cooldowns are
 * absolute timestamps from ResourceUtil.now: startCooldown and startWait set readyTime and
 * waitTime, and isReady or isSkillReady compare them with the current time. draw renders the icon,
 * a placeholder animation when no icon is cached, a delay overlay and a countdown. In state 2,
 * draw also refreshes count, which isSkillReady reads. delayIcon stays null until loadIcon runs.
 */
package game6;

import javax.microedition.lcdui.Image;

import app.code.main.GameCanvas;

// BUTTON QUICKSLOT
public final class QuickSlot {
    public byte slotIndex;
    public short slotValue;
    public int delay;
    public short skillId;
    private byte slotType;
    private boolean active = false;
    public byte kind;
    /**
     * -1 empty, 1 skill, 2 unit-backed item; draw and the readiness checks branch on it.
     */
    public byte state = -1;
    /**
     * Absolute time in milliseconds when the cooldown ends; zero or a past time means no countdown
     * is drawn.
     */
    private long readyTime;
    /**
     * Last unit count seen by draw for a state-2 slot.
     */
    private int count;
    /**
     * Absolute end of an extra wait that only isReady checks.
     */
    private long waitTime;
    private static Image delayIcon;

    static {
        Static.regClass(45);
        cinitclone();
    }

    public static void cinitclone() {
        delayIcon = null;
    }

    /**
     * Loads the overlay only once; later calls keep the cached image.
     */
    public static void loadIcon() {
        if (QuickSlot.delayIcon == null) {
            QuickSlot.delayIcon = GameCanvas.loadImage("/interface/delayskill.png");
        }
    }

    public QuickSlot(final int slotType) {
        this.slotIndex = -1;
        this.state = -1;
        this.slotType = (byte)slotType;
    }

    /**
     * Needs a positive level in Building.skillLevels at this index, otherwise shows noSkillText
     * and leaves the slot unchanged.
     */
    public final void useSlot(final int slotIndex, final boolean active) {
        if (Building.skillLevels[slotIndex] > 0) {
            this.state = 1;
            this.slotIndex = (byte)slotIndex;
            this.active = active;
            ItemDef itemDef;
            if ((itemDef = (ItemDef)GameScreen.abilityDefs.get(this.slotIndex)) != null && Building.skillLevels != null) {
                this.skillId = (short)itemDef.price;
                // Cooldown comes from the ability definition at level minus one, so level 3 reads
                // getValue(2).
                this.delay = itemDef.getValue(Building.skillLevels[this.slotIndex] - 1);
            }
            // Clamps the cooldown to at least one second, except for slot 0, whose delay is then
            // forced to 100 ms.
            if (this.delay < 1000) {
                this.delay = 1000;
            }
            if (this.slotIndex == 0) {
                this.delay = 100;
            }
            return;
        }
        GameCanvas.showOkMessage(Strings.noSkillText);
    }

    /**
     * Scans all units for one whose iconIndex matches; if several match, the last one supplies
     * slotValue and kind, and if none match they keep their earlier values.
     */
    public final void assignSkill(final short skillId) {
        this.state = 2;
        this.skillId = skillId;
        for (int i = 0; i < Building.units.size(); ++i) {
            final Unit unit;
            if ((unit = (Unit)Building.units.get(i)) != null && unit.iconIndex == this.skillId) {
                this.slotValue = unit.layer;
                this.kind = unit.direction;
            }
        }
        this.delay = 2000;
    }

    public final void reset() {
        this.slotValue = -1;
        this.delay = -1;
        this.kind = -1;
        this.state = -1;
        this.skillId = -1;
    }

    /**
     * n and n2 are the slot position; n3 only shifts the countdown text vertically on pointer
     * devices.
     */
    public final void draw(final ScaledGraphics scaledGraphics, final int n, final int n2, final int n3) {
        try {
            if (this.state == -1) {
                return;
            }

            if (this.state == 1) {
                TimedImage image=null;
                if ((image = EffectCache.getImage((short)(this.skillId + Util.skillIconOffset))) != null && image.image != null) {
                    if (GameCanvas.pointerSupported) {
                        scaledGraphics.drawImage(image.image, n, n2, 0);
                    }
                    else {
                        scaledGraphics.drawImage(image.image, n, n2, 3);
                    }
                }
                else if (GameCanvas.pointerSupported) {
                    // Without a cached icon, a placeholder frame from potionImage cycles with
                    // tickCounter modulo 12.
                    scaledGraphics.drawRegion(GameScreen.potionImage, 0, (GameCanvas.tickCounter % 12 * Sound.frameWidth), Sound.frameHeight, Sound.frameWidth, 0, (int)(n + 3), (int)(n2 + 4), 0);
                }
                else {
                    scaledGraphics.drawRegion(GameScreen.potionImage, 0, (GameCanvas.tickCounter % 12 * Sound.frameWidth), Sound.frameHeight, Sound.frameWidth, 0, (int)n, (int)(n2 + 1), 3);
                }
            }
            else if (this.state == 2) {
                for (int i = 0; i < Building.units.size(); ++i) {
                    final Unit unit;
                    if ((unit = (Unit)Building.units.get(i)) != null && unit.iconIndex == this.skillId) {
                        final TimedImage image = EffectCache.getImage((short)(unit.iconIndex + Util.unitIconOffset));
                        // Count is re-read from the matching unit on every draw, so isSkillReady
                        // reflects the last frame drawn.
                        this.count = 0;
                        if (unit != null) {
                            this.count = unit.count;
                        }
                        if (GameCanvas.pointerSupported) {
                            TextRenderer.countText.drawText(scaledGraphics, new StringBuffer(String.valueOf(this.count)).toString(), n + (int)10, n2 + (int)20 - 1, (int)2, false);
                            if (image != null && image.image != null) {
                                scaledGraphics.drawImage(image.image, n + (int)5, n2 + (int)3, 0);
                            }
                            else {
                                scaledGraphics.drawRegion(GameScreen.potionImage, 0, (GameCanvas.tickCounter % 12 * Sound.frameWidth), Sound.frameHeight, Sound.frameWidth, 0, (int)n, (int)n2, 0);
                            }
                        }
                        else if (image != null && image.image != null) {
                            if (!image.loaded) {
                                scaledGraphics.drawImage(image.image, n + 5 - 12, n2 + 3 - 10, 0);
                            }
                            else {
                                scaledGraphics.drawRegion(GameScreen.potionImage, 0, (GameCanvas.tickCounter % 12 * Sound.frameWidth), Sound.frameHeight, Sound.frameWidth, 0, n - 12, n2 - 10, 0);
                            }
                        }
                    }
                }
            }
            // While the player is dead, skill slots get the 28 by 28 delay overlay.
            if (!GameScreen.player.isAlive() && this.state == 1) {
                if (GameCanvas.pointerSupported) {
                    scaledGraphics.drawRegion(QuickSlot.delayIcon, 0, 0, (int)28, (int)28, 0, (int)n, n2, 0);
                }
                else {
                    scaledGraphics.drawRegion(QuickSlot.delayIcon, 0, 0, (int)28, (int)28, 0, n, n2, 3);
                }
            }
            // The countdown is only drawn while readyTime lies in the future.
            if (this.readyTime - ResourceUtil.now() <= 0L) {
                return;
            }
            if (GameCanvas.pointerSupported) {
                int n5 = 0;
                int n6 = 0;
                // Slot types 0 and 4 nudge the timer; other types keep it at n - 13 horizontally.
                if (this.slotType == 0) {
                    n5 = 3;
                    n6 = -11;
                }
                if (slotType == 4) {
                    n6 = -3;
                    n5 = 2;
                }
                TextRenderer.timerText.drawText(scaledGraphics, this.formatTime(), n - 20 + n5 + 7, n2 + n6 + n3, (int)2, false);
                return;
            }
            TextRenderer.timerText.drawText(scaledGraphics, this.formatTime(), n, n2, (int)2, false);
        }
        catch (Exception ex) {
        	// Any exception during drawing is caught here, so it never reaches the caller.
        	new StringBuffer().append("ERROR QUICKSLOT ").append(ex.toString()).toString();
        }
    }

    public final boolean isActive() {
        return this.active;
    }

    public final byte getSlot() {
        return this.slotIndex;
    }

    public final short getSlotValue() {
        return this.slotValue;
    }

    public final boolean isEnabled() {
        return this.active;
    }

    /**
     * The wait starts now and lasts n ms, independently of the cooldown.
     */
    public final void startWait(final int n) {
        this.waitTime = ResourceUtil.now() + n;
    }

    /**
     * Example: delay 1000 and n 500 make the slot ready 1.5 seconds from now.
     */
    public final void startCooldown(final int n) {
        this.readyTime = ResourceUtil.now() + this.delay + n;
    }

    public final boolean isReady() {
        return this.readyTime - ResourceUtil.now() <= 0L && this.waitTime - ResourceUtil.now() <= 0L && this.state == 1;
    }

    public final boolean isSkillReady() {
        return this.readyTime - ResourceUtil.now() <= 0L && this.state == 2 && this.count > 0;
    }

    /**
     * Returns whole seconds left, or the tenths digit in the final second, or an empty string when
     * nothing remains: 2750 ms gives 2, 750 ms gives 7, and 50 ms gives an empty string.
     */
    private String formatTime() {
        final long n = (this.readyTime - ResourceUtil.now()) / 1000L;
        final long n2 = 0L;
        if (n == n2) {
            final long n3;
            if ((n3 = (this.readyTime - ResourceUtil.now()) % 1000L / 100L) > 0L) {
                return new StringBuffer(String.valueOf(n3)).toString();
            }
        }
        else if (n > n2) {
            return new StringBuffer().append(n).toString();
        }
        return "";
    }

    /**
     * Drops the overlay image; the next loadIcon call loads it again.
     */
    public static void clears() {
        QuickSlot.delayIcon = null;
    }
}

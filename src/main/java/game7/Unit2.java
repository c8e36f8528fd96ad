/*
 * Adds to Entity a short hop, a water check, a speech bubble, a timed health bar with a label, and
 * two lists of skill effects. update moves the speech box, the hop started by reset and the water
 * flags, then updateEffects animates and prunes both lists. render draws the health bar,
 * renderOverlay the bubble, and drawEffectsBack and drawEffectsFront draw status effects before
 * active ones. onEvent, shake, onTimedEvent and spawn append to activeEffects, but spawn refreshes
 * an effect with the same skill id instead of adding one.
 */
package game7;

import game7.code.main.GameCanvas;

public class Unit2 extends Entity {

    public short shakeX = 0;
    public short maxLevel;
    /**
     * The health bar is drawn only while this time lies ahead of Util.now().
     */
    public long timestamp;
    /**
     * Current hop height, raised by bounceSpeed each update while airborne.
     */
    public short bounceHeight = 0;
    private short bounceSpeed;
    private short bounce;
    public int respawnDelay = 1000;
    /**
     * Push offsets from collideWith, each within -4..4.
     */
    public int pushX;
    public int pushY;
    public int spriteWidth;
    public int extraCount;
    /**
     * Set to 6 while in water and 0 otherwise, anew on each update.
     */
    public int hitFlashFrames;
    public short partyId = -1;
    public boolean dead = false;
    public byte kind;
    public short spawnId = -1;
    /**
     * Drawn above the health bar.
     */
    public String label = "";
    public short iconId;
    public short frameIndex;
    public short spriteIndex;
    public short height;
    /**
     * The health bar is drawn at half this width, rounded up.
     */
    public short barWidth;
    public short tileSize;
    public short cooldown;
    /**
     * Lifts the health bar and label; set by applyDamage and returned by getPriority.
     */
    public short barOffsetY;
    public short moveSpeed;
    public byte team = -1;
    public byte stance;
    public short facing;
    /**
     * True from reset until the hop lands.
     */
    private boolean airborne;
    public boolean canAct;
    public int hp;
    public int mp;
    public int maxHp;
    public int maxMp;
    public boolean visible = true;
    public byte teamId = -1;
    public byte faction;
    public boolean inWater;
    /**
     * Drawn before activeEffects in both draw passes and pruned in updateEffects.
     */
    private ObjectList statusEffects = new ObjectList();
    /**
     * Receives the effects from onEvent, shake, onTimedEvent and spawn; scanned by isClear,
     * isNotBurning and isNotFrozen.
     */
    private ObjectList activeEffects = new ObjectList();
    /**
     * Returned by isFinished; when set, active effects may be shifted by a per-effect entry in
     * secondaryStrings.
     */
    public boolean locked;
    /**
     * Hop parameters set by reset and changed when the hop reaches its cap.
     */
    private int gravity;
    private int bounceLimit;

    public void update() {

        if (this.speechBox != null) {
            // The box follows the unit, height pixels above its y, and is dropped when tick
            // returns true.
            this.speechBox.setPosition(this.x, this.y - this.height);

            if (this.speechBox.tick()) {
                this.speechBox = null;
            }
        }

        // With reset's values the heights go 10, then 25 clamped to 10 (speed -5, gravity -3),
        // then 5, then -3, which lands at 0, so a hop takes four updates.
        if (this.airborne) {
            this.bounceHeight += this.bounceSpeed;
            this.bounceSpeed += this.gravity;
            if (this.bounceHeight > this.bounceLimit) {
                this.bounceHeight = (short) this.bounceLimit;
                this.bounceSpeed = (short) (-1 * this.bounce);
                this.gravity = (short) (-1 * (this.bounce - 2));
            }
            if (this.bounceHeight <= 0) {
                this.bounceHeight = 0;
                this.airborne = false;
            }
        }

        // Recomputed every update, so leaving water drops hitFlashFrames to 0 at once.
        if (Collision.isWater(this.x, this.y)) {
            this.inWater = true;
            this.hitFlashFrames = 6;
        } else {
            this.inWater = false;
            this.hitFlashFrames = 0;
        }

        updateEffects();
    }

    /**
     * The bubble is centred on the box's x with its bottom 4 pixels above the box's y; the box's
     * height field gives the bubble width and its width field the bubble height.
     */
    public final void renderOverlay(ScaledGraphics graphics) {

        if (this.speechBox != null) {
            int bx = this.speechBox.x - this.speechBox.height / 2;
            int by = this.speechBox.y - this.speechBox.width - 4;
            int boxH = this.speechBox.width;
            int boxW = this.speechBox.height;

            int black = 0xFF000000;
            int white = 0xFFFFFFFF;

            // The corners are 8x8 cells of MessageBox.icon at source y 0, 8, 24 and 16 for
            // top-left, top-right, bottom-left and bottom-right.
            graphics.drawRegion(MessageBox.icon, 0, 0, 8, 8, 0, bx, by, 0);
            graphics.drawRegion(MessageBox.icon, 0, 8, 8, 8, 0, bx + boxW - 8, by, 0);
            graphics.drawRegion(MessageBox.icon, 0, 24, 8, 8, 0, bx, by + boxH - 8, 0);
            graphics.drawRegion(MessageBox.icon, 0, 16, 8, 8, 0, bx + boxW - 8, by + boxH - 8, 0);

            // White strips between the corners plus a full-width middle band leave the corner
            // cells to the icon.
            graphics.setColor(white);
            graphics.fillRect(bx + 8, by, boxW - 16, 8);
            graphics.fillRect(bx + 8, by + boxH - 8, boxW - 16, 7);
            graphics.fillRect(bx, by + 8, boxW, boxH - 16);

            // One-pixel black edges run only between the corners.
            graphics.setColor(black);
            graphics.fillRect(bx + 8, by, boxW - 16, 1);
            graphics.fillRect(bx + 8, by + boxH - 1, boxW - 16, 1);
            graphics.fillRect(bx, by + 8, 1, boxH - 16);
            graphics.fillRect(bx + boxW - 1, by + 8, 1, boxH - 16);

            // Text starts 4 pixels below the bubble top, plus the 2 added in the call, and each
            // line is 14 pixels lower.
            int textY = this.speechBox.y - this.speechBox.width;
            for (int i = 0; i < this.speechBox.lines.length; i++) {
                Font.normalFont.drawText(graphics, this.speechBox.lines[i], this.speechBox.x, textY + 2, 2, false);
                textY += 14;
            }
        }
    }

    /**
     * Drops any speech box.
     */
    public final void init() {
        this.speechBox = null;
    }

    public void render(ScaledGraphics graphics) {
        drawHealthBar(graphics);
    }

    public final void drawHealthBar(ScaledGraphics graphics) {
        // Shown only while timestamp lies ahead of the current time.
        if (this.timestamp - Util.now() > 0L) {
            // Half the width rounded up: barWidth 25 gives 25 - 12 = 13.
            int w = this.barWidth - (this.barWidth / 2);
            graphics.setColor(0);
            int offset = 0;
            // Horizontal nudge by facing: 3 gives -5, 1 gives 2, 0 and 2 give 3, and other values
            // 0.
            if (this.facing == 3) {
                offset = -5;
            }
            if (this.facing == 1) {
                offset = 2;
            }
            if (this.facing == 2) {
                offset = 3;
            }
            if (this.facing == 0) {
                offset = 3;
            }


            int barX = this.x - w / 2 + offset;
            // The background row comes from getDepth() while the fill row below uses height; they
            // match unless a subclass overrides getDepth.
            int barY = this.y - getDepth() + 10;

            graphics.fillRect(barX, barY - this.barOffsetY, w, 3);
            // Computed in long so hp times width cannot overflow; the fill is then kept in
            // 1..w. maxHp must not be zero.
            int fill = (int) ((long) w * (long) this.hp / this.maxHp);

            // With w 13, hp 30 and maxHp 100 the fill is 390 / 100 = 3.
            if (fill <= 0) {
                fill = 1;
            } else if (fill > w) {
                fill = w;
            }

            // The fill colour depends on the player's iconId, this unit's iconId and its layer.
            graphics.setColor(GameScreen.distanceColor(GameScreen.player.iconId, this.iconId, this.layer));

            // The fill line sits one pixel in and one down, inside the 3-pixel background.
            barX = this.x - w / 2 + 1 + offset;
            barY = this.y - this.height + 10 + 1;

            graphics.fillRect(barX, barY - this.barOffsetY, fill - 2, 1);

            // The label sits at y - height - 5 - barOffsetY, above the bar.
            Font.defaultFont.drawText(graphics, this.label, this.x, this.y + 10 - (this.height + 15) - this.barOffsetY, 3, false);
        }
    }

    public final int getX() {
        return this.x;
    }

    public final int getSpeed() {
        return 0;
    }

    public int getMaxHp() {
        return this.facing;
    }

    public final int getTarget() {
        return this.respawnDelay;
    }

    public int getDepth() {
        return this.height;
    }

    public int getFrame() {
        return this.barWidth;
    }

    public void onEnd() {
        dead = true;
    }

    public int getCharges() {
        return this.stance;
    }

    public final int getLives() {
        return this.hp;
    }

    public final int getAmmo() {
        return this.maxHp;
    }

    public final int getRange() {
        return this.iconId;
    }

    public void setHp(int value) {
        this.hp = value;
    }

    public void setMp(int value) {
        this.mp = value;
    }

    /**
     * Only stores value as the bar lift.
     */
    public final void applyDamage(int value) {
        this.barOffsetY = (short) value;
    }

    public final int getPriority() {
        return this.barOffsetY;
    }

    /**
     * Starts a hop with upward speed 10, gravity 5 and cap 10; bounce sets the speed and gravity
     * used after the cap is reached.
     */
    public void reset() {
        this.airborne = true;
        this.bounceHeight = 0;
        bounceSpeed = 10;
        gravity = 5;
        bounceLimit = 10;
        bounce = 5;
    }

    /**
     * The push points away from other, is scaled by 20 and is halved until both parts fit in
     * -4..4. A difference of (3, -1) gives (60, -20), then (30, -10), (15, -5), (7, -3) and (3,
     * -2), since shifting rounds negatives down. A null other leaves the old push.
     */
    public void collideWith(Entity other) {
        if (other == null) {
            return;
        }
        this.pushX = (short) ((this.x - other.x) * 20);
        this.pushY = (short) ((this.y - other.y) * 20);
        while (this.pushX > 4 || this.pushY > 4 || this.pushX < -4 || this.pushY < -4) {
            this.pushX >>= 1;
            this.pushY >>= 1;
        }
    }

    public void setEnabled(boolean enabled) {
        this.canAct = true;
    }

    /**
     * Positions are stored as short; a null effect is ignored.
     */
    public final void onEvent(SkillEffect effect, int x, int y) {
        if (effect == null) {
            return;
        }
        effect.x = (short) x;
        effect.y = (short) y;
        activeEffects.add(effect);
    }

    /**
     * Appends a new effect of the given kind.
     */
    public final void shake(int kind, int param1, int param2) {
        SkillEffect effect = new SkillEffect(kind);
        activeEffects.add(effect);
    }

    public final void onTimedEvent(int kind, int posX, int posY, long time) {

        SkillEffect effect = new SkillEffect(kind, posX, posY, time);
        activeEffects.add(effect);
    }

    /**
     * The first active effect found with the same skillId only gets expireTime set to time, and
     * the other arguments go unused; without a match, a new effect with these flags and loopDelay
     * is appended.
     */
    public final void spawn(int skillId, int posX, int posY, long time, boolean looping, boolean fadeOut, boolean stayOnScreen, int extra, byte loopDelay) {

        int count;
        if ((count = activeEffects.size()) > 0) {
            for (int i = 0; i < count; i++) {
                SkillEffect effect;
                if (((effect = (SkillEffect) activeEffects.get(i)) != null) && (effect.skillId == skillId)) {
                    effect.expireTime = time;
                    return;
                }
            }
        }

        SkillEffect effect;
        (effect = new SkillEffect(skillId, time, looping, fadeOut, stayOnScreen, extra)).setLoopDelay(loopDelay);
        activeEffects.add(effect);
    }

    public int getArmor() {
        return 0;
    }

    /**
     * Status effects are drawn first, then active ones at the unit position plus offsetY.
     */
    public final void drawEffectsBack(ScaledGraphics graphics, int offsetY) {

        for (int idx = 0; idx < this.statusEffects.size(); idx++) {
            SkillEffect effect;
            if ((effect = (SkillEffect) this.statusEffects.get(idx)) != null) {
                effect.drawFrameOffset(graphics);
            }
        }

        for (int idx = 0; idx < this.activeEffects.size(); idx++) {
            SkillEffect effect;
            if ((effect = (SkillEffect) this.activeEffects.get(idx)) != null) {
                int extraY = 0;
                String text;
                // While locked, an entry in secondaryStrings keyed by the effect's dataId shifts
                // it. The value 1 gives 55 - depth and 2 gives 27 - depth/2; a larger value is
                // also subtracted, so depth 40 and 5 give 27 - 20 - 5 = 2. Zero or less leaves 0,
                // and non-numeric text throws NumberFormatException.
                if ((isFinished()) && ((text = (String) GameScreen.secondaryStrings.get(String.valueOf(effect.dataId))) != null)) {
                    int parsed;
                    if ((parsed = Integer.parseInt(text)) == 1) {
                        extraY = 55 - getDepth();
                    } else if (parsed == 2) {
                        extraY = 27 - getDepth() / 2;
                    } else if (parsed > 0) {
                        extraY = 27 - getDepth() / 2 - parsed;
                    }
                }
                effect.drawEffectFrame(graphics, this.x, this.y + offsetY + extraY);
            }
        }
    }

    /**
     * Same placement rule as drawEffectsBack, using each effect's second draw call.
     */
    public final void drawEffectsFront(ScaledGraphics graphics, int offsetY) {

        for (int idx = 0; idx < statusEffects.size(); idx++) {
            SkillEffect effect;
            if ((effect = (SkillEffect) statusEffects.get(idx)) != null) {
                effect.drawFrameRow(graphics, offsetY);
            }
        }

        for (int idx = 0; idx < activeEffects.size(); idx++) {
            SkillEffect effect;
            if ((effect = (SkillEffect) activeEffects.get(idx)) != null) {
                int extraY = 0;
                String text;
                if ((isFinished()) && ((text = (String) GameScreen.secondaryStrings.get(String.valueOf(effect.dataId))) != null)) {
                    int parsed;
                    if ((parsed = Integer.parseInt(text)) == 1) {
                        extraY = 55 - getDepth();
                    } else if (parsed == 2) {
                        extraY = 27 - getDepth() / 2;
                    } else if (parsed > 0) {
                        extraY = 27 - getDepth() / 2 - parsed;
                    }
                }
                effect.drawSecond(graphics, this.x, this.y + offsetY + extraY);
            }
        }
    }

    /**
     * An effect whose done flag is set after animate is removed from its list inside the loop.
     */
    public final void updateEffects() {
        for (int i = 0; i < statusEffects.size(); i++) {
            SkillEffect effect;
            if ((effect = (SkillEffect) statusEffects.get(i)) != null) {
                effect.animate();
                if (effect.done) {
                    statusEffects.remove(effect);
                }
            }
        }

        for (int i = 0; i < activeEffects.size(); i++) {
            SkillEffect effect;
            if ((effect = (SkillEffect) activeEffects.get(i)) != null) {
                effect.animate();
                if (effect.done) {
                    activeEffects.remove(effect);
                }
            }
        }
    }

    /**
     * The byte widens into the short facing read by drawHealthBar.
     */
    public final void setDirection(byte facing) {
        this.facing = facing;
    }

    /**
     * target must not be null. The actor found by index is passed to takeHit; layer 1 also gets
     * stunFor(0) and stops being the main screen's target, layer 0 only takes the hit, and other
     * layers get nothing.
     */
    public static void useItem(Entity target, int index) {
        Entity item = GameCanvas.mainScreen.findActor((short) index, 0);
        if (target.layer == 1) {
            target.takeHit(item);
            target.stunFor(0);
            if (GameCanvas.mainScreen.target != null) {
                if (target.equals(GameCanvas.mainScreen.target)) {
                    GameCanvas.mainScreen.target = null;
                }
            }
            return;
        }
        if (target.layer == 0) {
            target.takeHit(item);
        }
    }

    public boolean canUse() {
        return visible;
    }

    /**
     * The stored teamId is what getDirection returns.
     */
    public final void setFlag(byte teamId) {
        this.teamId = teamId;
    }

    public final byte getDirection() {
        return teamId;
    }

    /**
     * True when no active effect loops; an empty list gives true, and status effects are not
     * checked.
     */
    public boolean isClear() {
        for (int i = 0; i < activeEffects.size(); i++) {
            SkillEffect effect;
            if ((effect = (SkillEffect) activeEffects.get(i)) != null && effect.looping) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same scan for fadeOut.
     */
    public final boolean isNotBurning() {
        for (int i = 0; i < activeEffects.size(); i++) {
            SkillEffect effect;
            if ((effect = (SkillEffect) activeEffects.get(i)) != null && effect.fadeOut) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same scan for stayOnScreen.
     */
    public final boolean isNotFrozen() {
        for (int i = 0; i < activeEffects.size(); i++) {
            SkillEffect effect;
            if ((effect = (SkillEffect) activeEffects.get(i)) != null && effect.stayOnScreen) {
                return false;
            }
        }
        return true;
    }

    public final void clearEffects() {
        this.activeEffects.clear();
        this.statusEffects.clear();
    }

    public int getSlot() {
        return 0;
    }

    /**
     * Reports locked, which also gates the effect offsets in both draw passes.
     */
    public final boolean isFinished() {
        return locked;
    }

    public final void setMaxHp(int total) {
        this.maxHp = total;
    }

    public final void setMaxMp(int capacity) {
        this.maxMp = capacity;
    }

    public final int getMoveSpeed() {
        return moveSpeed;
    }

    public int getMode2() {
        return 0;
    }
}

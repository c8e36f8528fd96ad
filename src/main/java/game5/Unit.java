/*
 * Adds a speech bubble, a bounce, knockback, an HP bar and two lists of skill effects to an
 * entity. Each update() moves the bubble above the unit, steps the bounce, reads the tile's
 * blocked state and then animates the effects, dropping finished ones. For drawing, draw() paints
 * only the HP bar, drawOverlay paints the bubble, and paintEffects and paintEffectsOver paint the
 * back list first, then the front list. The front effects are shifted vertically by an anchor read
 * from GameState.labelMap. Every add method appends to the front list.
 */
package game5;

import game5.code.main.MainCanvas;

/**
 * Unit entity: extends Entity with a speech bubble, bounce animation,
 * knockback, an HP bar and stat fields (hp, attack, armor).
 * Manages front/back skill effects.
 */
public class Unit extends Entity {
    public short moveDirection;
    public long timestamp;
    public short hitCount;
    public short height;      // current bounce height offset (pixels above ground)
    private short bounceVelocity;     // per-frame vertical velocity during bounce
    private short bounceSpeed;      // bounce speed applied when the ceiling is reached
    public int weight = 1000;
    public int knockX;// knockback X, from the position difference to the source
    public int knockY;// knockback Y, from the position difference to the source
    public int armor;
    public int attackPower;
    public int animState;  // current animation state (0 normally, 6 on blocked tiles)
    public short targetId = -1;
    public boolean disabled = false; // entity disabled
    public byte kind;
    public short spriteId = -1; // current sprite ID (-1 = none)
    public String label = ""; // label drawn above the HP bar
    public short iconId;
    public short bodyOffset;
    public short hpBarOffset;
    public short spriteHeight;    // sprite display height in pixels
    public short barWidth;     // HP bar width in pixels
    public short statusOffset;
    public short statusWidth;
    public short barYOffset;    // vertical offset of the HP bar and label
    public short deathTimer;
    public byte team = -1;
    public byte attackType;
    public short facing;            // facing direction, shifts the HP bar horizontally
    private boolean bouncing;           // whether entity is in bounce animation
    public boolean hitFlag;
    public int hp;            // current hit points
    public int bonusStat;
    public int maxHp;            // maximum hit points
    public int maxShield;
    public boolean visible = true;
    public byte moveMode = -1;
    public byte attackLevel;
    public boolean touching;               // standing on a blocked tile
    private ItemList backEffects;                    // skill effects rendered behind sprite
    private ItemList frontEffects;                    // skill effects rendered in front of sprite
    public boolean isLocked;
    private int gravity;             // per-frame gravity acceleration for bounce
    private int bounceCeiling;           // max bounce height before reverse

    /**
     * Both lists are built here, so the effect methods never meet a null list.
     */
    public Unit() {
        this.backEffects = new ItemList();
        this.frontEffects = new ItemList();
    }

    /**
     * Moves the speech bubble, advances the bounce, updates the blocked
     * state and the skill effects.
     */
    public void update() {
        // The bubble is placed spriteHeight pixels above the unit's base position every frame, so
        // it follows the unit.
        if (sprite != null) {
            sprite.setPosition(posX, posY - spriteHeight);
            // Once tick() reports true the bubble is dropped, and drawOverlay stops drawing it.
            if (sprite.tick()) {
                sprite = null;
            }
        }
        // With startBounce values the height goes 10, then 25, which is clamped to the ceiling of
        // 10, then 5, then -3, which is clamped to 0 and ends the bounce.
        if (bouncing) {
            height += bounceVelocity;
            bounceVelocity += gravity;
            // At the ceiling the velocity becomes -bounceSpeed and gravity turns negative, -(5 -
            // 2) = -3 by default, so the fall speeds up.
            if (height > bounceCeiling) {
                height = (short) bounceCeiling;
                bounceVelocity = (short) -bounceSpeed;
                gravity = (short) (-1 * (bounceSpeed - 2));
            }
            if (height <= 0) {
                height = 0;
                bouncing = false;
            }
        }
        // Checked every frame at the unit's base position, so touching and animState always follow
        // the current tile.
        if (CollisionMap.isBlocked(posX, posY)) {
            touching = true;
            animState = 6;
        } else {
            touching = false;
            animState = 0;
        }
        // Effects are stepped after the position work, so they animate against this frame's state.
        updateEffects();
    }

    /**
     * Draws the speech bubble with its text lines.
     */
    public final void drawOverlay(Graphics2 g) {
        // bubble.height serves as the horizontal extent and bubble.width as the vertical one; the
        // box's top-left corner is at (x - height / 2, y - width - 4).
        if (sprite != null) {
            TextBubble bubble = sprite;
            // The four 8x8 corners come from one icon strip: source y 0 for top-left, 8 for
            // top-right, 24 for bottom-left and 16 for bottom-right.
            g.drawRegion(TextBubble.icon, 0, 0, 8, 8, 0, bubble.x - bubble.height / 2, bubble.y - bubble.width - 4, 0);
            g.drawRegion(TextBubble.icon, 0, 8, 8, 8, 0, bubble.x - bubble.height / 2 + bubble.height - 8, bubble.y - bubble.width - 4, 0);
            g.drawRegion(TextBubble.icon, 0, 24, 8, 8, 0, bubble.x - bubble.height / 2, bubble.y - bubble.width - 4 + bubble.width - 8, 0);
            g.drawRegion(TextBubble.icon, 0, 16, 8, 8, 0, bubble.x - bubble.height / 2 + bubble.height - 8, bubble.y - bubble.width - 4 + bubble.width - 8, 0);
            // The white fills cover the top and bottom strips between the corners and the
            // full-width middle band, leaving the rounded corner tiles untouched.
            g.setColor(0xFFFFFFFF);
            g.fillRect(bubble.x - bubble.height / 2 + 8, bubble.y - bubble.width - 4, bubble.height - 16, 8);
            g.fillRect(bubble.x - bubble.height / 2 + 8, bubble.y - bubble.width - 4 + bubble.width - 8, bubble.height - 16, 7);
            g.fillRect(bubble.x - bubble.height / 2, bubble.y - bubble.width - 4 + 8, bubble.height, bubble.width - 16);
            // The black 1-pixel lines outline the straight edges between the corners.
            g.setColor(0xFF000000);
            g.fillRect(bubble.x - bubble.height / 2 + 8, bubble.y - bubble.width - 4, bubble.height - 16, 1);
            g.fillRect(bubble.x - bubble.height / 2 + 8, bubble.y - bubble.width - 4 + bubble.width - 1, bubble.height - 16, 1);
            g.fillRect(bubble.x - bubble.height / 2, bubble.y - bubble.width - 4 + 8, 1, bubble.width - 16);
            g.fillRect(bubble.x - bubble.height / 2 + bubble.height - 1, bubble.y - bubble.width - 4 + 8, 1, bubble.width - 16);
            int textY = bubble.y - bubble.width;
            for (int i = 0; i < bubble.lines.length; i++) {
                // Each line is drawn 14 pixels below the one before, starting 2 pixels below the
                // box's top.
                TextRenderer.renderer.drawGlyph(g, bubble.lines[i], bubble.x, textY + 2, 2, false);
                textY += 14;
            }
        }
    }

    // --- Cleanup ---

    @Override
    public final void onReset() {
        // Only the bubble is cleared; effects and stats are kept.
        sprite = null;
    }

    // --- Drawing ---

    @Override
    public void draw(Graphics2 g) {
        drawHpBar(g);
    }

    public final void drawHpBar(Graphics2 g) {
        // The bar is drawn only while timestamp lies ahead of now().
        if (this.timestamp - GameUtil.now() > 0L) {
            {
                int fullWidth = barWidth;
                // This is half the width rounded up: barWidth 9 gives 9 - 4 = 5.
                int barW = fullWidth - fullWidth / 2;
                g.setColor(0);
                // Facing 3 shifts the bar 5 pixels left, facing 1 shifts it 2 right, facings 0 and
                // 2 shift it 3 right, and any other value leaves it centred.
                int facingShift = 0;
                if (facing == 3) {
                    facingShift = -5;
                }
                if (facing == 1) {
                    facingShift = 2;
                }
                if (facing == 2) {
                    facingShift = 3;
                }
                if (facing == 0) {
                    facingShift = 3;
                }
                // This is the black backing, 3 pixels tall, with the 1-pixel fill drawn one pixel
                // inside it.
                g.fillRect(posX - barW / 2 + facingShift, posY - getSpriteHeight() + 10 - barYOffset, barW, 3);
                // HP bar fill width, clamped to 1..barW
                int fillW = (int) ((long) barW * hp / maxHp);
                if (fillW <= 0) {
                    fillW = 1;
                } else if (fillW > barW) {
                    fillW = barW;
                }
                // The fill colour depends on the current state's icon, this unit's icon and its
                // type.
                g.setColor(GameState.colorFor((int) GameState.current.iconId, (int) iconId, type));
                g.fillRect(posX - barW / 2 + 1 + facingShift, posY - spriteHeight + 10 + 1 - barYOffset, fillW - 2, 1);

                // The label sits 15 pixels above the bar, and barYOffset moves both together.
                Font.main.drawString(g, label, posX, posY + 10 - (spriteHeight + 15) - barYOffset, 3, false);
            }
        }
    }

    public final int getPosX() {
        return posX;
    }

    public final int getLayer() {
        return 0;
    }

    public int getFacing() {
        return facing;
    }

    public final int getWeight() {
        return weight;
    }

    public int getSpriteHeight() {
        return spriteHeight;
    }

    public int getBarWidth() {
        return barWidth;
    }

    public void disable() {
        disabled = true;
    }

    public int getAttackType() {
        return attackType;
    }

    public final int getHp() {
        return hp;
    }

    public final int getMaxHp() {
        return maxHp;
    }

    public final int getIconId() {
        return iconId;
    }

    public void setHp(int hp) {
        this.hp = hp;
    }

    /**
     * Values outside the short range wrap when cast.
     */
    public final void setBarYOffset(int offset) {
        this.barYOffset = (short) offset;
    }

    public final int getBarYOffset() {
        return barYOffset;
    }

    /**
     * These start values give the four-frame arc traced in update().
     */
    public void startBounce() {
        this.bouncing = true;
        this.height = 0;
        this.bounceVelocity = 10;
        this.gravity = 5;
        this.bounceCeiling = 10;
        this.bounceSpeed = 5;
    }

    public void setKnockbackFrom(Entity source) {
        if (source == null) {
            return;
        } else {
            // Example: the unit is 3 right and 1 above the source. That gives (60, -20), and
            // halving goes (30, -10), (15, -5), (7, -3), (3, -2). The push points away from the
            // source, and the shift rounds negatives toward minus infinity.
            this.knockX = (short) ((posX - source.posX) * 20);
            this.knockY = (short) ((posY - source.posY) * 20);

            // halve until both components are within -4..4
            for (; this.knockX > 4 || this.knockY > 4 || this.knockX < -4 || this.knockY < -4; this.knockY >>= 1) {
                this.knockX >>= 1;
            }
        }
    }

    /**
     * hitFlag becomes true whichever value is passed.
     */
    public void markHit(boolean flag) {
        this.hitFlag = true;
    }

    /**
     * A null effect is ignored. The offsets are stored as shorts on the effect itself.
     */
    public final void addEffect(SkillEffect effect, int offsetX, int offsetY) {
        if (effect == null) {
            return;
        }
        {
            effect.offsetX = (short) offsetX;
            effect.offsetY = (short) offsetY;
            this.frontEffects.add(effect);
        }
    }

    /**
     * Effects with the same resource are not checked for, so repeated calls stack copies.
     */
    public final void addEffectById(int resourceId, int x, int y) {
        {
            SkillEffect effect = new SkillEffect(resourceId);
            this.frontEffects.add(effect);
        }
    }

    public final void addEffectAt(int resourceId, int x, int y, long duration) {
        {
            // The effect uses the given resource, position and duration.
            SkillEffect effect = new SkillEffect(resourceId, x, y, duration);
            this.frontEffects.add(effect);
        }
    }

    /**
     * The first front effect with the same resourceId only gets its duration replaced; the flags,
     * param and loopDelay passed in then have no effect. A new effect is built only when none
     * matches, so this path keeps one effect per resource.
     */
    public final void addOrRefreshEffect(int resourceId, int x, int y, long duration, boolean visibleFlag, boolean loopingFlag, boolean blockingFlag, int param, byte loopDelay) {
        int count;
        if ((count = this.frontEffects.size()) > 0) {
            for (int i = 0; i < count; i++) {
                SkillEffect existing;
                if ((existing = (SkillEffect) this.frontEffects.get(i)) != null && existing.resourceId == resourceId) {
                    existing.duration = duration;
                    return;
                }
            }
        }
        {
            SkillEffect effect = new SkillEffect(resourceId, duration, visibleFlag, loopingFlag, blockingFlag, param);
            effect.setLoopDelay(loopDelay);
            this.frontEffects.add(effect);
        }
    }

    public int getSubType() {
        return 0;
    }

    /**
     * Back effects paint at their own stored position; front effects paint at the unit's position
     * plus offset.
     */
    public final void paintEffects(Graphics2 g, int offset) {
        // Back effects (drawn behind)
        for (int i = 0; i < this.backEffects.size(); i++) {
            SkillEffect effect;
            if ((effect = (SkillEffect) this.backEffects.get(i)) != null) {
                effect.paintFrameAtSelf(g);
            }
        }

        // Front effects (drawn in front)
        for (int i = 0; i < this.frontEffects.size(); i++) {
            SkillEffect effect;
            if ((effect = (SkillEffect) this.frontEffects.get(i)) != null) {
                int effectYOffset = 0;
                // The anchor shift applies only while isTextShown() is true; otherwise front
                // effects sit at the unit's base.
                if (this.isTextShown()) {
                    String mapVal;
                    // labelMap is keyed by the resource id as a string. A value that is not an
                    // integer makes parseInt throw NumberFormatException.
                    if ((mapVal = (String) GameState.labelMap.get("" + effect.resourceId)) != null) {
                        int anchor;
                        // With spriteHeight 40: anchor 1 gives 55 - 40 = 15, anchor 2 gives 27 -
                        // 20 = 7, anchor 5 gives 7 - 5 = 2, and zero or negative anchors give no
                        // shift.
                        if ((anchor = Integer.parseInt(mapVal)) == 1) {
                            effectYOffset = 55 - this.getSpriteHeight();
                        } else if (anchor == 2) {
                            effectYOffset = 27 - this.getSpriteHeight() / 2;
                        } else if (anchor > 0) {
                            effectYOffset = 27 - this.getSpriteHeight() / 2 - anchor;
                        }
                    }
                }
                effect.paintFrame(g, posX, posY + offset + effectYOffset);
            }
        }
    }

    /**
     * This mirrors paintEffects for secondary frames. Back effects receive only the offset, and
     * front effects get the same anchor shift.
     */
    public final void paintEffectsOver(Graphics2 g, int offset) {
        // Back effects (secondary frames)
        for (int i = 0; i < this.backEffects.size(); i++) {
            SkillEffect effect;
            if ((effect = (SkillEffect) this.backEffects.get(i)) != null) {
                effect.paintSecondaryFrame(g, offset);
            }
        }

        // Front effects (secondary frames)
        for (int i = 0; i < this.frontEffects.size(); i++) {
            SkillEffect effect;
            if ((effect = (SkillEffect) this.frontEffects.get(i)) != null) {
                int effectYOffset = 0;
                if (this.isTextShown()) {
                    String mapVal;
                    if ((mapVal = (String) GameState.labelMap.get("" + effect.resourceId)) != null) {
                        int anchor;
                        if ((anchor = Integer.parseInt(mapVal)) == 1) {
                            effectYOffset = 55 - this.getSpriteHeight();
                        } else if (anchor == 2) {
                            effectYOffset = 27 - this.getSpriteHeight() / 2;
                        } else if (anchor > 0) {
                            effectYOffset = 27 - this.getSpriteHeight() / 2 - anchor;
                        }
                    }
                }
                effect.paintSecondary(g, posX, posY + offset + effectYOffset);
            }
        }
    }

    /**
     * Each effect animates first and is removed as soon as it reports finished, so it is not
     * painted again.
     */
    public final void updateEffects() {
        // Back effects
        for (int i = 0; i < this.backEffects.size(); i++) {
            SkillEffect effect;
            if ((effect = (SkillEffect) this.backEffects.get(i)) != null) {
                effect.animate();
                if (effect.finished) {
                    this.backEffects.remove(effect);
                }
            }
        }

        // Front effects
        for (int i = 0; i < this.frontEffects.size(); i++) {
            SkillEffect effect;
            if ((effect = (SkillEffect) this.frontEffects.get(i)) != null) {
                effect.animate();
                if (effect.finished) {
                    this.frontEffects.remove(effect);
                }
            }
        }
    }

    /**
     * The byte is stored as facing, which drawHpBar turns into the bar's horizontal shift.
     */
    public final void setFlags(byte value) {
        this.facing = value;
    }

    public static void useItem(Entity entity, int id) {
        // The target is looked up by id before the type is checked, even for types that then do
        // nothing.
        Entity target = MainCanvas.gameScreen.findEntity((short) id, 0);
        // Type 1 swaps and regroups, and releases focus if it held it; type 0 only swaps; other
        // types change nothing.
        if (entity.type == 1) {
            entity.onSwap(target);
            entity.onGroupInit(0);
            if (MainCanvas.gameScreen.focused != null && entity.equals(MainCanvas.gameScreen.focused)) {
                MainCanvas.gameScreen.focused = null;
            }
        } else if (entity.type == 0) {
            entity.onSwap(target);
        }
    }

    public boolean canMove() {
        return this.visible;
    }

    public final void setMoveMode(byte mode) {
        this.moveMode = mode;
    }

    /**
     * This returns moveMode, which stays -1 until setMoveMode is called.
     */
    public final byte getState() {
        return this.moveMode;
    }

    /**
     * Returns true when no front effect is flagged visible.
     */
    public boolean hasNoVisibleEffects() {
        // Null entries are skipped, so an empty list returns true; the two checks below work the
        // same way on their own flags.
        for (int i = 0; i < this.frontEffects.size(); i++) {
            SkillEffect effect;
            if ((effect = (SkillEffect) this.frontEffects.get(i)) != null && effect.visible) {
                return false;
            }
        }
        return true;
    }

    public final boolean hasNoLoopingEffects() {
        for (int i = 0; i < this.frontEffects.size(); i++) {
            SkillEffect effect;
            if ((effect = (SkillEffect) this.frontEffects.get(i)) != null && effect.looping) {
                return false;
            }
        }
        return true;
    }

    public final boolean hasNoBlockingEffects() {
        for (int i = 0; i < this.frontEffects.size(); i++) {
            SkillEffect effect;
            if ((effect = (SkillEffect) this.frontEffects.get(i)) != null && effect.blocking) {
                return false;
            }
        }
        return true;
    }

    /**
     * Both lists are emptied at once, so the three flag checks return true afterwards.
     */
    public final void clearEffects() {
        this.frontEffects.clear();
        this.backEffects.clear();
    }

    public int getEffectMask() {
        return 0;
    }

    public final boolean isLocked() {
        return this.isLocked;
    }

    public final void setMaxHp(int maxHp) {
        this.maxHp = maxHp;
    }

    public final void setMaxShield(int maxShield) {
        this.maxShield = maxShield;
    }

    public final int getDeathTimer() {
        return deathTimer;
    }

    public int getPriority() {
        return 0;
    }

}

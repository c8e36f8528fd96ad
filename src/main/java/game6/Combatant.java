/*
 * Holds a combatant's health, bounce arc, knockback vector and two effect lists, and draws its
 * health bar, label, message box and effects. update() runs once per frame. It keeps the owner
 * message box above the sprite and drops it once tick() reports true, then steps the bounce, sets
 * the hover flags from Collision2, and animates and prunes the effects. The effects list also
 * gates behaviour: canAct, canMove and canAttack each refuse while any attached effect carries
 * their flag. drawHealthBar shows the bar and label only until lastHitTime passes.
 */
package game6;

import game6.code.main.GameCanvas;

public class Combatant extends Entity {
    public short spriteFrame;
    public long lastHitTime;
    public short shield = 0;
    public short height = 0;
    /**
     * Bounce state for update(). verticalVelocity is added to height each frame, gravity is added
     * to verticalVelocity, maxHeight caps the rise, and bounceVelocity sets the rebound speed.
     */
    private short verticalVelocity;
    private short bounceVelocity;
    public int maxHealth = 1000;
    public int knockbackX;
    public int knockbackY;
    public int damageTaken;
    public int healAmount;
    public int hitFlash;
    public short targetId = -1;
    public boolean dead = false;
    public byte rank;
    public short attackTargetId = -1;
    public String label = "";
    public short iconId;
    public short attackPower;
    public short defense;
    public short spriteHeight;
    public short spriteWidth;
    public short speed;
    public short range;
    public short barOffsetY;
    public short priority;
    public byte castTarget = -1;
    public byte spriteKind;
    public short state;
    private boolean airborne;
    public boolean highlighted;
    public int currentHealth;
    public int expGained;
    public int healthCap;
    public int extraValue;
    public boolean selectable = true;
    public byte team = -1;
    public byte level;
    public boolean hovered;
    /**
     * Both lists hold Effect objects that the methods below animate, prune and draw. In this class
     * only effects is filled by the add methods and read by the can* checks.
     */
    private ItemList backEffects = new ItemList();
    private ItemList effects = new ItemList();
    public boolean active;
    private int gravity;
    private int maxHeight;

    public void update() {
        if (this.owner != null) {
            // Anchors the message box at the top of the sprite. Once tick() returns true the box
            // is dropped, and drawTarget stops drawing it.
            this.owner.setPosition(this.posX, this.posY - this.spriteHeight);
            if (this.owner.tick()) {
                this.owner = null;
            }
        }
        // Trace after bounce(): height becomes 10 with velocity 15. Next, 25 clamps to 10 and
        // rebounds with velocity -5 and gravity -3. Then height goes to 5, then to -3, which lands
        // at 0 and ends the arc.
        if (this.airborne) {
            this.height += this.verticalVelocity;
            this.verticalVelocity += this.gravity;
            if (this.height > this.maxHeight) {
                this.height = (short) this.maxHeight;
                this.verticalVelocity = (short) (-this.bounceVelocity);
                this.gravity = (short) ((this.bounceVelocity - 2) * -1);
            }
            if (this.height <= 0) {
                this.height = 0;
                this.airborne = false;
            }
        }
        // Recomputed every frame from the current position, so both flags clear as soon as the
        // position is no longer blocked.
        if (Collision2.isBlocked(this.posX, this.posY)) {
            this.hovered = true;
            this.hitFlash = 6;
        } else {
            this.hovered = false;
            this.hitFlash = 0;
        }
        updateEffects();
    }

    /**
     * Draws the owner message box as a panel with four 8x8 corners cut from MessageBox.image. The
     * edges and centre are filled in one colour, and the straight edges get a one-pixel outline in
     * a second colour. The panel is centred on box.x, with its bottom 4 pixels above box.y.
     */
    public final void drawTarget(ScaledGraphics graphics) {
        if (this.owner != null) {
            MessageBox box = this.owner;
            ScaledGraphics graphics2 = graphics;
            MessageBox box2 = box;
            int i = box2.x - (box2.width / 2);
            int i2 = (box2.y - box2.height) - 4;
            int i3 = box2.width;
            int i4 = box2.height;
            int i5 = -16777216;
            int i6 = -1;
            int i7 = i4;
            int i8 = i3;
            int i9 = i2;
            int i10 = i;
            ScaledGraphics graphics3 = graphics2;
            graphics2.drawRegion(MessageBox.image, 0, 0, 8, 8, 0, i10, i9, 0);
            graphics3.drawRegion(MessageBox.image, 0, 8, 8, 8, 0, (i10 + i8) - 8, i9, 0);
            graphics3.drawRegion(MessageBox.image, 0, 24, 8, 8, 0, i10, (i9 + i7) - 8, 0);
            graphics3.drawRegion(MessageBox.image, 0, 16, 8, 8, 0, (i10 + i8) - 8, (i9 + i7) - 8, 0);
            graphics3.setColor(i6);
            graphics3.fillRect(i10 + 8, i9, i8 - 16, 8);
            graphics3.fillRect(i10 + 8, (i9 + i7) - 8, i8 - 16, 7);
            graphics3.fillRect(i10, i9 + 8, i8, i7 - 16);
            graphics3.setColor(i5);
            graphics3.fillRect(i10 + 8, i9, i8 - 16, 1);
            graphics3.fillRect(i10 + 8, ((i9 + i7) - 1), i8 - 16, 1);
            graphics3.fillRect(i10, i9 + 8, 1, i7 - 16);
            graphics3.fillRect(((i10 + i8) - 1), i9 + 8, 1, i7 - 16);
            // Text starts 6 pixels below the panel top, which is 2 below y - height, and each line
            // moves down 14 pixels.
            int i11 = box2.y - box2.height;
            for (int i12 = 0; i12 < box2.lines.length; i12++) {
                TextRenderer.instance.drawText(graphics, box2.lines[i12], box2.x, i11 + 2, 2, false);
                i11 += 14;
            }
        }
    }

    public final void clearTarget() {
        this.owner = null;
    }

    public void draw(ScaledGraphics graphics) {
        drawHealthBar(graphics);
    }

    public final void drawHealthBar(ScaledGraphics graphics) {
        // The bar is drawn only while lastHitTime lies ahead of ResourceUtil.now().
        if (this.lastHitTime - ResourceUtil.now() > 0L) {
            // The bar width is the larger half of the sprite width, so a 31-pixel sprite gives 16.
            int i = this.spriteWidth - (this.spriteWidth / 2);
            graphics.setColor(0);
            int i2 = 0;
            // Horizontal nudge per state: state 3 shifts the bar 5 left, state 1 shifts it 2
            // right, and states 0 and 2 shift it 3 right. Any other state uses 0.
            if (this.state == 3) {
                i2 = -5;
            }
            if (this.state == 1) {
                i2 = 2;
            }
            if (this.state == 2) {
                i2 = 3;
            }
            if (this.state == 0) {
                i2 = 3;
            }
            int i3 = (this.posX - (i / 2)) + i2;
            int i4 = (this.posY - getSpriteHeight()) + 10;
            Combatant combatant = this;
            graphics.fillRect(i3, i4 - this.barOffsetY, i, 3);
            int i5 = 0;
            // The filled length scales with currentHealth/healthCap, computed in long so the
            // product cannot overflow int. It is then clamped to 1..width, so an empty bar keeps
            // one pixel and an overfull one stops at the frame. For example, 250 of 1000 with
            // width 16 gives 4.
            int i6 = (int) ((((long) i) * this.currentHealth) / this.healthCap);
            if (i6 <= 0) {
                i6 = 1;
            } else if (i6 > i) {
                i6 = i;
            }
            // The fill colour comes from GameScreen.selectTint, given the player's iconId, this
            // unit's iconId and its kind.
            graphics.setColor(GameScreen.selectTint((int) GameScreen.player.iconId, (int) this.iconId, this.kind));
            i3 = ((this.posX - (i / 2)) + 1) + i2;
            i4 = ((this.posY - this.spriteHeight) + 10) + 1;
            combatant = this;
            // The fill sits one pixel inside the frame drawn in colour 0 and is two pixels
            // narrower than the filled length.
            graphics.fillRect(i3, i4 - this.barOffsetY, i6 - 2, 1);
            Font font = Font.labelFont;
            String str = this.label;
            i2 = this.posX;
            // The label sits 15 pixels above the bar's top row, and both move up by barOffsetY.
            i3 = (this.posY + 10) - (this.spriteHeight + 15);
            combatant = this;
            font.drawText(graphics, str, i2, i3 - this.barOffsetY, 3, false);
        }
    }

    public final int getPosX() {
        return this.posX;
    }

    public final int getLayer() {
        return 0;
    }

    public int getState() {
        return this.state;
    }

    public final int getMaxHealth() {
        return this.maxHealth;
    }

    public int getSpriteHeight() {
        return this.spriteHeight;
    }

    public int getSpriteWidth() {
        return this.spriteWidth;
    }

    public void markDirty() {
        this.dead = true;
    }

    public int getKind() {
        return this.spriteKind;
    }

    public final int getCurrentHealth() {
        return this.currentHealth;
    }

    public final int getHealthCap() {
        return this.healthCap;
    }

    public final int getIconId() {
        return this.iconId;
    }

    public void setCurrentHealth(int i) {
        this.currentHealth = i;
    }

    public final void setBarOffsetY(int i) {
        this.barOffsetY = (short) i;
    }

    public final int getBarOffsetY() {
        return this.barOffsetY;
    }

    /**
     * Starts a short hop that update() plays out. Calling it again mid-arc restarts the hop from
     * height 0.
     */
    public void bounce() {
        this.airborne = true;
        this.height = 0;
        this.verticalVelocity = 10;
        this.gravity = 5;
        this.maxHeight = 10;
        this.bounceVelocity = 5;
    }

    /**
     * Points the knockback away from the source, scaled by 20 and then halved until both parts lie
     * in -4..4. Offsets (3, -1) give (60, -20), then (30, -10), (15, -5), (7, -3) and finally (3,
     * -2). A null source leaves the old values.
     */
    public void applyKnockback(Entity source) {
        if (source != null) {
            this.knockbackX = (short) ((this.posX - source.posX) * 20);
            this.knockbackY = (short) ((this.posY - source.posY) * 20);
            while (this.knockbackX > 4 || this.knockbackY > 4 || this.knockbackX < -4 || this.knockbackY < -4) {
                this.knockbackX >>= 1;
                this.knockbackY >>= 1;
            }
        }
    }

    public void setHighlighted(boolean z) {
        this.highlighted = true;
    }

    /**
     * Stores the offset on the effect itself before adding it. A null effect is ignored.
     */
    public final void attachEffect(Effect anEffect, int x, int y) {
        if (anEffect != null) {
            anEffect.offsetX = (short) x;
            anEffect.offsetY = (short) y;
            this.effects.add(anEffect);
        }
    }

    public final void addEffectById(int effectId, int x, int y) {
        Effect effect = new Effect(effectId);
        this.effects.add(effect);
    }

    public final void addTimedEffect(int slot, int x, int y, long duration) {
        Effect effect = new Effect(slot, x, y, duration);
        this.effects.add(effect);
    }

    /**
     * If an effect with this id is already attached, only its deadline is replaced and the
     * remaining arguments are ignored. Otherwise a new effect is built from them and appended.
     */
    public final void addOrRefreshEffect(int effectId, int x, int y, long deadline, boolean repeat, boolean paused, boolean active, int loopDelay, byte size) {
        int count;
        if ((count = this.effects.size()) > 0) {
            for (int i = 0; i < count; i++) {
                Effect effect;
                if ((effect = (Effect) this.effects.get(i)) != null && effect.effectId == effectId) {
                    effect.deadline = deadline;
                    return;
                }
            }
        }
        Effect newEffect;
        (newEffect = new Effect(effectId, deadline, repeat, paused, active, loopDelay)).setLoopDelay(size);
        this.effects.add(newEffect);
    }

    public int getExtraOffset() {
        return 0;
    }

    /**
     * Paints backEffects first. Then it paints each entry of effects mirrored at the unit's
     * position, shifted down by i plus a per-effect offset.
     */
    public final void drawEffectsBack(ScaledGraphics graphics, int i) {
        for (int i2 = 0; i2 < this.backEffects.size(); i2++) {
            Effect effect;
            if ((effect = (Effect) this.backEffects.get(i2)) != null) {
                effect.paintOffset(graphics);
            }
        }
        for (int i3 = 0; i3 < this.effects.size(); i3++) {
            Effect effect2;
            if ((effect2 = (Effect) this.effects.get(i3)) != null) {
                int i4 = 0;
                String str;
                // The offset comes from textLookup, keyed by the effect's currentId as text. A
                // value of 1 gives 55 - sprite height, 2 gives 27 - half of it, and any other
                // positive n gives 27 - half - n. A missing key, 0 or a negative value gives 0.
                // With sprite height 40 and n = 5 the shift is 2. A value that does not parse as
                // an int makes parseInt throw NumberFormatException.
                if (showLabels() && (str = (String) GameScreen.textLookup.get(new StringBuffer(String.valueOf(effect2.currentId)).toString())) != null) {
                    int parseInt;
                    if ((parseInt = Integer.parseInt(str)) == 1) {
                        i4 = (55 - getSpriteHeight());
                    } else if (parseInt == 2) {
                        i4 = (27 - (getSpriteHeight() / 2));
                    } else if (parseInt > 0) {
                        i4 = ((27 - (getSpriteHeight() / 2)) - parseInt);
                    }
                }
                effect2.paintMirror(graphics, this.posX, (this.posY + i) + i4);
            }
        }
    }

    /**
     * Uses the same placement rule as drawEffectsBack. backEffects are painted through paintSecond
     * with the raw offset, and effects through paintBlend.
     */
    public final void drawEffectsFront(ScaledGraphics graphics, int i) {
        for (int i2 = 0; i2 < this.backEffects.size(); i2++) {
            Effect effect;
            if ((effect = (Effect) this.backEffects.get(i2)) != null) {
                effect.paintSecond(graphics, i);
            }
        }
        for (int i3 = 0; i3 < this.effects.size(); i3++) {
            Effect effect2;
            if ((effect2 = (Effect) this.effects.get(i3)) != null) {
                int i4 = 0;
                String str;
                if (showLabels() && (str = (String) GameScreen.textLookup.get(new StringBuffer(String.valueOf(effect2.currentId)).toString())) != null) {
                    int parseInt;
                    if ((parseInt = Integer.parseInt(str)) == 1) {
                        i4 = (55 - getSpriteHeight());
                    } else if (parseInt == 2) {
                        i4 = (27 - (getSpriteHeight() / 2));
                    } else if (parseInt > 0) {
                        i4 = ((27 - (getSpriteHeight() / 2)) - parseInt);
                    }
                }
                effect2.paintBlend(graphics, this.posX, (this.posY + i) + i4);
            }
        }
    }

    /**
     * Steps the effects in both lists and removes an effect as soon as its step leaves it
     * finished.
     */
    public final void updateEffects() {
        for (int i = 0; i < this.backEffects.size(); i++) {
            Effect effect;
            if ((effect = (Effect) this.backEffects.get(i)) != null) {
                effect.animate();
                if (effect.finished) {
                    this.backEffects.remove(effect);
                }
            }
        }
        for (int i2 = 0; i2 < this.effects.size(); i2++) {
            Effect effect2;
            if ((effect2 = (Effect) this.effects.get(i2)) != null) {
                effect2.animate();
                if (effect2.finished) {
                    this.effects.remove(effect2);
                }
            }
        }
    }

    public final void setState(byte b) {
        this.state = b;
    }

    /**
     * Finds the actor with id i in GameCanvas.world and attaches the entity to it. A kind 1 entity
     * is also deactivated, and if it was the world cursor the cursor is cleared. Kind 0 only
     * attaches, and other kinds are left unchanged.
     */
    public static void useItem(Entity entity, int i) {
        Entity target = GameCanvas.world.findActor((short) i, 0);
        if (entity.kind == 1) {
            entity.attachTo(target);
            entity.setActive(0);
            if (GameCanvas.world.cursor != null && entity.equals(GameCanvas.world.cursor)) {
                GameCanvas.world.cursor = null;
            }
        } else if (entity.kind == 0) {
            entity.attachTo(target);
        }
    }

    public boolean isSelectable() {
        return this.selectable;
    }

    public final void setTeam(byte team) {
        this.team = team;
    }

    public final byte getTeam() {
        return this.team;
    }

    /**
     * Returns false while any attached effect has active set, and an empty list allows acting.
     * canMove and canAttack apply the same test to repeat and paused.
     */
    public boolean canAct() {
        for (int i = 0; i < this.effects.size(); i++) {
            Effect effect;
            if ((effect = (Effect) this.effects.get(i)) != null && effect.active) {
                return false;
            }
        }
        return true;
    }

    public final boolean canMove() {
        for (int i = 0; i < this.effects.size(); i++) {
            Effect effect;
            if ((effect = (Effect) this.effects.get(i)) != null && effect.repeat) {
                return false;
            }
        }
        return true;
    }

    public final boolean canAttack() {
        for (int i = 0; i < this.effects.size(); i++) {
            Effect effect;
            if ((effect = (Effect) this.effects.get(i)) != null && effect.paused) {
                return false;
            }
        }
        return true;
    }

    public final void clearEffects() {
        this.effects.clear();
        this.backEffects.clear();
    }

    public int getBaseDefense() {
        return 0;
    }

    public final boolean isActive() {
        return this.active;
    }

    public final void setHealthCap(int cap) {
        this.healthCap = cap;
    }

    public final void setExtraValue(int i) {
        this.extraValue = i;
    }

    public final int getPriority() {
        return this.priority;
    }

    public int getBonusSpeed() {
        return 0;
    }
}

/*
 * Holds one actor's per-frame state and drawing. update() keeps the speech bubble in place, runs
 * the bounce, sets the contact flags from Collision.isBlocked and then advances the attached
 * effects. Drawing is split among render (health bar and name), renderOverlay (speech bubble), and
 * renderEffects and renderEffectBodies, which draw the same effects in two passes. Effects come in
 * through drawTo, hit, playSound and spawnFull, leave in updateEffects or clearEffects, and their
 * flags answer isIdle, isNotHit and isNotStunned.
 */
package unnamed;

import code.main.Game;

// An actor with a name, a health bar, a speech bubble, a small bounce and
// lists of attached skill effects.
public class Actor2 extends Actor {
    public short spriteFrame;
    /**
     * Deadline in the clock of Util.nowMillis; drawHealthBar draws only while this lies in the
     * future.
     */
    public long spawnTime;
    public short damageTaken = 0;
    // current height of the bounce and its velocity
    public short bounceOffset = 0;
    private short bounceVelocity;
    private short bounceHeight;
    public int moveDelay = 1000;
    // knockback direction, set by onCollide
    public int pushX;
    public int pushY;
    public int cooldown;
    public int comboCount;
    public int contactState;
    public short targetId = -1;
    public boolean dead = false;
    public byte team;
    public short skillId = -1;
    public String name = "";
    public short iconId;
    public short attackPower;
    public short defense;
    public short spriteHeight;
    public short barWidth;
    public short attackRange;
    public short hitBoxSize;
    // vertical offset of the health bar and name
    public short barOffset;
    public short collisionRadius;
    public byte facing = -1;
    public byte level;
    public short direction;
    private boolean bouncing;
    public boolean knockedBack;
    public int healthCurrent;
    public int energy;
    public int healthMax;
    public int manaMax;
    public boolean visible = true;
    public byte moveState = -1;
    public byte actionType;
    public boolean touchingTarget;
    // effects drawn with their head frame and their secondary frame
    private ObjectList backEffects = new ObjectList();
    private ObjectList effects = new ObjectList();
    public boolean invulnerable;
    private int bounceGravity;
    private int bounceLimit;
    @Override
    public void update() {
        // keep the speech bubble above the actor and drop it once it expires
        if (sprite != null) {
            // The bubble's anchor sits spriteHeight above the actor's foot point and is moved on
            // every update, so it follows the actor.
            sprite.setPosition(x, y - spriteHeight);
            if (sprite.isExpired()) {
                sprite = null;
            }
        }
        // bounce: move by the velocity and change the velocity by gravity;
        // at the limit the bounce turns around with weaker gravity
        if (bouncing) {
            // Traced from reset(): offset 10 and velocity 15, then offset 25 passes the limit and
            // is set back to 10 with velocity -5 and gravity -(5-2) = -3, then offset 5, then
            // offset -3, which ends the bounce at 0 after four updates.
            bounceOffset += bounceVelocity;
            bounceVelocity += bounceGravity;
            if (bounceOffset > bounceLimit) {
                bounceOffset = (short) bounceLimit;
                bounceVelocity = (short) -bounceHeight;
                bounceGravity = (short) (-1 * (bounceHeight - 2));
            }
            if (bounceOffset <= 0) {
                bounceOffset = 0;
                bouncing = false;
            }
        }
        // Contact depends only on whether the actor's own position is blocked: contactState is 6
        // while blocked and 0 otherwise.
        if (Collision.isBlocked(x, y)) {
            touchingTarget = true;
            contactState = 6;
        } else {
            touchingTarget = false;
            contactState = 0;
        }
        // Runs last, so effects finished in this frame are already gone when the actor is drawn.
        updateEffects();
    }
    // Draws the speech bubble: four corner images, a white body with a black
    // border, and the text lines.
    public final void renderOverlay(ScaledGraphics g) {
        if (sprite != null) {
            MessageBox mb = sprite;
            ScaledGraphics iG = g;
            MessageBox m = mb;
            // The box is m.height wide and m.width tall, centred on m.x, with its bottom edge 4
            // above m.y.
            final int X = m.x - m.height / 2;
            final int Y = m.y - m.width - 4;
            final int W = m.height;
            final int H = m.width;
            // 8x8 corner cells come from one column of MessageBox.icon at source y 0, 8, 24 and
            // 16: top left, top right, bottom left and bottom right.
            iG.drawRegion(MessageBox.icon, 0, 0, 8, 8, 0, X, Y, 0);
            iG.drawRegion(MessageBox.icon, 0, 8, 8, 8, 0, X + W - 8, Y, 0);
            iG.drawRegion(MessageBox.icon, 0, 24, 8, 8, 0, X, Y + H - 8, 0);
            iG.drawRegion(MessageBox.icon, 0, 16, 8, 8, 0, X + W - 8, Y + H - 8, 0);
            iG.setColor(0xFFFFFFFF);
            iG.fillRect(X + 8, Y, W - 16, 8);
            iG.fillRect(X + 8, Y + H - 8, W - 16, 7);
            iG.fillRect(X, Y + 8, W, H - 16);
            iG.setColor(0xFF000000);
            iG.fillRect(X + 8, Y, W - 16, 1);
            iG.fillRect(X + 8, Y + H - 1, W - 16, 1);
            iG.fillRect(X, Y + 8, 1, H - 16);
            iG.fillRect(X + W - 1, Y + 8, 1, H - 16);
            // Text starts 4 below the box top (2 more are added when drawing), and each further
            // line is 14 lower.
            int ty = m.y - m.width;
            for (int i = 0; i < m.lines.length; i++) {
                Fonts.messageFont.drawText(g, m.lines[i], m.x, ty + 2, 2, false);
                ty += 14;
            }
        }
    }
    public void onRefresh() { sprite = null; }
    @Override
    public void render(ScaledGraphics g) { drawHealthBar(g); }
    // Health bar and name above the actor; only drawn while spawnTime lies
    // ahead of the clock.
    public final void drawHealthBar(ScaledGraphics g) {
        if (this.spawnTime - Util.nowMillis() > 0L) {
            // Half the width, rounded up: barWidth 31 gives 31 - 15 = 16.
            int barW = barWidth - barWidth / 2;
            g.setColor(0);
            int d5x = 0;
            // Horizontal nudge by facing direction: 3 gives -5, 1 gives 2, 0 and 2 give 3, and any
            // other value gives 0.
            if (direction == 3) {
                d5x = -(5);
            }
            if (direction == 1) {
                d5x = 2;
            }
            if (direction == 2) {
                d5x = 3;
            }
            if (direction == 0) {
                d5x = 3;
            }
            g.fillRect(x - barW / 2 + d5x,
                    y - this.getCount() + 10 - barOffset,
                    barW,
                    3);
            // The product is taken as a long so it cannot overflow int. With barW 16 and health 30
            // of 120 this gives 4, clamped to [1, barW], and the inner line is then fillW - 2
            // wide. healthMax must not be 0, or the division throws.
            int fillW = (int) ((long) barW * healthCurrent / healthMax);
            if (fillW <= 0) {
                fillW = 1;
            } else if (fillW > barW) {
                fillW = barW;
            }
            // The fill colour comes from GameScreen2.levelForDistance, given the player's iconId,
            // this actor's iconId and kind.
            g.setColor(GameScreen2.levelForDistance((int) GameScreen2.player.iconId, (int) iconId, kind));
            g.fillRect(x - barW / 2 + 1 + d5x,
                    y - spriteHeight + 10 + 1 - barOffset,
                    fillW - 2,
                    1);
            // The name is drawn 15 above the fill line, centred on x.
            BitmapFont.plain.drawText(g, name, x,
                    y + 10 - (spriteHeight + 15) - barOffset, 3, false);
        }
    }
    public final int getX() { return x; }
    public final int getSpeed() { return 0; }
    public int getRange() { return direction; }
    public final int getTarget() { return moveDelay; }
    public int getCount() { return spriteHeight; }
    public int getWidth() { return barWidth; }
    public void onEnd() { dead = true; }
    public int getPower() { return level; }
    public final int getHp() { return healthCurrent; }
    /**
     * Returns healthMax, the value setCount writes; the accessors here map onto fields by these
     * fixed pairs, not by their names.
     */
    public final int getMana() { return healthMax; }
    public final int getSlot() { return iconId; }
    public void setAlpha(int a) { healthCurrent = a; }
    public final void setLevel(int v) { barOffset = (short) v; }
    public final int getScore() { return barOffset; }
    // starts a bounce
    public void reset() {
        // With these values the bounce peaks at the limit of 10 and lands after four updates.
        bouncing = true;
        bounceOffset = 0;
        bounceVelocity = 10;
        bounceGravity = 5;
        bounceLimit = 10;
        bounceHeight = 5;
    }
    // Sets the push direction away from the other actor, halved until both
    // parts are within [-4, 4].
    public void onCollide(Actor other) {
        if (other == null) {
            return;
        }
        // Example: a difference of (3, -1) gives (60, -20), then halving gives (30, -10), (15,
        // -5), (7, -3) and (3, -2), which ends the loop. The shifts round toward minus infinity
        // and keep the rough ratio of the two parts. Differences beyond ±1638 wrap in the short
        // cast.
        pushX = (short) ((x - other.x) * 20);
        pushY = (short) ((y - other.y) * 20);
        while (pushX > 4 || pushY > 4 || pushX < -4 || pushY < -4) {
            pushX >>= 1;
            pushY >>= 1;
        }
    }
    /**
     * Any call sets knockedBack, whatever v is.
     */
    public void setVisible(boolean v) { knockedBack = true; }
    public final void drawTo(SkillEffect effect, int x, int y) {
        if (effect == null) {
            return;
        }
        // Coordinates are stored as shorts, so values outside the short range wrap.
        effect.x = (short) x;
        effect.y = (short) y;
        this.effects.add(effect);
    }
    public final void hit(int actorKey, int x, int y) {
        SkillEffect effect = new SkillEffect(actorKey);
        this.effects.add(effect);
    }
    public final void playSound(int id, int x, int y, long duration) {
        SkillEffect effect = new SkillEffect(id, x, y, duration);
        this.effects.add(effect);
    }
    // Restarts an effect that is already attached, otherwise attaches a new one.
    public final void spawnFull(int effectId, int duration, int tweenTime, long startTime, boolean repeatable, boolean fixedPosition, boolean followOwner, int variant, byte loopDelay) {
        int i, n;
        // The first effect with the same effectId is only restarted: startTime is replaced and all
        // its other settings stay.
        if (((n = this.effects.size()) > 0)) {
            for (i = 0; i < n; i++) {
                SkillEffect effect;
                if (((effect = (SkillEffect) this.effects.get(i)) != null)
                        && (effect.effectId == effectId)) {
                    effect.startTime = startTime;
                    return;
                }
            }
        }
        SkillEffect effect;
        // A new effect is built only when no attached effect shares effectId, so each id appears
        // at most once through this path.
        effect = new SkillEffect(effectId, startTime, repeatable, fixedPosition, followOwner, variant);
        effect.setLoopDelay(loopDelay);
        this.effects.add(effect);
    }
    public int getId() { return 0; }
    // While the actor is flying, effects listed in the screen's table are
    // shifted by their configured height.
    public final void renderEffects(ScaledGraphics g, int offsX) {
        int i;
        for (i = 0; i < this.backEffects.size(); i++) {
            SkillEffect effect;
            if (((effect = (SkillEffect) this.backEffects.get(i)) != null)) {
                effect.drawHeadFrame(g);
            }
        }
        int val, extra;
        String value;
        for (i = 0; i < this.effects.size(); i++) {
            SkillEffect effect;
            if (((effect = (SkillEffect) this.effects.get(i)) != null)) {
                extra = 0;
                if (isFlying()) {
                    // The table is keyed by the decimal text of skillId and its values must parse
                    // as integers. With getCount() 40, value 1 lifts by 15, value 2 by 7 and value
                    // 5 by 27 - 20 - 5 = 2; zero, negative or missing values give no shift.
                    if (((value = (String) GameScreen2.inputHandlerD.get(new StringBuffer().append(effect.skillId).toString())) != null)) {
                        if (((val = Integer.parseInt(value)) == 1)) {
                            extra = 55 - this.getCount();
                        } else if (val == 2) {
                            extra = 27 - this.getCount() / 2;
                        } else if (val > 0) {
                            extra = 27 - this.getCount() / 2 - val;
                        }
                    }
                }
                effect.drawFrameMirrored(g, x, y + offsX + extra);
            }
        }
    }
    /**
     * Second pass over the same two lists as renderEffects, with the same flying shift, drawing
     * secondary frames and bodies instead of head frames.
     */
    public final void renderEffectBodies(ScaledGraphics g, int offsX) {
        int i;
        for (i = 0; i < this.backEffects.size(); i++) {
            SkillEffect effect;
            if (((effect = (SkillEffect) this.backEffects.get(i)) != null)) {
                effect.drawSecondaryFrame(g, offsX);
            }
        }
        int val, extra;
        String value;
        for (i = 0; i < this.effects.size(); i++) {
            SkillEffect effect;
            if (((effect = (SkillEffect) this.effects.get(i)) != null)) {
                extra = 0;
                if (isFlying()) {
                    if (((value = (String) GameScreen2.inputHandlerD.get(new StringBuffer().append(effect.skillId).toString())) != null)) {
                        if (((val = Integer.parseInt(value)) == 1)) {
                            extra = 55 - this.getCount();
                        } else if (val == 2) {
                            extra = 27 - this.getCount() / 2;
                        } else if (val > 0) {
                            extra = 27 - this.getCount() / 2 - val;
                        }
                    }
                }
                effect.drawFrameBody(g, x, y + offsX + extra);
            }
        }
    }
    // advances every effect and removes the finished ones
    public final void updateEffects() {
        int i;
        for (i = 0; i < this.backEffects.size(); i++) {
            SkillEffect effect;
            if (((effect = (SkillEffect) this.backEffects.get(i)) != null)) {
                effect.advance();
                // The done flag is read right after advance(), so an effect is removed in the same
                // update in which it finishes.
                if (effect.done) {
                    this.backEffects.remove(effect);
                }
            }
        }
        for (i = 0; i < this.effects.size(); i++) {
            SkillEffect effect;
            if (((effect = (SkillEffect) this.effects.get(i)) != null)) {
                effect.advance();
                if (effect.done) {
                    this.effects.remove(effect);
                }
            }
        }
    }
    public final void setFlags(byte flags) { direction = flags; }
    /**
     * Finds the actor with key appKey on the screen and lets app be hit by it. Kind 1 also gets
     * onSlot(0) and stops being the screen target if it was; kind 0 only takes the hit, and other
     * kinds are left alone.
     */
    public static void applyItem(Actor app, int appKey) {
        Actor item = Game.screen.findActor((short) appKey, 0);
        if ((app.kind == 1)) {
            app.onHitBy(item);
            app.onSlot(0);
            if (Game.screen.target != null) {
                if (app.equals(Game.screen.target)) {
                    Game.screen.target = null;
                }
            }
        } else if ((app.kind == 0)) {
            app.onHitBy(item);
        }
    }
    public boolean isVisible() { return visible; }
    public final void setMode(byte mode) { moveState = mode; }
    public final byte getMode() { return moveState; }
    /**
     * This check and the two after it scan only the main effect list and skip null entries. Each
     * returns false as soon as one effect has its flag (repeatable, fixedPosition, followOwner),
     * so an empty list always gives true.
     */
    public boolean isIdle() {
        for (int i = 0; i < this.effects.size(); i++) {
            SkillEffect effect;
            if (((effect = (SkillEffect) this.effects.get(i)) != null)) {
                if (effect.repeatable) {
                    return false;
                }
            }
        }
        return true;
    }
    public final boolean isNotHit() {
        for (int i = 0; i < this.effects.size(); i++) {
            SkillEffect effect;
            if (((effect = (SkillEffect) this.effects.get(i)) != null)) {
                if (effect.fixedPosition) {
                    return false;
                }
            }
        }
        return true;
    }
    public final boolean isNotStunned() {
        for (int i = 0; i < this.effects.size(); i++) {
            SkillEffect effect;
            if (((effect = (SkillEffect) this.effects.get(i)) != null)) {
                if (effect.followOwner) {
                    return false;
                }
            }
        }
        return true;
    }
    /**
     * After this, isIdle, isNotHit and isNotStunned all return true until new effects are
     * attached.
     */
    public final void clearEffects() {
        effects.clear();
        backEffects.clear();
    }
    public int getOwner() { return 0; }
    /**
     * Returns the invulnerable field.
     */
    public final boolean isStuck() { return invulnerable; }
    public final void setCount(int value) { healthMax = value; }
    public final void setIndex(int value) { manaMax = value; }
    public final int getCharge() { return collisionRadius; }
    public int getBonus() { return 0; }
}

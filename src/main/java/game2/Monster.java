/*
 * Plays, draws and advances a monster's animation on top of Monster2. startAttack puts the monster
 * in state 3 and zeroes the attack counters. updateAttack then calls stepAttackFrame once per
 * tick, which walks the row/column sequence for the current action until it runs out and drops
 * state2 back to 0. draw paints that raw frameIndex while in state 3, and maps frameIndex through
 * the animation for other states. nextFrame loops frameIndex for every state except 3. Both draw
 * and nextFrame read the first entry of the DataCache registered under monsterId.
 */
package game2;

import game2.code.main.GameMain;

public class Monster extends Monster2 {

    /**
     * Reset when an attack starts and when its sequence runs out; null is allowed.
     */
    public SkillEffect listener;
    public boolean dead2;
    public boolean attacking;
    /**
     * Row of the current attack sequence that stepAttackFrame reads, with frameIndex2 as the
     * column inside that row.
     */
    int pathIndex;
    int frameIndex2;

    public Monster(int idx) {
        super(idx);
        new ObjectList();
    }

    public Monster() {
        new ObjectList();
    }

    public void update() {
        super.update();
    }

    /**
     * Looks up the sequence keyed by the action number as text in soundTrackB; with no entry the
     * frame is left unchanged.
     */
    public void stepAttackFrame() {
        short act = getAction();
        Object seqObj = GameScreen2.soundTrackB.lookup(new StringBuffer(String.valueOf(act)).toString());
        if (seqObj == null) {
            return;
        }
        SpriteFrames seq = (SpriteFrames) seqObj;
        byte[][] side = seq.frames;
        // direction2 of 1 reads altFrames, and the same pathIndex and frameIndex2 are used for
        // either table.
        if (this.direction2 == 1) {
            side = seq.altFrames;
        }
        byte[] row = side[this.pathIndex];
        this.frameIndex = row[this.frameIndex2];
        // Example: rows of lengths 3 and 2 show row0[0..2] then row1[0..1]; on the fifth step
        // pathIndex passes the last row, so everything returns to 0 and state2 becomes 0, ending
        // the attack.
        this.frameIndex2++;
        if (this.frameIndex2 > row.length - 1) {
            this.pathIndex++;
            this.frameIndex2 = 0;
            if (this.pathIndex > side.length - 1) {
                this.pathIndex = 0;
                this.frameIndex = 0;
                this.state2 = 0;
                if (this.listener != null) {
                    this.listener.reset();
                }
            }
        }
    }

    /**
     * tick always counts up; once hitCount exceeds 2 the attack is dropped to state 0 instead of
     * advancing a frame.
     */
    public void updateAttack() {
        this.tick++;
        if (this.hitCount > 2) {
            this.state2 = 0;
        } else {
            this.stepAttackFrame();
        }
    }

    /**
     * Draws nothing in state 8 once freezeTime has run out, for invisible monsters, or without
     * cached animation entries; otherwise name, target bar, label, bar icon, body, base, the
     * aggressive strip and status bar follow in that order.
     */
    public final void draw(ScaledGraphics g) {
        if (this.state2 == 8 && this.freezeTime <= 0) {
            return;
        }
        if (!this.visible) {
            return;
        }

        ObjectList entries = new ObjectList();
        DataCache cache = null;
        if ((cache = (DataCache) DataCache.registry.lookup(new StringBuffer().append(this.monsterId).toString())) != null) {
            entries = cache.getEntries();
        }

        // A missing cache leaves the new empty list, so it returns here as well.
        if (entries.size() == 0) {
            return;
        }
        // An exception anywhere in the drawing is caught below, where only a text is built, so the
        // rest of this monster's drawing is skipped for the frame.
        try {
            this.paintNameAndLevel(g);

            Animation anim = (Animation) entries.get(0);
            if (anim != null) {
                byte barIndex = anim.barIndex;
                // The strip is taken from row rowIndex of the health-bar image, 14 pixels per row,
                // and only for the screen's current target.
                if (GameMain.GameScreen.target != null && this.equals(GameMain.GameScreen.target)) {
                    g.drawRegion(GameScreen2.healthBarImage, 0, this.rowIndex * 14, 36, 14, 0, this.posX, this.posY + 7, 3);
                }

                this.drawLabel(g, this.getLayer());
                DataCache images = null;
                if ((images = (DataCache) DataCache.registry.lookup(new StringBuffer().append(this.monsterId).toString())) != null) {
                    // Size is read from the animation once and kept; a zero in either dimension
                    // reloads both.
                    if (this.height2 == 0 || this.width2 == 0) {
                        this.height2 = anim.getHeight();
                        this.width2 = anim.getWidth();
                    }

                    byte state = this.state2;
                    // A negative barIndex means no bar image; otherwise it is drawn at the current
                    // frame's offsets, always for special-skill monsters and for others only when
                    // not aggressive.
                    if (barIndex > -1) {
                        byte[] offsets = anim.getOffsets(anim.getFrameIndex(this.frameIndex, state, this.direction2));
                        if (this.hasSpecialSkill()) {
                            if (this.isOnScreen()) {
                                int barX = this.posX + offsets[0];
                                // Example: posY 100, hitStun 4, jumpOffset 0 and offset 10 give y
                                // 106.
                                int barY = this.posY - this.hitStun + this.jumpOffset + offsets[1];
                                g.drawImage(GameScreen2.barImages[barIndex], barX, barY, 0);
                            }
                        } else if (!this.aggressive && this.isOnScreen()) {
                            int barX = this.posX + offsets[0];
                            int barY = this.posY - this.hitStun + this.jumpOffset + offsets[1];
                            g.drawImage(GameScreen2.barImages[barIndex], barX, barY, 0);
                        }
                    }

                    if (this.isOnScreen()) {
                        // In state 3 frameIndex already comes from stepAttackFrame, so it is
                        // painted as is instead of going through getFrameIndex.
                        if (state != 3) {
                            anim.paint(g, anim.getFrameIndex(this.frameIndex, state, this.direction2), this.posX, this.posY - this.hitStun - this.heightOffset + this.jumpOffset, this.mirrored, images.getImages());
                        } else {
                            // the attack state paints the raw frame index
                            try {
                                anim.paint(g, this.frameIndex, this.posX, this.posY - this.hitStun - this.heightOffset + this.jumpOffset, this.mirrored, images.getImages());
                            } catch (Exception e) {
                                new StringBuffer("LOI NE ").append(this.frameIndex).append(". Trang thai : ").append(state).toString();
                            }
                        }
                    }
                }
            }

            this.drawBase(g, this.getLayer());
            if (this.aggressive && !this.hasSpecialSkill()) {
                // Uses the row 40 pixels down when state2 is nonzero and facing2 is neither 0 nor
                // 1, and flips between two 20-pixel rows every two ticks; e.g. animTick 6 gives 6
                // / 2 % 2 = 1, so 20 more.
                int rowOffset = this.state2 != 0 && this.facing2 != 1 && this.facing2 != 0 ? 40 : 0;
                g.drawRegion(GameScreen2.bgImage, 0, rowOffset + GameMain.animTick / 2 % 2 * 20, 44, 20, 0, this.posX, this.posY, 3);
            }

            this.drawStatusBar(g);
        } catch (Exception e) {
            new StringBuffer(" loi ne monster: ").append(this.kindName).append(" > ").append(this.monsterId).append(" >> ").append(e.toString()).toString();
        }
    }

    /**
     * Wraps frameIndex at the length of the current state and direction sequence, e.g. length 4
     * takes 3 to 0; state 3 is left to stepAttackFrame.
     */
    public final void nextFrame() {
        if (this.state2 != 3) {
            ObjectList entries = new ObjectList();
            DataCache cache = null;
            if ((cache = (DataCache) DataCache.registry.lookup(new StringBuffer().append(this.monsterId).toString())) != null) {
                entries = cache.getEntries();
            }

            Animation anim = null;
            if (entries.size() > 0) {
                anim = (Animation) entries.get(0);
                byte state = this.state2;
                this.frameIndex = (byte) ((this.frameIndex + 1) % anim.getSequence(state, this.direction2).frames.length);
            }
        }

    }

    /**
     * In state 12 only actionId and visibility change; the state and attack counters stay as they
     * were.
     */
    public void startAttack(int type) {
        this.actionId = (byte) type;
        this.visible = true;
        if (this.state2 == 12) {
            return;
        }
        // kind3 decides whether saveX/saveY or chaseX/chaseY are set, the chase point being 16
        // pixels either way from the target on each axis by a random pick; state2 ends as 3 on
        // every path past the state-12 check.
        if (this.lifeTime > 0 || this.lifeTime == -2) {
            if (this.kind3 == 1) {
                this.saveX = this.posX;
                this.saveY = this.posY;
                this.state2 = 11;
            } else if (this.kind3 == 0) {
                this.state2 = 6;
                this.chaseX = (short) (this.target.posX + (MathUtil.random(10) < 5 ? 16 : -16));
                this.chaseY = (short) (this.target.posY + (MathUtil.random(10) < 5 ? 16 : -16));
            } else {
                this.state2 = 3;
            }
        }
        this.state2 = 3;
        this.attackType = (short) type;
        // Zeroing pathIndex and frameIndex2 makes the next stepAttackFrame start at the first
        // frame of the first row.
        this.pathIndex = 0;
        this.dead2 = false;
        this.frameIndex = 0;
        this.frameIndex2 = 0;
        this.attacking = false;
        if (this.listener != null) {
            this.listener.reset();
        }
        this.knockY = 0;
        this.knockX = 0;
        this.tick = 0;
        this.hitCount = 0;
    }
}

/*
 * Draws and animates a monster sprite from a template looked up in Cache.dataRegistry by
 * templateId. render draws layered parts: label, target marker, front effects, shadow overlay,
 * body frame, back effects, water marker and health bar. useSkill puts the sprite into skill
 * stance 3 and resets the sequence counters. tickAnimation then calls advanceFrame2 to step
 * through the skill's frame sets in GameScreen.partTemplates until they end, which returns the
 * stance to 0 and finishes frameListener.
 */
package game7;

import game7.code.main.GameCanvas;

public class BaseSprite extends Monster {

    /**
     * These say which frame set, and which entry within it, advanceFrame2 reads next; useSkill
     * resets both.
     */
    int sequenceIndex;
    int sequenceStep;

    /**
     * Finished when a skill's frame sets run out and when a new skill starts.
     */
    public SkillEffect frameListener;
    public boolean blocked;
    public boolean hasHit;

    public final void render(ScaledGraphics graphics) {
        // Stance 8 is drawn only while stunTicks is above 0.
        if (this.stance == 8 && this.stunTicks <= 0) {
            return;
        }

        if (super.visible == false) {
            return;
        }

        // An unknown template leaves the list empty, and nothing is drawn.
        ObjectList animations = new ObjectList();
        Cache template;
        if ((template = (Cache)Cache.dataRegistry.get(this.templateId + "")) != null) {
            animations = template.getAnimations();
        }

        if (animations.size() == 0) {
            return;
        }

        try {
            this.drawLabel(graphics);
            Frame animation = (Frame)animations.get(0);
            byte overlay = 0;
            if (animation != null) {
                overlay = animation.shadowFrame;
                if (GameCanvas.mainScreen.target != null && this.equals(GameCanvas.mainScreen.target)) {
                    // The marker strip holds 14-pixel rows picked by hitPhase, so hitPhase 2
                    // draws the row at y 28.
                    graphics.drawRegion(GameScreen.targetMarker, 0, this.hitPhase * 14, 36, 14, 0, this.x, this.y + 7, 3);
                }

                this.drawEffectsFront(graphics, this.getSlot());
                Cache current;
                if ((current = (Cache)Cache.dataRegistry.get(this.templateId + "")) != null) {
                    // The size is taken from the first animation only while either dimension is
                    // still 0.
                    if (this.barWidth == 0 || this.height == 0) {
                        this.barWidth = animation.getWidth();
                        this.height = animation.getHeight();
                    }

                    byte state = this.stance;
                    // A shadowFrame of -1 or below means no overlay. With a debuff the overlay
                    // only needs the sprite not to be burning; without one it is also skipped in
                    // water.
                    if (overlay > -1) {
                        byte[] offsets = animation.getFrameOffset(animation.getFrameId(this.frameIndex, state, this.animRow));
                        if (this.hasDebuff()) {
                            if (this.isNotBurning()) {
                                int drawX = this.x + offsets[0];
                                int drawY = this.y - this.bounceHeight + this.drawOffset + offsets[1];
                                graphics.drawImage(GameScreen.bImgs[overlay], drawX, drawY, 0);
                            }
                        } else if (!this.inWater && this.isNotBurning()) {
                            int drawX = this.x + offsets[0];
                            int drawY = this.y - this.bounceHeight + this.drawOffset + offsets[1];
                            graphics.drawImage(GameScreen.bImgs[overlay], drawX, drawY, 0);
                        }
                    }

                    if (this.isNotBurning()) {
                        // Stance 3 draws frameIndex as a raw frame id, while other stances map it
                        // through state and facing direction.
                        if (state != 3) {
                            animation.render(graphics, animation.getFrameId(this.frameIndex, state, this.animRow), this.x, this.y - this.bounceHeight - this.barOffsetY + this.drawOffset, this.flipMode, current.getSpriteSheet());
                        } else {
                            try {
                                animation.render(graphics, this.frameIndex, this.x, this.y - this.bounceHeight - this.barOffsetY + this.drawOffset, this.flipMode, current.getSpriteSheet());
                            } catch (Exception e) {
                                String message = "LOI NE " + this.frameIndex + ". Trang thai : " + state;
                            }
                        }
                    }
                }
            }

            this.drawEffectsBack(graphics, this.getSlot());
            // The water marker alternates between two 20-pixel rows every 2 frames; markerRow 2 at
            // frameCounter 6 reads y = 40 + 20 = 60.
            if (this.inWater && !this.hasDebuff()) {
                int markerRow = this.stance != 0 && this.facing != 1 && this.facing != 0 ? 2 : 0;
                graphics.drawRegion(
                    GameScreen.cursorImage4, 0, markerRow * 20 + GameCanvas.frameCounter / 2 % 2 * 20, 44, 20, 0, this.x, this.y, 3
                );
            }

            this.drawHealthBar(graphics);
        } catch (Exception ex) {
            String message = " loi ne monster: " + this.groupId + " > " + this.templateId + " >> " + ex.toString();
        }
    }
    public BaseSprite(int type) {
        super(type);
        new ObjectList();
    }

    public BaseSprite() {
        new ObjectList();
    }

    public void update() {
        super.update();
    }

    public void advanceFrame2() {
        // The skill animation key selects a FrameData2 entry, and animRow 1 uses its alternate
        // frame sets; a missing key leaves everything unchanged.
        short key = this.getSkillAnim();
        Object entry;
        if ((entry = GameScreen.partTemplates.get(key + "")) != null) {
            byte[][] frames = ((FrameData2)entry).frames;
            if (this.animRow == 1) {
                frames = ((FrameData2)entry).altFrames;
            }

            // Reads one entry, then steps, moving to the next set past the last entry. For sets
            // {1,2},{3}, successive calls give 1 and then 2. The call that reads 3 runs past the
            // last set, resets frameIndex and stance to 0, and finishes the listener.
            byte[] sequence = frames[this.sequenceIndex];
            this.frameIndex = sequence[this.sequenceStep];
            ++this.sequenceStep;
            if (this.sequenceStep > sequence.length - 1) {
                ++this.sequenceIndex;
                this.sequenceStep = 0;
                if (this.sequenceIndex > frames.length - 1) {
                    this.sequenceIndex = 0;
                    this.frameIndex = 0;
                    this.stance = 0;
                    if (this.frameListener != null) {
                        this.frameListener.finish();
                    }
                }
            }
        }
    }

    public void tickAnimation() {
        ++this.stateTimer;
        // More than 2 attacks ends the skill by returning to stance 0 instead of stepping.
        if (this.attackCount > 2) {
            this.stance = 0;
        } else {
            this.advanceFrame2();
        }
    }

    /**
     * Wraps frameIndex within the sequence length for the current stance and direction; for a
     * 4-frame sequence, 3 becomes 0. Stance 3 is left alone.
     */
    public final void nextFrame() {
        if (this.stance != 3) {
            // Without a template, or with no animations, the frame index is unchanged.
            ObjectList animations = new ObjectList();
            Cache template;
            if ((template = (Cache)Cache.dataRegistry.get(this.templateId + "")) != null) {
                animations = template.getAnimations();
            }

            if (animations.size() > 0) {
                Frame animation = (Frame)animations.get(0);
                byte state = this.stance;
                this.frameIndex = (byte)((this.frameIndex + 1) % animation.getSequence(state, this.animRow).frames.length);
            }
        }
    }

    public void useSkill(int skill) {
        // The skill is also stored in skillAnim, narrowed to a byte; it picks the frame set.
        this.skillAnim = (byte)skill;
        super.visible = true;
        // Stance 12 only records the skill animation and makes the sprite visible.
        if (this.stance == 12) {
            return;
        }

        // React to the hit according to the movement mode
        if (this.respawnDelay > 0 || this.respawnDelay == -2) {
            if (this.attackType == 1) {
                this.returnX = this.x;
                this.returnY = this.y;
                this.stance = 11;
            } else if (this.attackType == 0) {
                this.stance = 6;
                this.targetX = (short)(this.attackTarget.x + (Random2.nextInt(10) < 5 ? 16 : -16));
                this.targetY = (short)(this.attackTarget.y + (Random2.nextInt(10) < 5 ? 16 : -16));
            } else {
                this.stance = 3;
            }
        }

        // The skill always ends up in stance 3, replacing any stance set just above. The return
        // point or the random target offset is kept; that offset is 16 pixels on each axis, with
        // its sign chosen by nextInt(10) < 5.
        this.stance = 3;
        this.skillId = (short)skill;
        // Counters restart so advanceFrame2 begins at the first entry of the first set. Any
        // previous listener is finished before motion, stateTimer and attackCount are cleared, and
        // the cleared attackCount lets tickAnimation step again.
        this.sequenceIndex = 0;
        this.blocked = false;
        this.frameIndex = 0;
        this.sequenceStep = 0;
        this.hasHit = false;
        if (this.frameListener != null) {
            this.frameListener.finish();
        }

        this.velocityY = 0;
        this.velocityX = 0;
        this.stateTimer = 0;
        this.attackCount = 0;
    }
}

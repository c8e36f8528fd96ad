/*
 * An Actor whose think method spawns SpriteEffects at set frames of animations 8, 9 and 10, and
 * whose advanceFrame steps through frame tables looked up by animation id. waitTicks is a
 * countdown used only by animation 9; the other two branches and setStage reset it.
 */
package game9;

public final class Trigger
extends Actor {
    private int waitTicks;

    public final void update() {
        super.update();
    }

    public final void think() {
        super.think();
        // Animation 8 adds one effect at sequence 1, frame 1, guarded by effectStarted. It sets
        // effectFinished at sequence 2, frame 9.
        if (this.getAnimationId() == 8) {
            this.waitTicks = 0;
            if (!this.effectStarted && this.sequenceIndex == 1 && this.frameIndex == 1) {
                SpriteEffect spriteEffect;
                EffectList.addEffectActor(spriteEffect = new SpriteEffect(this.getAnimationId(), this, this.effectTarget, this.effectLevel));
                this.effectStarted = true;
            }
            if (!this.effectFinished && this.sequenceIndex == 2 && this.frameIndex == 9) {
                this.effectFinished = true;
            }
        } else if (this.getAnimationId() == 10) {
            this.waitTicks = 0;
            // No flag guards this branch, so an effect is added on each think call made while at
            // sequence 1, frame 7.
            if (this.sequenceIndex == 1 && this.frameIndex == 7) {
                SpriteEffect spriteEffect;
                EffectList.addEffectActor(spriteEffect = new SpriteEffect(this.getAnimationId(), this, this.effectTarget, this.effectLevel));
            }
        } else if (this.getAnimationId() == 9) {
            // The first call attaches SkillEffect 231 with an end time 1,000,000 ms ahead and
            // starts a 20-tick countdown. The delayed effect is added on the 21st call, when the
            // countdown reads 0.
            if (!this.effectStarted) {
                this.effectStarted = true;
                this.attachedEffect = new SkillEffect(231, this.x, this.y, -1L);
                this.attachedEffect.endTime = System.currentTimeMillis() + 1000000L;
                this.attachEffect(this.attachedEffect, this.x, this.y);
                this.waitTicks = 20;
                new StringBuffer("Tao eff con doi ").append(this.effectFinished).toString();
            }
            if (!this.effectFinished) {
                if (this.waitTicks <= 0) {
                    SpriteEffect spriteEffect;
                    this.effectFinished = true;
                    EffectList.addEffectActor(spriteEffect = new SpriteEffect(this.getAnimationId(), this, this.effectTarget, this.effectLevel));
                    new StringBuffer("Time delay :").append(this.waitTicks).toString();
                }
                --this.waitTicks;
            }
        }
    }

    public final void advanceFrame() {
        Object object;
        short s = this.getAnimationId();
        // If no frame table exists for this id, the action ends at once.
        if ((object = GameScreen.comboSoundB.get(String.valueOf(s))) != null) {
            byte[] byArray;
            FrameSet frameSet = (FrameSet)object;
            byte[][] byArray2 = frameSet.frames;
            // facing 1 uses the alternate frame table.
            if (this.facing == 1) {
                byArray2 = frameSet.altFrames;
            }
            this.currentFrame = (byArray = byArray2[this.sequenceIndex])[this.frameIndex];
            ++this.frameIndex;
            // Past the last frame of a row, the next sequence starts at frame 0.
            if (this.frameIndex > byArray.length - 1) {
                ++this.sequenceIndex;
                this.frameIndex = 0;
                if (this.sequenceIndex > byArray2.length - 1) {
                    // Animation 9 never ends: it stays on its last sequence from frame 0, so that
                    // row repeats. Other animations return to sequence 0, frame 0, clear action
                    // and finish any attached effect.
                    if (s == 9) {
                        this.sequenceIndex = byArray2.length - 1;
                        this.currentFrame = byArray[this.frameIndex];
                        return;
                    }
                    this.sequenceIndex = 0;
                    this.currentFrame = 0;
                    this.action = 0;
                    if (this.attachedEffect != null) {
                        this.attachedEffect.finish();
                        return;
                    }
                }
            }
        } else {
            this.action = 0;
        }
    }

    public final void setStage(int n) {
        super.setStage(n);
        // Clears the countdown so a new stage does not inherit a pending delay.
        this.waitTicks = 0;
    }

    public Trigger(int n) {
        super(n);
    }

    public Trigger() {
    }
}

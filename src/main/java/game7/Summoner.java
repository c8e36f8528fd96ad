/*
 * A sprite whose skill animations trigger damage effects at set points of their frame sequence.
 * advanceFrame2 walks the frame table for the current skill and moves sequenceIndex and
 * sequenceStep. tickAnimation then checks those two values to decide when to add a DamageEffect.
 * The blocked and hasHit flags keep one-shot actions from repeating, and useSkill resets the
 * hitDelay countdown.
 */
package game7;

public final class Summoner extends BaseSprite {
    private int hitDelay;

    public Summoner() {
    }

    public Summoner(int id) {
        super(id);
    }

    public final void update() {
        super.update();
    }

    public final void tickAnimation() {
        super.tickAnimation();
        if (getSkillAnim() == 8) {
            this.hitDelay = 0;

            // The blocked flag makes the skill 8 damage effect fire once, when the sequence
            // reaches row 1, step 1.
            if (!this.blocked && this.sequenceIndex == 1 && this.sequenceStep == 1) {
                    DamageEffect event = new DamageEffect(getSkillAnim(), this, this.targets, this.damages);
                    EffectList.addForeSprite(event);
                    this.blocked = true;
            }
            if (!this.hasHit && this.sequenceIndex == 2 && this.sequenceStep == 9) {
                    this.hasHit = true;
            }
        } else if (getSkillAnim() == 10) {
            this.hitDelay = 0;
            // No flag guards skill 10, so a DamageEffect is added on every tick that finds row 1,
            // step 7.
            if (this.sequenceIndex == 1 && this.sequenceStep == 7) {
                DamageEffect event = new DamageEffect(getSkillAnim(), this, this.targets, this.damages);
                EffectList.addForeSprite(event);

            }
        } else if (getSkillAnim() == 9) {
             // Skill 9 starts a long-lived effect once, then fires the damage effect after a delay
             // of about 20 ticks counted by hitDelay.
             if (!this.blocked) {
                 this.blocked = true;
                 frameListener = new SkillEffect(231, this.x, this.y, -1L);
                 frameListener.expireTime = System.currentTimeMillis() + 1000000L;
                 onEvent(frameListener, this.x, this.y);
                this.hitDelay = 20;
                StringBuffer sb = new StringBuffer("Tao eff con doi ");
                sb.append(this.hasHit);
                sb.toString();
            }
             // the damage effect fires after a short delay
             if (!this.hasHit) {
                // Counting from the tick that sets hitDelay to 20, the value drops 20, 19, ... and
                // the effect fires on the 21st call, when it reads 0. Setting hasHit then stops
                // any further countdown.
                if (this.hitDelay <= 0) {
                    this.hasHit = true;
                    DamageEffect event = new DamageEffect(getSkillAnim(), this, this.targets, this.damages);
                    EffectList.addForeSprite(event);
                    StringBuffer sb2 = new StringBuffer("Time delay :");
                    sb2.append(this.hitDelay);
                    sb2.toString();
                }
                this.hitDelay--;
             }
        }
    }

    public final void advanceFrame2() {
        short id = getSkillAnim();
        Object data;
        if ((data = GameScreen.partTemplates.get(String.valueOf(id))) != null) {
            FrameData2 frameData = (FrameData2) data;
            byte[][] frames = frameData.frames;
            // animRow 1 selects the alternate frame table; any other value uses the main one.
            if (this.animRow == 1) {
                frames = frameData.altFrames;
            }
            byte[] frame = frames[this.sequenceIndex];
            // The frame is read before the step advances, so each call shows the current step and
            // prepares the next.
            this.frameIndex = frame[this.sequenceStep];
            this.sequenceStep++;
            if (this.sequenceStep > frame.length - 1) {
                this.sequenceIndex++;
                this.sequenceStep = 0;
                if (this.sequenceIndex > frames.length - 1) {
                    // skill 9 holds on its last row
                    if (id == 9) {
                        // Overflow only happens after the last row ends, so frame is still that
                        // row. Skill 9 restarts it at step 0 and replays it instead of finishing.
                        this.sequenceIndex = frames.length - 1;
                        this.frameIndex = frame[this.sequenceStep];
                        return;
                    }
                    // Other skills wrap to the start, return to stance 0 and tell any attached
                    // frame listener it is finished.
                    this.sequenceIndex = 0;
                    this.frameIndex = 0;
                    this.stance = 0;
                    if (this.frameListener != null) {
                        this.frameListener.finish();
                    }
                }
            }
        } else {
            // With no template for the skill, the animation drops back to stance 0.
            this.stance = 0;
        }
    }

    public final void useSkill(int skill) {
        super.useSkill(skill);
        this.hitDelay = 0;
    }

}

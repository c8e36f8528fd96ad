package game7;

public final class Summoner extends BaseSprite {
    private int dt;

    public Summoner() {
    }

    public Summoner(int id) {
        super(id);
    }

    public final void update() {
        super.update();
    }

    public final void tick() {
        super.tick();
        // Skill 8 spawns its damage effect once, at row 1, column 1.
        if (getSkillId() == 8) {
            this.dt = 0;

            if (!this.effectSpawned && this.frameRow == 1 && this.frameColumn == 1) {
                    DamageEffect event = new DamageEffect(getSkillId(), this, this.target, this.damage);
                    EffectList.addForeSprite(event);
                    this.effectSpawned = true;
            }
            if (!this.effectDone && this.frameRow == 2 && this.frameColumn == 9) {
                    this.effectDone = true;
            }
        } else if (getSkillId() == 10) {
            this.dt = 0;
            // Skill 10 has no once-only guard. It spawns an effect on every tick that sees row 1,
            // column 7.
            if (this.frameRow == 1 && this.frameColumn == 7) {
                DamageEffect event = new DamageEffect(getSkillId(), this, this.target, this.damage);
                EffectList.addForeSprite(event);

            }
        } else if (getSkillId() == 9) {
             // Skill 9 starts a long-lived effect once, then fires the damage effect after a delay
             // of about 20 ticks counted by dt.
             if (!this.effectSpawned) {
                 this.effectSpawned = true;
                 skillEffect = new SkillEffect(231, this.x, this.y, -1L);
                 skillEffect.endTime = System.currentTimeMillis() + 1000000L;
                 onEvent(skillEffect, this.x, this.y);
                this.dt = 20;
                // These strings are built and then discarded, so they have no effect.
                StringBuffer sb = new StringBuffer("Tao eff con doi ");
                sb.append(this.effectDone);
                sb.toString();
            }
             // the damage effect fires after a short delay
             if (!this.effectDone) {
                if (this.dt <= 0) {
                    this.effectDone = true;
                    DamageEffect event = new DamageEffect(getSkillId(), this, this.target, this.damage);
                    EffectList.addForeSprite(event);
                    StringBuffer sb2 = new StringBuffer("Time delay :");
                    sb2.append(this.dt);
                    sb2.toString();
                }
                this.dt--;
             }
        }
    }

    public final void advanceFrame() {
        short id = getSkillId();
        Object data;
        if ((data = GameScreen.frameCache.get(new StringBuffer(String.valueOf(id)).toString())) != null) {
            FrameData2 frameData = (FrameData2) data;
            byte[][] f = frameData.frames;
            if (this.facing == 1) {
                f = frameData.altFrames;
            }
            byte[] frame = f[this.frameRow];
            this.currentFrame = frame[this.frameColumn];
            this.frameColumn++;
            if (this.frameColumn > frame.length - 1) {
                this.frameRow++;
                this.frameColumn = 0;
                if (this.frameRow > f.length - 1) {
                    // skill 9 holds on its last row
                    if (id == 9) {
                        this.frameRow = f.length - 1;
                        this.currentFrame = frame[this.frameColumn];
                        return;
                    }
                    this.frameRow = 0;
                    this.currentFrame = 0;
                    this.actionState = 0;
                    if (this.skillEffect != null) {
                        this.skillEffect.stop();
                    }
                }
            }
        } else {
            this.actionState = 0;
        }
    }

    public final void resetTo(int skillId) {
        super.resetTo(skillId);
        this.dt = 0;
    }

}

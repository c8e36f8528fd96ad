/*
 * A timed game object that adds a BattleEffect to the front sprite list at set animation points,
 * following its kind. Kinds 8 and 10 fire at fixed row and column positions; kind 9 fires after a
 * delay counted in ticks. advanceFrame steps row and col through the kind's AnimData, which tick
 * then checks.
 */
package game3;

public final class TimedMonster extends GameObject {

    private int delayTimer;

    public TimedMonster() { }

    public TimedMonster(int kind) {
        super(kind);
    }

    public final void update() {
        super.update();
    }

    public final void tick() {
        super.tick();

        // Kind 8 adds its effect once at row 1, column 1 and marks itself done on reaching row 2,
        // column 9.
        if (getKind() != 8) {
            if (getKind() != 10) {
                if (getKind() == 9) {
                    // On its first tick kind 9 creates SkillEffect 231 with a far-future duration
                    // and sets a 20-tick delay. The check sees 20, 19, and so on down to 0, so the
                    // BattleEffect is added on the 21st tick counting that first one.
                    if (!triggered) {
                        triggered = true;

                        skillEffect = new SkillEffect(231, posX, posY, -1L);
                        skillEffect.duration = System.currentTimeMillis() + 1000000L;
                        onEvent(skillEffect, posX, posY);

                        delayTimer = 20;

                        new StringBuffer("Tao eff con doi ").append(done).toString();
                    }

                    if (!done) {
                        if (delayTimer <= 0) {
                            done = true;
                            EffectList.addFrontSpriteObject(
                                new BattleEffect(getKind(), this, owner, duration)
                            );
                            new StringBuffer("Time delay :").append(delayTimer).toString();
                        }
                        delayTimer--;
                    }
                }
            } else {
                // Kind 10 has no triggered guard, so every tick spent at row 1, column 7 adds
                // another effect.
                delayTimer = 0;
                if (row == 1 && col == 7) {
                    EffectList.addFrontSpriteObject(
                        new BattleEffect(getKind(), this, owner, duration)
                    );
                }
            }
        } else {
            delayTimer = 0;
            if (!triggered && row == 1 && col == 1) {
                EffectList.addFrontSpriteObject(
                    new BattleEffect(getKind(), this, owner, duration)
                );
                triggered = true;
            }

            if (!done && row == 2 && col == 9) {
                done = true;
            }
        }
    }

    public final void advanceFrame() {
        short kind = getKind();

        // Animation data is keyed by the decimal string of the kind; with no entry, phase is reset
        // to 0 and nothing advances.
        Object data = GameScreen.animationTable.get(new StringBuffer(String.valueOf(kind)).toString());

        if (data != null) {
            AnimData fx = (AnimData) data;
            byte[][] frames = fx.frames;

            if (animVariant == 1) {
                frames = fx.altFrames;
            }
            byte[] row = frames[this.row];
            // The frame is read before col moves on, so each call shows the current cell and then
            // prepares the next one.
            frame = row[col];
            col++;

            if (col > row.length - 1) {
                this.row++;
                col = 0;

                if (this.row > frames.length - 1) {
                    // kind 9 holds on its last row instead of looping
                    if (kind == 9) {
                        // Here the row holds the final row's entries and col is 0, so kind 9 stays
                        // on that row's first frame.
                        this.row = frames.length - 1;
                        frame = row[col];
                        return;
                    }
                    this.row = 0;
                    frame = 0;
                    phase = 0;

                    // Other kinds wrap to the first row, reset frame and phase, and release any
                    // SkillEffect created in tick.
                    if (skillEffect != null) {
                        skillEffect.release();
                    }
                }
            }
        } else {
            phase = 0;
        }
    }

    public final void setState(int state) {
        super.setState(state);
        // Reset after the superclass change, so a pending kind-9 delay fires on the next tick.
        delayTimer = 0;
    }
}

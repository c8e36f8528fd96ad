/*
 * Extends Monster with three scripted actions keyed by getAction(). Actions 8 and 10 spawn a
 * SpriteEffect at fixed animation cells. Action 9 first attaches a long-lived SkillEffect, then
 * fires after a countdown held in delay. advanceFrame steps animRow and animCol through per-action
 * frame tables taken from GameState.soundTrackB, and setAction resets the countdown.
 */
package game2;

public final class TimedActor extends Monster {

    public TimedActor() {
    }

    public TimedActor(int i) {
        super(i);
    }

    public final void update() {
        super.update();
    }

    public final void updateAction() {
        super.updateAction();
        short frameIdx = getAction();

        if (frameIdx == 8) {
            this.delay = 0;
            // dead2 makes the row 1, column 1 effect fire once per action. Reaching row 2, column
            // 9 marks the actor as attacking.
            if (this.dead2 == false && this.animRow == 1 && this.animCol == 1) {
                SpriteEffect spriteEffect;
                SpriteManager.add(spriteEffect = new SpriteEffect(getAction(), this, this.target, this.attackData));
                this.dead2 = true;
            }

            if (this.attacking == false && this.animRow == 2 && this.animCol == 9) {
                this.attacking = true;
            }
        } else if (frameIdx == 10) {
            this.delay = 0;
            // There is no once-guard here, so an effect is spawned each time this cell is reached.
            if (this.animRow == 1 && this.animCol == 7) {
                SpriteEffect spriteEffect;
                SpriteManager.add(spriteEffect = new SpriteEffect(getAction(), this, this.target, this.attackData));
            }
        } else if (frameIdx == 9) {
            if (this.dead2 == false) {
                // The first call attaches effect 231 with an end time one million milliseconds
                // ahead and starts a 20-call countdown. The same call then decrements it to 19, so
                // the effect fires on the 21st call, when delay reads 0.
                this.dead2 = true;
                this.listener = new SkillEffect(231, this.posX, this.posY, -1L);
                this.listener.endTime = System.currentTimeMillis() + 1000000L;
                this.addEffect(this.listener, this.posX, this.posY);
                this.delay = 20;
                new StringBuffer("Tao eff con doi ").append(this.attacking).toString();
            }

            if (this.attacking == false) {
                if (this.delay <= 0) {
                    this.attacking = true;
                    SpriteEffect spriteEffect2;
                    SpriteManager.add(spriteEffect2 = new SpriteEffect(getAction(), this, this.target, this.attackData));

                    new StringBuffer("Time delay :").append(this.delay).toString();
                }

                --this.delay;
            }
        }
    }

    public final void advanceFrame() {
        short frameIdx = getAction();

        Object spriteObj;
        SpriteFrames spriteData;
        byte[][] frameTable;

        if ((spriteObj = GameState.soundTrackB.get("" + frameIdx)) != null) {
            spriteData = (SpriteFrames) spriteObj;
            frameTable = spriteData.frames;
            // flip 1 selects the mirrored frame table.
            if (this.flip == 1) {
                frameTable = spriteData.altFrames;
            }

            byte[] frameRow = frameTable[this.animRow];
            byte frameIndex = frameRow[this.animCol];
            this.frame = frameIndex;
            ++this.animCol;
            if (this.animCol > frameRow.length - 1) {
                ++this.animRow;
                this.animCol = 0;
                // Running past the last row, action 9 stays on its last row. Other actions reset
                // to row 0 with actionState 0 and finish the attached listener.
                if (this.animRow > frameTable.length - 1) {
                    if (frameIdx == 9) {
                        // action 9 holds on its last row
                        this.animRow = frameTable.length - 1;
                        this.frame = frameRow[this.animCol];
                    } else {
                        this.animRow = 0;
                        this.frame = 0;
                        this.actionState = 0;
                        if (this.listener != null) {
                            this.listener.finish();
                        }
                    }
                }
            }
        } else {
            // An action without a frame table ends immediately.
            this.actionState = 0;
        }
    }

    public final void setAction(int i) {
        super.setAction(i);
        // Clears any countdown left from the previous action.
        this.delay = 0;
    }

    private int delay;
}

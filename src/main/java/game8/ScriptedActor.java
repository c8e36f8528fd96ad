/*
 * Extends Actor so that each tick, after the base tick, reacts to three states. In states 8 and 10
 * it queues an Event at the front of ActorList when the animation reaches a given row and column.
 * In state 9 it attaches a long-lived SkillEffect and queues its Event after a countdown held in
 * waitTicks. advanceAnimation steps through frame tables in GameScreen.bagB2 keyed by the state as
 * a decimal string, and setLevel resets the countdown.
 */
package game8;

public final class ScriptedActor extends Actor {
    private int waitTicks;

    public ScriptedActor() {
    }

    public ScriptedActor(final int n) {
        super(n);
    }

    public final void update() {
        super.update();
    }

    public final void tick() {
        super.tick();
        if (this.getState() == 8) {
            this.waitTicks = 0;
            // The triggered flag allows one event per state-8 run at row 1, column 1, however many
            // ticks stay on that cell.
            if (!this.triggered && this.row == 1 && this.col == 1) {
                ActorList.addFront(new Event(this.getState(), this, this.slot, this.timer));
                this.triggered = true;
            }
            if (!this.finished && this.row == 2 && this.col == 9) {
                this.finished = true;
            }
        } else if (this.getState() == 10) {
            this.waitTicks = 0;
            // State 10 has no guard, so every tick that lands on row 1, column 7 queues another
            // event.
            if (this.row == 1 && this.col == 7) {
                ActorList.addFront(new Event(this.getState(), this, this.slot, this.timer));
            }
        } else if (this.getState() == 9) {
            if (!this.triggered) {
                this.triggered = true;
                (this.effect = new SkillEffect(231, this.x, this.y, -1L)).expireTime = System.currentTimeMillis() + 1000000L;
                this.attachEffect(this.effect, this.x, this.y);
                this.waitTicks = 20;
                new StringBuffer().append("Tao eff con doi ").append(this.finished).toString();
            }
            if (!this.finished) {
                // Countdown trace: the first tick checks 20 and decrements it, so the check sees 0
                // on the 21st state-9 tick and the event fires then. The decrement still runs once
                // more after finished is set.
                if (this.waitTicks <= 0) {
                    this.finished = true;
                    ActorList.addFront(new Event(this.getState(), this, this.slot, this.timer));
                    new StringBuffer().append("Time delay :").append(this.waitTicks).toString();
                }
                --this.waitTicks;
            }
        }
    }

    public final void advanceAnimation() {
        final short state = this.getState();
        final Object value;
        if ((value = GameScreen.bagB2.get(new StringBuffer().append(state).toString())) != null) {
            final AnimationData animationData = (AnimationData) value;
            byte[][] c = animationData.primaryFrames;
            // frameSet 1 switches to the alternate table; any other value uses the primary one.
            if (this.frameSet == 1) {
                c = animationData.alternateFrames;
            }
            final byte[] c3 = c[this.row];
            // The frame is read before the column advances, so each call shows the current cell
            // and then moves on. For example, with 3 rows of 4 frames, the call after row 2,
            // column 3 wraps both counters.
            this.frame = c3[this.col];
            if (++this.col > c3.length - 1) {
                this.col = 0;
                if (++this.row > c.length - 1) {
                    // state 9 holds on its last row
                    if (state == 9) {
                        // The row just finished is the last one, so the frame restarts at its
                        // first column, and later calls keep cycling that row's columns.
                        this.row = c.length - 1;
                        this.frame = c3[this.col];
                        return;
                    }
                    this.row = 0;
                    this.frame = (this.defaultFrame = 0);
                    if (this.effect != null) {
                        this.effect.stop();
                    }
                }
            }
        } else {
            // With no table for this state, only defaultFrame is reset and the row, column and
            // frame keep their values.
            this.defaultFrame = 0;
        }
    }

    public final void setLevel(final int n) {
        super.setLevel(n);
        this.waitTicks = 0;
    }
}

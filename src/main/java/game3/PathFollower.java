package game3;

/**
 * Moves the target monster along a queue of actors, hitting each one in turn, then returns it to
 * where it started.
 */
public final class PathFollower extends Sprite {

    private int pendingX = -1;  // next X to jump to (-1 = none)
    private int pendingY = -1;
    private int[] startPos; // world position to return to on finish
    private int cooldown;        // frame countdown between hit dispatches
    private ObjectList frames;  // ordered list of monsters along the path
    private TimedMonster target;
    private int stepIndex;

    /**
     * amounts holds one hit value per step; steps past its end keep the previous amount.
     */
    public PathFollower(ObjectList frames, TimedMonster target, int[] amounts) {
        this.frames = frames;
        this.target = target;
        this.amounts = amounts;
        this.startPos = new int[]{target.posX, target.posY};
        this.stepIndex = 0;
    }

    public final void update() {
        if (this.target == null) {
            finish();
            return;
        }
        // Counts down every frame, so a jump or the finish waits until the countdown reaches zero.
        this.cooldown--;
        int[] batIndex = selectBat();
        // The pair -100,-100 means the queue is exhausted; the target is put back at startPos and
        // homed there once the cooldown expires.
        if (batIndex[0] == -100 && batIndex[1] == -100) {
            if (this.cooldown <= 0) {
                this.target.state = 0;
                this.target.posX = (short) this.startPos[0];
                this.target.posY = (short) this.startPos[1];
                this.target.homeX = this.target.posX;
                this.target.homeY = this.target.posY;
                if (this.target.listener != null) {
                    this.target.listener.onArrive();
                }
                finish();
            }
            return;
        }
        this.pendingX = batIndex[0];
        this.pendingY = batIndex[1];
        // The jump waits only for the cooldown, so a spot sharing X or Y with the current
        // position is still taken.
        if (this.cooldown <= 0) {
            this.target.posX = (short) this.pendingX;
            this.target.posY = (short) this.pendingY;
            this.pendingX = -1;
            this.pendingY = -1;
            // Five frames between hits spaces the damage numbers out.
            this.cooldown = 5;
            if (this.actor != null) {
                SkillEffect eff;
                (eff = new SkillEffect(230, this.x, this.y, 0L)).x = this.actor.posX;
                eff.y = this.actor.posY;
                this.actor.onEvent(eff, this.actor.posX, this.actor.posY);
                // An amount of 0 drops the rest of the queue, so the target goes home and the
                // follower finishes as at the queue's end.
                if (this.amount == 0) {
                    this.frames.clear();
                }
                Sprite.showNumber(this.amount, 0, this.actor.posX, this.actor.posY, this.actor.posX > this.target.posX ? -1 : 1);
            }
        }
    }

    /**
     * Returns the pending spot if one is set, otherwise pops the next non-null actor and returns a
     * spot 32 pixels to its left.
     */
    private int[] selectBat() {
        Actor mon = null;
        int count = this.frames.size();
        int[] result = new int[]{-100, -100};
        if (this.pendingX != -1 && this.pendingY != -1) {
            return new int[]{this.pendingX, this.pendingY};
        } else if (count > 0) {
            int idx;
            for (idx = 0; idx < count; idx++) {
                // Null entries are removed and still advance stepIndex, so amounts stay aligned
                // with the original queue positions.
                if ((mon = (Actor) this.frames.get(idx)) == null) {
                    this.frames.remove(idx);
                    this.stepIndex = this.stepIndex + 1;
                    idx--;
                    count--;
                } else {
                    break;
                }
            }
            // every entry was empty
            if (idx >= count) {
                return result;
            }
            result[0] = mon.posX - 32;
            result[1] = mon.posY;
            this.actor = mon;
            if (this.stepIndex <= this.amounts.length - 1) {
                this.amount = this.amounts[this.stepIndex];
            }
            this.stepIndex++;
            new StringBuffer("Index Dame>> : ").append(this.stepIndex).toString();
            this.frames.remove(idx);
            this.cooldown = 5;
            return result;
        } else {
            return result;
        }
    }
}

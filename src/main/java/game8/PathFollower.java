package game8;

/**
 * Moves its owner through the objects queued in target one at a time, then puts the owner back
 * where it started and finishes.
 */
public final class PathFollower extends Sprite {
    private ObjectList target;
    private int targetX;
    private int targetY;
    private int index;
    private int[] positions;
    private ScriptedActor owner;
    private int cooldown;

    public PathFollower(ObjectList target, ScriptedActor owner, int[] path) {
        this.targetX = -1;
        this.targetY = -1;
        this.target = target;
        this.owner = owner;
        this.path = path;
        // Snapshot of the owner's start position, restored once no targets remain.
        positions = new int[]{owner.x, owner.y};
        this.index = 0;
    }

    public final void update() {
        if (owner == null) {
            finish();
            return;
        }

        // Counts down every tick, so it can go negative; every check below uses <= 0.
        cooldown--;
        int listSize = this.target.size();

        int[] nextPosition = {-100, -100};

        // -1 in both coordinates means no pending target; a pending one is reused until the owner
        // reaches it.
        if (this.targetX != -1 && this.targetY != -1) {
            nextPosition[0] = this.targetX;
            nextPosition[1] = this.targetY;
        } else if (listSize > 0) {
            int i = 0;
            while (i < listSize) {
                GameObject obj = (GameObject) this.target.get(i);
                if (obj == null) {
                    // object is null, remove from list and move on
                    this.target.remove(i);
                    // A null entry still uses up one path slot.
                    this.index++;
                } else {
                    // Found a valid object to target
                    nextPosition[0] = obj.x - 32;
                    nextPosition[1] = obj.y;
                    this.subject = obj;

                    // Past the end of path, effectId keeps its last value.
                    if (this.index <= this.path.length - 1) {
                        this.effectId = this.path[this.index];
                    }

                    this.index++;
                    new StringBuffer("Index Dame>> : ").append(this.index).toString();

                    // Each object is consumed once, so the next tick picks the following one.
                    this.target.remove(i);
                    cooldown = 5;
                    break;
                }
                i++;
            }
        }

        // -100 in both coordinates is the sentinel for no target found this tick.
        if (nextPosition[0] == -100 && nextPosition[1] == -100) {
            // Nowhere to go
            if (cooldown <= 0) {
                owner.state = 0;
                // Positions are stored as int but owner coordinates are short, so the cast is
                // needed.
                owner.x = (short) positions[0];
                owner.y = (short) positions[1];
                // Setting prev equal to the current position keeps the restore from reading as
                // motion.
                owner.prevX = owner.x;
                owner.prevY = owner.y;

                if (owner.callback != null) {
                    owner.callback.tick();
                }
                finish();
            }
            return;
        }

        // Has target
        this.targetX = nextPosition[0];
        this.targetY = nextPosition[1];

        // Both axes must differ, so a target sharing x or y with the owner is never jumped to and
        // stays pending.
        if (owner.x != this.targetX && owner.y != this.targetY && cooldown <= 0) {
            // Move to target position
            owner.x = (short) this.targetX;
            owner.y = (short) this.targetY;
            this.targetX = -1;
            this.targetY = -1;
            cooldown = 5;

            if (this.subject != null) {
                SkillEffect effect = new SkillEffect(230, this.x, this.y, 0L);
                GameObject target = this.subject;
                effect.x = target.x;
                effect.y = target.y;
                target.addEffect(effect, target.x, target.y);

                // An effect id of 0 ends the follower once this hit lands.
                if (effectId == 0) {
                    this.finished = true;
                }

                Sprite.playAt(this.effectId, 0, target.x, target.y,
                        target.x > this.targetX ? -1 : 1);
            }
        }
    }
}

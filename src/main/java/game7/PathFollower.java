package game7;

/**
 * Moves its owner through the objects queued in targets one at a time, then puts the owner back
 * where it started and finishes.
 */
public final class PathFollower extends Sprite {
    private ObjectList targets;
    private int targetX;
    private int targetY;
    private int index;
    private int[] positions;
    private Summoner owner;
    private int cooldown;

    public PathFollower(ObjectList targets, Summoner owner, int[] damages) {
        this.targetX = -1;
        this.targetY = -1;
        this.targets = targets;
        this.owner = owner;
        this.damages = damages;
        // Snapshot of the owner's start position, restored once no targets remain.
        positions = new int[]{owner.x, owner.y};
        this.index = 0;
    }

    public final void update() {
        if (owner == null) {
            this.done = true;
            return;
        }

        // Counts down every tick, so it can go negative; every check below uses <= 0.
        cooldown--;
        int listSize = this.targets.size();

        int[] nextPosition = {-100, -100};

        // -1 in both coordinates means no pending target; a pending one is reused until the owner
        // reaches it.
        if (this.targetX != -1 && this.targetY != -1) {
            nextPosition[0] = this.targetX;
            nextPosition[1] = this.targetY;
        } else if (listSize > 0) {
            int i = 0;
            while (i < listSize) {
                Entity entity = (Entity) this.targets.get(i);
                if (entity == null) {
                    // object is null, remove from list and move on
                    this.targets.removeAt(i);
                    // A null entry still uses up one damages slot.
                    this.index++;
                    i--;
                    listSize--;
                } else {
                    // Found a valid object to target
                    nextPosition[0] = entity.x - 32;
                    nextPosition[1] = entity.y;
                    this.target = entity;

                    // Past the end of damages, damage keeps its last value.
                    if (this.index <= this.damages.length - 1) {
                        this.damage = this.damages[this.index];
                    }

                    this.index++;
                    new StringBuffer("Index Dame>> : ").append(this.index).toString();

                    // Each object is consumed once, so the next tick picks the following one.
                    this.targets.removeAt(i);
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
                owner.stance = 0;
                // Positions are stored as int but owner coordinates are short, so the cast is
                // needed.
                owner.x = (short) positions[0];
                owner.y = (short) positions[1];
                // Setting dest equal to the current position keeps the restore from reading as
                // motion.
                owner.destX = owner.x;
                owner.destY = owner.y;

                if (owner.frameListener != null) {
                    owner.frameListener.finish();
                }
                this.done = true;
            }
            return;
        }

        // Has target
        this.targetX = nextPosition[0];
        this.targetY = nextPosition[1];

        // Only the cooldown is waited for, so a target sharing x or y with the owner is still
        // jumped to.
        if (cooldown <= 0) {
            // Move to target position
            owner.x = (short) this.targetX;
            owner.y = (short) this.targetY;
            this.targetX = -1;
            this.targetY = -1;
            cooldown = 5;

            if (this.target != null) {
                SkillEffect effect = new SkillEffect(230, this.x, this.y, 0L);
                effect.x = target.x;
                effect.y = target.y;
                target.onEvent(effect, target.x, target.y);

                // A damage of 0 drops the remaining targets, so the follower ends as at the end of
                // its path once this hit lands.
                if (this.damage == 0) {
                    this.targets.clear();
                }

                Sprite.showDamage(this.damage, 0, target.x, target.y,
                        target.x > owner.x ? -1 : 1);
            }
        }
    }
}

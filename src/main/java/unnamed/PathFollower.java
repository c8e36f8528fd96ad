/*
 * Hops a TimedMonster from actor to actor in a shared list, hitting each one, then returns it to
 * where it started. Each pick removes the first non-null actor, takes its hit value from path by a
 * running index, and holds that spot in targetX and targetY until the timer runs out. At that
 * point the monster jumps 32 pixels left of that actor, a SkillEffect is drawn onto it and the hit
 * is applied. Once the list is empty and nothing is held, the monster returns to its origin at
 * level 0 with its pending list cleared, and finish is called.
 */
package unnamed;

public final class PathFollower extends Sprite {
    private ObjectList list;
    private int targetX = -1;
    private int targetY = -1;
    private int index;
    private int[] origin;
    private TimedMonster actor;
    private int timer;

    public PathFollower(ObjectList list, TimedMonster actor, int[] path) {
        this.list = list;
        this.actor = actor;
        this.path = path;
        this.origin = new int[]{actor.x, actor.y};
        this.index = 0;
    }

    public final void update() {
        if (this.actor == null) {
            this.finish();
            return;
        }
        --this.timer;
        int size = this.list.size();
        // The pair -100, -100 marks that no destination was found during this update.
        int[] dest = new int[]{-100, -100};

        if (this.targetX != -1 && this.targetY != -1) {
            dest = new int[]{this.targetX, this.targetY};
        } else if (size > 0) {
            for (int i = 0; i < size; ++i) {
                Actor nearest = (Actor) this.list.get(i);
                if (nearest == null) {
                    // Null entries are dropped but still advance index, so values follow list
                    // positions: for [A, null, B], A gets path[0] and B gets path[2].
                    this.list.removeAt(i--);
                    --size;
                    ++this.index;
                    continue;
                }
                dest[0] = nearest.x - 32;
                dest[1] = nearest.y;
                this.target = nearest;
                // Past the end of path, value keeps its previous value.
                if (this.index <= this.path.length - 1) {
                    this.value = this.path[this.index];
                }
                ++this.index;
                new StringBuffer("Index Dame>> : ").append(this.index).toString();
                this.list.removeAt(i);
                // Because the timer drops at the start of each update, the jump happens five
                // updates after a pick.
                this.timer = 5;
                break;
            }
        }
        if (dest[0] == -100 && dest[1] == -100) {
            // nothing left to visit: return the actor to where it started
            if (this.timer <= 0) {
                this.actor.level = 0;
                this.actor.x = (short) this.origin[0];
                this.actor.y = (short) this.origin[1];
                this.actor.homeX = this.actor.x;
                this.actor.homeY = this.actor.y;
                if (this.actor.pending != null) {
                    this.actor.pending.clear();
                }
                this.finish();
            }
            return;
        }
        this.targetX = dest[0];
        this.targetY = dest[1];
        // The jump needs only the timer expired; until then the target is held in targetX and
        // targetY.
        if (this.timer <= 0) {
            this.actor.x = (short) this.targetX;
            this.actor.y = (short) this.targetY;
            this.targetY = -1;
            this.targetX = -1;
            this.timer = 5;
            if (this.target != null) {
                SkillEffect effect = new SkillEffect(230, this.x, this.y, 0L);
                effect.x = this.target.x;
                effect.y = this.target.y;
                this.target.drawTo(effect, this.target.x, this.target.y);
                if (this.value == 0) {
                    // A path value of 0 empties the list, so that hit is the last one before the
                    // return home.
                    this.list.clear();
                }
                // Knockback sign is -1 when the target lies right of the actor's new spot.
                Sprite.applyHit(this.value, 0, this.target.x, this.target.y, this.target.x > this.actor.x ? -1 : 1);
            }
        }
    }
}

/*
 * Moves a scripted unit through the objects in a list one at a time. It places the unit 32 units
 * left of each object, sends that object a skill event and shows the matching amount from path.
 * Each move waits on a 5-tick delay counted down by update. A pending position is held in savedX
 * and savedY until the delay runs out. When the list is empty, the unit returns to its start, its
 * arrival callback runs and the sprite finishes.
 */
package game10;

public final class PathFollower extends Sprite {
    private ObjectList pathList;
    private int delay;
    private int[] origin;
    private int stepIndex;
    private ScriptedUnit target;
    /**
     * -1 in both fields means no position is pending.
     */
    private int savedX = -1;
    private int savedY = -1;

    public PathFollower(ObjectList pathList, ScriptedUnit target, int[] path) {
        this.pathList = pathList;
        this.target = target;
        this.path = path;
        // The start position, restored once the list runs out.
        this.origin = new int[]{target.x, target.y};
        this.stepIndex = 0;
    }

    public final void update() {
        if (this.target == null) {
            this.finish();
            return;
        }
        --this.delay;
        int count = this.pathList.size();
        int[] next = new int[]{-100, -100};
        int[] position;
        if (this.savedX != -1 && this.savedY != -1) {
            position = new int[]{this.savedX, this.savedY};
        } else if (count > 0) {
            int i;
            GameObject item = null;
            // empty entries are dropped while looking for the next target
            for (i = 0; i < count && (item = (GameObject)this.pathList.get(i)) == null; --count) {
                this.pathList.remove(i);
                ++this.stepIndex;
            }
            if (i < count) {
                next[0] = item.x - 32;
                next[1] = item.y;
                this.victim = item;
                // A stepIndex past the end of path keeps the previous amount.
                if (this.stepIndex <= this.path.length - 1) {
                    this.amount = this.path[this.stepIndex];
                }
                ++this.stepIndex;
                new StringBuffer().append("Index Dame>> : ").append(this.stepIndex).toString();
                this.pathList.remove(i);
                this.delay = 5;
            }
            position = next;
        } else {
            position = next;
        }
        // -100,-100 means no target was found. The reset waits for the delay to reach 0, so the
        // last hit's pause plays out first.
        if (position[0] == -100 && position[1] == -100) {
            if (this.delay <= 0) {
                this.target.moveState = 0;
                this.target.x = (short)this.origin[0];
                this.target.y = (short)this.origin[1];
                this.target.homeX = this.target.x;
                this.target.homeY = this.target.y;
                if (this.target.arrival != null) {
                    this.target.arrival.run();
                }
                this.finish();
            }
            return;
        }
        this.savedX = position[0];
        this.savedY = position[1];
        // The move waits only while the delay is still counting, so a saved point on the unit's
        // row or column is still taken.
        if (this.delay > 0) return;
        this.target.x = (short)this.savedX;
        this.target.y = (short)this.savedY;
        this.savedX = -1;
        this.savedY = -1;
        // Restarts the delay so the next target is taken 5 ticks later.
        this.delay = 5;
        if (this.victim == null) return;
        SkillEffect effect = new SkillEffect(230, this.posX, this.posY, 0L);
        effect.posX = this.victim.x;
        effect.posY = this.victim.y;
        this.victim.onEvent(effect, this.victim.x, this.victim.y);
        // An amount of 0 drops the rest of the list, so the sprite ends as at the list's end, but
        // the text is still spawned.
        if (this.amount == 0) {
            this.pathList.clear();
        }
        Sprite.spawnText(this.amount, 0, this.victim.x, this.victim.y, this.victim.x > this.target.x ? -1 : 1);
    }
}

/*
 * Missile that advances one path point per update and finishes on the target. When the index runs
 * past the last point, that point is pinned to the target position, the target either dies or is
 * hurt, and a SkillEffect of kind10 is attached at the target. The damage number is then shown.
 * Any exception during update destroys the missile.
 */
package game9;

public final class Streamer extends Missile {

    public int kind10;

    /**
     * The sprite kind is passed through, but 45 and 0 (no transform) are fixed. The extra, arg1
     * and kind10 values are not set here, so kind10 stays 0 unless assigned elsewhere.
     */
    public Streamer(short x, short y, GameObject target, byte kind, byte extra, byte arg1, byte arg2, int arg3) {
        super(x, y, target, kind, (byte) 45, (byte) 0, arg2, arg3);
    }

    public final void update() {
        try {
            this.frame++;

            if (this.frame >= Assets.frameCount(this.kind)) {
                this.frame = 0;
            }

            // The index grows once per update and clamps back to the last point, so the finish
            // runs on the update where the index reaches the path length.
            if (this.pathIndex < this.pathX.length) {
                this.pathIndex++;
            }

            if (this.pathIndex >= this.pathX.length) {
                this.pathIndex = (short) (this.pathX.length - 1);
                this.pathX[this.pathIndex] = this.targetX;
                this.pathY[this.pathIndex] = this.targetY;
                this.done = true;

                if (this.target.getHealth() <= 0) {
                    Unit.handleDeath(this.target, this.source.flags);
                } else {
                    this.target.onHurt();
                }

                // The effect is built at the missile's start point and then moved onto the target
                // before it is attached.
                SkillEffect effect = new SkillEffect(this.kind10, this.startX, this.startY, 0L);
                effect.startX = this.target.x;
                effect.startY = this.target.y;
                this.target.attachEffect(effect, this.target.x, this.target.y);
            }

            // The rest runs only on the finishing update; zero damage marks dropOnFinish.
            if (!this.done) {
                return;
            }

            if (this.damage == 0) {
                this.dropOnFinish = true;
            }

            // Damage appears at the recorded target point, with direction -1 when the source is to
            // the right of it.
            Actor3.showDamage(this.damage, 0, this.targetX, this.targetY,
                    this.source.x > this.targetX ? -1 : 1);
        } catch (Exception e) {
            this.destroy();
        }
    }

}

/*
 * Projectile that advances one path point per update and, at the last point, snaps onto the target
 * position, resolves the hit and shows the damage number. It relies on the path arrays, frame
 * counter, target and source fields inherited from Projectile2. The constructor passes fixed
 * values up in place of the power arguments.
 */
package game2;

public final class ChainShot extends Projectile2 {
    public int hitCount;

    public ChainShot(short direction, short arcNum, Entity target, byte grav, byte minPower, byte maxPower, byte finishX, int finishY) {
        // minPower and maxPower are ignored; 45 and 0 (no transform) are always passed up.
        super(direction, arcNum, target, grav, (byte) 45, (byte) 0, finishX, finishY);
    }

    public final void update() {
        try {
            // The animation frame wraps to 0 at the sprite type's frame count.
            this.frame++;
            if (this.frame >= Sprites.frameCount(this.type)) {
                this.frame = 0;
            }
            // The path index is clamped to the last slot, and that slot is overwritten with the
            // target coordinates. For example, with 5 points, index 4 steps to 5, is clamped back
            // to 4, and the shot is marked done.
            if (this.pathIndex < this.xs.length) {
                this.pathIndex = (short) (this.pathIndex + 1);
            }
            if (this.pathIndex >= this.xs.length) {
                this.pathIndex = (short) (this.xs.length - 1);
                this.xs[this.pathIndex] = this.targetX;
                this.ys[this.pathIndex] = this.targetY;
                this.done = true;
                // A target with no hp left is passed to Actor2.replaceActor with the source's
                // speed; a surviving target is reset.
                if (this.target.getHp() <= 0) {
                    Actor2.replaceActor(this.target, this.source.speed);
                } else {
                    this.target.reset();
                }
                // The hit effect is built from the origin and then moved onto the target's
                // position before the target spawns it.
                HitEffect fx = new HitEffect(this.hitCount, this.originX, this.originY, 0L);
                fx.originX = this.target.posX;
                fx.originY = this.target.posY;
                this.target.onSpawn(fx, this.target.posX, this.target.posY);
            }
            if (!this.done) {
                return;
            }
            // Zero damage marks the shot finished, but the number is still shown; its direction is
            // -1 when the source is right of the target, else 1.
            if (this.damage == 0) {
                this.finished = true;
            }
            Sprite.showDirectedDamage(this.damage, 0, this.targetX, this.targetY, this.source.posX > this.targetX ? -1 : 1);
        } catch (Exception e) {
            destroy();
        }
    }
}

/*
 * Completes a projectile's flight. Each update advances the animation frame and the path index.
 * When the index passes the last path point, it snaps that point to the target, finishes, and
 * resolves the kill or hurt reaction. It then attaches a SkillEffect of projectileId at the
 * target's position and shows the damage number. Any exception during the update disposes the
 * projectile.
 */
package game4;

/**
 * A projectile with fixed speed 45 and lift 0 that places a skill effect on the target when it
 * lands.
 */
public final class Explosion extends Projectile {
    public int projectileId;

    public Explosion(short startX, short startY, GameObject target, byte type, byte speed, byte lift, byte delay, int damage) {
        super(startX, startY, target, type, (byte)45, (byte)0, delay, damage);
    }

    public final void update() {
        try {
            ++this.animFrame;
            if (this.animFrame >= Effect2.getFrameCount(this.type)) {
                this.animFrame = 0;
            }

            // With a path of 5 points, index 4 becomes 5, is clamped back to 4, and the projectile
            // lands on that update.
            if (this.pathIndex < this.pathX.length) {
                ++this.pathIndex;
            }

            if (this.pathIndex >= this.pathX.length) {
                this.pathIndex = (short)(this.pathX.length - 1);
                this.pathX[this.pathIndex] = this.targetX;
                this.pathY[this.pathIndex] = this.targetY;
                this.finished = true;
                if (this.target.getBarValue() <= 0) {
                    Creature.onKilled(this.target, this.owner.objectId);
                } else {
                    this.target.showHurt();
                }

                SkillEffect effect = new SkillEffect(this.projectileId, this.originX, this.originY, 0L);
                effect.originX = this.target.posX;
                effect.originY = this.target.posY;
                this.target.addSkillEffect(effect, this.target.posX, this.target.posY);
            }

            if (!this.finished) {
                return;
            }

            if (this.damage == 0) {
                this.attackDone = true;
            }

            Entity2.showDamage(
                this.damage, 0, this.targetX, this.targetY, this.owner.posX > this.targetX ? -1 : 1
            );
        } catch (Exception e) {
            this.dispose();
        }
    }
}

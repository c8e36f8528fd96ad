/*
 * Projectile that always hands the parent an arc of 45 and a step of -2, whatever arc and step
 * arguments it was given. Each update advances the animation frame and the path index. When the
 * index runs past the path, update pins the last point to the target, marks done, and either kills
 * the target at zero lives or makes it jump. It then attaches a SkillEffect carrying damage at the
 * target's position and shows the hit. Any exception during update removes the missile.
 */
package game8;

public final class Missile extends Projectile {

    // region [ Fields - Projectile ] ========================================================================

    public int damage;

    // endregion [ Fields - Projectile ] ===================================================================

    public Missile(short startX2, short startY2, GameObject owner, byte spriteKind, byte ignoredArc, byte ignoredStep, byte stepSpeed, int actionIndex) {
        super(startX2, startY2, owner, spriteKind, (byte) 45, (byte) -2, stepSpeed, actionIndex);
    }

    // region [ Methods - Projectile ] =======================================================================

    public final void update() {
        SkillEffect effect;
        try {
            animFrame++;
            if (animFrame >= EffectLibrary.getFrameCount(spriteId)) {
                animFrame = 0;
            }
            if (pathIndex < pathX.length) {
                pathIndex++;
            }
            // Arrival: the index is held on the last point, so it stays valid for later reads.
            if (pathIndex >= pathX.length) {
                pathIndex = (short) (pathX.length - 1);
                pathX[pathIndex] = targetX;
                pathY[pathIndex] = targetY;
                done = true;
                if (target.getLives() <= 0) {
                    CombatUnit.kill(target, source.tileX);
                } else {
                    target.jump();
                }
                (effect = new SkillEffect(damage, startX, startY, 0L)).startX = target.x;
                effect.startY = target.y;

                target.addEffect(effect, target.x, target.y);
            }
            // Ticks before arrival end here.
            if (!done) return;


            if (kind == 0) {
                flagged = true;
            }
            // The hit direction is -1 when the source is right of the target x, otherwise 1.
            showHit(kind, 0, targetX, targetY, source.x > targetX ? -1 : 1);
            return;
        } catch (Exception e) {
            remove();
        }
    }

    // endregion [ Methods - Projectile ] ====================================================================
}

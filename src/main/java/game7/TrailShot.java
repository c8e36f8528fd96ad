package game7;

/**
 * Projectile that follows its path and, on reaching the end, hits the
 * target and queues a SkillEffect on it.
 */
public final class TrailShot extends Shot {

    /* Kind of the SkillEffect queued on the target when the shot lands. */
    public int effectKind;

    public TrailShot(short x, short y, Entity target, byte objType,
                     byte action, byte transform, byte steps, int damage) {
        // The byte arguments action and transform are not used, and the fixed values 45 and 0 (no
        // transform) are passed in their place.
        super(x, y, target, objType, (byte) 45, (byte) 0, steps, damage);
    }

    public final void update() {
        try {
            frame++;
            if (frame >= SpriteSheet.frameCount(type)) {
                frame = 0;
            }
            if (pathIndex < pathX.length) {
                pathIndex++;
            }
            // Reaching the end pins the index to the last sample and snaps that point onto the
            // target before the hit.
            if (pathIndex >= pathX.length) {
                pathIndex = (short) (pathX.length - 1);
                pathX[pathIndex] = targetX;
                pathY[pathIndex] = targetY;
                done = true;
                if (target.getLives() <= 0) {
                    Unit2.useItem(target, source.groupId);
                } else {
                    target.reset();
                }
                SkillEffect effect = new SkillEffect(effectKind, this.x, this.y, 0L);
                effect.x = target.x;
                effect.y = target.y;
                target.onEvent(effect, target.x, target.y);
            }
            if (!done) {
                return;
            }
            // Damage is shown only on the frame the shot ends, and a damage of 0 is marked as a
            // miss.
            if (damage == 0) {
                hit = true;
            }
            Sprite.showDamage(damage, 0, targetX, targetY,
                    source.x > targetX ? -1 : 1);
        } catch (Exception e) {
            finish();
        }
    }
}

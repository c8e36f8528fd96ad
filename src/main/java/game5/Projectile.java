/*
 * Spawns a Missile3 drawable at (x, y) with fixed settings plus the owner, target and speed, then
 * marks itself finished at once.
 */
package game5;

public final class Projectile extends Sprite {
    public Projectile(short x, short y, Entity owner, Entity target, int speed) {
        this.x = x;
        this.y = y;
        this.owner = owner;
        EffectList.addDrawable(new Missile3(x, y, owner, (byte) 71, (byte) -1, (byte) 0, (byte) 24, speed, target));
        this.finished = true;
    }
}

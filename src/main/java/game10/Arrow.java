/*
 * Constructing one registers a Projectile carrying owner, target and damage, then marks the arrow
 * dead at once.
 */
package game10;

public final class Arrow extends Sprite {
   public Arrow(short x, short y, GameObject owner, GameObject target, int damage) {
      this.x = x;
      this.y = y;
      super.owner = owner;
      Projectile projectile;
      EffectManager.addPlayerEntity(projectile = new Projectile(x, y, owner, (byte)71, (byte)-1, (byte)0, (byte)24, damage, target));
      this.dead = true;
   }
}

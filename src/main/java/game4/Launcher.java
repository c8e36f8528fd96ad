/*
 * Spawns one Projectile at the given point toward the target with fixed type arguments and the
 * amount, then finishes immediately.
 */
package game4;

public final class Launcher extends Entity2 {
   public Launcher(short x, short y, GameObject owner, GameObject target, int amount) {
      this.spawnX = x;
      this.spawnY = y;
      this.owner = owner;
      Projectile projectile;
      EffectLayers.addPlayerSprite(projectile = new Projectile(x, y, owner, (byte)71, (byte)-1, (byte)0, (byte)24, amount, target));
      this.finished = true;
   }
}

/*
 * Acts only in its constructor: it stores position and owner, queues a Missile2 toward the target
 * carrying amount, and marks itself finished.
 */
package game3;

public final class ProjectileSprite extends Sprite {

   public ProjectileSprite(short x, short y, Actor owner, Actor target, int amount) {
      this.x = x;
      this.y = y;
      this.owner = owner;
      Missile2 missile;
      EffectList.addFrontSpriteObject(missile = new Missile2(x, y, owner, (byte)71, (byte)-1, (byte)0, (byte)24, amount, target));
      this.finished = true;
   }
}

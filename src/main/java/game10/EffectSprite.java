/*
 * Each update cycles the animation frame and moves one point along the inherited path. At the end
 * of the path the sprite lands on the target, triggers the target's item use or reset, delivers a
 * skill effect at the target's position and shows damage.
 */
package game10;

/**
 * Projectile that follows the inherited path and applies its effect when the path runs out. The
 * speed and arc arguments are ignored in favour of 45 and 0 (no transform).
 */
public final class EffectSprite
  extends Projectile
{
  public int effectType;
  
  public EffectSprite(short startX, short startY, GameObject target, byte kind, byte speed, byte arc, byte delay, int damage)
  {
    super(startX, startY, target, kind, (byte)45, (byte)0, delay, damage);
  }
  
  public final void update()
  {
    try
    {
      this.frame += 1;
      if (this.frame >= Drawer.getFrameCount(this.kind)) {
        this.frame = 0;
      }
      // Once finished, later updates only animate, so the landing and the damage display happen on
      // a single update.
      if (this.finished) {
        return;
      }
      if (this.pathIndex < this.pathX.length) {
        this.pathIndex = ((short)(this.pathIndex + 1));
      }
      if (this.pathIndex >= this.pathX.length)
      {
        // The index is clamped to the last point, and that point is moved to the exact target
        // position.
        this.pathIndex = ((short)(this.pathX.length - 1));
        this.pathX[this.pathIndex] = this.targetX;
        this.pathY[this.pathIndex] = this.targetY;
        this.finished = true;
        if (this.target.getTimer() <= 0) {
          Actor.useItem(this.target, this.attacker.flags);
        } else {
          this.target.reset();
        }
        SkillEffect effect = new SkillEffect(this.effectType, this.originX, this.originY, 0L);
        effect.originX = this.target.x;
        effect.originY = this.target.y;
        this.target.onEvent(effect, this.target.x, this.target.y);
      }
      if (!this.finished) {
        return;
      }
      // Zero damage marks the sprite done at once, and showDamage is still called.
      if (this.damage == 0) {
        this.done = true;
      }
      Sprite.showDamage(this.damage, 0, this.targetX, this.targetY, this.attacker.x > this.targetX ? -1 : 1);
    }
    catch (Exception e)
    {
      destroy();
    }
  }
}

/*
 * Drives a caster's attack on a target instead of moving a shot of its own. In manual play it
 * waits for the caster's animation to reach a state that depends on the caster's kind, then
 * applies the hit on the next update. In auto play it first walks the caster towards the target
 * until it is within range, then does the same. Effect id 2 instead launches one arc effect and
 * finishes when the caster reaches state 3. The shot also ends when the caster's animCode becomes
 * 3, when an auto-play caster is blocked, or when there is no target.
 */
package game10;

public final class SeekingShot
  extends Sprite
{
  private int dx;
  private int dy;
  private int range;
  private int effectId;
  private Callback caster;
  private boolean hasEffect;
  private boolean arcSpawned;
  private int stepX;
  private int stepY;
  private int heading;
  private int speed;
  private boolean inRange;
  
  public SeekingShot(Callback caster, GameObject target)
  {
    this.originX = caster.x;
    this.originY = caster.y;
    this.caster = caster;
    this.target = target;
    // Arc casters attack from 150 units and all others from 60; this range matters only in auto
    // play.
    if (caster.kind == Callback.KIND_ARC) {
      this.range = 150;
    } else {
      this.range = 60;
    }
    this.speed = 15;
    this.caster.angle = Trig.directionTo(this.caster, target);
    this.inRange = true;
    // Manual play starts already in range and switches the caster to animation 7 at once. Auto
    // play uses animation 6 while the caster approaches.
    if (GameScreen.autoPlay) {
      this.inRange = false;
    }
    if (target != null) {
      if ((GameScreen.autoPlay) && (this.caster.animCode != 3) && (this.caster.animCode != 6))
      {
        this.caster.state = 0;
        this.caster.animCode = 6;
      }
    }
    if (!GameScreen.autoPlay)
    {
      this.caster.state = 0;
      this.caster.animCode = 7;
    }
  }
  
  // Effect to play when the caster of the given kind reaches the given state, or -1.
  private static int hitEffectFor(int kind, int state)
  {
    if ((kind == Callback.KIND_LATE_HIT) && (state == 13)) {
      return 136;
    }
    if ((kind == Callback.KIND_EARLY_HIT) && (state == 3)) {
      return 134;
    }
    if ((kind == Callback.KIND_ARC) && (state == 1)) {
      return 2;
    }
    if ((kind == Callback.KIND_MID_HIT) && (state == 4)) {
      return 135;
    }
    if ((kind == 0) && (state == 10)) {
      return 59;
    }
    return -1;
  }
  
  public final void update()
  {
    if (this.caster.animCode == 3)
    {
      this.finished = true;
      this.target = null;
      return;
    }
    if ((GameScreen.autoPlay) && (this.caster.blocked))
    {
      this.finished = true;
      this.target = null;
      return;
    }
    if (this.target != null)
    {
      if (!GameScreen.autoPlay)
      {
        // hasEffect was set on an earlier update, so the hit lands one update after the caster
        // reached its trigger state.
        if (this.hasEffect)
        {
          if (this.effectId == 2)
          {
            if (this.caster.state == 3)
            {
              GameScreen.drawStatusIcon(this.caster.getItemIndex(), this.caster.kind, this.caster);
              this.finished = true;
            }
            // arcSpawned makes sure only one arc effect is added, even though finishing waits for
            // state 3.
            if (!this.arcSpawned)
            {
              if (this.damage == 0) {
                this.done = true;
              }
              GameScreen.addArcEffect(80, this.caster, this.target, this.caster.x, this.caster.y - 40, this.damage, (byte)0, 80);
              this.arcSpawned = true;
            }
          }
          else
          {
            GameScreen.drawStatusIcon(this.caster.getItemIndex(), this.caster.kind, this.caster);
            this.target.onContact(this.caster);
            // The burst and the damage number appear at the target's y minus half its hp value.
            // The damage text points left when the caster is to the right of the target.
            EffectManager.addBurst(this.effectId, this.target.x, this.target.y - this.target.getHp() / 2);
            this.finished = true;
            Sprite.showDamage(this.damage, 0, this.target.x, this.target.y - this.target.getHp() / 2, this.caster.x > this.target.x ? -1 : 1);
            if (this.damage == 0) {
              this.done = true;
            }
            this.caster.onHitTarget();
            // A target whose timer is still positive gets onCollide instead of useItem.
            if (this.target.getTimer() <= 0) {
              Actor.useItem(this.target, this.caster.flags);
            } else {
              this.target.onCollide(this.caster);
            }
          }
        }
        // This check runs after the hit block on every update; a match records the effect and
        // returns.
        if (hitEffectFor(this.caster.kind, this.caster.state) != -1)
        {
          this.effectId = hitEffectFor(this.caster.kind, this.caster.state);
          this.hasEffect = true;
          return;
        }
      }
      else
      {
        // Once the caster comes within range, inRange stays true for the rest of the shot.
        if ((Trig.distance(this.caster.x, this.caster.y, this.target.x, this.target.y) < this.range) || (this.inRange)) {
          this.inRange = true;
        }
        if (this.inRange)
        {
          this.stepY = 0;
          this.stepX = 0;
          this.caster.lastX = this.caster.x;
          this.caster.lastY = this.caster.y;
          // Starting the attack switches the caster to animation 7 only once, and lastX and lastY
          // then point at the target.
          if (this.caster.animCode != 7)
          {
            this.caster.state = 0;
            this.caster.animCode = 7;
            this.caster.lastX = this.target.x;
            this.caster.lastY = this.target.y;
          }
          if (this.hasEffect)
          {
            // Unlike manual play, the auto-play hit activates the target, calls both onContact and
            // onCollide, shows damage 40 above the target's y, and never sets done.
            this.target.setActive(true);
            if (this.effectId == 2)
            {
              if (this.caster.state == 3)
              {
                GameScreen.drawStatusIcon(this.caster.getItemIndex(), this.caster.kind, this.caster);
                this.finished = true;
              }
              if (!this.arcSpawned)
              {
                GameScreen.addArcEffect(80, this.caster, this.target, this.caster.x, this.caster.y - 40, this.damage, (byte)0, 80);
                this.arcSpawned = true;
              }
            }
            else
            {
              GameScreen.drawStatusIcon(this.caster.getItemIndex(), this.caster.kind, this.caster);
              this.target.onContact(this.caster);
              this.target.onCollide(this.caster);
              EffectManager.addBurst(this.effectId, this.target.x, this.target.y - this.target.getHp() / 2);
              this.finished = true;
              Sprite.showDamage(this.damage, 0, this.target.x, this.target.y - 40);
              this.caster.onHitTarget();
              if (this.target.getTimer() <= 0) {
                Actor.useItem(this.target, this.caster.flags);
              }
            }
          }
          if (hitEffectFor(this.caster.kind, this.caster.state) != -1)
          {
            this.effectId = hitEffectFor(this.caster.kind, this.caster.state);
            this.hasEffect = true;
          }
        }
        if (!this.inRange)
        {
          // The heading comes from the caster's current position, not the shot's fixed origin.
          // Steps use 10-bit fixed point: speed 15 at cos 1024 moves 15 units.
          this.dx = (this.target.x - this.caster.x);
          this.dy = (this.target.y - this.caster.y);
          this.heading = Trig.angleOf(this.dx, this.dy);
          this.stepX = (this.speed * Trig.cos(this.heading) >> 10);
          this.stepY = (this.speed * Trig.sin(this.heading) >> 10);
          this.caster.angle = Trig.directionTo(this.caster, this.target);
          this.caster.state = 0;
          this.caster.animCode = 6;
          this.caster.lastX = this.target.x;
          this.caster.lastY = this.target.y;
          this.caster.x += this.stepX;
          this.caster.y += this.stepY;
          this.caster.move();
          return;
        }
      }
    }
    else
    {
      // With no target, auto play stops the caster where it is. In both modes animCode goes back
      // to 0 and the shot ends.
      if (GameScreen.autoPlay)
      {
        this.stepX = 0;
        this.stepY = 0;
        this.caster.lastX = this.caster.x;
        this.caster.lastY = this.caster.y;
      }
      this.caster.animCode = 0;
      this.finished = true;
    }
  }
}

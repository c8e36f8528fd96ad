/*
 * Turns one combat action into visual feedback. The list constructor reads a type and a parallel
 * array of per-target numbers. Most types do their work at once by queueing other actors, sprites
 * or floating "-N" texts, then mark themselves done. Type 14 instead keeps running a particle
 * shower. The second constructor builds a single projectile that flies from a source toward a
 * follow object, either by homing (mode 0) or along a precomputed path (mode 2). On arrival it
 * shows the hit and the number. draw and update both switch first on kind and then on mode.
 */
package game9;

import javax.microedition.lcdui.Image;
import i.code.main.GameMain;

public final class SpriteEffect
  extends Actor3
{
  private int spriteIndex;
  private GameObject anchor;
  private GameObject follow;
  private short dx;
  private short dy;
  private short targetX;
  private short targetY;
  private short angle;
  private byte kind;
  private byte mode;
  private byte frame;
  private byte lifetime;
  private byte frameRow;
  private int[] pathX;
  private int[] pathY;
  private short pathIndex;
  /**
   * Live particles for type 14. They are added by spawnParticles and removed by update once they
   * have finished fading.
   */
  private ObjectList particles = new ObjectList();
  private ObjectList targets = new ObjectList();
  /**
   * Number shown on arrival by the projectile constructor.
   */
  private int scoreValue;
  /**
   * Kept from scoreValues so type 14 can show per-target numbers when it finishes.
   */
  private int[] scores;
  /**
   * Steps of roughly gap pixels are used when splitting a particle's fall. It is reset randomly
   * for each particle.
   */
  private int gap;
  /**
   * Starting y given to new particles, refreshed from Screen.x before each spawn wave.
   */
  private int startX;
  private int transform;
  private int anchorX;
  private int anchorY;

  /**
   * scoreValues is read by target index, so it must hold at least targets.size() entries. Types
   * that leave done unset (14 and any unlisted type) stay active.
   */
  public SpriteEffect(int type, GameObject source, ObjectList targetList, int[] scoreValues)
  {
    kind = ((byte)type);targets = targetList;
    switch (type)
    {
    // Null targets are skipped. Each live target gets a fade, a "-N" text 35 pixels above it,
    // sprite 30 at mid-height and hostile effect 55.
    case 5:
      for (int i = 0; i < targets.size(); i++)
      {
        GameObject target = (GameObject)targets.get(i);
        if (target != null) {
          GameScreen.queueFade(target, 1);

          GameMain.floatingText.add(new StringBuffer().append("-").append(scoreValues[i]).toString(), 2, target.x, target.y - 35, -1, -2);

          Assets.drawSprite(target.x, target.y - target.getHeight() / 2, 30);
          Effects.addHostileEffect(target.x, target.y, 55);
        }
      }
      done = true;
      return;
    // Unlike types 5, 0 and 6, this loop and those for types 10, 13 and 7 dereference each target
    // without a null check.
    case 11:
      for (int i = 0; i < targets.size(); i++)
      {
        GameObject target = (GameObject)targets.get(i);
        Actor3 marker = new Marker3(target, 235);
        marker.value = scoreValues[i];
        marker.attachTo(source);

        Effects.addEffectActor(marker);
      }
      done = true;
      return;
    case 10:
      for (int i = 0; i < targets.size(); i++)
      {
        GameObject target = (GameObject)targets.get(i);
        // The streamer starts at the top of the source, source.y minus its height.
        Streamer streamer = new Streamer(source.x, (short)(source.y - source.getHeight()), target, (byte)96, (byte)45, (byte)-2, (byte)30, target.getHeight() * 2 / 3);

        streamer.value = scoreValues[i];
        streamer.kind10 = 221;
        streamer.attachTo(source);
        Effects.addEffectActor(streamer);
      }
      done = true;
      return;
    case 12:
      done = true;
      return;
    case 13:
      for (int i = 0; i < targets.size(); i++)
      {
        GameObject target = (GameObject)targets.get(i);
        Actor3 marker = new Marker3(target, 4);
        marker.value = scoreValues[i];
        marker.attachTo(source);

        Effects.addEffectActor(marker);
      }
      done = true;
      return;
    case 15:
      mode = -1;
      done = true;
      return;
    // Type 14 is the only type that stays alive to run its own particle shower.
    case 14:
      mode = -1;
      scores = scoreValues;
      anchor = ((GameObject)targetList.get(0));

      if (anchor != null) {
        anchorX = anchor.x;
        anchorY = anchor.y;
      }

      startX = (Screen.x - Distance.randomRange(10, 20));
      gap = 18;
      // These steps set duration to 20 for the first spawn, reset elapsed, and then leave a spawn
      // window of 10 updates.
      duration = 20;
      spawnParticles();
      elapsed = 0;
      duration = 10;

      return;
    case 0:
      for (int i = 0; i < targets.size(); i++)
      {
        GameObject target = (GameObject)targets.get(i);
        if (target != null) {
          Assets.drawSprite(target.x, target.y - target.getHeight() / 2, 30);
          GameMain.floatingText.add(new StringBuffer().append("-").append(scoreValues[i]).toString(), 2, target.x, target.y - 35, -1, -2);
        }

      }

      done = true;
      return;
    case 6:
      for (int i = 0; i < targets.size(); i++)
      {
        GameObject target = (GameObject)targets.get(i);
        if (target != null) {
          // Each target receives three hit effects, each with a third of its value. One starts at
          // the source and two start at random offsets from it.
          GameScreen.queueHitEffect(17, source, target, source.x, source.y, scoreValues[i] / 3, 157);

          for (int k = 0; k < 2; k++) {
            GameScreen.queueHitEffect(17, source, target, source.x + Rand.range(32, 60), source.y + Rand.range(32, 60), scoreValues[i] / 3, 157);
          }

        }

      }

      done = true;
      return;
    case 7:
      for (int i = 0; i < targets.size(); i++)
      {
        GameObject target = (GameObject)targets.get(i);
        OrbitRing ring = new OrbitRing(source.x, source.y, target.x, target.y, i * 5, scoreValues[i]);
        Effects.addEffectActor(ring);
      }
      done = true;
      return;
    case 8:
      Homing homing = new Homing();
      homing.type = 119;
      homing.values = scoreValues;
      homing.targets = targets;
      homing.trigger = ((Trigger)source);
      Effects.addEffectActor(homing);
      done = true;
      return;
    case 9:
      PathWalker walker = new PathWalker(targets, (Trigger)source, scoreValues);
      Effects.addEffectActor(walker);
      done = true;
      return;
    // Unknown types do nothing and are not marked done.
    default:
      break;
    }
  }

  /**
   * Adds 1 to 4 falling particles per non-null target. Each one starts about 70 pixels left of the
   * target at height startX and heads in a straight line toward it.
   */
  private void spawnParticles()
  {
    // Clears the list only when elapsed is -1. The shown callers run it with elapsed at 0 or
    // above, so particles accumulate.
    if (elapsed == -1) particles.clear();
    for (int i = 0; i < targets.size(); i++)
    {
      GameObject target = (GameObject)targets.get(i);
      if (target == null) continue;
      int particleCount = Distance.randomRange(1, 4);
      for (int j = 0; j < particleCount; j++)
      {
        gap = Distance.randomRange(14, 18);
        Particle p = new Particle();
        p.x = (target.x - 70 + Distance.randomBelow(15));
        p.y = startX;
        int dx = target.x - p.x + Distance.randomBelow(30);
        int dy = target.y - p.y + 8 + Distance.randomBelow(10);
        // Caps the vertical step count near 8. For example, dy 200 with gap 16 gives 12, so gap
        // becomes 25. With a hypot of 208, that yields 8 steps of (7, 25) when dx is 60.
        if (dy / gap > 8) gap = (dy / 8);
        Particle tmp = new Particle();
        Particle q = tmp;

        // Zero offsets are nudged to 1 so the step maths always has a direction.
        if (dy == 0) dy = 1;
        if (dx == 0) dx = 1;
        // split the straight line to the target into steps of roughly "gap" pixels
        int steps = Distance.hypot(dx, dy) / gap;
        // Guards the division below when the distance is shorter than gap.
        if (steps == 0) steps = 1;
        int stepX = dx / steps;
        int stepY = dy / steps;
        if (Distance.abs(stepX) > Distance.abs(dx)) stepX = dx;
        if (Distance.abs(stepY) > Distance.abs(dy)) stepY = dy;
        if (anchor != null) {
          anchorX = anchor.x;
          anchorY = (anchor.y - anchor.getHeight() / 2);
        }
        // The temporary particle only carries the step values and step count into p.
        q.velocityX = stepX;
        q.velocityY = stepY;
        q.ageLimit = steps;
        p.velocityX = q.velocityX;
        p.velocityY = q.velocityY;
        p.ageLimit = q.ageLimit;

        p.age = 0;

        particles.add(p);
      }
    }
  }

  /**
   * type 2 with a real sprite gives mode 2. Every other combination leaves mode at 0, which homes
   * in on follow. Follow must be non-null here, and the aim point is 40 pixels above it.
   */
  public SpriteEffect(int type, int sprite, GameObject source, GameObject follow, int damage)
  {
    this.follow = follow;
    scoreValue = damage;
    x = source.x;
    y = source.y;
    targetX = follow.x;
    if (type == 2) {
      mode = 2;
    }
    if (type == 3) {
      mode = 0;
    }
    targetY = ((short)(follow.y - 40));
    spriteIndex = sprite;
    if (spriteIndex == -1) {
      mode = 0;
    }
    if (mode == 2)
    {
      lifetime = 20;
      dx = ((short)(targetX - x));
      dy = ((short)(targetY - y));
      angle = (short)MathUtil.atan2(dx, dy);
      // precompute a straight path to the target with one point per ~20 pixels
      int steps = (Math.abs(dx) + Math.abs(dy)) / 20;
      // At least two points are used even for very short flights.
      if (steps < 2) steps = 2;
      pathX = new int[steps];
      pathY = new int[steps];
      for (int i = 0; i < steps; i++)
      {
        // Points run from the source toward the target but stop one step short. For example, with
        // dx 100 and 8 steps, the x offsets are 0, 12, 25 … 87. update writes the exact target
        // into the last point.
        pathX[i] = x + i * dx / steps;
        pathY[i] = y + i * dy / steps;
      }
      // The heading picks which sprite row and which transform face the direction of travel.
      int direction = DirectionTable.indexOf(MathUtil.atan2(dx, -dy));
      frameRow = DirectionTable.frameRows[direction];
      transform = DirectionTable.transforms[direction];
    }
  }

  public final void draw(ScaledGraphics g)
  {
    if (kind == -1) {
      return;
    }
    switch (kind)
    {
    case 14:
      for (int i = 0; i < particles.size(); i++)
      {
        Particle particle = (Particle)particles.get(i);
        if (particle == null) {
          continue;
        }
        if (particle.phase == 0)
        {
          // Each phase-0 particle is drawn as two short slanted lines. Particles in phase 1 are
          // hidden.
          g.setColor(10549488);
          g.drawLine(particle.x, particle.y, particle.x + 6, particle.y + 8);
          g.drawLine(particle.x, particle.y, particle.x + 5, particle.y + 8);
        }
      }
      break;
    }
    switch (mode)
    {
    case 0:
      Image img = Assets.getImage(spriteIndex);
      if (img != null)
        g.drawRegion(img, 0, frame * Assets.getFrameHeight(spriteIndex), Assets.getFrameWidth(spriteIndex), Assets.getFrameHeight(spriteIndex), transform, x, y, 3);
      break;
    case 1:
      img = Assets.getImage(spriteIndex);
      if (img != null)
        g.drawRegion(img, 0, frame * Assets.getFrameHeight(spriteIndex), Assets.getFrameWidth(spriteIndex), Assets.getFrameHeight(spriteIndex), transform, x, y, 3);
      break;
    // Uses the fixed direction row rather than the animation frame.
    case 2:
      img = Assets.getImage(spriteIndex);
      if (img != null) {
        g.drawRegion(img, 0, frameRow * Assets.getFrameHeight(spriteIndex), Assets.getFrameWidth(spriteIndex), Assets.getFrameHeight(spriteIndex), transform, pathX[pathIndex], pathY[pathIndex], 3);
      }
      break;
    case 3:
      for (int i = 0; i < particles.size(); i++)
      {
        Particle p = (Particle)particles.get(i);
        if (elapsed > duration) {
          continue;
        }

        int frameIndex = 0;
        int frames = 3;
        // During the last five ticks the drawn height shrinks by fifths. With duration 10, elapsed
        // 6 shows 5/5 and elapsed 10 shows 1/5. Anchor 33 is bottom-centre.
        if (elapsed > duration - 5)
        {
          frameIndex = duration - elapsed;
          frames = 5;
        }
        else
        {
          frameIndex = 2;
        }

        img = Assets.getImage(spriteIndex);
        if (img == null)
          continue;
        g.drawRegion(img, 0, frame * Assets.getFrameHeight(spriteIndex), Assets.getFrameWidth(spriteIndex), Assets.getFrameHeight(spriteIndex) / frames * (frameIndex + 1), 0, p.x, p.y, 33);
      }

      break;
    }
  }

  /**
   * Shows sprite 30 just below the aim point.
   */
  private void drawHitMark()
  {
    Assets.drawSprite(targetX, targetY + 10, 30);
  }

  public final void update()
  {
    switch (kind)
    {
    case 14:
      elapsed += 1;
      for (int i = 0; i < particles.size(); i++)
      {
        Particle particle = (Particle)particles.get(i);
        // Phase 0 is falling. When age reaches the step count, the particle switches to phase 1
        // and may spawn a bouncing sprite if Distance.roll(4) returns 0.
        if (particle.phase == 0)
        {
          particle.update();
          if (particle.age >= particle.ageLimit)
          {
            particle.phase = 1;
            particle.age = 0;

            if (Distance.roll(4) == 0) {
              BouncingSprite bouncingSprite = new BouncingSprite(particle.x, particle.y, 24);
              Effects.addEffectActor(bouncingSprite);
            }
          }
        }
        else if (particle.phase == 1)
        {
          // Phase 1 lasts two updates before removal.
          particle.age += 1;
          if (particle.age >= 2)
          {
            particles.remove(particle);
            // Stepping back keeps the element that shifted into this slot from being skipped.
            i--;
          }
        }
      }

      // New waves spawn every update until elapsed reaches duration. After that the effect waits
      // until every particle is gone, then shows the numbers saved in scores.
      if (elapsed < duration)
      {
        startX = (Screen.x - Distance.randomRange(10, 20));
        spawnParticles();
      }
      else
      {
        if (particles.size() == 0)
        {
          for (int i = 0; i < targets.size(); i++)
          {
            GameObject target = (GameObject)targets.get(i);
            if (target != null) {
              Assets.drawSprite(target.x, target.y - target.getHeight() / 2, 30);
              GameMain.floatingText.add(new StringBuffer().append("-").append(scores[i]).toString(), 2, target.x, target.y - 35, -1, -2);
            }

          }
          done = true;
        }
      }
      break;
    }
    switch (mode)
    {
    case 0:
    case 1:
      frame = ((byte)(frame + 1));
      if (frame > Assets.getFrameCount(spriteIndex) - 1) frame = 0;
      // The aim is re-read each tick, 20 pixels above follow. If follow is gone, the effect ends
      // after this final move.
      if (follow != null)
      {
        targetX = ((short)follow.x);
        targetY = ((short)(follow.y - 20));

      }
      else
      {
        done = true;
      }
      dx = ((short)(targetX - x));
      dy = ((short)(targetY - y));
      angle = (short)MathUtil.atan2(dx, dy);
      // fixed-point step of 12 pixels along the current heading
      short vx = (short)(12 * MathUtil.cos(angle) >> 10);
      // With a heading of 0, vx is 12 and vy is 0, assuming the usual sine and cosine at 0.
      short vy = (short)(12 * MathUtil.sin(angle) >> 10);

      x += vx;
      y += vy;
      short diffX = (short)Math.abs(x - targetX);
      short diffY = (short)Math.abs(y - targetY);
      short reached = 0;
      short yReached = 0;
      // Arrival is either snapping on both axes or coming within 20 pixels. Either shows the "-N"
      // text, and with a live follow also the hit mark.
      int dist = Distance.distance(x, y, targetX, targetY);
      if (diffX <= vx) {
        x = targetX;
        reached = 1;
      }
      if (diffY <= vy) {
        y = targetY;
        yReached = 1;
      }
      if (((reached != 0) && (yReached != 0)) || (dist < 20))
      {
        done = true;
        GameMain.floatingText.add(new StringBuffer().append("-").append(scoreValue).toString(), 2, targetX, targetY - 15, -1, -2);
        if (follow != null)
        {
          drawHitMark();
          // follow.finish() is called only when camera.next(11) returns less than 12.
          if (GameScreen.camera.next(11) < 12) {
            follow.finish();
          }
        }
      }
      // A sprite index of -1 means nothing is drawn. Instead, a hostile effect of type 4 trails
      // the projectile every third tick.
      if ((spriteIndex == -1) && 

        (GameMain.tickCount % 3 == 0)) {
        Effects.addHostile(4, x, y + 3);
      }

      if (mode == 1) {
        Assets.drawSprite(x, y - 20, spriteIndex);
      }

      break;
    case 2:
      // Advances one path point per tick. With 8 points, the eighth update goes past the end,
      // clamps to the last point and finishes.
      if (pathIndex < pathX.length)
        pathIndex = ((short)(pathIndex + 1));
      if (pathIndex >= pathX.length)
      {
        pathIndex = ((short)(pathX.length - 1));
        // The last point is replaced with the exact target so the final frame lands on it.
        pathX[pathIndex] = targetX;
        pathY[pathIndex] = targetY;

        done = true;
        drawHitMark();
        if (follow != null) follow.finish();
        GameMain.floatingText.add(new StringBuffer().append("-").append(scoreValue).toString(), 2, targetX, targetY - 15, -1, -2);
      }
      break;
    case 3:
      elapsed += 1;
      for (int i = 0; i < particles.size(); i++)
      {
        Particle p = (Particle)particles.get(i);
        // The shake starts on the first tick, and only when there is at least one particle.
        if (elapsed == 1) {
          GameScreen.shakeFrames = 103;
        }
        p.age += 1;
      }

      if (elapsed >= duration) {
        done = true;
      }
      break;
    }
  }
}

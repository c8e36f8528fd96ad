/*
 * A companion or roaming creature driven by a per-tick state machine: it wanders near a home
 * point, follows its owner along recorded waypoints, returns when too far, waits, briefly
 * approaches the player, or attacks a target list handed over by onRoute. Its look is resolved on
 * each call by using typeId as a string key into Level.dataRegistry, whose first AnimationFrame
 * supplies the base image, the frame grid and the painting. tick or tickPreview updates
 * frameIndex, facing5 and flip, which draw then reads. Owner-driven moves step deathTimer pixels
 * per call, set from the owner's rank minus one.
 */
package game5;

import game5.code.main.MainCanvas;

public final class Pet extends Unit
{
  public static void clears()
  {
  }
  
  /**
   * Registers class number 48 and runs cinitclone when the class is first loaded.
   */
  static
  {
    Static.regClass(48);
    cinitclone();
  }
  
  public static void cinitclone()
  {
    new ObjectTable();
    byte[] values = new byte[6];
    values[0] = 2;
    values[1] = 1;
    values[3] = 2;
    values[5] = 1;
  }
  
  private byte state;
  /**
   * 1 while a wander walk is under way and 0 while pausing between walks; case 0 of tick switches
   * it.
   */
  private byte moving;
  private byte lastState;
  /**
   * Position of the most recently recorded waypoint; follow mode appends a new one once the owner
   * is more than 40 away from it.
   */
  private int lastWayX;
  private int lastWayY;
  private int targetX;
  /**
   * Counts wind-up ticks of an attack; on the seventh the hit is delivered and state becomes 4.
   */
  private int idleTicks;
  private int targetY;
  /**
   * Ticks since the last wander start or stop, compared with moveDelay, which is drawn once from
   * Random2.range(200, 250).
   */
  private int moveTimer;
  private int moveDelay;
  /**
   * Per-tick velocity applied whenever state is not 2; within tick only wander mode sets it and
   * wait mode zeroes it.
   */
  private int stepX;
  private int stepY;
  /**
   * Anchor for wandering and for arrival checks, copied from the owner's position on each tick
   * when there is an owner.
   */
  private int homeX;
  private int homeY;
  /**
   * Wander radius; twice this, 96 by default, is the distance that recalls the pet in owner mode
   * 0.
   */
  private int range;
  private int swayOffset;
  private int swaySpeed = 6;
  private int stepSize;
  private int typeId;
  /**
   * Reach at which the approach stops and the wind-up starts; 30 by default, replaced by onRoute.
   */
  private short chaseRange;
  /**
   * Passed to paintWithAnger; rises while a flying pet attacks and drains by 3 per tick otherwise,
   * never below 0.
   */
  private short anger;
  private byte frameTick;
  private byte animState2;
  /**
   * Chooses how each hit is shown and applied in attackTargets; set by onRoute.
   */
  private byte mode;
  /**
   * Queue of Sprite2 points dropped behind the owner; the head is the current goal and is removed
   * once the pet is within 10 of the goal.
   */
  private ItemList wayPoints = new ItemList("Pet wayPoint");
  private ItemList targets = new ItemList();
  /**
   * Parallel to targets: damages[i] is the amount shown or fired at targets.get(i).
   */
  private int[] damages;
  private Entity owner;
  /**
   * True while the pet is in reach and winding up; together with state 2 it selects animation
   * action 3.
   */
  private boolean chasing;
  /**
   * facing5 is the frame row, 1 when facing up, and flip is the mirror flag, 2 when facing right;
   * both are passed to painting.
   */
  private byte facing5 = 0;
  private byte flip = 0;
  private byte frameIndex;
  private int goalX;
  private int goalY;
  /**
   * Counts follow-mode ticks with an empty waypoint queue; once it passes 20 the pet goes back to
   * wandering.
   */
  private int waitCount;
  
  /**
   * Starts the pet on its owner's position and layer; deathTimer becomes rank minus one, so a rank
   * 5 owner gives a 4-pixel step per move.
   */
  public Pet(Entity paramEntity, int paramShort)
  {
    typeId = paramShort;
    owner = paramEntity;
    homeX = paramEntity.posX;
    homeY = paramEntity.posY;
    posX = paramEntity.posX;
    posY = paramEntity.posY;
    lastWayX = paramEntity.posX;
    lastWayY = paramEntity.posY;
    range = 48;
    facing = 0;
    stepSize = 4;
    deathTimer = ((short)(paramEntity.getRank() - 1));
    state = 0;
    moving = 0;
    animState2 = 0;
    chaseRange = 30;
    moveDelay = Random2.range(200, 250);
    type = 12;
    layer = paramEntity.layer;
  }
  
  /**
   * Creates an ownerless pet of the given type; with no owner, tick keeps it wandering and may
   * send it toward the player.
   */
  public Pet(int paramShort)
  {
    typeId = paramShort;
    facing = 0;
    state = 0;
    moving = 0;
    animState2 = 0;
    chaseRange = 30;
    moveDelay = Random2.range(200, 250);
    type = 12;
  }
  
  /**
   * Returns quietly when the type has no frames. The base image is drawn at the frame offset,
   * shifted up by height for a grounded pet that is not touching, and then paintWithAnger draws
   * the frame at posX, posY.
   */
  public final void draw(ScaledGraphics paramGraphics)
  {
    ItemList localItemList = new ItemList();
    Level localAlien;
    if ((localAlien = (Level)Level.dataRegistry.find(new StringBuffer().append(typeId).append("")
      .toString())) != null) {
      localItemList = localAlien.getFrames();
    }
    if (localItemList.size() == 0) {
      return;
    }
    try
    {
      AnimationFrame localAnimFrame = null;
      if ((localAnimFrame = (AnimationFrame)localItemList
        .get(0)) != null)
      {
        byte b1 = animState2;
        if ((state == 2) && (chasing)) {
          b1 = 3;
        }
        byte b2 = localAnimFrame.imageIndex;
        byte[] arrayOfByte = localAnimFrame.getOffset(localAnimFrame.getFrame(frameIndex, b1, facing5));
        if (isFlying())
        {
          if (isNotFrozen())
          {
            int i = posX + arrayOfByte[0];
            int j = posY + arrayOfByte[1];
            paramGraphics.drawImage(GameState.images[b2], i, j, 0);
          }
        }
        else if ((!touching) && (isNotFrozen()))
        {
          int k = posX + arrayOfByte[0];
          int m = posY - height + arrayOfByte[1];
          paramGraphics.drawImage(GameState.images[b2], k, m, 0);
        }
        paintEffectsOver(paramGraphics, getStance());
        Level localAlien1;
        if ((localAlien1 = (Level)Level.dataRegistry.find(new StringBuffer().append(typeId).append("")
          .toString())) != null)
        {
          // Caches the frame size in barWidth and spriteHeight the first time either is zero.
          if ((barWidth == 0) || (spriteHeight == 0))
          {
            barWidth = localAnimFrame.getWidth();
            spriteHeight = localAnimFrame.getHeight();
          }
          localAnimFrame.paintWithAnger(paramGraphics, localAnimFrame.getFrame(frameIndex, b1, facing5), 
            posX, posY, flip, localAlien1.getSheet(), anger);
        }
      }
    }
    catch (Exception localException)
    {
      return;
    }
    paintEffects(paramGraphics, getStance());
  }
  
  /**
   * Same as the other draw but at the given x and y, painting through paint with the flying flag
   * instead of anger; here paintEffects sits inside the try, so an exception skips it too.
   */
  public final void draw(ScaledGraphics paramGraphics, int paramGraphics_2_, int paramInt2)
  {
    ItemList localItemList = new ItemList();
    Level localAlien;
    if ((localAlien = (Level)Level.dataRegistry.find(new StringBuffer().append(typeId).append("")
      .toString())) != null) {
      localItemList = localAlien.getFrames();
    }
    if (localItemList.size() == 0) {
      return;
    }
    try
    {
      AnimationFrame localAnimFrame = null;
      if ((localAnimFrame = (AnimationFrame)localItemList
        .get(0)) != null)
      {
        byte b1 = animState2;
        if ((state == 2) && (chasing)) {
          b1 = 3;
        }
        byte b2 = localAnimFrame.imageIndex;
        byte[] arrayOfByte = localAnimFrame.getOffset(localAnimFrame.getFrame(frameIndex, b1, facing5));
        if (isFlying())
        {
          if (isNotFrozen())
          {
            int i = paramGraphics_2_ + arrayOfByte[0];
            int j = paramInt2 + arrayOfByte[1];
            paramGraphics.drawImage(GameState.images[b2], i, j, 0);
          }
        }
        else if ((!touching) && (isNotFrozen()))
        {
          int k = paramGraphics_2_ + arrayOfByte[0];
          int m = paramInt2 - height + arrayOfByte[1];
          paramGraphics.drawImage(GameState.images[b2], k, m, 0);
        }
        paintEffectsOver(paramGraphics, getStance());
        Level localAlien1;
        if ((localAlien1 = (Level)Level.dataRegistry.find(new StringBuffer().append(typeId).append("")
          .toString())) != null)
        {
          if ((barWidth == 0) || (spriteHeight == 0))
          {
            barWidth = localAnimFrame.getWidth();
            spriteHeight = localAnimFrame.getHeight();
          }
          localAnimFrame.paint(paramGraphics, localAnimFrame.getFrame(frameIndex, b1, facing5), 
            paramGraphics_2_, paramInt2, flip, localAlien1.getSheet(), isFlying());
        }
      }
      paintEffects(paramGraphics, getStance());
    }
    catch (Exception localException) {}
  }
  
  /**
   * A pet counts as flying when its first frame has baseY of -5 or less, so -8 flies and -4 does
   * not.
   */
  private boolean isFlying()
  {
    ItemList localItemList = new ItemList();
    Level localAlien;
    if ((localAlien = (Level)Level.dataRegistry.find(new StringBuffer().append(typeId).append("")
      .toString())) != null) {
      localItemList = localAlien.getFrames();
    }
    AnimationFrame localAnimFrame;
    if (((localAnimFrame = (AnimationFrame)localItemList.get(0)) != null) && (localAnimFrame.baseY <= -5)) {
      return true;
    }
    return false;
  }
  
  /**
   * For facings 2 and 3 the row comes from comparing posY with the given y, 1 when the point is
   * above; facing 3 also mirrors, and facings 0 and 1 force rows 0 and 1.
   */
  private void updateFacing(int paramInt1, int paramInt2)
  {
    facing5 = ((byte)(posY > paramInt2 ? 1 : 0));
    flip = ((byte)(posX - paramInt1 > 0 ? 0 : 2));
    flip = 0;
    if (facing == 3)
    {
      flip = 2;
      return;
    }
    if (facing != 2)
    {
      if (facing == 0)
      {
        facing5 = 0;
        return;
      }
      if (facing == 1) {
        facing5 = 1;
      }
    }
  }
  
  /**
   * Moves deathTimer pixels along one axis per call, x first, snapping an axis that is within a
   * step. With step 3, pet at (10, 20) and goal (12, 30): x snaps to 12, then y moves to 23 with
   * facing 0.
   */
  private void moveTowardGoal()
  {
    int i = Math.abs(posX - goalX);
    int j = Math.abs(posY - goalY);
    if (i <= deathTimer) {
      posX = ((short)goalX);
    }
    if (j < deathTimer) {
      posY = ((short)goalY);
    }
    if (posX < goalX)
    {
      posX += deathTimer;
      facing = 3;
    }
    else if (posX > goalX)
    {
      posX -= deathTimer;
      facing = 2;
    }
    else if (posY > goalY)
    {
      posY -= deathTimer;
      facing = 1;
    }
    else if (posY < goalY)
    {
      facing = 0;
      posY += deathTimer;
    }
    // Rows for facings 2 and 3 follow stepY here rather than the goal.
    facing5 = ((byte)(stepY > 0 ? 1 : 0));
    flip = ((byte)(stepX > 0 ? 0 : 2));
    flip = 0;
    if (facing == 3)
    {
      flip = 2;
    }
    else if (facing != 2)
    {
      if (facing == 0)
      {
        facing5 = 0;
      }
      else if (facing == 1)
      {
        facing5 = 1;
      }
    }
    // swing from side to side while the owner is in weight class 0 or 1
    if ((state != 3) && (owner != null) && ((owner.getWeight() == 1) || (owner.getWeight() == 0)))
    {
      swayOffset += swaySpeed;
      if (swaySpeed > 0) {
        facing = 3;
      }
      if (swaySpeed < 0) {
        facing = 2;
      }
      // With swaySpeed 6 the offset climbs to 42, where 42 + 6 reaches 48, then falls to -48
      // before turning again.
      if (((swayOffset + swaySpeed >= 48) && (swaySpeed > 0)) || (
        (swayOffset + swaySpeed < -48) && (swaySpeed < 0))) {
        swaySpeed = (-swaySpeed);
      }
    }
  }
  
  /**
   * Handles state 2: approaches targets.get(0) until within chaseRange, winds up for 7 ticks,
   * resolves each non-null target by mode and then switches to state 4. With no target list it
   * only waits out those ticks.
   */
  private void attackTargets()
  {
    if ((targets != null) && (targets.size() > 0))
    {
      Entity localEntity;
      if ((localEntity = (Entity)targets.get(0)) == null)
      {
        state = 1;
        return;
      }
      // Approaches only while farther than chaseRange, not yet winding up, and the target has
      // energy left; otherwise the wind-up starts at once.
      if (
        (Rng.distance(posX + deathTimer, posY + deathTimer, localEntity.posX, localEntity.posY) > chaseRange) && (!chasing) && (localEntity.getEnergy() > 0))
      {
        goalX = localEntity.posX;
        goalY = localEntity.posY;
        updateFacing(goalX, goalY);
        moveTowardGoal();
        animState2 = 2;
        // Anger climbs by 1 per approach tick up to 40, then by 10 per wind-up tick while under
        // 50; from 0, a wind-up reaches 50 after five ticks.
        if ((anger < 40) && (isFlying())) {
          anger = (short)(anger + 1);
        }
      }
      else
      {
        chasing = true;
      }
      if (chasing)
      {
        if ((anger < 50) && (isFlying())) {
          anger = (short)(anger + 10);
        }
        idleTicks += 1;
        if (idleTicks > 6)
        {
          idleTicks = 0;
          chasing = false;
          state = 4;
          int i = 0;
          // damages is read with the same index, so it needs at least as many entries as targets.
          for (i = 0; i < targets.size(); i++) {
            if ((localEntity = (Entity)targets.get(i)) != null) {
              switch (mode)
              {
              case 0: 
                // The final argument is -1 when the pet is right of the target, otherwise 1.
                MainCanvas.popup.showTextDirected(new StringBuffer().append("- ").append(
                  damages[i]).toString(), 2, localEntity.posX, localEntity.posY, 1, -2, posX > localEntity.posX ? -1 : 1);
                EffectList.showEffect(135, localEntity.posX, localEntity.posY);
                break;
              case 1: 
                MainCanvas.popup.showTextDirected(new StringBuffer().append("- ").append(
                  damages[i]).toString(), 2, localEntity.posX, localEntity.posY, 1, -2, posX > localEntity.posX ? -1 : 1);
                EffectList.showEffect(135, localEntity.posX, localEntity.posY);
                // Mode 1 is mode 0 plus a GameState.strike on the target.
                GameState.strike(this, localEntity, 0);
                break;
              case 2: 
                // Mode 2 fires projectile kind 20 from the pet's position carrying damages[i],
                // with no popup.
                GameState.fireProjectile(20, this, localEntity, posX, posY, damages[i], -1);
                break;
              case 3: 
                // Mode 3 adds the ring and effect 120 at the pet only once, for the first target.
                if (i == 0)
                {
                  ParticleRing localParticleRing1;
                  EffectList.addDrawable(localParticleRing1 = new ParticleRing(posX, posY));
                  EffectList.showEffect(120, posX, posY);
                }
                MainCanvas.popup.showTextDirected(new StringBuffer().append("- ").append(
                  damages[i]).toString(), 2, localEntity.posX, localEntity.posY, 1, -2, posX > localEntity.posX ? -1 : 1);
                EffectList.showEffect(135, localEntity.posX, localEntity.posY);
                break;
              case 4: 
                // Mode 4 hands the damage to a RisingEffect instead of a popup; mode 5 adds a
                // Bubble plus the popup.
                RisingEffect localRisingEffect1 = new RisingEffect(localEntity, damages[i]);
                EffectList.draws.add(localRisingEffect1);
                break;
              case 5: 
                Bubble localBubble1 = new Bubble(localEntity, 3);
                EffectList.draws.add(localBubble1);
                MainCanvas.popup.showTextDirected(new StringBuffer().append("- ").append(
                  damages[i]).toString(), 2, localEntity.posX, localEntity.posY, 1, -2, posX > localEntity.posX ? -1 : 1);
                break;
              case 6: 
                // Mode 6 draws one beam, to the first target only, and shows numbers on all of
                // them.
                if (i == 0)
                {
                  MainCanvas.popup.showBeam(this, localEntity, 4, 52);
                  EffectList.showEffect(135, localEntity.posX, localEntity.posY);
                }
                MainCanvas.popup.showTextDirected(new StringBuffer().append("- ").append(
                  damages[i]).toString(), 2, localEntity.posX, localEntity.posY, 1, -2, posX > localEntity.posX ? -1 : 1);
                break;
              default: 
                break;
              }
            }
          }
        }
      }
    }
    else
    {
      idleTicks += 1;
      chasing = true;
      if (idleTicks > 6)
      {
        idleTicks = 0;
        chasing = false;
        state = 4;
      }
    }
  }
  
  /**
   * Steps frameIndex through the current action's frames and wraps, so with 4 frames index 3
   * becomes 0; action and row are chosen as in draw.
   */
  private void advanceFrame()
  {
    ItemList localItemList = new ItemList();
    Level localAlien;
    if ((localAlien = (Level)Level.dataRegistry.find(new StringBuffer().append(typeId).append("")
      .toString())) != null) {
      localItemList = localAlien.getFrames();
    }
    Object localObject = null;
    if (localItemList.size() > 0)
    {
      localObject = (AnimationFrame)localItemList.get(0);
      byte b = animState2;
      if ((state == 2) && (chasing)) {
        b = 3;
      }
      int j = ((AnimationFrame)localObject).getAction(b, facing5).frames.length;
      frameIndex = ((byte)((frameIndex + 1) % j));
    }
  }
  
  /**
   * A reduced tick with no owner tracking: every 200th MainCanvas tick forces state 2, after which
   * each call runs attackTargets and velocity stops being applied.
   */
  public final void tickPreview()
  {
    // frameTick cycles 0, 1, 2, advancing on every other canvas tick.
    if (MainCanvas.tickCount % 2 == 0) {
      frameTick = ((byte)((frameTick + 1) % 3));
    }
    if (state != 2)
    {
      posX += stepX;
      posY += stepY;
    }
    advanceFrame();
    if (MainCanvas.tickCount % 200 == 0) {
      state = 2;
    }
    if (state == 2) {
      attackTargets();
    }
  }
  
  /**
   * Drains anger outside the wind-up, applies velocity unless attacking, advances the animation,
   * refreshes home and target from the owner, then dispatches on state; any exception ends the
   * tick silently.
   */
  public final void tick()
  {
    try
    {
      if ((!chasing) && (anger > 0))
      {
        anger = (short)(anger - 3);
        if (anger < 0) {
          anger = 0;
        }
      }
      if (MainCanvas.tickCount % 2 == 0) {
        frameTick = ((byte)((frameTick + 1) % 3));
      }
      if (state != 2)
      {
        posX += stepX;
        posY += stepY;
      }
      advanceFrame();
      if (owner != null)
      {
        // Drops the head waypoint when within 10 of the goal set by the previous move.
        if (Rng.distance(posX, posY, goalX, goalY) <= 10) {
          wayPoints.removeAt(0);
        }
        homeX = owner.posX;
        homeY = owner.posY;
        targetX = owner.posX;
        targetY = owner.posY;
      }
      moveTimer += 1;
      // state: 0 wander, 1 follow waypoints, 2 attack, 3 return to owner, 4 wait, 6 approach the player
      switch (state)
      {
      case 0: 
        stepSize = 1;
        if (moving == 1)
        {
          // A walk ends on timeout, on a 1-in-16 chance per tick, or when the next step would
          // reach range from home.
          if ((moveTimer > moveDelay) || (Random2.nextInt(16) == 0) || (
            Rng.distance(posX + stepX, posY + stepY, homeX, homeY) >= range))
          {
            moveTimer = 0;
            moving = 0;
            animState2 = 0;
            stepX = 0;
            stepY = 0;
          }
        }
        else if (moving == 0)
        {
          stepX = 0;
          stepY = 0;
          // A pause ends after half of moveDelay or on a 1-in-12 chance. A random facing picks the
          // main axis, and a sideways drift from nextSigned(3) larger than 1 costs one from the
          // main speed, so stepSize 1 becomes 0.
          if ((moveTimer > moveDelay / 2) || (Random2.nextInt(12) == 0))
          {
            moveTimer = 0;
            moving = 1;
            animState2 = 2;
            facing = ((short)Random2.nextInt(4));
            int i1 = stepSize;
            int i2;
            if (Rng.abs(i2 = Random2.nextSigned(3)) > 1) {
              i1--;
            }
            switch (facing)
            {
            case 0: 
              stepY = i1;
              stepX = i2;
              break;
            case 1: 
              stepY = (-i1);
              stepX = i2;
              break;
            case 2: 
              stepY = i2;
              stepX = (-i1);
              break;
            case 3: 
              stepY = i2;
              stepX = i1;
              break;
            default: 
              break;
            }
            // One time in three, a walk with no horizontal part has its velocity zeroed, so the
            // pet stands until the walk ends.
            if ((stepX == 0) && (Random2.nextInt(3) == 0))
            {
              moveTimer = 0;
              state = 0;
              stepX = 0;
              stepY = 0;
              animState2 = 0;
            }
            // Horizontal facing is then forced from stepX, so a zero stepX faces left.
            if (stepX > 0) {
              facing = 3;
            } else {
              facing = 2;
            }
            facing5 = ((byte)(stepY > 0 ? 1 : 0));
            flip = ((byte)(stepX > 0 ? 0 : 2));
            flip = 0;
            if (facing == 3)
            {
              flip = 2;
            }
            else if (facing != 2)
            {
              if (facing == 0)
              {
                facing5 = 0;
              }
              else if (facing == 1)
              {
                facing5 = 1;
              }
            }
            animState2 = 2;
          }
        }
        if (owner != null)
        {
          // Owner mode 1 switches to following beyond 40 from the owner; mode 0 recalls the pet
          // beyond twice range.
          if ((owner.getMode() == 1) && (Rng.distance(posX, posY, targetX, targetY) > 40)) {
            state = 1;
          }
          if ((owner.getMode() == 0) && (Rng.distance(posX, posY, targetX, targetY) > range << 1)) {
            state = 3;
          }
        }
        else
        {
          int i1;
          // An ownerless pet between 41 and 79 from the player has a 1-in-6 chance per tick to
          // approach.
          if (((i1 = Rng.distance(posX, posY, GameState.player.posX, GameState.player.posY)) < 80) && (i1 > 40) && (Random2.nextInt(6) == 0)) {
            state = 6;
          }
        }
        break;
      case 1: 
        animState2 = 2;
        stepSize = owner.getRank();
        moving = 1;
        if (wayPoints.size() <= 0)
        {
          waitCount += 1;
          if (waitCount > 20) {
            state = 0;
          }
        }
        // A new waypoint is added whenever the owner is over 40 from the last one; otherwise,
        // being within 40 of home clears the queue and waits.
        if (Rng.distance(lastWayX, lastWayY, targetX, targetY) > 40)
        {
          Sprite2 localSprite2 = new Sprite2(targetX, targetY);
          lastWayX = targetX;
          lastWayY = targetY;
          wayPoints.add(localSprite2);
        }
        else if (Rng.distance(posX, posY, homeX, homeY) < 40)
        {
          wayPoints.clear();
          state = 4;
        }
        if (wayPoints.get(0) != null)
        {
          goalX = ((Sprite2)wayPoints.get(0)).x;
          goalY = ((Sprite2)wayPoints.get(0)).y;
          updateFacing(goalX, goalY);
          moveTowardGoal();
        }
        break;
      case 2: 
        attackTargets();
        break;
      // Heads straight for the owner and resumes wandering within 40 of home unless the owner's
      // mode is 2.
      case 3: 
        stepSize = owner.getRank();
        goalX = owner.posX;
        goalY = owner.posY;
        updateFacing(goalX, goalY);
        moveTowardGoal();
        if ((Rng.distance(posX, posY, homeX, homeY) < 40) && (owner.getMode() != 2)) {
          state = 0;
        }
        animState2 = 2;
        break;
      case 4: 
        animState2 = 0;
        stepX = 0;
        stepY = 0;
        moving = 1;
        if (owner != null) {
          // Owner mode 0 or 2 resumes wandering, and mode 1 resumes following once the owner is
          // over 40 away.
          if ((owner.getMode() == 0) || (owner.getMode() == 2))
          {
            wayPoints.clear();
            state = 0;
          }
          else if ((owner.getMode() == 1) && (Rng.distance(posX, posY, homeX, homeY) > 40))
          {
            wayPoints.clear();
            state = 1;
          }
        } else {
          state = 0;
        }
        break;
      case 6: 
        stepSize = 3;
        // state becomes 0 before the move, so the approach lasts one tick and the pet then goes
        // back to wandering.
        state = 0;
        goalX = GameState.player.posX;
        goalY = GameState.player.posY;
        moveTowardGoal();
        if (Rng.distance(posX, posY, goalX, goalY) < 40) {
          state = 0;
        }
        break;
      default: 
        break;
      }
      if (state == lastState) {
        return;
      }
      lastState = state;
    }
    catch (Exception localException) {}
  }
  
  public final boolean canMove()
  {
    return false;
  }
  
  /**
   * Starts an attack with whatever targets and damages the pet already holds.
   */
  public final void onSelect(ItemList paramItemList, int paramInt)
  {
    state = 2;
  }
  
  /**
   * Changes typeId, not the layer, so the next draw and tick look up a different animation entry.
   */
  public final void setLayer(short paramShort)
  {
    typeId = paramShort;
  }
  
  /**
   * Arms an attack: mode picks the hit style, targets and damages are parallel, and the short sets
   * the reach where the wind-up starts.
   */
  public final void onRoute(byte paramByte, ItemList paramItemList, int[] paramArrayOfInt, short paramShort)
  {
    chaseRange = paramShort;
    mode = paramByte;
    targets = paramItemList;
    damages = paramArrayOfInt;
    state = 2;
    anger = 0;
  }
  
  public final boolean isReady()
  {
    // Reads owner without a check, so it needs a pet that has an owner.
    if (owner.layer == GameState.player.layer) {
      return true;
    }
    return false;
  }
  
  public final int getGroup()
  {
    return typeId;
  }
}

/*
 * Unit that follows an owner entity or, without one, wanders and now and then moves toward the
 * player. update runs a state machine over the state field, with moveTowardGoal and faceToward
 * shared by the moving states and chaseTarget used by the attack state. onRecord or placeIn switch
 * it into attacking, and chaseTarget applies the stored effect to each target before the pet
 * rests. Drawing in drawAt and render, and frame stepping in advanceFrame, look up the sprite's
 * frames in Cache.dataRegistry under spriteId as a string and use the first frame as the template.
 */
package game7;

import game7.code.main.GameCanvas;

public final class Pet extends Unit2
{
 /**
  * Action passed to getFrameId: set to 0 when stopped and 2 when moving; drawing and advanceFrame
  * use 3 instead while attacking in state 2.
  */
 private byte pose;
 /**
  * Row passed to getFrameId, either 0 or 1; facing 0 forces 0 and facing 1 forces 1.
  */
 private byte animRow = 0;
 /**
  * Behaviour state read by update: 0 wander near home, 1 follow the owner's trail of waypoints, 2
  * attack targets, 3 head straight for the owner, 4 rest, 6 step toward the player.
  */
 private byte state;
 private byte lastState;
 
 /**
  * Counts ticks of the current attack; the hit lands when it passes 6, which is the seventh tick.
  */
 private int attackTicks; 

 private int offsetX;
 
 /**
  * Trail of owner positions, one dropped each time the owner gets 40 pixels from the last one in
  * state 1; the pet steers to the head entry and drops it once within 10 pixels.
  */
 private ObjectList wayPoint = new ObjectList("Pet wayPoint");
 /**
  * Counts state-1 ticks with an empty trail; nothing resets it, so after 21 such ticks any later
  * empty tick goes straight back to state 0.
  */
 private int waitCount;
 /**
  * True from the moment chaseTarget is in range until the hit lands; while true, alertLevel does
  * not decay and drawing uses action 3.
  */
 private boolean attacking;
 
 /**
  * Attack data stored by onRecord: linkType picks the effect, linkValues[i] is the amount shown or
  * passed on for targets[i], and attackRange is the distance at which the approach stops.
  */
 private ObjectList targets = new ObjectList();
 private byte linkType;
 
 private short attackRange;
 private int[] linkValues;
 
 /**
  * Wander radius around home in state 0; twice this value (96 with the owner constructor's 48) is
  * how far from the owner state 0 allows before switching to state 3 when the owner's getCharges
  * is 0.
  */
 private int distFromHome;
 private Entity owner;
 
 /**
  * With an owner, home and owner coordinates are both refreshed from the owner on every update, so
  * they stay equal.
  */
 private int homeX;
 private int homeY;
 private int speed;
 /**
  * Per-tick displacement used for wandering; update and update5 apply it in every state except 2.
  */
 private int stepX;
 private int stepY;
 private int spriteId;
 /**
  * Point moveTowardGoal heads for: a waypoint, the owner, the first target or the player,
  * depending on the state.
  */
 private int goalX;
 private int goalY;
 private int ownerX;
 private int ownerY;
 /**
  * Owner position where the last waypoint was dropped; it starts at the owner's spawn point.
  */
 private int lastWaypointX;
 private int lastWaypointY;
 private byte animFrame;
 private byte flip = 0;
 /**
  * Cycles 0, 1, 2, advancing on each update or update5 call where frameCounter is even.
  */
 private byte hitPhase;
 /**
  * Grows while chasing, but only for airborne sprites, and render passes it to frame.draw; update
  * lowers it by 3 per tick when not attacking, with a floor of 0.
  */
 private short alertLevel;

 /**
  * Ticks since the last wander decision, compared with aiMaxCounter or half of it in state 0.
  */
 private int aiCounter;
 private int aiMaxCounter;

 /**
  * Sway step in pixels used by moveTowardGoal; its sign flips at the sway limits.
  */
 private int moveOffsetX = 6;
 private byte walkMode;

  static
  {
    Static.regClass(48);
    cinitclone();
  }

  public static void cinitclone()
  {
    new ObjectMap();
    byte[] values = new byte[] {2, 1, 0, 2, 0, 1};
  }

  /**
   * Starts at the owner's position, with home and the last-waypoint mark also there. It moves one
   * unit slower than the owner and joins the owner's group, and aiMaxCounter is drawn between 200
   * and 250.
   */
  public Pet(Entity owner, int spriteId)
  {
    this.spriteId = spriteId;
    this.owner = owner;
    this.homeX = owner.x;
    this.homeY = owner.y;
    this.x = owner.x;
    this.y = owner.y;
    this.lastWaypointX = owner.x;
    this.lastWaypointY = owner.y;
    this.distFromHome = 48;
    this.facing = 0;
    this.speed = 4;
    this.moveSpeed = (short)(owner.getMoveSpeed() - 1);
    this.state = 0;
    this.walkMode = 0;
    this.pose = 0;
    this.attackRange = 30;
    this.aiMaxCounter = Random2.range(200, 250);
    this.layer = 12;
    this.groupId = owner.groupId;
  }

  /**
   * Ownerless pet; owner stays null, so state 1 keeps its speed and state 3 is never entered.
   */
  public Pet(int spriteId)
  {
    this.spriteId = spriteId;
    this.facing = 0;
    this.state = 0;
    this.walkMode = 0;
    this.pose = 0;
    this.attackRange = 30;
    this.aiMaxCounter = Random2.range(200, 250);
    this.layer = 12;
  }

  /**
   * Draws at baseX and baseY rather than at the pet's own position; unlike render, it passes
   * isAirborne() instead of alertLevel as frame.draw's last argument.
   */
  public final void drawAt(ScaledGraphics graphics, int baseX, int baseY)
  {
    ObjectList frames = new ObjectList();
    Cache cache;

    if((cache = (Cache)Cache.dataRegistry.get(String.valueOf(this.spriteId))) != null)
    {
      frames = cache.getFrames();
    }

    // With no cached frames, nothing is drawn.
    if(frames.size() == 0)
    {
      return;
    }

    try
    {
      Frame frame = (Frame)frames.elementAt(0);
      byte imageIndex = 0;
      byte action;

      if(frame != null)
      {
        action = this.pose;
        if(this.state == 2 && this.attacking)
        {
          action = 3;
        }

        imageIndex = frame.shadowFrame;
        byte[] offsets = frame.getFrameOffset(frame.getFrameId(this.animFrame, action, this.animRow));

        // The bImgs image chosen by frame.shadowFrame is drawn without bounceHeight for airborne
        // sprites. Grounded ones raise it by bounceHeight and skip it in water, and both cases
        // need isNotBurning().
        if(this.isAirborne())
        {
          if(this.isNotBurning())
          {
            int drawX = baseX + offsets[0];
            int drawY = baseY + offsets[1];
            graphics.drawImage(GameScreen.bImgs[imageIndex], drawX, drawY, 0);
          }
        }
        else if(!this.inWater && this.isNotBurning())
        {
          int drawX = baseX + offsets[0];
          int drawY = baseY + -this.bounceHeight + offsets[1];
          graphics.drawImage(GameScreen.bImgs[imageIndex], drawX, drawY, 0);
        }

        this.drawEffectsFront(graphics, this.getArmor());
        Cache frameCache;

        if((frameCache = (Cache)Cache.dataRegistry.get(String.valueOf(this.spriteId))) != null)
        {
          // barWidth and height are filled from the first frame only once, when either is still 0.
          if(this.barWidth == 0 || this.height == 0)
          {
            this.barWidth = frame.getWidth();
            this.height = frame.getHeight();
          }

          frame.draw(graphics, frame.getFrameId(this.animFrame, action, this.animRow), baseX, baseY, this.flip, frameCache.getSheet(), this.isAirborne());
        }
      }

      this.drawEffectsBack(graphics, this.getArmor());
      return;
    }
    catch(Exception e)
    {
      return;
    }
  }

  /**
   * Follows the same sequence as drawAt but at the pet's own x and y, passing alertLevel as
   * frame.draw's last argument.
   */
  public final void render(ScaledGraphics graphics)
  {
    ObjectList frames = new ObjectList();
    Cache cache;

    if((cache = (Cache)Cache.dataRegistry.get(String.valueOf(this.spriteId))) != null)
    {
      frames = cache.getFrames();
    }

    if(frames.size() == 0)
    {
      return;
    }

    try
    {
      Frame frame = (Frame)frames.elementAt(0);
      byte imageIndex = 0;
      byte action;

      if(frame != null)
      {
        action = this.pose;
        if(this.state == 2 && this.attacking)
        {
          action = 3;
        }

        imageIndex = frame.shadowFrame;
        byte[] offsets = frame.getFrameOffset(frame.getFrameId(this.animFrame, action, this.animRow));

        if(this.isAirborne())
        {
          if(this.isNotBurning())
          {
            graphics.drawImage(GameScreen.bImgs[imageIndex], this.x + offsets[0], this.y + offsets[1], 0);
          }
        }
        else if(!this.inWater && this.isNotBurning())
        {
          graphics.drawImage(GameScreen.bImgs[imageIndex], this.x + offsets[0], this.y + -this.bounceHeight + offsets[1], 0);
        }

        this.drawEffectsFront(graphics, this.getArmor());
        Cache frameCache;

        if((frameCache = (Cache)Cache.dataRegistry.get(String.valueOf(this.spriteId))) != null)
        {
          if(this.barWidth == 0 || this.height == 0)
          {
            this.barWidth = frame.getWidth();
            this.height = frame.getHeight();
          }

          frame.draw(graphics, frame.getFrameId(this.animFrame, action, this.animRow), this.x, this.y, this.flip, frameCache.getSheet(), this.alertLevel);
        }
      }

      this.drawEffectsBack(graphics, this.getArmor());
      return;
    }
    catch(Exception e)
    {
      return;
    }
  }

  /**
   * True when the first cached frame's layer is -5 or lower; shadow placement and alertLevel
   * growth in chaseTarget depend on it.
   */
  private boolean isAirborne()
  {
    ObjectList frames = new ObjectList();
    Cache cache;

    if((cache = (Cache)Cache.dataRegistry.get(String.valueOf(this.spriteId))) != null)
    {
      frames = cache.getFrames();
    }

    Frame frame;

    if((frame = (Frame)frames.elementAt(0)) != null && frame.layer <= -5)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Sets animRow to 1 when the target has a smaller y, then adjusts from facing: flip ends at 2
   * only for facing 3, facing 0 and 1 force rows 0 and 1, and facing 2 and 3 keep the row from the
   * target's y.
   */
  private void faceToward(int targetX, int targetY)
  {
    this.animRow = (byte)(this.y > targetY? 1 : 0);
    this.flip = (byte)(this.x - targetX > 0? 0 : 2);
    this.flip = 0;
    if(this.facing == 3)
    {
      this.flip = 2;
    }
    else if(this.facing == 2)
    {
      ;
    }
    else if(this.facing == 0)
    {
      this.animRow = 0;
    }
    else if(this.facing == 1)
    {
      this.animRow = 1;
    }
  }

  private void moveTowardGoal()
  {
    int dx = Math.abs(this.x - this.goalX);
    int dy = Math.abs(this.y - this.goalY);
    if(dx <= this.moveSpeed)
    {
      this.x = (short)this.goalX;
    }

    if(dy < this.moveSpeed)
    {
      this.y = (short)this.goalY;
    }

    // x is closed before y, giving an L-shaped path: from (0,0) toward (10,3) with moveSpeed 4,
    // the first call snaps y to 3 and moves x to 4, the next moves x to 8, and the third snaps x
    // to 10.
    if(this.x < this.goalX)
    {
      this.facing = 3;
      this.x += this.moveSpeed;
    }
    else if(this.x > this.goalX)
    {
      this.facing = 2;
      this.x -= this.moveSpeed;
    }
    else if(this.y > this.goalY)
    {
      this.facing = 1;
      this.y -= this.moveSpeed;
    }
    else if(this.y < this.goalY)
    {
      this.facing = 0;
      this.y += this.moveSpeed;
    }

    // Row and flip are first taken from the wander steps, then overridden from facing in the same
    // way as faceToward.
    this.animRow = (byte)(this.stepY > 0? 1 : 0);
    this.flip = (byte)(this.stepX > 0? 0 : 2);
    this.flip = 0;
    if(this.facing == 3)
    {
      this.flip = 2;
    }
    else if(this.facing == 2)
    {
      ;
    }
    else if(this.facing == 0)
    {
      this.animRow = 0;
    }
    else if(this.facing == 1)
    {
      this.animRow = 1;
    }

    // sway back and forth within 48 pixels
    if(this.state != 3 && this.owner != null && (this.owner.getMaxHp() == 1 || this.owner.getMaxHp() == 0))
    {
      // Only runs outside state 3, for an owner whose getMaxHp is 0 or 1; facing then follows the
      // sway direction and replaces the axis facing set above.
      this.offsetX += this.moveOffsetX;
      if(this.moveOffsetX > 0)
      {
        this.facing = 3;
      }

      if(this.moveOffsetX < 0)
      {
        this.facing = 2;
      }

      // With a step of 6 from 0, offsetX climbs to 42, where 42 + 6 reaches 48 and the step turns
      // negative; it then falls to -48 before turning back.
      if(this.offsetX + this.moveOffsetX >= 48 && this.moveOffsetX > 0 || this.offsetX + this.moveOffsetX < -48 && this.moveOffsetX < 0)
      {
        this.moveOffsetX = -this.moveOffsetX;
      }
    }
  }

  /**
   * Approaches the first target until within attackRange, then holds the attack pose for seven
   * ticks before applying the hit to every target and resting in state 4.
   */
  private void chaseTarget()
  {
    if(this.targets != null && this.targets.size() > 0)
    {
      Entity first;
      // A null first target abandons the attack and switches to state 1.
      if((first = (Entity)this.targets.elementAt(0)) == null)
      {
        this.state = 1;
        return;
      }

      // Distance is measured from the pet's position shifted by moveSpeed on both axes. A target
      // within attackRange, or one with no lives left, starts the attack at once.
      if(Geometry.distance(this.x + this.moveSpeed, this.y + this.moveSpeed, first.x, first.y) > this.attackRange && !this.attacking && first.getLives() > 0)
      {
        this.goalX = first.x;
        this.goalY = first.y;
        this.faceToward(this.goalX, this.goalY);
        this.moveTowardGoal();
        this.pose = 2;
        // While approaching, airborne sprites raise alertLevel by 1 per tick up to 40.
        if(this.alertLevel < 40 && this.isAirborne())
        {
          ++this.alertLevel;
        }
      }
      else
      {
        this.attacking = true;
      }

      if(this.attacking)
      {
        // Each attack tick adds 10 while alertLevel is below 50, so an airborne sprite ends up
        // between 50 and 59.
        if(this.alertLevel < 50 && this.isAirborne())
        {
          this.alertLevel += 10;
        }

        // Pre-increment: ticks 1 to 6 hold the pose, and the seventh applies the hit and resets
        // the counter.
        if(++this.attackTicks > 6)
        {
          this.attackTicks = 0;
          this.attacking = false;
          this.state = 4;

          // linkValues is indexed in step with targets, so it needs at least as many entries as there
          // are targets.
          for(int i = 0; i < this.targets.size(); ++i)
          {
            Entity target;

            if((target = (Entity)this.targets.elementAt(i)) != null)
            {
              // linkType selects the effect, and any value outside 0 to 6 adds nothing; the last
              // message argument is -1 when the pet is to the right of the target, otherwise 1.
              switch(this.linkType)
              {
              case 0:
              {
            	  GameCanvas.mainScreen.addScrollingMessage("- " + this.linkValues[i], 2, target.x, target.y, 1, -2, this.x > target.x? -1 : 1);
            	  EffectList.addForeEffect(135, target.x, target.y);
            	  break;
              }
              case 1:
              	GameCanvas.mainScreen.addScrollingMessage("- " + this.linkValues[i], 2, target.x, target.y, 1, -2, this.x > target.x? -1 : 1);
              	EffectList.addForeEffect(135, target.x, target.y);
              	GameScreen.addLink(this, target, 0);
              	break;
              case 2:
              	GameScreen.addShot(20, this, target, this.x, this.y, this.linkValues[i], -1);
              	break;
              case 3:
            	// Cases 3 and 6 create their one-off effect only for the first target, while the
            	// per-target message still goes to every target.
            	if(i == 0)
            	{
                	Orbiter orb = new Orbiter(this.x, this.y);
                	EffectList.addForeSprite(orb);
                	EffectList.addForeEffect(120, this.x, this.y);
            	}
            	
            	GameCanvas.mainScreen.addScrollingMessage("- " + this.linkValues[i], 2, target.x, target.y, 1, -2, this.x > target.x? -1 : 1);
            	EffectList.addForeEffect(135, target.x, target.y);
            	break;
          	  case 4:
          		  FloatingLabel floatinglabel = new FloatingLabel(target, this.linkValues[i]);
          		  EffectList.foregroundEffects.addElement(floatinglabel);
          		  break;
              case 5:
              	Popup popup = new Popup(target, 3);
            	EffectList.foregroundEffects.addElement(popup);
              	GameCanvas.mainScreen.addScrollingMessage("- " + this.linkValues[i], 2, target.x, target.y, 1, -2, this.x > target.x? -1 : 1);
            	break;
              case 6:
            	if(i == 0)
            	{
            		GameCanvas.mainScreen.createLinkEffect(this, target, 4, 52);
                	EffectList.addForeEffect(135, target.x, target.y);
            	}
              	GameCanvas.mainScreen.addScrollingMessage("- " + this.linkValues[i], 2, target.x, target.y, 1, -2, this.x > target.x? -1 : 1);
            	break;
              }
            }
          }
        }
      }
    }
    else
    {
      // With no targets, the pet still holds the attack for seven ticks and then rests in state 4.
      ++this.attackTicks;
      this.attacking = true;
      if(this.attackTicks > 6)
      {
        this.attackTicks = 0;
        this.attacking = false;
        this.state = 4;
      }
    }
  }

  /**
   * Steps animFrame using the same action choice as drawing, so the counter wraps within the set
   * that is drawn.
   */
  private void advanceFrame()
  {
    ObjectList frames = new ObjectList();
    Cache cache;

    if((cache = (Cache)Cache.dataRegistry.get(String.valueOf(this.spriteId))) != null)
    {
      frames = cache.getFrames();
    }

    if(frames.size() > 0)
    {
      Frame frame = (Frame)frames.elementAt(0);
      byte action = this.pose;
      if(this.state == 2 && this.attacking)
      {
        action = 3;
      }

      // Wraps within the set for the current action and facing; for example, with 4 frames,
      // animFrame runs 0, 1, 2, 3, 0.
      this.animFrame = (byte)((this.animFrame + 1) % frame.getSequence(action, this.animRow).frames.length);
    }
  }

  /**
   * Lighter tick than update, with no state machine, no alertLevel decay and no owner tracking.
   * Any call where frameCounter is a multiple of 200 forces state 2 and runs chaseTarget in the
   * same call.
   */
  public final void update5()
  {
    if(GameCanvas.frameCounter % 2 == 0)
    {
      this.hitPhase = (byte)((this.hitPhase + 1) % 3);
    }

    if(this.state != 2)
    {
      this.x += this.stepX;
      this.y += this.stepY;
    }

    this.advanceFrame();
    if(GameCanvas.frameCounter % 200 == 0)
    {
      this.state = 2;
    }

    if(this.state == 2)
    {
      this.chaseTarget();
    }
  }

  /**
   * Per-tick logic; movement from stepX and stepY is skipped while attacking.
   */
  public final void update()
  {
    try
    {
      // For example, alertLevel 40 drops to 1 after 13 ticks and is clamped to 0 on the 14th.
      if(!this.attacking && this.alertLevel > 0)
      {
        this.alertLevel -= 3;
        if(this.alertLevel < 0)
        {
          this.alertLevel = 0;
        }
      }

      if(GameCanvas.frameCounter % 2 == 0)
      {
        this.hitPhase = (byte)((this.hitPhase + 1) % 3);
      }

      if(this.state != 2)
      {
        this.x += this.stepX;
        this.y += this.stepY;
      }

      this.advanceFrame();
      if(this.owner != null)
      {
        // Coming within 10 pixels of the current goal drops the head waypoint in any state, so
        // state 1 then steers to the next one.
        if(Geometry.distance(this.x, this.y, this.goalX, this.goalY) <= 10)
        {
          this.wayPoint.removeElementAt(0);
        }

        // Home moves with the owner each tick, so the wander radius and arrival checks are
        // measured from the owner's current spot.
        this.homeX = this.owner.x;
        this.homeY = this.owner.y;
        this.ownerX = this.owner.x;
        this.ownerY = this.owner.y;
      }

      ++this.aiCounter;
      
      switch(this.state)
      {
      case 0:
        // Speed 1 is the base wander step and sets the step computed below.
        this.speed = 1;
        if(this.walkMode == 1)
        {
          // A walk ends when the counter passes aiMaxCounter, on a 1 in 16 chance per tick, or
          // when the next step would reach distFromHome from home.
          if(this.aiCounter > this.aiMaxCounter || Random2.nextInt(16) == 0 || Geometry.distance(this.x + this.stepX, this.y + this.stepY, this.homeX, this.homeY) >= this.distFromHome)
          {
            this.aiCounter = 0;
            this.walkMode = 0;
            this.pose = 0;
            this.stepX = 0;
            this.stepY = 0;
          }
        }
        else if(this.walkMode == 0)
        {
          this.stepX = 0;
          this.stepY = 0;
          // A rest ends when the counter passes half of aiMaxCounter or on a 1 in 12 chance per
          // tick.
          if(this.aiCounter > this.aiMaxCounter / 2 || Random2.nextInt(12) == 0)
          {
            this.aiCounter = 0;
            this.walkMode = 1;
            this.pose = 2;
            this.facing = (short)Random2.nextInt(4);
            int step = this.speed;
            int drift;
            // A drift larger than 1 in magnitude shortens the main step by one; with speed 1 the
            // walk then moves only along the other axis, by the drift.
            if(Geometry.abs(drift = Random2.nextOffset(3)) > 1)
            {
              --step;
            }

            // Facing 0 moves +y, 1 moves -y, 2 moves -x and 3 moves +x, with the drift applied on
            // the other axis.
            switch(this.facing)
            {
            case 0:
              this.stepY = step;
              this.stepX = drift;
              break;
            case 1:
              this.stepY = -step;
              this.stepX = drift;
              break;
            case 2:
              this.stepY = drift;
              this.stepX = -step;
              break;
            case 3:
              this.stepY = drift;
              this.stepX = step;
            }

            // On a 1 in 3 chance, a walk with no horizontal part is cancelled by zeroing both
            // steps; walkMode stays 1, and pose is set to 2 below.
            if(this.stepX == 0 && Random2.nextInt(3) == 0)
            {
              this.aiCounter = 0;
              this.state = 0;
              this.stepX = 0;
              this.stepY = 0;
              this.pose = 0;
            }

            // Facing is worked out again from stepX alone: 3 for a positive stepX, 2 otherwise, so
            // flip becomes 2 only when stepping right.
            if(this.stepX > 0)
            {
              this.facing = 3;
            }
            else
            {
              this.facing = 2;
            }

            this.animRow = (byte)(this.stepY > 0? 1 : 0);
            this.flip = (byte)(this.stepX > 0? 0 : 2);
            this.flip = 0;
            if(this.facing == 3)
            {
              this.flip = 2;
            }
            else
            {
              if(this.facing == 2)
              {
                ;
              }
              else if(this.facing == 0)
              {
                this.animRow = 0;
              }
              else if(this.facing == 1)
              {
                this.animRow = 1;
              }
            }

            this.pose = 2;
          }
        }

        if(this.owner != null)
        {
          // With an owner, getCharges 1 makes the pet follow once it is more than 40 pixels from
          // the owner, and getCharges 0 sends it straight back once it is beyond distFromHome * 2.
          if(this.owner.getCharges() == 1 && Geometry.distance(this.x, this.y, this.ownerX, this.ownerY) > 40)
          {
            this.state = 1;
          }
        	
          if(this.owner.getCharges() == 0 && Geometry.distance(this.x, this.y, this.ownerX, this.ownerY) > this.distFromHome << 1)
          {
            this.state = 3;
          }
        }
        else
        {
          int playerDistance;
          // On a 1 in 6 chance, an ownerless pet heads for the player when the player is more than
          // 40 and less than 80 pixels away.
          if((playerDistance = Geometry.distance(this.x, this.y, GameScreen.player.x, GameScreen.player.y)) < 80 && playerDistance > 40 && Random2.nextInt(6) == 0)
          {
            this.state = 6;
          }
        }
        
        break;
      case 1:
        this.pose = 2;
        if(this.owner != null)
        {
          this.speed = this.owner.getMoveSpeed();
        }
        this.walkMode = 1;
        if(this.wayPoint.size() <= 0)
        {
          ++this.waitCount;
          if(this.waitCount > 20)
          {
            this.state = 0;
          }
        }

        // Each time the owner gets more than 40 pixels from the last waypoint, a new one is added
        // to the trail. When none is needed and the pet is within 40 of home, the trail is cleared
        // and the pet rests.
        if(Geometry.distance(this.lastWaypointX, this.lastWaypointY, this.ownerX, this.ownerY) > 40)
        {
          Sprite2 waypoint = new Sprite2(this.ownerX, this.ownerY);
          this.lastWaypointX = this.ownerX;
          this.lastWaypointY = this.ownerY;
          this.wayPoint.addElement(waypoint);
        }
        else if(Geometry.distance(this.x, this.y, this.homeX, this.homeY) < 40)
        {
          this.wayPoint.removeAllElements();
          this.state = 4;
        }

        if(this.wayPoint.elementAt(0) != null)
        {
          this.goalX = ((Sprite2)this.wayPoint.elementAt(0)).x;
          this.goalY = ((Sprite2)this.wayPoint.elementAt(0)).y;
          this.faceToward(this.goalX, this.goalY);
          this.moveTowardGoal();
        }

        break;
      case 2:
        this.chaseTarget();
        
        break;
      case 3:
        // Goes directly toward the owner each tick rather than along the trail; getCharges 2 keeps
        // it heading there even once it is within 40 pixels.
        this.speed = this.owner.getMoveSpeed();
        this.goalX = this.owner.x;
        this.goalY = this.owner.y;
        this.faceToward(this.goalX, this.goalY);
        this.moveTowardGoal();
        if(Geometry.distance(this.x, this.y, this.homeX, this.homeY) < 40 && this.owner.getCharges() != 2)
        {
          this.state = 0;
        }

        this.pose = 2;
        break;
      case 4:
        // Resting: steps are zeroed, getCharges 0 returns to wandering, and getCharges 1 resumes
        // following once home is more than 40 pixels away. Without an owner, nothing in update
        // leaves this state.
        this.pose = 0;
        this.stepX = 0;
        this.stepY = 0;
        this.walkMode = 1;
        if(this.owner != null)
        {
          if(this.owner.getCharges() == 0)
          {
            this.wayPoint.removeAllElements();
            this.state = 0;
          }
          else if(this.owner.getCharges() == 1 && Geometry.distance(this.x, this.y, this.homeX, this.homeY) > 40)
          {
            this.wayPoint.removeAllElements();
            this.state = 1;
          }
        }
        
        break;
      case 6:
        // State 6 lasts one tick: the pet switches to state 1 and takes one step toward the
        // player, or switches to state 0 if it is within 40 pixels after that step.
        this.speed = 3;
        this.state = 1;
        this.goalX = GameScreen.player.x;
        this.goalY = GameScreen.player.y;
        this.moveTowardGoal();
        if(Geometry.distance(this.x, this.y, this.goalX, this.goalY) < 40)
        {
          this.state = 0;
        }

        break;
      }

      if(this.state == this.lastState)
      {
        return;
      }

      this.lastState = this.state;
      return;
    }
    catch(Exception e)
    {
      return;
    }
  }

  public final boolean canUse()
  {
    return false;
  }

  /**
   * Ignores both arguments and only switches to the attack state, keeping whatever targets and
   * linkValues were set before.
   */
  public final void placeIn(ObjectList list, int value)
  {
    this.state = 2;
  }

  public final void setSpriteId(short id)
  {
    this.spriteId = id;
  }

  /**
   * Stores the attack description and enters state 2; targets and values are kept by reference,
   * and alertLevel restarts at 0.
   */
  public final void onRecord(byte type, ObjectList targets, int[] values, short range)
  {   
    this.attackRange = range;
    
    this.linkType = type;
    this.targets = targets;
    this.linkValues = values;
            
    this.state = 2;
    
    this.alertLevel = 0;
  }

  /**
   * True when the owner shares the player's group; needs an owner to be set.
   */
  public final boolean isPaused()
  {
    if(this.owner.groupId == GameScreen.player.groupId)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Returns the sprite id as the progress value.
   */
  public final int getProgress()
  {
    return this.spriteId;
  }

  public static void clears()
  {}
}

/*
 * Drives a creature, either a pet bound to an owner or a free monster, through a byte state
 * machine that update advances on each call. State 0 wanders within sightRange of home, 1 follows
 * the owner through recorded waypoints, 4 rests by the owner, 3 walks straight back to the owner,
 * 6 steps toward the player, and 2 runs chaseTargets. setTargets loads the targets, per-target
 * damage and attack kind that state 2 consumes, and a landed attack moves the state to 4.
 * moveTowardGoal is the shared stepping routine. draw, drawAt and advanceFrame all take the
 * animation from the first Animation of the MonsterTemplate registered under spriteId.
 */
package game4;

import game4.code.main.GameMain;

public final class Monster3 extends Creature
{
  private byte state;// CURRENT BEHAVIOR STATE
  private byte moving; // 1=YES ,0-NO
  private byte lastState;// state seen on the previous update
  private int prevX;
  private int prevY;// prevent collecting too many waypoints of the same place if idle
  private int targetX;
  private int targetY;// Where owner moves too
  private int chaseTicks;// ticks spent in the attack state
  private int timer;
  private int idleDuration;
  private int velX;
  private int velY;// velocity
  private int homeX;
  private int homeY;// owner position
  private int sightRange;// THE AREA BEHAVIOR STATES DEPEND ON
  private int patrolOffset;// distance walked along the current patrol
  private int patrolStep = 6;// patrol step; its sign is the patrol direction
  private int moveSpeed;// move velocity
  private int spriteId;// ASSIGN APPROPRIATE SPRITE TO ALWAYS REFERENCE TO IT
  /**
   * Distance from the target at which approach stops and the attack windup begins; setTargets
   * overwrites the default of 30.
   */
  private short chaseRange;
  /**
   * Builds only for flying creatures: +1 while below 40 during approach and +10 while below 50
   * during windup. It drains by 3 per update outside the windup and is passed to drawFrame by
   * draw.
   */
  private short attackCharge;
  private byte frameTick;// a slower global timer for animation
  private byte animSet;// current animation set (0 idle, 2 moving, 3 attack)
  private byte kind5;// attack type
  private ObjectList waypoints = new ObjectList("Pet wayPoint");;// move targets when following owner
  private ObjectList targets = new ObjectList();// targets to attack
  private int[] targetIds;// amounts of damage to attack
  private GameObject owner;// CREATURE TO FOLLOW
  private boolean chasing;
  /**
   * Row selector for animations, 1 when facing up and 0 otherwise, passed with the animation
   * number to getFrameIndex and getFrames.
   */
  private byte facing4 = 0;
  /**
   * Mirror flag for drawFrame; the facing checks set it to 2 only when facing is 3.
   */
  private byte flip = 0;
  private byte animFrame;// current animation frame
  private int goalX;
  private int goalY;// targets to move to
  private int waitCount;// ticks spent without waypoints

        static
        {
                // Runs once when the class loads, registering it under id 48 before cinitclone
                // runs.
                Static.regClass(48);
                cinitclone();
        }

  public static void cinitclone()
  {
  			new ObjectMap();
				byte[] b;
  			b=new byte[6];
  			b[0]=2;
  			b[1]=1;
  			b[3]=2;
   			b[5]=1;
  }

  /** Pet created with an owner */
  public Monster3(GameObject owner,int sprite)
  {
    // Starting at the owner's position also seeds home and the last waypoint point, so following
    // records a waypoint only once the owner moves more than 40 away.
    this.spriteId=sprite;
  	this.owner = owner;
    homeX=owner.posX;
    homeY=owner.posY;
    this.posX = owner.posX;
    this.posY = owner.posY;
    this.prevX=owner.posX;
    this.prevY=owner.posY;
    this.sightRange=48;// SMALL RANDOM PATROL AREA RANGE (small value = tight patrols area)
    facing = 0;
    moveSpeed = 4;
    // slot is one below the owner's; moveTowardGoal uses it as its step per axis, and chaseTargets
    // offsets its distance check by it.
    slot = (short)(owner.getSlot()-1);
    state = 0;// INITIAL START STATE
    moving = 0; // 1=YES ,0-NO
    this.animSet = 0;// 0 idle, 2 moving
    chaseRange=30;
    idleDuration=Rand.between(200,250);
    this.type =12;
    this.pivot =owner.pivot;
  }
  /**Monster created with no owner*/
  public Monster3( int sprite)
  {
    // Without an owner, sightRange and moveSpeed keep Java's zero default, and state 0 in update
    // uses the player distance check instead of owner stance.
    this.spriteId=sprite;
  	facing = 0;
    state = 0;// INITIAL START STATE
    moving = 0; // 1=YES ,0-NO
    this.animSet = 0;// 0 idle, 2 moving
    chaseRange=30;
    idleDuration=Rand.between(200,250);
    this.type =12;
  }

        /**
         * Renders at the given screen point rather than at posX/posY, with exceptions swallowed.
         */
        public final void drawAt(ScaledGraphics g,int x,int y)
	{
		ObjectList goblin = new ObjectList();
		MonsterTemplate get;
		// The template is looked up by the decimal string of spriteId; without one the frame list
		// is empty and nothing is drawn.
		if ((get = (MonsterTemplate) MonsterTemplate.dataRegistry.get("" + spriteId)) != null) {goblin = get.getFrames();}
		if (goblin.size()==0) return;
		try
		{
			int id = 0;
			Animation sprite = (Animation)goblin .get(id);
			if (sprite != null)
			{
				byte animNo=animSet;
				// Animation 3 replaces animSet only during the windup of state 2; the approach
				// phase keeps the moving set.
				if ((state == 2) && (chasing)) animNo=3;// attack
				byte pair = sprite.sheetIndex;
				int _animFrame = sprite.getFrameIndex(animFrame, animNo, facing4);
				byte[] offsets = sprite.getOffsets(_animFrame);
				// The sheet image from bImages is drawn only when nothing is under the spot: for
				// flying creatures at the point itself, for airborne non-flyers lifted by height.
				if(isFlying())
				{
					if(noneUnderway()){// no character currently on the spot
		  			int left = 0 + x + offsets[0];
		  			int top = 0 + y + offsets[1];
					g.drawImage(GameScreen.bImages[pair], left, top, 0);}
				}
				else if ((!onGround) &&(noneUnderway()))// no character currently on the spot
				{  int left = 0 + x + offsets[0];
	  			int top = 0 - height + y + offsets[1];
					g.drawImage(GameScreen.bImages[pair], left, top, 0);}//draw the char body
					renderEffectsAlt(g,getSubtype());
					MonsterTemplate get_2;
					if ((get_2 = (MonsterTemplate) MonsterTemplate.dataRegistry.get("" + spriteId)) != null)
					{	if((barWidth==0)||(barOffset==0))
						{barWidth =sprite.getWidth();
				    	 			barOffset = (sprite.getHeight());
						}
						// drawFrame runs whether or not the sheet image was drawn; here the last
						// argument is the flying flag, where draw passes attackCharge.
						sprite.drawFrame(g, sprite.getFrameIndex(animFrame, animNo, facing4), x, y, flip, get_2.getTint(), isFlying());
				}
		}
		renderEffects(g,getSubtype());// creatures source effects
		}
		catch (Exception e){}
	}
        /**
         * Same sequence as drawAt, but anchored at posX/posY and with attackCharge handed to
         * drawFrame.
         */
        public final void draw(ScaledGraphics g)
	{
		ObjectList goblin = new ObjectList();
		MonsterTemplate get;
		if ((get = (MonsterTemplate) MonsterTemplate.dataRegistry.get("" + spriteId)) != null) {goblin = get.getFrames();}
		if (goblin.size()==0) return;
		try
		{
			int id = 0;
			Animation sprite = (Animation)goblin .get(id);
			if (sprite != null)
			{
				byte animNo=animSet;
				if ((state == 2) && (chasing)) animNo=3;// attack
				byte pair = sprite.sheetIndex;
				int _animFrame = sprite.getFrameIndex(animFrame, animNo, facing4);
				byte[] offsets = sprite.getOffsets(_animFrame);
				if(isFlying())
				{
					if(noneUnderway()){// no character currently on the spot
		  			int left = posX + offsets[0];
		  			int top = posY + offsets[1];
					g.drawImage(GameScreen.bImages[pair], left, top, 0);}
				}
				else if ((!onGround) &&(noneUnderway()))// no character currently on the spot
				{  int left =  posX + offsets[0];
	  			int top = -height + posY + offsets[1];
					g.drawImage(GameScreen.bImages[pair], left, top, 0);
				}//draw the char body
					renderEffectsAlt(g,getSubtype());
					MonsterTemplate get_2;
					if ((get_2 = (MonsterTemplate) MonsterTemplate.dataRegistry.get("" + spriteId)) != null)
					{	if((barWidth==0)||(barOffset==0))
						{barWidth =sprite.getWidth();
				    	 			barOffset = (sprite.getHeight());
						}
						sprite.drawFrame(g, sprite.getFrameIndex(animFrame, animNo, facing4), posX, posY, flip, get_2.getTint(), attackCharge);
				}
		}
				renderEffects(g,getSubtype());// creatures source effects
		}
		catch (Exception e)
		{
			return;
		}
	}
	/**
	 * A creature counts as flying when its template's first Animation has offsetY at or below -5,
	 * and as not flying when there is no template or animation. The registry is consulted on every
	 * call.
	 */
	private boolean isFlying()
	{
		ObjectList monsterFrames = new ObjectList();
		MonsterTemplate get;
		if ((get = (MonsterTemplate) MonsterTemplate.dataRegistry.get("" + spriteId)) != null) monsterFrames = get.getFrames();
		Animation anim ;
		if ((anim = (Animation) monsterFrames.get(0)) != null)
		{
				if(anim.offsetY<=-5) return true;
		}
				return false;
  }
  /**
   * facing4 first comes from comparing posY with gy (1 when posY is greater). Facing then decides
   * the rest: 3 sets flip to 2, 0 and 1 force facing4 to 0 and 1, and 2 keeps the comparison.
   */
  private void setFacing(int gx,int gy)
  {
    	facing4=(byte)(((0+posY)>gy )?1:0);
    		flip = (byte)((0+posX-gx)>0?(0 ):(2 ));
    		flip=0;
    		 if(facing==3) {
    				flip = 2;
    			}
    		 else if (facing==2)
    		 {
    		 }
    		 else if (facing==0)
    		 {
    			 facing4=0;
    		 }
    		 else if (facing==1)
    		 {
    			 facing4= 1;
    		 }
  }
  /**
   * Takes one step of slot pixels toward goalX/goalY, moving on X before Y, so paths are L-shaped.
   * X snaps onto the goal when within one step, Y only when strictly closer. Example with slot 3,
   * position (10,10) and goal (12,20): x snaps to 12, then y steps to 13 with facing 0.
   */
  private void moveTowardGoal()
  {
    		int disX=0 ;
    		int disY=0 ;
    		int spX=slot;
    		int spY=slot;
    		disX= Math.abs(0 + posX - goalX);
    		disY= Math.abs(0 + posY - goalY);
    		    	 if (disX <= spX) posX=((short)goalX);
    	    	if (disY < spY) posY = ((short)goalY);

    	    	if (posX < goalX) {posX += spX; facing= 3;} //LEFT
    		else if (posX > goalX){posX -= spX; facing= 2;}// RIGHT
    		else if (posY > goalY){posY -=spY;facing= 1;}	//UP
    		else if (posY < goalY){ facing=0;posY += spY;}    //DOWN

    		 	// facing4 starts from velY here, and the facing checks below override it for
    		 	// facings 0 and 1.
    		 	facing4=(byte)(((0+velY)>0 )?1:0);
    		flip = (byte)((0+velX)>0?(0 ):(2 ));
    		flip=0;
    		 if(facing==3) {
    				flip = 2;
    			}
    		 else if (facing==2)
    		 {
    		 }
    		 else if (facing==0)
    		 {
    			 facing4=0;
    		 }
    		 else if (facing==1)
    		 {
    			 facing4= 1;
    		 }

    		   // Patrol advances only when the creature has an owner, is not recalling, and the
    		   // owner faces 0 or 1; it then overrides facing with the patrol direction.
    		   if((state!=3)&&(owner!=null)&&((owner.getFacing()==1||(owner.getFacing()==0))))// not summon recall state
    		 {
    			patrolOffset+=patrolStep;// patrol
    			if(patrolStep>0)
    			{facing=3;}
    			if (patrolStep<0) facing=2;
    			// The step flips sign before the offset would reach 48 or drop below -48: with
    			// step 6, an offset of 42 gives 48, so the step becomes -6.
    			if (((patrolOffset+patrolStep)>=48)
    			&&  (patrolStep>0))
    			{patrolStep= -patrolStep;}
    			else if (((patrolOffset+patrolStep)<-48 )
    			&&  (patrolStep<0))
    			{ patrolStep=-patrolStep;}
    }
  }
  /**
   * Runs the attack in two phases: approach the first target until within chaseRange, then count a
   * windup in chaseTicks. On the seventh windup call every listed target is hit according to
   * kind5, and the state drops to 4.
   */
  private void chaseTargets()
  {
  if((targets!=null)&&(targets.size()>0)) {
    GameObject target=  (GameObject)this.targets.get(0);
    GameObject first = target;
    if(first==null)
    {
    	// A null first entry abandons the attack and switches to following.
    	state=1;
    	return;
    }
    int halfX= slot;
    int halfY=slot;
    // Distance is measured from the creature's position shifted by slot on both axes.
    int dist = Geometry.distance(posX+halfX,posY+halfY, first.posX, first.posY);

    // Approach happens only while out of range, not yet in the windup, and while the target's bar
    // value is positive; a target at zero goes straight to the windup.
    if((dist>chaseRange)&&( !chasing)&&(0<(first).getBarValue()))
    {// move toward target
    	goalX = first.posX;
    	goalY = first.posY;
    	setFacing(goalX,goalY);
    	moveTowardGoal();
      animSet=2;
      if(attackCharge<40)
      {
    	  if(isFlying())attackCharge++;
      }
      return;
    }
    else chasing = true;

    if ((chasing))
    {
     if(attackCharge<50)
     {
    	  if(isFlying())
    	  {
    	  	attackCharge+=10;
    	  }
      }

      chaseTicks++;

      if (chaseTicks > 6)
      {
      	// the attack lands: hit every target in the list
      	chaseTicks=0;
      	chasing = false;
      state = 4;
      // targetIds is read at each target's index, so it must hold at least as many entries as
      // targets.
      for (int index = 0; index < targets.size(); index++)
      {
      	GameObject hit;
      		if((hit=(GameObject) targets.get(index)) != null)
      		{
      			switch(kind5)
      			{
      					case 0 :
      				{
      						// The last popup argument is -1 when the creature is right of the
      						// target and 1 otherwise.
      						GameMain.popup.show("- "+targetIds[index], 2, hit.posX, hit.posY , 1, -2,((this.posX>(hit.posX))?-1:1));
                  						EffectLayers.addPlayerShape(135, hit.posX, hit.posY);
      				}break;

      					case 1 :
      				{
      						GameMain.popup.show("- "+targetIds[index], 2, hit.posX, hit.posY , 1, -2,((this.posX>(hit.posX))?-1:1));
            				EffectLayers.addPlayerShape(135, hit.posX, hit.posY);
            				GameScreen.queueDialogueFromTo(this,hit,0);
      				}break;

      					case 2 :
      				{
      						int effect=20;
    	                GameScreen.addAttackEffect(effect, this,hit  ,posX,posY,targetIds[index],-1);
      				}break;

      					case 3 :
      					{
      						// The ring and shape 120 appear once at the creature itself, on the
      						// first target only, while each target still gets its own popup.
      						if(index==0)
      						{
     							EffectLayers.addPlayerSprite(new RingEffect(posX,posY));
        					EffectLayers.addPlayerShape(120, posX,posY );
      						}
      					 GameMain.popup.show("- "+targetIds[index], 2, hit.posX, hit.posY , 1, -2,((this.posX>(hit.posX))?-1:1));
            				EffectLayers.addPlayerShape(135, hit.posX, hit.posY);
      					}break;

      					case 4 :
      				{
      							BurstEffect hit3 = new BurstEffect(hit,targetIds[index]);
      							EffectLayers.players.add(hit3);
      				}break;

      				case 5 :// effect displayed on the target
      					{
      					Pickup hit2 = new Pickup(hit,3);
      					EffectLayers.players.add(hit2);
      					 GameMain.popup.show("- "+targetIds[index], 2, hit.posX, hit.posY , 1, -2,((this.posX>(hit.posX))?-1:1));
      				}break;

      				case 6 :
      					{
      						if(index==0)
      						{
      							GameMain.popup.showFromTo(this, hit  , 4, 52);
      							EffectLayers.addPlayerShape(135, hit.posX, hit.posY);
      						}
      				    	GameMain.popup.show("- "+targetIds[index], 2, hit.posX, hit.posY , 1, -2,((this.posX>(hit.posX))?-1:1));
      					}break;

      				default :
      					break;
      				}
      			}
      	}
      	return;
      }
    }
  }
  else// if no targets
  {
        // With no targets the windup still runs its seven calls and then rests in state 4.
        chaseTicks++;
        chasing=true;
        if(chaseTicks>6)
        {
        	chaseTicks=0;
        	chasing=false;
        	state = 4;
        }
  }
  }

  /**
   * Steps animFrame through the frame list chosen by animation number and facing4, wrapping with
   * modulo: with 4 frames, frame 3 goes to 0. Does nothing when the template has no frames.
   */
  private void advanceFrame()
  {
  	ObjectList goblin = new ObjectList();
		MonsterTemplate get;
		if ((get = (MonsterTemplate) MonsterTemplate.dataRegistry.get("" + spriteId)) != null)
		{			goblin = get.getFrames();		}
		Animation animationm=null;
  			if(goblin.size()>0)
  			{	animationm=(Animation)goblin.get(0);
  	  byte animNo=animSet;
				if ((state == 2) && (chasing)) animNo=3;// attack

  		AnimFrames frames2=animationm.getFrames(animNo, facing4);
  		int animLength = frames2.frames.length;
  		animFrame = ((byte)((animFrame + 1) % animLength));}
  }

  /**
   * Advances motion and animation without the wander and follow logic. It applies velocity outside
   * the attack state, forces state 2 whenever GameMain.tickCount is a multiple of 200, and then
   * runs chaseTargets while attacking.
   */
  public final  void updateFrame()
  {
    // frameTick counts 0, 1, 2 and advances only on even ticks.
    if (GameMain.tickCount % 2 == 0) frameTick = (byte)((frameTick + 1) % 3);
  	if(state!=2)
  	{
 		posX+=velX; posY+=velY;
 	}
  	advanceFrame();

    if(GameMain.tickCount%200==0)
    {
    	state=2;
    }
    if( state==2 )
    {
    	chaseTargets();
    }
  }

  public final void update()
  {
    int dist;
    try{
    	if(!chasing)
    	{
    		// Charge drains by 3 per call outside the windup and is clamped at 0: 7 goes to 4,
    		// then 1, then 0.
    		if(attackCharge>0)
    		{attackCharge-=3;
    	    if(attackCharge<0)
    	    	{
    	    	attackCharge=0;
    	    	}
    		}
    	}

  	if (GameMain.tickCount % 2 == 0) frameTick = (byte)((frameTick + 1) % 3);
  	if(state!=2)
  	{	posX+=velX; posY+=velY;
 	}
  	advanceFrame();
      if(owner!=null)
      {
      	 // Coming within 10 of the goal drops the head waypoint, so state 1 then aims at the next
      	 // recorded point.
      	 dist = Geometry.distance(posX, posY, goalX, goalY);
      	if (dist<= 10)
      	{
      		waypoints.remove(0);
      	}

        // Home and target track the owner on every call; the range checks in state 0 and the
        // waypoint spacing in state 1 both read these copies.
        homeX = owner.posX;
        homeY = owner.posY;
        targetX = owner.posX;
        targetY = owner.posY;
        }
        timer++;

        switch (this.state)
        {
          case 0: // NORMAL
            moveSpeed = 1;
            if (moving==1)// moving i.e moving from one place to  another via random
            {
              // A wander ends on timeout, on a random roll, or when the next step would leave
              // sightRange of home.
              if ((timer > idleDuration) || (Rand.next(16) == 0) ||  (Geometry.distance(posX+velX, posY+velY, homeX, homeY)>= sightRange))
              {
                timer = 0;
                this.moving =  0;
                velX = 0;
                velY = 0;
                animSet =  0;
              }
            }
            else if (moving==0)// standing still
            {
              velX = 0;
              velY = 0;
              // Rest lasts half of idleDuration, or ends early on a random roll.
              if ((timer > idleDuration/2)  || (Rand.next(12) == 0))
              {
                timer = 0;
                moving = 1;
                animSet = 2;
                 facing =(short)Rand.next(4);// direction

                int dv = moveSpeed;
                int drift;// random sideways component
                // drift is a random sideways value; when its Geometry.magnitude exceeds 1 the
                // forward speed drops by one, which at moveSpeed 1 leaves only the drift.
                if (Geometry.magnitude(drift = Rand.roll(3)) > 1) {dv--;}
                switch (facing)
                {
                  case 0:
                  	velY = dv;
                  	velX = drift;
                    break;
                  case 1:
                  	velY = -dv;
                    	velX = drift;
                    break;
                  case 2:
                  	velY = drift;
                  	velX = -dv;
                    break;
                  case 3:
                  {
                  	velY = drift;
                  		velX = dv;
                    break;
                  }
                }
                // A move with no horizontal velocity has its velocity zeroed on a random roll.
                if (((velX == 0)   && (Rand.next(3) == 0)))
                {// skip resting turn
                  this.timer = 0;
                  this.state =  0;
                  velX = 0;
                  velY = 0;
                  this.animSet =  0;
                }
                // Facing then records only the horizontal direction: 3 for positive velX and 2
                // otherwise, so vertical moves face 2.
                if (velX > 0)
                {
                  facing = 3;
                }
                else
                {
                  facing = 2;
                }

                  facing4=(byte)(((0+velY)>0 )?1:0);
    		flip = (byte)((0+velX)>0?(0 ):(2 ));
    		flip=0;
    		 if(facing==3) {
    				flip = 2;
    			}
    		 else if (facing==2)
    		 {
    		 }
    		 else if (facing==0)
    		 {
    			 facing4=0;
    		 }
    		 else if (facing==1)
    		 {
    			 facing4= 1;
    		 }
                this.animSet = 2;
              }
            }

            if(owner!=null)
            {
            	// Stance 1 hands over to following beyond 40 from the owner; stance 0 recalls
            	// beyond twice sightRange, which is 96 for a pet's range of 48.
            	if ((owner.getStance() == 1))
            	{
            	// follow owner once it is farther than 40
            	if (Geometry.distance(posX, posY, homeX, homeY) > 40)
            	{
            		state=1;
            	}
            }

            else if ((owner.getStance() == 0))
            	{// recall when far from owner
            	if (Geometry.distance(posX , posY, homeX, homeY) > (sightRange<<1))
              	{
            		state=3;
              	}
            }
           }
            else		// if monster has no owner
            {
            	// An ownerless monster between 41 and 79 from the player may switch to state 6 on
            	// a random roll.
            	int dist2 = Geometry.distance(posX, posY, GameScreen.player.posX, GameScreen.player.posY);
            	if (dist2 < 80)
            	{
            		if (dist2 > (40))// wander toward the player now and then
            		{
            			if (Rand.next(6) == 0) state=6;
            		}
            	}
            }
            break;

          case 1:// FOLLOWING OWNER
            animSet = 2;
            if(owner!=null) moveSpeed = owner.getSlot();
            moving = 1;
            if(this.waypoints.size()<=0)// no waypoints left
            {
            	// waitCount counts calls made with an empty waypoint list; past 20 the creature
            	// goes back to wandering.
            	waitCount++;
            	if(waitCount>20)
            	{
            		state =0;// go back home
            	}
            }
            // Moving prevX/prevY to the recorded point keeps an idle owner from adding duplicate
            // waypoints.
            if (Geometry.distance(prevX, prevY, targetX, targetY) > 40)// set new waypoints (just grabbing coordinates where owner was)
            {
            	Object set = new Particle2(targetX, targetY);
            	prevX = targetX;
		prevY = targetY;
            	this.waypoints.add(set);
            }
            else if (Geometry.distance(posX, posY, homeX, homeY) < 40)// close enough to owner: stop and rest
            {
            	this.waypoints.clear();
              this.state = 4;
            }
            // The creature steps toward the oldest waypoint; update removes it once the creature
            // is within 10.
            if(this.waypoints.get(0)!=null)
            {
           	goalX = ((Particle2) this.waypoints.get(0)).x;
           	goalY = ((Particle2) this.waypoints.get(0)).y;
           	setFacing(goalX,goalY);
           moveTowardGoal();
            }
            break;
          case 4:// RESTING BY OWNER
            // Resting keeps velocity at zero and ends only on owner stance: stance 0 clears
            // waypoints and wanders, stance 1 resumes following beyond 40.
            animSet = 0;
            velX= velY=0;
            moving = 1;

            if(owner!=null)
            {
            	if ((owner.getStance() == 0))
            	{	this.waypoints.clear();
            		state=0;
            	}
	            else if ((owner.getStance() == 1))
	            	{
	            	// follow owner once it is farther than 40
	            	if (Geometry.distance(posX , posY, homeX, homeY) > 40)
	            	{
	            		this.waypoints.clear();
	            		state=1;
	            	}
	            }
            }
            else state=0;// no owner to rest by
            break;
          case 3:// SUMMON RECALL (MOVE TO OWNER FROM ANYWHERE)
          	// Recall needs an owner: it walks straight at the owner on each call and ends within
          	// 40 unless the owner's stance is 2.
          	moveSpeed = owner.getSlot();
            goalX = owner.posX;
          	goalY = owner.posY;
          	setFacing(goalX,goalY);
          	moveTowardGoal();

            if ((Geometry.distance(posX, posY, homeX, homeY) < 40) && (owner.getStance() != 2))
            {
             state = 0;
            }
            animSet = 2;
            break;
          case 6:// follow player
          	moveSpeed = 3;
            // State 6 sets state 1 before stepping, so it lasts one call: one step toward the
            // player, then following, or wandering if already within 40.
            state=1;
            goalX = GameScreen.player.posX;
          	goalY = GameScreen.player.posY;
          	moveTowardGoal();
            if ((Geometry.distance(this.posX, this.posY, this.goalX, this.goalY) < 40) )
            {
             state = 0;
            }
            break;

          case 2:// ATTACKING ENTITIES IN SEARCH LIST
            this.chaseTargets();
            break;

          default:
            break;
        }

		      // lastState stores the state at the end of each call that changed it.
		      if(this.state == this.lastState) return;
			this.lastState = this.state;
		}
	catch (Exception e){
		return;
	}
  }
		public final boolean isSolid(){return false;}
  /**
   * Enters the attack state, which chaseTargets runs against the targets that setTargets last
   * stored.
   */
  public final void startChase(ObjectList t,int dmg)
  {
  	this.state =2;
  }
  public final void setSpriteId(   short id)
{
  	this.spriteId=id;
  }
  /**
   * Loads an attack: chars becomes the approach range, b selects the kind5 effect, and ids gives
   * the damage shown for each target, indexed alongside t. Charge resets to zero and the state
   * becomes 2.
   */
  public final void setTargets(  byte b,   ObjectList t,int[] ids
  ,short chars)
  {
  	this.chaseRange = chars;
  		this.kind5   =b;
  	this.targets = t;
  	this.targetIds = ids;
  	this.state = 2;// attack
  	attackCharge=0;
  }
  /**
   * Compares the owner's pivot with the player's, so it needs an owner.
   */
  public final boolean isSameTeam()
  {
  	if(owner.pivot==GameScreen.player.pivot)
  {
    return true;
  }
    return false;
  }
  public final int getSpriteId(){return spriteId;}

		public static void clears()
		{
		}
}

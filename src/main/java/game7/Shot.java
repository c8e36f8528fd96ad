/*
 * A projectile that either flies along a precomputed straight path or, for type 100, steers toward
 * a moving target each tick, and on arrival triggers effects and hit handling on the target. Each
 * constructor sets the position, target, step size and type, then calls computePath. computePath
 * fills pathX/pathY with evenly spaced points and, for types 2 and 71, picks a directional frame
 * row and mirror. update advances the frame and pathIndex, or moves the homing shot, and sets done
 * on arrival. paint draws the current frame at pathX/pathY[pathIndex]. Any exception in update
 * marks the shot done.
 */
package game7;

import javax.microedition.lcdui.Image;

public class Shot extends Sprite
{
	/**
	 * Draw transform for directional types (2 and 71), taken by computePath from the flight angle.
	 */
	private int mirror;
	
	public int[] pathX;
	public int[] pathY;
	
	public byte frame;
	private byte frameOffset;
	public byte type;
	private byte action;
	/**
	 * Distance covered per path point; computePath divides the Manhattan distance to the target by
	 * it.
	 */
	private byte steps;
	private short dx;
	private short dy;
	private short angle;
	public short targetX;
	public short targetY;
	/**
	 * Index of the path point being drawn; update advances it once per call and clamps it to the
	 * last point on arrival.
	 */
	public short pathIndex;
	private short transform;

	public Shot()
	{
	}

	/**
	 * Aims at a fixed point rather than an Entity; target, damage and source are left as
	 * inherited.
	 */
	public Shot(short srcX, short srcY, short targetX, short targetY, byte objType, byte action, byte transform, byte pathSteps)
	{
		this.x = srcX;
		this.y = srcY;
		this.targetX = targetX;
		this.targetY = targetY;
		this.steps = pathSteps;
		this.type = objType;
		this.action = action;
		this.transform = 0;
		
		// Type 46 keeps the draw transform at 0 here; only the constructor taking an explicit
		// transform copies it into mirror.
		if (objType == 46) 
		{
			mirror = 0;
		}
		
		
		this.computePath();
	}

	/**
	 * Ranged variant: objType, action, transform and steps are ignored; the shot is always type 71 with
	 * 24-unit steps and action -1, which makes update spawn a Projectile2 on arrival.
	 */
	public Shot(short srcX, short srcY, Entity target, byte objType, byte action, byte transform, byte steps, int damage, Entity source)
	{
		this.x = srcX;
		this.y = srcY;
		this.target = target;
		this.targetX = target.x;
		this.targetY = target.y;
		this.steps = 24;
		this.type = 71;
		this.action = -1;
		this.transform = 0;
		
		this.computePath();
		// Set after computePath, which does not read damage or source.
		this.damage = damage;
		this.source = source;
	}
	
	/**
	 * Only this constructor passes its transform to drawRegion for non-directional types; for type
	 * 46 the value is also copied into mirror.
	 */
	public Shot(short srcX, short srcY, Entity target, byte objType, byte action, byte transform, byte steps, int damage)
	{
		this.x = srcX;
		this.y = srcY;
		this.target = target;
		this.targetX = target.x;
		this.targetY = target.y;
		this.steps = steps;
		this.type = objType;
		this.action = action;
		this.transform = transform;
		
		if (objType == 46) 
		{
			mirror = transform;
		}
		
		this.computePath();
	}
	
	public Shot(short srcX, short srcY, Entity target, byte objType, byte action, byte transform, byte steps)
	{
		this.x = srcX;
		this.y = srcY;
		this.target = target;
		this.targetX = target.x;
		this.targetY = target.y;
		this.steps = steps;
		this.type = objType;
		this.action = action;
		this.transform = 0;
		
		if (objType == 46) 
		{
			mirror = 0;
		}
		
		this.computePath();
	}

	public void computePath()
	{
		// dx and dy are truncated to short before both the angle and the path are derived from
		// them.
		this.dx = (short) (this.targetX - this.x);
		this.dy = (short) (this.targetY - this.y);
		this.angle = (short) MathUtil.angleOf(this.dx, this.dy);
		int steps;
		
		// The point count is the Manhattan distance divided by the step size, with a floor of 2;
		// e.g. (0,0) to (60,40) with step 10 gives 100 / 10 = 10 points, while (0,0) to (5,5)
		// gives 1, which is raised to 2.
		if ((steps = (Math.abs(this.dx) + Math.abs(this.dy)) / this.steps) < 2) 
		{
			steps = 2;
		}
		
		this.pathX = new int[steps];
		this.pathY = new int[steps];
		
		for (int i = 0; i < steps; i++) 
		{
			// Point i lies i/steps of the way along, so the last point stops short of the target.
			// In the 10-point example, point 3 is (18,12) and point 9 is (54,36). update writes
			// the exact target into the last slot on arrival.
			this.pathX[i] = this.x + this.dx * i / steps;
			this.pathY[i] = this.y + this.dy * i / steps;
		}
		
		// directional sprites pick their frame and transform from the flight angle
		if (this.type == 2 || this.type == 71)
		{
			int index;
			// The angle is taken with dy negated, flipping the screen's downward y axis; the
			// single index then selects both the frame row and the transform.
			this.frameOffset = Projectile.frameRows[(index = Projectile.angleToIndex(MathUtil.angleOf(this.dx, -this.dy)))];
			this.mirror = Projectile.transforms[index];
		}
	}

	public final void paint(ScaledGraphics g)
	{
		// Type 100 is never painted here; it relies on the trail effects added in update.
		if (this.type != 100)
		{
			Image image;
			
			if (this.type == 2 || this.type == 71) 
			{
				if ((image = SpriteSheet.getImage(this.type)) != null)
				{
					// Directional types use frameOffset and mirror from computePath; other types
					// animate by frame and pass transform to drawRegion.
					g.drawRegion(image, 0, this.frameOffset * SpriteSheet.frameHeight(this.type), SpriteSheet.frameWidth(this.type), SpriteSheet.frameHeight(this.type), this.mirror, this.pathX[this.pathIndex], this.pathY[this.pathIndex], 3);
				}
			}
			else if ((image = SpriteSheet.getImage(this.type)) != null) 
			{
				// The frame selects the row: its y offset in the sheet is frame * frameHeight.
				g.drawRegion(image, 0, this.frame * SpriteSheet.frameHeight(this.type), SpriteSheet.frameWidth(this.type), SpriteSheet.frameHeight(this.type), this.transform, this.pathX[this.pathIndex], this.pathY[this.pathIndex], 3);
			}
		}
	}

	public void update()
	{
		
		try
		{
				
		
			// type 100 homes in on the target every tick instead of following a fixed path
			if (this.type == 100)
			{
				
				// The homing shot's frame always cycles 0 to 3.
				if (++this.frame >= 4)
				{
					this.frame = 0;
				}
				
				if (this.target != null) 
				{
					this.targetX = this.target.x;
					// The aim point is 20 units above the target's position and is refreshed every
					// tick, so the shot follows a moving target.
					this.targetY = (short) (this.target.y - 20);
				}
				else 
				{
					this.done = true;
				}
				
				this.dx = (short) (this.targetX - this.x);
				this.dy = (short) (this.targetY - this.y);
				this.angle = (short) MathUtil.angleOf(this.dx, this.dy);
				// cos and sin are used as fixed-point values scaled by 1024, so the shift by 10
				// yields a move of up to 12 units per tick along the current angle.
				short deltaX = (short) (12 * MathUtil.cos(this.angle) >> 10);
				short deltaY = (short) (12 * MathUtil.sin(this.angle) >> 10);
				this.x += deltaX;
				this.y += deltaY;
				short currentDx = (short) Math.abs(this.x - this.targetX);
				short currentDy = (short) Math.abs(this.y - this.targetY);
				boolean reachedX = false;
				boolean reachedY = false;
				
				// A target on layer 1 with charge value 1 or 5 counts as reached at once.
				if (this.target.layer == 1 && (this.target.getCharges() == 1 || this.target.getCharges() == 5)) 
				{
					reachedX = reachedY = true;
				}
				
				int distanceToTarget = Geometry.distance(this.x, this.y, this.targetX, this.targetY);
				// Snaps an axis onto the target once the remaining gap is no larger than this
				// tick's delta on that axis.
				if (currentDx <= deltaX) 
				{
					this.x = this.targetX;
					reachedX = true;
				}
				
				if (currentDy <= deltaY) 
				{
					this.y = this.targetY;
					reachedY = true;
				}
				
				// Arrival happens when both axes are reached or the computed distance drops below
				// 20.
				if (reachedX && reachedY || distanceToTarget < 20)
				{
					if (this.target.getLives() <= 0) 
					{
						Unit2.useItem(this.target, this.source.groupId);
					}
					
					this.done = true;
					
					if (this.target != null)
					{
						SpriteSheet.addEffect(this.x, this.y, 24);
						this.target.reset();
					}
				}
				
				// A trail effect is added every tick, including the arrival tick.
				SpriteSheet.addEffect(this.x, this.y, 0);
			}
			else 
			{
				// Non-homing frames wrap at the sheet's frame count for this type.
				if (++this.frame >= SpriteSheet.frameCount(this.type))
				{
					this.frame = 0;
				}
				
				// pathIndex moves one point per call, and update returns while it is still inside
				// the path. The arrival block therefore runs on the call that steps past the end;
				// with 2 points, that is the second call.
				if (this.pathIndex < this.pathX.length) 
				{
					this.pathIndex = (short) (this.pathIndex + 1);
				}
				
				if (this.pathIndex < this.pathX.length)
				{
					return;
				}
				
				// Clamps back to the last point and overwrites it with the exact target, so paint
				// draws on the target.
				this.pathIndex = (short) (this.pathX.length - 1);
				this.pathX[this.pathIndex] = this.targetX;
				this.pathY[this.pathIndex] = this.targetY;
				this.done = true;
				
				// Action -1, set by the ranged constructor, hands the hit to a Projectile2
				// carrying the target, source and damage.
				if (this.action == -1)
				{
					EffectList.addForeSprite(new Projectile2(this.targetX, this.targetY, this.target, this.source, this.damage));
					SpriteSheet.addEffect(this.targetX, this.targetY, 42);
				}
				
				// done was set just above, so this block runs on every arrival.
				if (this.done)
				{
					if (this.damage == 0) 
					{
						this.hit = true;
					}
					
					if (this.action != -1) 
					{
						// The last argument is -1 when the source lies to the right of the target,
						// otherwise 1.
						Sprite.showDamage(this.damage, 0, this.targetX, this.targetY, (this.source.x > this.targetX) ? -1 : 1);
					}
				}
				
				switch (this.type)
				{
					case 34:
					{
						SpriteSheet.addEffect(this.targetX, this.targetY, 27);
						SpriteSheet.addEffect(this.targetX, this.targetY, 115);
						break;
					}
					case 53:
					{
						SpriteSheet.addEffect(this.targetX, this.targetY, this.action);
						SpriteSheet.addEffect(this.targetX, this.targetY + SpriteSheet.frameHeight(this.type) / 3, 84);
						break;
					}
				}
				
				// A positive action is passed on as an effect id, except 68, which adds foreground
				// effect 136 instead.
				if (this.action > 0)
				{
					if (this.action == 68)
					{
						EffectList.addForeEffect(136, this.targetX, this.targetY);
					}
					else
					{
						SpriteSheet.addEffect(this.targetX, this.targetY, this.action);
					}
				}
				
				switch (this.action)
				{
					case -3:
					{
						EffectList.addForeEffect(134, this.targetX, this.targetY);
						break;
					}
					case -2:
					{
						EffectList.addForeEffect(133, this.targetX, this.targetY);
						break;
					}
				}
				
				// A target with no lives left goes to Unit2.useItem with the source's group;
				// otherwise the target collides with the source.
				if (this.target.getLives() <= 0) 
				{
					Unit2.useItem(this.target, this.source.groupId);
				}
				else
				{
					this.target.collideWith(this.source);
				}
			}
		} 
		catch (Exception e) 
		{
			// Any exception ends the shot instead of reaching the caller.
			this.done = true;
		}
	}
}

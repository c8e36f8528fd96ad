/*
 * Projectile effect driven by a Missile. startMove or startEffect launch it toward a victim and
 * record its type, damage and target, and startEffect also attaches a SkillEffect that draw uses
 * instead of a frame. Each update copies the mover's position; when the mover reports done, it
 * plays a type-specific impact, shows damage text and sets finished, and it then emits a trail
 * effect for the type. draw picks the SkillEffect or, through the static frameIndexes table, a
 * frame sized by Projectile.frameTable, so cinitclone must have filled frameIndexes before draw
 * runs.
 */
package game2;

import game2.code.main.GameMain;

public final class Unit extends Effect
{
	static
	{
		Static.regClass(69);
		cinitclone();
	}

	/**
	 * Maps actionType to a frame-table column; -1 means no frame is drawn, and types past the 18
	 * slots draw nothing.
	 */
	public static void cinitclone()
	{ frameIndexes = new int[] { -1, -1, -1, 4, 3, 4, 6, -1, 7, -1, -1, -1, -1, -1, 14, 16, -1, -1 }; }

	public Unit()
	{
		mover = new Missile();
		// One row per mover.dirX, with each image repeated so a type-15 shot changes image every
		// second update.
		frameSequences = new byte[][] { new byte[] { 0, 0, 1, 1 }, new byte[] { 2, 2, 3, 3 }, new byte[] { 4, 4, 5, 5 } };
	}

	public final void setSpeed(final int heading)
	{ mover.setHeading(heading); }

	/**
	 * target must be non-null, since its getAmmo() goes to the mover along with the victim;
	 * hasEffect is cleared so draw uses the frame table.
	 */
	public final void startMove(final int type, final int fromX, final int fromY, final int damage, final byte flags, final Entity target, final Entity victim)
	{
		mover.launch(type, fromX, fromY, target.getAmmo(), victim);
		this.actionType = type;
		this.target = target;
		this.damage = damage;
		finished = false;
		hasEffect = false;
	}

	public final void startEffect(final int type, final int fromX, final int fromY, final int damage, final Entity target, final Entity victim, final int effectId)
	{
		mover.launch(type, fromX, fromY, target.getAmmo(), victim);
		this.actionType = type;
		this.target = target;
		this.damage = damage;
		finished = false;
		hasEffect = true;
		// hasEffect makes draw paint this SkillEffect at the shot's position instead of a frame.
		this.effect = new SkillEffect(effectId, '\0');
	}

	public final void update()
	{
		final Unit self = this;
		if (self.effect != null)
		{ self.effect.advanceFrame(); }
		// While a type-17 effect shot flies, effect 157 is added at its position on every update.
		if (self.hasEffect && self.actionType == 17)
		{ SpriteManager.addEffectAt(157, self.posX, self.posY); }
		if (self.actionType == 20)
		{ Sprites.playOnce(self.posX, self.posY, 90); }
		// The mover advances first and its position is copied, so the impact and trail effects
		// below use the new position.
		self.mover.update();
		self.posX = self.mover.x;
		self.posY = self.mover.y;
		if (self.mover.done)
		{
			final Unit shot = self;
			final short targetX = self.mover.target.posX;
			final short targetY = self.mover.target.posY;
			int i = 0;
			// Types 1, 18 and 19 show a directed damage number only when damage > 0 and reset the
			// mover's target, and 18 and 19 also replace that target through Actor2.replaceActor
			// once its hp is 0 or less; the other types add sprites around the target or the shot.
			switch (shot.actionType)
			{
				case 1:
					Sprites.playOnce(shot.posX, shot.posY, 4);
					if (shot.damage > 0)
					{ showDamage(shot.damage, 0, shot.posX, shot.posY, (shot.target.posX > shot.posX) ? -1 : 1); }
					shot.mover.target.reset();
					break;
				case 2:
					SpriteManager.addSelfEffect(targetX, targetY - 10, 5);
					break;
				case 3:
					SprayEffect spray = null;
					SpriteManager.addSpray(spray = new SprayEffect(shot.posX, shot.posY, 53, 30));
					Sprites.playOnce(shot.posX, shot.posY, 54);
					break;
				case 4:
					SpriteManager.addPopEffect(targetX, targetY - 25, 15);
					SpriteManager.addSelfEffect(targetX, targetY - 15, 15);
					SpriteManager.addSelfEffect(targetX - 10, targetY - 20, 15);
					SpriteManager.addSelfEffect(targetX + 10, targetY - 20, 15);
					break;
				case 5: // fall through
				case 7:
					SpriteManager.addSelfEffect(targetX, targetY - 10, 30);
					break;
				case 8:
					SpriteManager.addSelfEffect(targetX, targetY - 10, 3);
					SpriteManager.addPopEffect(targetX, targetY - 25, 11);
					SpriteManager.addSelfEffect(targetX, targetY - 15, 9);
					SpriteManager.addSelfEffect(targetX - 10, targetY - 20, 11);
					SpriteManager.addSelfEffect(targetX + 10, targetY - 20, 9);
					break;
				case 14:
					i = 0;
					while (i < 5)
					{
						final int x = shot.posX;
						final int y = shot.posY;
						final Bouncer bouncer;
						SpriteManager.addParticle(bouncer = new Bouncer(x, y, 40));
						++i;
					}
					Sprites.playLoop(shot.posX, shot.posY, 13);
					Sprites.playLoop(shot.posX, shot.posY, 56);
					break;
				case 15:
					SpriteManager.addEffectAt(60, shot.posX, shot.posY);
					break;
				case 17:
					Sprites.playOnce(shot.posX, shot.posY, 30);
					break;
				case 18:
					if (shot.damage > 0)
					{ showDamage(shot.damage, 0, shot.posX, shot.posY, (shot.target.posX > shot.posX) ? -1 : 1); }
					shot.mover.target.reset();
					SpriteManager.addEffectAt(329, shot.posX, shot.posY);
					if (shot.mover.target.getHp() <= 0)
					{ Actor2.replaceActor(shot.mover.target, shot.target.speed); }
					break;
				case 19:
					if (shot.damage > 0)
					{ showDamage(shot.damage, 0, shot.posX, shot.posY, (shot.target.posX > shot.posX) ? -1 : 1); }
					shot.mover.target.reset();
					GameScreen2.enqueueSpawn(3, shot.mover.target.posX, shot.mover.target.posY + 10);
					if (shot.mover.target.getHp() <= 0)
					{ Actor2.replaceActor(shot.mover.target, shot.target.speed); }
					break;
				case 20:
					Sprites.playOnce(shot.posX, shot.posY, 54);
					showDamage(shot.damage, 0, shot.posX, shot.posY, (shot.target.posX > shot.posX) ? -1 : 1);
					break;
			}
			// Every other type, including 20, which already called showDamage, also gets a plain
			// "-damage" text 15 px above the shot.
			if (shot.actionType != 1 && shot.actionType != 18 && shot.actionType != 19)
			{ GameMain.screen.showText(new StringBuffer("-").append(shot.damage).toString(), 2, shot.posX, shot.posY - 15, -1, -2); }
			// finished is set here, but the trail switch below still runs during this same update.
			shot.finished = true;
		}
		switch (actionType)
		{
			case 0:
				SpriteManager.addSelfEffect(posX, posY, 1);
				break;
			case 1:
				Sprites.playOnce(posX, posY, 60);
				break;
			case 2:
				SpriteManager.addSelfEffect(posX, posY, 4);
				break;
			case 3:
				Sprites.playOnce(posX, posY, 63);
				break;
			case 4:
				SpriteManager.addSelfEffect(posX, posY, 8);
				break;
			case 5: // fall through
			case 7:
				SpriteManager.addSelfEffect(posX, posY, 29);
				break;
			case 8:
				break;
			case 14:
				AnimatedSprite2 sprite = null;
				SpriteManager.addAnimated(sprite = new AnimatedSprite2(posX, posY, 39));
				break;
			case 15:
				// Type 15 steps through its row: with dirX 1, frames 0 to 3 give images 2, 2, 3,
				// 3, and then frame wraps to 0.
				++frame;
				if (frame > frameSequences[mover.dirX].length - 1)
				{ frame = 0; }
				currentFrame = frameSequences[mover.dirX][frame];
				break;
		}
	}

	public final void draw(final ScaledGraphics graphics)
	{
		if (hasEffect)
		{
			if (effect != null)
			{ effect.drawAt(graphics, posX, posY); }
		}
		else if (actionType < frameIndexes.length)
		{
			// Type 15 draws from Sprites image 79 with the animated currentFrame as the row; other
			// types draw from MathUtil.images with mover.dirX as the row, and both pass mover.dirY
			// as the transform.
			if (frameIndexes[actionType] != -1)
			{
				final int frameIndex = frameIndexes[actionType];
				if (actionType == 15)
				{
					if (Sprites.getImage(79) != null)
					{
						graphics.drawRegion(Sprites.getImage(79), 0, currentFrame * Projectile.frameTable[1][frameIndex], Projectile.frameTable[0][frameIndex], Projectile.frameTable[1][frameIndex], mover.dirY, posX, posY, 3);
						return;
					}
				}
				else if (MathUtil.loadedImage(frameIndex) != null)
				{ graphics.drawRegion(MathUtil.images[frameIndex], 0, mover.dirX * Projectile.frameTable[1][frameIndex], Projectile.frameTable[0][frameIndex], Projectile.frameTable[1][frameIndex], mover.dirY, posX, posY, 3); }
			}
		}
	}

	/**
	 * Shows "- amount" only for positive amounts; update passes direction -1 when the target lies
	 * right of the shot and 1 otherwise.
	 */
	private static void showDamage(final int amount, final int kind, final int x, final int y, final int direction)
	{
		if (amount > 0)
		{ GameMain.screen.showText(new StringBuffer("- ").append(amount).toString(), 0, x, y, 1, -2, direction); }
	}

	/**
	 * After this call, draw needs cinitclone to run again before it can draw a shot that has no
	 * effect.
	 */
	public static void clears()
	{ frameIndexes = null; }

	private static int[] frameIndexes;
	private Missile mover;
	private SkillEffect effect;
	/**
	 * Type code set at launch; it selects the impact, the trail and the frame.
	 */
	private int actionType;
	private int damage;
	private Entity target;
	private byte[][] frameSequences;
	private int frame;
	private byte currentFrame;
	private boolean hasEffect;
	private int posX;
	private int posY;
}

/*
 * A homing battle effect that travels to a target and plays hit effects there. start or
 * startWithOverlay launches the HomingShot movement and records the action code, target and
 * damage. Each update call steers the shot and copies its position into x and y. It then adds the
 * trail effects for the action. When the movement reports finished, it adds impact effects and
 * damage text for the action and sets removed. render draws either the SkillEffect overlay or a
 * sprite chosen through the static spriteIndex table, using the movement's cosine and sine as the
 * frame row and the transform. cinitclone fills spriteIndex and clears nulls it, so cinitclone
 * must run again after clears before any render.
 */
package game8;

import game.code.main2.MainCanvas;

public final class BattleEffect extends Building
{
	/**
	 * Action code that picks the trail, the impact and the sprite, and indexes spriteIndex in
	 * render.
	 */
	private int action;
	private int damage;
	private GameObject target;
	private int x;
	private int y;
	private int frameIndex;
	
	/**
	 * Holds the shot's position, its homing target and its finished flag, plus cosine and sine,
	 * which render uses as the frame row and the transform.
	 */
	private HomingShot movement;
	private SkillEffect overlay;
	
	// animation frames for action 15, one row per direction
	private byte[][] frameTable;
	/**
	 * Current entry of frameTable; for action 15 render multiplies it by the region height to pick
	 * the image row.
	 */
	private byte frame;
	
	// sprite sheet per action, -1 where the action draws nothing
	private static int[] spriteIndex;
	
	
	/**
	 * Chooses the render path: start sets it false and startWithOverlay sets it true.
	 */
	private boolean hasOverlay;
	
	static
	{
		Static.regClass(69);
		cinitclone();
	}
	
	public static void cinitclone()
	{
		// Indexed by action. For example action 3 maps to sprite 4 and action 15 maps to 16,
		// though for 15 render reads image 79 and uses entry 16 only to size the region.
		spriteIndex = new int[]{-1, -1, -1, 4, 3, 4, 6, -1, 7, -1, -1, -1, -1, -1, 14, 16, -1, -1};
	}
	
	public BattleEffect()
	{
		this.movement = new HomingShot();
		// Rows are chosen by movement.cosine, so for action 15 cosine must lie in 0..2.
		this.frameTable = new byte[][]{{0, 0, 1, 1}, {2, 2, 3, 3}, {4, 4, 5, 5}};
	}
	
	public final void setStep(final int angle)
	{
		this.movement.setAngle(angle);
	}
	
	/**
	 * Reads the target's speed, so target must not be null; clearing removed makes the effect live
	 * again.
	 */
	public final void start(final int action, final int startX, final int startY, final int damage, final byte flags, final GameObject target, final GameObject destination) {
		this.movement.launch(action, startX, startY, target.getSpeed(), destination);
		this.action = action;
		this.target = target;
		this.damage = damage;
		this.removed = false;
		this.hasOverlay = false;
	}
	
	public final void startWithOverlay(final int action, final int startX, final int startY, final int damage, final GameObject target, final GameObject destination, final int effectId) {
		this.movement.launch(action, startX, startY, target.getSpeed(), destination);
		this.action = action;
		this.target = target;
		this.damage = damage;
		this.removed = false;
		this.hasOverlay = true;
		// A fresh overlay is built on each call and advanced every update; the field persists even
		// if start is called later.
		this.overlay = new SkillEffect(effectId, (char)0);
	}
	
	/**
	 * Steps run in this order: advance the overlay, add any extra trail, steer, copy the position,
	 * handle impact, then add the per-action trail. The final switch still runs on the tick that
	 * sets removed.
	 */
	public final void update() {
		if (this.overlay != null) {
			this.overlay.advanceFrameWrap();
		}
		if (this.hasOverlay && this.action == 17) {
			ActorList.addFrontEffect(157, this.x, this.y);
		}
		if (this.action == 20) {
			EffectLibrary.addEffect(this.x, this.y, 90);
		}
		this.movement.steer();
		this.x = this.movement.x;
		this.y = this.movement.y;
		if (this.movement.finished) {
			final BattleEffect battleEffect = this;
			// The target's own coordinates, used to place effects around the hit unit, whereas
			// battleEffect.x and y are the shot's position.
			final short targetX = this.movement.target.x;
			final short targetY = this.movement.target.y;
			switch (battleEffect.action) {
			case 8: {
				ActorList.addFrontSprite(targetX, targetY - 10, 3);
				ActorList.addBackEffect(targetX, targetY - 25, 11);
				ActorList.addFrontSprite(targetX, targetY - 15, 9);
				ActorList.addFrontSprite(targetX - 10, targetY - 20, 11);
				ActorList.addFrontSprite(targetX + 10, targetY - 20, 9);
				break;
			}
			case 1: {
				EffectLibrary.addEffect(battleEffect.x, battleEffect.y, 4);
				if (battleEffect.damage > 0) {
					// Passes -1 as the direction when the target's x is greater than the shot's x,
					// otherwise 1.
					showDamage(battleEffect.damage, 0, battleEffect.x, battleEffect.y, (battleEffect.target.x > battleEffect.x) ? -1 : 1);
				}
				battleEffect.movement.target.jump();
				break;
			}
			case 3: {
				ActorList.addBack(new BurstEffect(battleEffect.x, battleEffect.y, 53, 30));
				EffectLibrary.addEffect(battleEffect.x, battleEffect.y, 54);
				break;
			}
			case 5:
			case 7: {
				ActorList.addFrontSprite(targetX, targetY - 10, 30);
				break;
			}
			case 4: {
				ActorList.addBackEffect(targetX, targetY - 25, 15);
				ActorList.addFrontSprite(targetX, targetY - 15, 15);
				ActorList.addFrontSprite(targetX - 10, targetY - 20, 15);
				ActorList.addFrontSprite(targetX + 10, targetY - 20, 15);
				break;
			}
			case 2: {
				ActorList.addFrontSprite(targetX, targetY - 10, 5);
				break;
			}
			case 18: {
				if (battleEffect.damage > 0) {
					showDamage(battleEffect.damage, 0, battleEffect.x, battleEffect.y, (battleEffect.target.x > battleEffect.x) ? -1 : 1);
				}
				battleEffect.movement.target.jump();
				ActorList.addFrontEffect(329, battleEffect.x, battleEffect.y);
				// Once the homed target's lives reach zero, equipItem gets that unit and the tileX
				// of the stored target.
				if (battleEffect.movement.target.getLives() <= 0) {
					CombatUnit.equipItem(battleEffect.movement.target, battleEffect.target.tileX);
					break;
				}
				break;
			}
			case 20: {
				EffectLibrary.addEffect(battleEffect.x, battleEffect.y, 54);
				showDamage(battleEffect.damage, 0, battleEffect.x, battleEffect.y, (battleEffect.target.x > battleEffect.x) ? -1 : 1);
				break;
			}
			case 15: {
				ActorList.addFrontEffect(60, battleEffect.x, battleEffect.y);
				break;
			}
			case 19: {
				if (battleEffect.damage > 0) {
					showDamage(battleEffect.damage, 0, battleEffect.x, battleEffect.y, (battleEffect.target.x > battleEffect.x) ? -1 : 1);
				}
				battleEffect.movement.target.jump();
				GameScreen.queueTileEvent(3, battleEffect.movement.target.x, battleEffect.movement.target.y + 10);
				if (battleEffect.movement.target.getLives() <= 0) {
					CombatUnit.equipItem(battleEffect.movement.target, battleEffect.target.tileX);
					break;
				}
				break;
			}
			case 17: {
				EffectLibrary.addEffect(battleEffect.x, battleEffect.y, 30);
				break;
			}
			case 14: {
				// Five bouncing sprites spawn at the impact point.
				for (int i = 0; i < 5; ++i) {
					ActorList.addFront(new BouncingSprite(battleEffect.x, battleEffect.y, 40));
				}
				EffectLibrary.addSecondaryEffect(battleEffect.x, battleEffect.y, 13);
				EffectLibrary.addSecondaryEffect(battleEffect.x, battleEffect.y, 56);
				break;
			}
			}
			// Actions 1, 18, 19 and 20 already show their damage through showDamage, so the plain "-n"
			// message is skipped for them to avoid showing it twice.
			if (battleEffect.action != 1 && battleEffect.action != 18 && battleEffect.action != 19 && battleEffect.action != 20) {
				MainCanvas.gameScreen.addMessage(new StringBuffer("-").append(battleEffect.damage).toString(), 2, battleEffect.x, battleEffect.y - 15, -1, -2);
			}
			// Set only after all impact work, and the trail switch below still adds one more trail
			// effect this tick.
			battleEffect.removed = true;
		}
		switch (this.action) {
		case 0: {
			ActorList.addFrontSprite(this.x, this.y, 1);
			break;
		}
		case 2: {
			ActorList.addFrontSprite(this.x, this.y, 4);
			break;
		}
		case 1: {
			EffectLibrary.addEffect(this.x, this.y, 60);
			break;
		}
		case 3: {
			EffectLibrary.addEffect(this.x, this.y, 63);
			break;
		}
		case 4: {
			ActorList.addFrontSprite(this.x, this.y, 8);
			break;
		}
		case 7:
		case 5: {
			ActorList.addFrontSprite(this.x, this.y, 29);
			break;
		}
		case 15: {
			// Cycles frameIndex through the row's four slots. Row 1 gives 2, 2, 3, 3, so each
			// frame is held for two ticks.
			++this.frameIndex;
			if (this.frameIndex > this.frameTable[this.movement.cosine].length - 1) {
				this.frameIndex = 0;
			}
			this.frame = this.frameTable[this.movement.cosine][this.frameIndex];
			break;
		}
		case 14: {
			ActorList.addFront(new RandomFrameSprite(this.x, this.y, 39));
			break;
		}
		}
	}
	
	public final void render(final ScaledGraphics scaledGraphics) {
		if (this.hasOverlay) {
			if (this.overlay != null) {
				this.overlay.drawFrameAtFixedLogged(scaledGraphics, this.x, this.y);
			}
		}
		else {
			// Actions past spriteIndex's 18 entries draw nothing.
			if (this.action >= BattleEffect.spriteIndex.length) {
				return;
			}
			// Actions mapped to -1 draw nothing.
			if (BattleEffect.spriteIndex[this.action] != -1) {
				final int sprite = BattleEffect.spriteIndex[this.action];
				if (this.action == 15) {
					if (EffectLibrary.getImage(79) != null) {
						// The region height comes from costTable[1][sprite], and the y offset
						// frame × height selects the row in image 79.
						scaledGraphics.drawRegion(EffectLibrary.getImage(79), 0, this.frame * Trajectory.costTable[1][sprite], Trajectory.costTable[0][sprite], Trajectory.costTable[1][sprite], this.movement.sine, this.x, this.y, 3);
					}
				}
				else if (Util.loadSprite(sprite) != null) {
					// loadSprite is the null guard; after it, the image is read straight from
					// Util.sprites, with the row chosen by movement.cosine.
					scaledGraphics.drawRegion(Util.sprites[sprite], 0, this.movement.cosine * Trajectory.costTable[1][sprite], Trajectory.costTable[0][sprite], Trajectory.costTable[1][sprite], this.movement.sine, this.x, this.y, 3);
				}
			}
		}
	}
	
	/**
	 * Shows nothing for zero or negative amounts; 25 is shown as "- 25", with a space, unlike the
	 * plain "-25" message in update.
	 */
	private static void showDamage(final int amount, final int style, final int posX, final int posY, final int direction) {
		if (amount <= 0) {
			return;
		}
		final StringBuffer sb = new StringBuffer("-");
		MainCanvas.gameScreen.addMessageEx(sb.append(" ").append(amount).toString(), 0, posX, posY, 1, -2, direction);
	}
	
	/**
	 * Drops the sprite table; spriteIndex must be refilled by cinitclone before render is called
	 * again.
	 */
	public static void clears() {
		BattleEffect.spriteIndex = null;
	}
}

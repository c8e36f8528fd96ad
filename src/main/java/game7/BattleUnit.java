/*
 * A projectile-style battle action that flies from a source toward a target through its Missile,
 * then plays impact effects and damage text on arrival. One of the two setup methods launches it,
 * and update runs once per frame: it steps the movement, copies the position, handles the arrival,
 * then adds a trail effect for the current action type. draw shows either the attached SkillEffect
 * or a sprite region chosen through the shared static slotIndex table. cinitclone fills that
 * table, and clears nulls it, so draw needs cinitclone to have run since the last clears.
 */
package game7;

import game7.code.main.GameCanvas;

public final class BattleUnit extends Mover {
	private int damage;
	private int actionType;
	private int frameIndex;
	private int posX;
	private int posY;
	private Entity source;
	private Missile movement;
	private SkillEffect effect;
	/**
	 * Maps actionType to an image index for draw, where -1 means no sprite; for example type 3
	 * draws image 4 and type 15 draws frame data 16. Only types 0 to 17 have entries.
	 */
	private static int[] slotIndex;
	/**
	 * One row per movement.frameRow; each row shows two frames, each held for two updates, and is
	 * used only for type 15.
	 */
	private byte[][] frameCycles;
	private byte cycleFrame;
	private boolean hasEffect;

	public static void cinitclone() {
		BattleUnit.slotIndex = new int[] { -1, -1, -1, 4, 3, 4, 6, -1, 7, -1, -1, -1, -1, -1, 14, 16, -1, -1 };
	}

	public BattleUnit() {
		this.movement = new Missile();
		this.frameCycles = new byte[][] { { 0, 0, 1, 1 }, { 2, 2, 3, 3 }, { 4, 4, 5, 5 } };
	}

	@Override
	public final void advance(final int angle) {
		// Only changes the heading; the position moves in the next update.
		this.movement.setHeading(angle);
	}

	/**
	 * Both setups reset done and point the movement at target; source's max HP goes to launch
	 * and source's x later picks the damage text direction.
	 */
	public final void setupUnit(final int kind, final int x, final int y, final int damage, final byte flags, final Entity source,
			final Entity target) {
		this.movement.launch(kind, x, y, source.getMaxHp(), target);
		this.actionType = kind;
		this.source = source;
		this.damage = damage;
		this.done = false;
		this.hasEffect = false;
	}

	/**
	 * Same launch as setupUnit, but draw then shows a fresh SkillEffect instead of a slotIndex
	 * sprite. setupUnit never clears effect, so an effect from an earlier setup keeps advancing in
	 * update but is not drawn.
	 */
	public final void setupWithEffect(final int kind, final int x, final int y, final int damage, final Entity source,
			final Entity target, final int effectId) {
		this.movement.launch(kind, x, y, source.getMaxHp(), target);
		this.actionType = kind;
		this.source = source;
		this.damage = damage;
		this.done = false;
		this.hasEffect = true;
		this.effect = new SkillEffect(effectId, '\0');
	}

	public final void update() {
		if (this.effect != null) {
			this.effect.nextFrame();
		}
		if (this.hasEffect && this.actionType == 17) {
			EffectList.addForeEffect(157, this.posX, this.posY);
		}
		if (this.actionType == 20) {
			SpriteSheet.addEffect(this.posX, this.posY, 90);
		}
		this.movement.update();
		// Copied after movement.update so the arrival effects and draw use this frame's position.
		this.posX = this.movement.x;
		this.posY = this.movement.y;
		if (this.movement.done) {
			final short targetX = this.movement.target.x;
			final short targetY = this.movement.target.y;
			// Types listed here with no effect of their own still get the generic "-damage" text
			// below.
			switch (this.actionType) {
				case 0:
				case 6:
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
				case 16: {
					break;
				}
				case 1: {
					SpriteSheet.addEffect(this.posX, this.posY, 4);
					if (this.damage > 0) {
						// Text drifts away from the source: -1 when source.x is right of
						// the impact point.
						showDamage(this.damage, 0, this.posX, this.posY, (this.source.x > this.posX) ? -1 : 1);
					}
					this.movement.target.reset();
					break;
				}
				case 2: {
					EffectList.addSpark(targetX, targetY - 10, 5);
					break;
				}
				case 3: {
					EffectList.addBackSprite(new OrbitEffect(this.posX, this.posY, 53, 30));
					SpriteSheet.addEffect(this.posX, this.posY, 54);
					break;
				}
				case 4: {
					EffectList.addBackSpark(targetX, targetY - 25, 15);
					EffectList.addSpark(targetX, targetY - 15, 15);
					EffectList.addSpark(targetX - 10, targetY - 20, 15);
					EffectList.addSpark(targetX + 10, targetY - 20, 15);
					break;
				}
				case 5:
				case 7: {
					EffectList.addSpark(targetX, targetY - 10, 30);
					break;
				}
				case 8: {
					EffectList.addSpark(targetX, targetY - 10, 3);
					EffectList.addBackSpark(targetX, targetY - 25, 11);
					EffectList.addSpark(targetX, targetY - 15, 9);
					EffectList.addSpark(targetX - 10, targetY - 20, 11);
					EffectList.addSpark(targetX + 10, targetY - 20, 9);
					break;
				}
				case 14: {
					for (int i = 0; i < 5; ++i) {
						EffectList.addForeSprite(new Firework(this.posX, this.posY, 40));
					}
					SpriteSheet.addEffect(this.posX, this.posY, 13);
					SpriteSheet.addEffect(this.posX, this.posY, 56);
					break;
				}
				case 15: {
					EffectList.addForeEffect(60, this.posX, this.posY);
					break;
				}
				case 17: {
					SpriteSheet.addEffect(this.posX, this.posY, 30);
					break;
				}
				case 18: {
					if (this.damage > 0) {
						showDamage(this.damage, 0, this.posX, this.posY, (this.source.x > this.posX) ? -1 : 1);
					}
					this.movement.target.reset();
					EffectList.addForeEffect(329, this.posX, this.posY);
					// Checked after the target is reset; a target with no lives left is passed to
					// Unit2.useItem together with the source's groupId.
					if (this.movement.target.getLives() <= 0) {
						Unit2.useItem(this.movement.target, this.source.groupId);
					}
					break;
				}
				case 19: {
					if (this.damage > 0) {
						showDamage(this.damage, 0, this.posX, this.posY, (this.source.x > this.posX) ? -1 : 1);
					}
					this.movement.target.reset();
					GameScreen.addEvent(3, this.movement.target.x, this.movement.target.y + 10);
					if (this.movement.target.getLives() <= 0) {
						Unit2.useItem(this.movement.target, this.source.groupId);
					}
					break;
				}
				case 20: {
					SpriteSheet.addEffect(this.posX, this.posY, 54);
					showDamage(this.damage, 0, this.posX, this.posY, (this.source.x > this.posX) ? -1 : 1);
					break;
				}
			}
			// Types 1, 18, 19 and 20 already showed damage through showDamage, so this generic text
			// would duplicate it. It shows even when damage is 0, as "-0".
			if (this.actionType != 1 && this.actionType != 18 && this.actionType != 19 && this.actionType != 20) {
				GameCanvas.mainScreen.addTimedMessage("-" + this.damage, 2, this.posX, this.posY - 15, -1, -2);
			}
			this.done = true;
		}
		// Runs on every frame, including the arrival frame, so each type leaves a trail effect
		// along its path.
		switch (this.actionType) {
			case 0: {
				EffectList.addSpark(this.posX, this.posY, 1);
				break;
			}
			case 1: {
				SpriteSheet.addEffect(this.posX, this.posY, 60);
				break;
			}
			case 2: {
				EffectList.addSpark(this.posX, this.posY, 4);
				break;
			}
			case 3: {
				SpriteSheet.addEffect(this.posX, this.posY, 63);
				break;
			}
			case 4: {
				EffectList.addSpark(this.posX, this.posY, 8);
				break;
			}
			case 5:
			case 7: {
				EffectList.addSpark(this.posX, this.posY, 29);
				break;
			}
			case 8:
			case 9: {
				break;
			}
			case 14: {
				EffectList.addForeSprite(new FrameSprite(this.posX, this.posY, 39));
				break;
			}
			case 15: {
				++this.frameIndex;
				// Wraps after the last entry: frameIndex 3 becomes 4, which is over 3, so it
				// returns to 0.
				if (this.frameIndex > this.frameCycles[this.movement.frameRow].length - 1) {
					this.frameIndex = 0;
				}
				this.cycleFrame = this.frameCycles[this.movement.frameRow][this.frameIndex];
				break;
			}
		}
	}

	@Override
	public final void draw(final ScaledGraphics g) {
		if (this.hasEffect) {
			if (this.effect != null) {
				this.effect.drawFrameRaw(g, this.posX, this.posY);
			}
		} else if (this.actionType < BattleUnit.slotIndex.length && BattleUnit.slotIndex[this.actionType] != -1) {
			final int index = BattleUnit.slotIndex[this.actionType];
			// Type 15 takes its row from cycleFrame on SpriteSheet image 79, and other types take
			// it from movement.frameRow. The source y is the row times the frame height in
			// Projectile.frameTable[1]; for example cycleFrame 2 starts at 2 * frameTable[1][16].
			if (this.actionType == 15) {
				if (SpriteSheet.getImage(78 + 1) == null) {
					return;
				}
				g.drawRegion(SpriteSheet.getImage(78 + 1), 0, this.cycleFrame * Projectile.frameTable[1][index],
						Projectile.frameTable[0][index], Projectile.frameTable[1][index], this.movement.transform, this.posX,
						this.posY, 3);
			} else {
				// Nothing is drawn until the image has loaded.
				if (Random2.loadImage(index) == null) {
					return;
				}
				g.drawRegion(Random2.images[index], 0, this.movement.frameRow * Projectile.frameTable[1][index],
						Projectile.frameTable[0][index], Projectile.frameTable[1][index], this.movement.transform, this.posX,
						this.posY, 3);
			}
		}
	}

	/**
	 * Amounts of 0 or less show nothing; direction sets the text's horizontal drift.
	 */
	private static void showDamage(final int amount, final int kind, final int x, final int y, final int direction) {
		if (amount <= 0) {
			return;
		}
		GameCanvas.mainScreen.addScrollingMessage("- " + amount, 0, x, y, 1, -2, direction);
	}

	public static void clears() {
		BattleUnit.slotIndex = null;
	}

	static {
		// Registers class id 69 and then builds slotIndex.
		Static.regClass(69);
		cinitclone();
	}
}

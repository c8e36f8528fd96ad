package game7;

import game7.code.main.GameCanvas;

/**
 * Projectile effect that flies toward a target and plays an impact effect on arrival; actionType
 * selects both the in-flight trail and the impact behavior.
 */
public final class BattleUnit extends Mover {
	private int damage;
	private int actionType;
	private int frameIndex;
	private int posX;
	private int posY;
	private Entity target;
	private Missile movement;
	private SkillEffect effect;
	private static int[] slotIndex;
	private byte[][] frameCycles;
	private byte cycleFrame;
	private boolean hasEffect;

	/**
	 * Maps actionType to an image slot for render; -1 means nothing is drawn. The table has 18
	 * entries, indexes 0 to 17.
	 */
	public static void cinitclone() {
		BattleUnit.slotIndex = new int[] { -1, -1, -1, 4, 3, 4, 6, -1, 7, -1, -1, -1, -1, -1, 14, 16, -1, -1 };
	}

	public BattleUnit() {
		this.movement = new Missile();
		// Frame cycles for actionType 15, chosen by movement.dx; each row shows one frame for two
		// ticks, then the next for two.
		this.frameCycles = new byte[][] { { 0, 0, 1, 1 }, { 2, 2, 3, 3 }, { 4, 4, 5, 5 } };
	}

	@Override
	public final void advance(final int $i) {
		this.movement.setHeading($i);
	}

	/**
	 * Both setups reset done and point the movement at $sprite1; $sprite's max HP goes to launch
	 * and $sprite's x later picks the damage text direction.
	 */
	public final void setupUnit(final int $i, final int $i1, final int $i2, final int $i3, final byte $byte0, final Entity $sprite,
			final Entity $sprite1) {
		this.movement.launch($i, $i1, $i2, $sprite.getMaxHp(), $sprite1);
		this.actionType = $i;
		this.target = $sprite;
		this.damage = $i3;
		this.done = false;
		this.hasEffect = false;
	}

	public final void setupWithEffect(final int $i, final int $i1, final int $i2, final int $i3, final Entity $sprite,
			final Entity $sprite1, final int $i4) {
		this.movement.launch($i, $i1, $i2, $sprite.getMaxHp(), $sprite1);
		this.actionType = $i;
		this.target = $sprite;
		this.damage = $i3;
		this.done = false;
		this.hasEffect = true;
		// The effect replaces the sprite-sheet drawing in render.
		this.effect = new SkillEffect($i4, '\0');
	}

	public final void update() {
		if (this.effect != null) {
			this.effect.nextFrame();
		}
		// Trail effects run every tick while the unit is in flight, before the position update.
		if (this.hasEffect && this.actionType == 17) {
			EffectList.addForeEffect(157, this.posX, this.posY);
		}
		if (this.actionType == 20) {
			SpriteSheet.addEffect(this.posX, this.posY, 90);
		}
		// posX and posY copy the movement position only after update, so impact effects use the
		// final position.
		this.movement.update();
		this.posX = this.movement.x;
		this.posY = this.movement.y;
		// Impact branch. It runs on each tick where movement.done holds, and setting this.done
		// lets the owner drop the unit.
		if (this.movement.done) {
			final BattleUnit $bu = this;
			final short $targetX = $bu.movement.target.x;
			final short $targetY = $bu.movement.target.y;
			switch ($bu.actionType) {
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
					SpriteSheet.addEffect($bu.posX, $bu.posY, 4);
					if ($bu.damage > 0) {
						// Text drifts away from the original target: -1 when target.x is right of
						// the impact point.
						showDamage($bu.damage, 0, $bu.posX, $bu.posY, ($bu.target.x > $bu.posX) ? -1 : 1);
					}
					$bu.movement.target.reset();
					break;
				}
				case 2: {
					EffectList.addSpark($targetX, $targetY - 10, 5);
					break;
				}
				case 3: {
					final OrbitEffect $s = new OrbitEffect($bu.posX, $bu.posY, 53, 30);
					EffectList.addBackSprite($s);
					SpriteSheet.addEffect($bu.posX, $bu.posY, 54);
					break;
				}
				case 4: {
					EffectList.addBackSpark($targetX, $targetY - 25, 15);
					EffectList.addSpark($targetX, $targetY - 15, 15);
					EffectList.addSpark($targetX - 10, $targetY - 20, 15);
					EffectList.addSpark($targetX + 10, $targetY - 20, 15);
					break;
				}
				case 5:
				case 7: {
					EffectList.addSpark($targetX, $targetY - 10, 30);
					break;
				}
				case 8: {
					EffectList.addSpark($targetX, $targetY - 10, 3);
					EffectList.addBackSpark($targetX, $targetY - 25, 11);
					EffectList.addSpark($targetX, $targetY - 15, 9);
					EffectList.addSpark($targetX - 10, $targetY - 20, 11);
					EffectList.addSpark($targetX + 10, $targetY - 20, 9);
					break;
				}
				case 14: {
					for (int $i = 0; $i < 5; ++$i) {
						final int $xx = $bu.posX;
						final int $yy = $bu.posY;
						final Firework $s2 = new Firework($xx, $yy, 40);
						EffectList.addForeSprite($s2);
					}
					SpriteSheet.addEffect($bu.posX, $bu.posY, 13);
					SpriteSheet.addEffect($bu.posX, $bu.posY, 56);
					break;
				}
				case 15: {
					EffectList.addForeEffect(60, $bu.posX, $bu.posY);
					break;
				}
				case 17: {
					SpriteSheet.addEffect($bu.posX, $bu.posY, 30);
					break;
				}
				case 18: {
					if ($bu.damage > 0) {
						showDamage($bu.damage, 0, $bu.posX, $bu.posY, ($bu.target.x > $bu.posX) ? -1 : 1);
					}
					$bu.movement.target.reset();
					EffectList.addForeEffect(329, $bu.posX, $bu.posY);
					// Once lives reach zero after the hit, the downed target is handed to
					// Unit2.useItem with the source group.
					if ($bu.movement.target.getLives() <= 0) {
						Unit2.useItem($bu.movement.target, $bu.target.groupId);
					}
					break;
				}
				case 19: {
					if ($bu.damage > 0) {
						showDamage($bu.damage, 0, $bu.posX, $bu.posY, ($bu.target.x > $bu.posX) ? -1 : 1);
					}
					$bu.movement.target.reset();
					GameScreen.addEvent(3, $bu.movement.target.x, $bu.movement.target.y + 10);
					if ($bu.movement.target.getLives() <= 0) {
						Unit2.useItem($bu.movement.target, $bu.target.groupId);
					}
					break;
				}
				case 20: {
					SpriteSheet.addEffect($bu.posX, $bu.posY, 54);
					showDamage($bu.damage, 0, $bu.posX, $bu.posY, ($bu.target.x > $bu.posX) ? -1 : 1);
					break;
				}
			}
			// Types 1, 18, 19 and 20 already showed damage through showDamage, so this generic text
			// would duplicate it. It shows even when damage is 0, as "-0".
			if ($bu.actionType != 1 && $bu.actionType != 18 && $bu.actionType != 19 && $bu.actionType != 20) {
				GameCanvas.mainScreen.addTimedMessage("-" + $bu.damage, 2, $bu.posX, $bu.posY - 15, -1, -2);
			}
			$bu.done = true;
		}
		// Per-tick trail; it runs again on the impact tick, after done is set.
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
				final FrameSprite s3 = new FrameSprite(this.posX, this.posY, 39);
				EffectList.addForeSprite(s3);
				break;
			}
			case 15: {
				++this.frameIndex;
				// Wraps to 0 after the last entry, so for dx 0 the frames go 0,0,1,1,0,...
				if (this.frameIndex > this.frameCycles[this.movement.dx].length - 1) {
					this.frameIndex = 0;
				}
				this.cycleFrame = this.frameCycles[this.movement.dx][this.frameIndex];
				break;
			}
		}
	}

	@Override
	public final void draw(final ScaledGraphics $g) {
		if (this.hasEffect) {
			if (this.effect != null) {
				this.effect.drawFrameRaw($g, this.posX, this.posY);
			}
		} else if (this.actionType < BattleUnit.slotIndex.length && BattleUnit.slotIndex[this.actionType] != -1) {
			final int index = BattleUnit.slotIndex[this.actionType];
			if (this.actionType == 15) {
				// Type 15 draws from sprite-sheet image 79 using cycleFrame rows; other types use
				// Random2.images with dx as the row.
				if (SpriteSheet.getImage(78 + 1) == null) {
					return;
				}
				$g.drawRegion(SpriteSheet.getImage(78 + 1), 0, this.cycleFrame * Projectile.frameTable[1][index],
						Projectile.frameTable[0][index], Projectile.frameTable[1][index], this.movement.dy, this.posX,
						this.posY, 3);
			} else {
				if (Random2.loadImage(index) == null) {
					return;
				}
				$g.drawRegion(Random2.images[index], 0, this.movement.dx * Projectile.frameTable[1][index],
						Projectile.frameTable[0][index], Projectile.frameTable[1][index], this.movement.dy, this.posX,
						this.posY, 3);
			}
		}
	}

	private static void showDamage(final int $int, final int $i, final int $sx, final int $sy, final int $dx) {
		// Zero or negative amounts show nothing.
		if ($int <= 0) {
			return;
		}
		GameCanvas.mainScreen.addScrollingMessage("- " + $int, 0, $sx, $sy, 1, -2, $dx);
	}

	public static void clears() {
		// After this, render fails until cinitclone runs again.
		BattleUnit.slotIndex = null;
	}

	static {
		Static.regClass(69);
		cinitclone();
	}
}

/*
 * Actor2 is a moving entity that travels from a source toward a target and plays effects on the
 * way and when it lands. place or placeWithEffect must come first: each starts the shared Mover,
 * stores the target and clears done. After that, update runs once per tick. It advances the Mover
 * and copies its position into posX and posY. On arrival it plays the impact effects for the
 * current kind, shows damage text, and sets done. draw then uses either the attached SkillEffect
 * or a sprite chosen through the static frameTable.
 */
package game4;

import game4.code.main.GameMain;

public final class Actor2 extends Entity {

	private int damage;
	private int kind;
	private int frameIndex;
	private int posX;
	private int posY;
	private GameObject target;
	private Mover mover;
	private SkillEffect effect;
	/**
	 * Maps each kind to a sprite index, or -1 for no sprite. Kinds at 18 or above fall outside the
	 * table and draw nothing; for example, kind 15 maps to 16.
	 */
	private static int[] frameTable;
	/**
	 * Frame sequences used only by kind 15, with one row per mover direction. Each row has four
	 * entries, so each frame shows for two ticks; direction 1 cycles 2, 2, 3, 3.
	 */
	private byte[][] frames;
	private byte frame;
	/**
	 * When true, draw shows the SkillEffect instead of a sprite.
	 */
	private boolean hasEffect;

	public final void setDirection(int dir) {
		this.mover.setDirection(dir);
	}

	static {
		// Registers the class, then builds frameTable. Both run once, when the class loads.
		Static.regClass(69);
		cinitclone();
	}

	public static void cinitclone() {
		int[] table = new int[18];
		table[0] = -1;
		table[1] = -1;
		table[2] = -1;
		table[3] = 4;
		table[4] = 3;
		table[5] = 4;
		table[6] = 6;
		table[7] = -1;
		table[8] = 7;
		table[9] = -1;
		table[10] = -1;
		table[11] = -1;
		table[12] = -1;
		table[13] = -1;
		table[14] = 14;
		table[15] = 16;
		table[16] = -1;
		table[17] = -1;
		frameTable = table;
	}

	public Actor2() {
		mover = new Mover();
		byte[][] t = new byte[3][];
		byte[] a0 = new byte[4];
		a0[2] = 1;
		a0[3] = 1;
		t[0] = a0;
		t[1] = new byte[] { 2, 2, 3, 3 };
		t[2] = new byte[] { 4, 4, 5, 5 };
		frames = t;
	}

	public final void place(
			int kind,
			int posX,
			int posY,
			int damage,
			byte dir,
			GameObject target,
			GameObject source) {

		// target must be non-null here, because getAimOffset is called on it before anything is
		// stored.
		this.mover.start(kind, posX, posY, target.getAimOffset(), source);

		this.kind = (kind);
		this.target = target;
		this.damage = (damage);
		// Clearing done lets a finished instance be placed again and reused.
		this.done = false;
		this.hasEffect = false;
	}

	public final void placeWithEffect(
			int kind,
			int posX,
			int posY,
			int damage,
			GameObject target,
			GameObject source,
			int effectId) {

		this.mover.start(kind, posX, posY, target.getAimOffset(), source);

		this.kind = (kind);
		this.target = target;
		this.damage = (damage);
		this.done = false;
		this.hasEffect = true;
		this.effect = new SkillEffect(effectId, '\0');
	}

	public final void update() {
		// A present effect advances every tick, whether or not the entity has arrived.
		if (this.effect != null) {
			this.effect.nextFrame();
		}
		if (this.hasEffect && this.kind == 17) {
			EffectLayers.addPlayerShape(157, this.posX, this.posY);
		}
		if (this.kind == 20) {
			Effect2.spawn(this.posX, this.posY, 90);
		}
		// The Mover is stepped before its position is copied, so the arrival effects below use the
		// landing point.
		this.mover.update();
		this.posX = this.mover.x;
		this.posY = this.mover.y;
		// the projectile has reached its target
		if (this.mover.arrived) {
			// tx and ty come from the object actually hit, not from target. Cases 2, 4, 5, 7 and 8
			// anchor their effects above it, 10 to 25 units higher.
			GameObject targetObj = this.mover.hitTarget;
			short tx = targetObj.posX;
			int ty = targetObj.posY;
			switch (this.kind) {
				case 1 :
					Effect2.spawn(this.posX, this.posY, 4);
					if (this.damage > 0) {
						showDamageText(
								this.damage,
								0,
								this.posX,
								this.posY,
								this.target.posX > this.posX ? -1 : 1);
					}
					this.mover.hitTarget.takeHit();
					break;
				case 2 :
					EffectLayers.addEffect(tx, ty - 10, 5);
					break;
				case 3 :
					int ex = this.posX;
					int ey = this.posY;
					SpinEffect2 spinEffect = new SpinEffect2(
											ex,
											ey,
											53,
											30);

					EffectLayers.addEnemySprite(spinEffect);
					Effect2.spawn(this.posX, this.posY, 54);
					break;
				case 4 :
					EffectLayers.addEnemyEffect(
							tx,
							ty - 25,
							15);

					EffectLayers.addEffect(tx, ty - 15, 15);
					EffectLayers.addEffect(
							tx - 10,
							ty - 20,
							15);

					EffectLayers.addEffect(
							tx + 10,
							ty - 20,
							15);
					break;
				case 5 :
				case 7 :
					EffectLayers.addEffect(tx, ty - 10, 30);
					break;
				case 8 :
					EffectLayers.addEffect(tx, ty - 10, 3);
					EffectLayers.addEnemyEffect(
							tx,
							ty - 25,
							11);

					EffectLayers.addEffect(tx, ty - 15, 9);
					EffectLayers.addEffect(
							tx - 10,
							ty - 20,
							11);

					EffectLayers.addEffect(
							tx + 10,
							ty - 20,
							9);
					break;
				case 14 :
					for (int i = 0; i < 5; i++) {
						int spawnX = this.posX;
						int spawnY = this.posY;
						Bouncer bouncer = new Bouncer(spawnX, spawnY, 40);
						EffectLayers.addPlayerSprite(bouncer);
					}
					Effect2.spawnBurst(this.posX, this.posY, 13);
					Effect2.spawnBurst(this.posX, this.posY, 56);
					break;
				case 15 :
					EffectLayers.addPlayerShape(60, this.posX, this.posY);
					break;
				case 17 :
					Effect2.spawn(this.posX, this.posY, 30);
					break;
				case 18 :
					if (this.damage > 0) {
						showDamageText(
								this.damage,
								0,
								this.posX,
								this.posY,
								this.target.posX > this.posX ? -1 : 1);
					}
					this.mover.hitTarget.takeHit();
					EffectLayers.addPlayerShape(329, this.posX, this.posY);
					// The hp check runs after takeHit, so only a hit that brings hp to zero or
					// below leads to applyItem.
					if (this.mover.hitTarget.getHp() <= 0) {
						Creature.applyItem(this.mover.hitTarget, this.target.pivot);
					}
					break;
				case 19 :
					if (this.damage > 0) {
						showDamageText(
								this.damage,
								0,
								this.posX,
								this.posY,
								this.target.posX > this.posX ? -1 : 1);
					}
					this.mover.hitTarget.takeHit();
					byte rectType = 3;
					int rectX = this.mover.hitTarget.posX;
					int rectY = this.mover.hitTarget.posY + 10;
					GameScreen.queueRectEffect(rectType, rectX, rectY);
					if (this.mover.hitTarget.getHp() <= 0) {
						Creature.applyItem(this.mover.hitTarget, this.target.pivot);
					}
					break;
				case 20 :
					Effect2.spawn(this.posX, this.posY, 54);
					showDamageText(
							this.damage,
							0,
							this.posX,
							this.posY,
							this.target.posX > this.posX ? -1 : 1);
					break;
			}
			// Kinds 1, 18, 19 and 20 already showed their own damage text above; every other kind
			// gets the generic "-N" text.
			if (this.kind != 1 && this.kind != 18 && this.kind != 19 && this.kind != 20) {
				String text = new StringBuffer()
						.append("-")
						.append(this.damage)
						.toString();

				GameMain.floatingText.add(
						text,
						2,
						this.posX,
						this.posY - 15,
						-1,
						-2);
			}
			// The trail switch below still runs on the arrival tick, so the last trail effect is
			// added at the landing point.
			this.done = true;
		}
		// The trail effect for each kind is spawned every tick at the current position.
		switch (this.kind) {
			case 0 :
				EffectLayers.addEffect(this.posX, this.posY, 1);
				break;
			case 1 :
				Effect2.spawn(this.posX, this.posY, 60);
				break;
			case 2 :
				EffectLayers.addEffect(this.posX, this.posY, 4);
				break;
			case 3 :
				Effect2.spawn(this.posX, this.posY, 63);
				break;
			case 4 :
				EffectLayers.addEffect(this.posX, this.posY, 8);
				break;
			case 5 :
			case 7 :
				EffectLayers.addEffect(
						this.posX,
						this.posY,
						29);

				break;
			case 8 :
				break;
			case 9 :
				break;
			case 14 :
				Sprite sprite = new Sprite(this.posX, this.posY, 39);
				EffectLayers.addPlayerSprite(sprite);
				break;
			case 15 :
				// frameIndex wraps to 0 after the last entry of the row. The row length is 4, so
				// frameIndex runs 0 to 3. mover.direction must be 0 to 2, because frames has three
				// rows.
				this.frameIndex++;
				if (this.frameIndex > this.frames[this.mover.direction].length - 1) {
					this.frameIndex = 0;
				}
				this.frame = this.frames[this.mover.direction][this.frameIndex];
				break;
		}
	}

	public final void draw(ScaledGraphics g) {
		if (this.hasEffect) {
			if (this.effect != null) {
				this.effect.drawLayerAlt(g, this.posX, this.posY);
			}
		} else if (this.kind < frameTable.length && frameTable[this.kind] != -1) {
			int idx = frameTable[this.kind];
			if (this.kind != 15) {
				if (Rand.loadImage(idx) != null) {
					int adjustedX = this.posX;
					int adjustedY = this.posY;
					// The source y is direction times the frame height from Missile.curves[1]. For
					// example, direction 2 with height h reads the strip starting at 2h.
					g.drawRegion(
							Rand.images[idx],
							0,
							this.mover.direction
									* Missile.curves[1][idx],
							Missile.curves[0][idx],
							Missile.curves[1][idx],
							this.mover.transform,
							adjustedX,
							adjustedY,
							3);
				}
			} else {
				if (Effect2.getImage(79) != null) {
					int adjustedX = this.posX;
					int adjustedY = this.posY;
					// Kind 15 takes its row from the animated frame rather than from the
					// direction, and it draws from Effect2 image 79.
					g.drawRegion(
							Effect2.getImage(79),
							0,
							this.frame
									* Missile.curves[1][idx],
							Missile.curves[0][idx],
							Missile.curves[1][idx],
							this.mover.transform,
							adjustedX,
							adjustedY,
							3);
				}
			}
		}
	}

	private static void showDamageText(
			int damage,
			int kind,
			int posX,
			int posY,
			int dir) {
		// Zero or negative damage shows no text. This text uses "- N", with a space, unlike the
		// generic "-N" in update.
		if (damage <= 0) {
			return;
		}
		String text = new StringBuffer()
				.append("- ")
				.append(damage)
				.toString();
		GameMain.floatingText.addWithDirection(
				text,
				0,
				posX,
				posY,
				1,
				-2,
				dir);
	}

	public static void clears() {
		// Frees the table; after this, draw would fail until cinitclone runs again.
		frameTable = null;
	}

}

/*
 * Moves an effect sprite from a start point toward a target entity along a precomputed straight
 * path, then applies the hit. launch, launchTo and the mode-taking aim each split the offset from
 * start to target into at least two points (about one per 20 units of Manhattan distance, or per
 * stepSize in launch) and fill pathX and pathY. Each of them also maps the direction angle through
 * stepOffsets, typeTable and angleTable to a step type and a facing. advance moves one point per
 * call and, on arrival, shows the damage and plays the hit effect. It then replaces a defeated
 * target or calls the target's onHit, and sets done.
 */
package game2;

import game2.code.main.GameMain;

public final class Projectile extends Effect {
	private static int[] stepOffsets;
	public int damage;
	private int startX;
	private int startY;
	private byte kindCode = -1;
	private Entity source;
	private Entity target;
	private int[] pathX;
	private int[] pathY;
	private int stepType;
	private int stepAngle;
	private int step;
	public static byte[][] frameTable;
	public static int[] angleTable;
	public static byte[] typeTable;
	private short effect;
	private short trailEffect = -1;
	private SkillEffect sprite;

	static {
		Static.regClass(13);
		cinitclone();
	}

	public static void cinitclone() {
		// Angle bounds for angleToIndex: 18 values form 17 ranges over 0..370, where bucket i
		// covers stepOffsets[i] to stepOffsets[i+1].
		stepOffsets = new int[]{0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 217, 232, 255, 285, 307, 322, 345, 370};
		frameTable = new byte[][]{{16, 24, 36, 24, 24, 36, 17, 28, 28, 73, 32, 14, 21, 28, 31, 16, 32},
				{16, 24, 36, 24, 24, 36, 17, 28, 28, 73, 32, 13, 16, 28, 22, 16, 32}};
		// Facing passed to SkillEffect, indexed by the bucket from angleToIndex, which never
		// exceeds 15.
		angleTable = new int[]{0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3, 4, 5, 5, 5, 1};
		// Step type per bucket; 0, 1 or 2 chooses which of launch's three effect ids is drawn, and
		// unset slots stay 0.
		typeTable = new byte[25];
		typeTable[1] = 1;
		typeTable[2] = 2;
		typeTable[3] = 1;
		typeTable[5] = 1;
		typeTable[6] = 2;
		typeTable[7] = 1;
		typeTable[9] = 1;
		typeTable[10] = 2;
		typeTable[11] = 1;
		typeTable[13] = 1;
		typeTable[14] = 2;
		typeTable[15] = 1;
		typeTable[17] = 1;
		typeTable[18] = 2;
		typeTable[19] = 1;
		typeTable[21] = 1;
		typeTable[22] = 2;
		typeTable[23] = 1;
	}

	public final void launch(int startX, int startY, Entity source, Entity target, int damage, int firstEffect,
			int secondEffect, int thirdEffect, int hitEffect, byte kind, byte stepSize) {
		this.target = target;
		this.damage = damage;
		this.source = source;
		this.effect = (short) hitEffect;
		// startX and startY hold the impact point at the target's centre, which is used for the
		// damage text and hit effect rather than the launch point.
		this.startX = target.posX;
		this.startY = target.posY - target.getHeight() / 2;
		int dx = target.posX - startX;
		short dy = (short) (this.startY - startY);
		// Manhattan distance sets the point count, so dx 90 and dy -30 with stepSize 20 give 120 /
		// 20 = 6 points; a stepSize of 0 throws ArithmeticException.
		int distance = Math.abs(dx) + Math.abs(dy);
		int segments = distance / stepSize;
		if (segments < 2) {
			segments = 2;
		}

		this.pathX = new int[segments];
		this.pathY = new int[segments];

		// Point i sits i/segments of the way along, so with 6 points and dx 90 the last point is
		// at startX + 75, short of the target.
		for (int index = 1; index < segments; ++index) {
			this.pathX[index] = startX + dx * index / segments;
			this.pathY[index] = startY + dy * index / segments;
		}

		this.kindCode = kind;
		// Y is negated before Trig.angle because screen y grows downward.
		int bucket = angleToIndex(Trig.angle(dx, -dy));
		this.stepType = typeTable[bucket];
		this.stepAngle = angleTable[bucket];
		if (this.stepType == 0) {
			this.sprite = new SkillEffect(firstEffect, (byte) this.stepAngle);
		} else if (this.stepType == 1) {
			this.sprite = new SkillEffect(secondEffect, (byte) this.stepAngle);
		} else if (this.stepType == 2) {
			this.sprite = new SkillEffect(thirdEffect, (byte) this.stepAngle);
		}

	}

	public final void launchTo(int startX, int startY, Entity targetEntity, int damage, int spriteId, int hitEffect,
			int trail) {
		this.target = targetEntity;
		this.damage = damage;
		this.effect = (short) hitEffect;
		this.startX = targetEntity.posX;
		this.startY = targetEntity.posY - targetEntity.getHeight() / 2;
		int dx = targetEntity.posX - startX;
		// Aims at posY plus getCount() rather than the centre used for startY, with a fixed
		// spacing of 20.
		int dy = targetEntity.posY + targetEntity.getCount() - startY;
		int distance = Math.abs(dx) + Math.abs(dy);
		int segments = distance / 20;
		if (segments < 2) {
			segments = 2;
		}

		this.pathX = new int[segments];
		this.pathY = new int[segments];

		for (int index = 1; index < segments; ++index) {
			this.pathX[index] = startX + dx * index / segments;
			this.pathY[index] = startY + dy * index / segments;
		}

		int bucket = angleToIndex(Trig.angle(dx, -dy));
		this.stepType = typeTable[bucket];
		this.stepAngle = angleTable[bucket];
		this.sprite = new SkillEffect(spriteId, (byte) this.stepAngle);
		// A trail id other than -1 makes advance spawn trail effects along the path.
		this.trailEffect = (short) trail;
	}

	public final void onLaunched(int tint) {
	}

	public final void draw(ScaledGraphics graphics) {
		if (this.sprite != null) {
			this.sprite.drawAt(graphics, this.pathX[this.step], this.pathY[this.step]);
		}

	}

	public final void aim(int mode, int startX, int startY, int damage, byte kind, Entity source, Entity target) {
		this.target = target;
		this.damage = damage;
		int dx = target.posX - startX;
		int dy = target.posY + target.getCount() - startY;
		// Mode 7 shifts the aim point 10 pixels right, and mode 8 shifts it 10 left and 10 up.
		if (mode == 7) {
			dx = target.posX + 10 - startX;
			dy = target.posY + target.getCount() - startY;
		} else if (mode == 8) {
			dx = target.posX - 10 - startX;
			dy = target.posY - 10 + target.getCount() - startY;
		}

		int distance = Math.abs(dx) + Math.abs(dy);
		int segments = distance / 20;
		if (segments < 2) {
			segments = 2;
		}

		this.pathX = new int[segments];
		this.pathY = new int[segments];

		for (int index = 1; index < segments; ++index) {
			this.pathX[index] = startX + dx * index / segments;
			this.pathY[index] = startY + dy * index / segments;
		}

		int bucket = angleToIndex(Trig.angle(dx, -dy));
		this.stepType = typeTable[bucket];
		this.stepAngle = angleTable[bucket];
		this.source = source;
		this.kindCode = kind;
		// As in launch, the impact point is the target's centre, whatever the mode offsets.
		this.startX = target.posX;
		this.startY = target.posY - target.getHeight() / 2;
	}

	public final void aim(int startX, int startY, int endX, int endY, Entity source, Entity target, int effectId) {
	}

	/**
	 * Returns the first range containing angle, so a boundary such as 15 falls in bucket 0; angles
	 * in 345..370 or outside 0..370 also give 0.
	 */
	public static int angleToIndex(int angle) {
		for (int index = 0; index < stepOffsets.length - 1; ++index) {
			if (angle >= stepOffsets[index] && angle <= stepOffsets[index + 1]) {
				if (index >= 16) {
					return 0;
				}

				return index;
			}
		}

		return 0;
	}

	public final void advance() {
		if (this.sprite != null) {
			this.sprite.update();
		}

		// step is capped at pathX.length, one past the last point, which marks arrival.
		++this.step;
		if (this.step >= this.pathX.length) {
			this.step = this.pathX.length;
		}

		// Trail effects spawn at step 1 and every third step, but not at the last point.
		if (this.trailEffect != -1 && this.step < this.pathX.length - 1 && (this.step % 3 == 0 || this.step == 1)) {
			Effects.spawnTrail(20, this.pathX[this.step], this.pathY[this.step]);
		}

		if (this.step == this.pathX.length) {
			if (this.damage > 0) {
				GameMain.floatingText.show("- " + this.damage, 0, this.startX, this.startY, -1, 2);
			}

			// kindCode 0 adds a Sprites 20 pixels above the impact point; launchTo never sets
			// kindCode, so it keeps its earlier value, -1 by default.
			if (this.kindCode == 0) {
				Sprites hitSprite;
				Effects.add(hitSprite = new Sprites(this.startX, this.startY - 20, this.effect));
			} else {
				Effects.playAt(this.effect, this.startX, this.startY);
			}

			// A target at zero hp is replaced using the source's actor id, or -1 when launchTo set no
			// source.
			if (this.target.getHp() <= 0) {
				Actor2.replaceActor(this.target, this.source != null ? this.source.actorId : -1);
			} else {
				this.target.onHit(this.source);
			}

			this.done = true;
		}

	}

	/**
	 * Releases the tables, so cinitclone must run again before any angle lookup or launch.
	 */
	public static void clears() {
		stepOffsets = null;
		frameTable = null;
		angleTable = null;
		typeTable = null;
	}
}

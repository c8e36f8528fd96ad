package game9;

import game9.code.main.GameMain;

/**
 * Battle monster whose type chooses how its attack is shown: type 17 draws a hit effect and a
 * damage number, type 18 a Rising effect, and type 19 a queued hit.
 */
public final class BattleMonster extends Actor {

	public BattleMonster() {
		super();
	}

	public BattleMonster(int entityType) {
		super(entityType);
	}

	public final void reset() {
		super.reset();
	}

	// On the first frame of the animation, applies the attack to every
	// target in the way its type prescribes.
	public final void tick() {
		super.tick();

		if (this.getType() == 0x11) {
			// Row 0, column 0 is the first frame of the animation, so each target's effect is
			// spawned once per loop.
			if (this.animRow == 0 && this.animCol == 0) {
				// Spawn hit effect 0x36 and a floating damage number above
				// each target.
				for (int i = 0; i < targets.size(); ++i) {
					GameObject actor = (GameObject) targets.get(i);
					if (actor != null) {
						EffectList.addEffect(actor.x, actor.y - 0x23,
								0x36);
						// damages is read with the same index as targets and must be at least as
						// long.
						GameMain.FloatingText.addLine(
								"-" + damages[i], 0x02,
								actor.x, actor.y - 0x23, 0xFFFFFFFF, 0xFFFFFFFE);
					}
				}
			}
		} else if (this.getType() == 0x12) {
			if (this.animRow == 0 && this.animCol == 0) {
				// Spawn a Rising effect per target, seeded with this
				// monster's x.
				for (int i = 0; i < targets.size(); ++i) {
					GameObject actor = (GameObject) targets.get(i);
					if (actor != null) {
						Rising rising = new Rising(actor, damages[i], this.x);
						EffectList.addEffectActor(rising);
					}
				}
			}
		} else if (this.getType() == 0x13) {
			if (this.animRow == 0 && this.animCol == 0) {
				for (int i = 0; i < targets.size(); ++i) {
					GameObject actor = (GameObject) targets.get(i);
					if (actor != null) {
						GameScreen.queueHitEffect(0x13, this, actor,
								this.x, this.y, damages[i], 120);
					}
				}
			}
		}
	}

	// Steps the animation using the frame table registered for this
	// monster's type.
	public final void advance() {
		short category = this.getType();
		// Frame tables are looked up by the monster type as a decimal string; with no entry the
		// monster drops to state 0 without animating.
		Object frameSheetObj = GameScreen.comboSoundB
				.get(String.valueOf(category));

		if (frameSheetObj != null) {
			FrameSet frames = (FrameSet) frameSheetObj;
			byte[][] frameTable = frames.frames;
			if (this.variant == 1) {
				frameTable = frames.altFrames;
			}

			// animRow and animCol must be inside the table; variant 1 needs a non-null altFrames.
			byte[] currentRow = frameTable[this.animRow];
			this.spriteIndex = currentRow[this.animCol];
			++this.animCol;
			if (this.animCol > currentRow.length - 1) {
				++this.animRow;
				this.animCol = 0;
				if (this.animRow > frameTable.length - 1) {
					if (category == 0x09) {
						// Type 9 stays on its last row instead of starting over.
						this.animRow = frameTable.length - 1;
						// animCol has just been reset to 0, so this shows the first frame of the
						// last row drawn, not its last frame.
						this.spriteIndex = currentRow[this.animCol];
					} else {
						this.animRow = 0;
						this.spriteIndex = 0;
						// Other types go back to state 0 and call finishHandler once per full pass
						// through the table.
						this.state = 0;
						if (this.finishHandler != null) {
							this.finishHandler.onFinish();
						}
					}
				}
			}
		} else {
			this.state = 0;
		}
	}

	public final void handleAction(int slot) {
		super.handleAction(slot);
	}
}

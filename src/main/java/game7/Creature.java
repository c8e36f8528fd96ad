package game7;

import game7.code.main.GameCanvas;

public final class Creature extends BaseSprite {
	public Creature() {
	}

	public Creature(int kind) {
		super(kind);
	}

	
	public final void reset() {
		super.reset();
	}

	
	/**
	 * Kinds 17, 18 and 19 fire their effects once per cycle, on the first column of row 0. damages
	 * must hold at least as many entries as targets.
	 */
	public final void tickAnimation() {
		super.tickAnimation();
		Entity target;
		if (getSkillAnim() == 17) {
			if (this.sequenceIndex == 0 && this.sequenceStep == 0) {
				for (int i = 0; i < this.targets.size(); ++i) {
					target = (Entity)this.targets.get(i);
					if (target != null) {
						EffectList.addSpark(target.x, target.y - 35, 54);
						GameCanvas.mainScreen.addTimedMessage("-" + this.damages[i], 2, target.x, target.y - 35, -1, -2);
					}
				}
			}
		} else if (getSkillAnim() == 18) {
			if (this.sequenceIndex == 0 && this.sequenceStep == 0) {
				for (int i = 0; i < this.targets.size(); ++i) {
					target = (Entity) this.targets.get(i);
					if (target != null) {
						FloatingLabel label = new FloatingLabel(target, this.damages[i], this.x);
						EffectList.addForeSprite(label);
					}
				}
			}
		} else {
			if (getSkillAnim() == 19) {
				if (this.sequenceIndex == 0 && this.sequenceStep == 0) {
					for (int i = 0; i < this.targets.size(); ++i) {
						target = (Entity) this.targets.get(i);
						if (target != null) {
							GameScreen.addShot(19, this, target, this.x, this.y, this.damages[i], 120);
						}
					}
				}

			}
		}
	}
	
	/**
	 * Steps one column per call and wraps to the next row. After the last row, kind 9 holds there;
	 * any other kind goes back to row 0, clears stance and calls frameListener. With no
	 * cached data for the kind, stance is cleared at once.
	 */
	public final void advanceFrame2() {
		short kind = getSkillAnim();
		Object entry;
		if ((entry = GameScreen.partTemplates.get(String.valueOf(kind))) != null) {
			FrameData2 stripFrame = (FrameData2) entry;
			byte[][] frameData = stripFrame.frames;

			if(animRow == 1)
			{
				frameData = stripFrame.altFrames;
			}


			byte[] row = frameData[this.sequenceIndex];
			this.frameIndex = row[this.sequenceStep];
			++this.sequenceStep;
			if (this.sequenceStep > row.length - 1) {
				++this.sequenceIndex;
				this.sequenceStep = 0;
				if (this.sequenceIndex > frameData.length - 1) {
					// kind 9 stays on its last row
					if (kind == 9) {
						this.sequenceIndex = frameData.length - 1;
						this.frameIndex = row[this.sequenceStep];
					} else {
						this.sequenceIndex = 0;
						this.frameIndex = 0;
						this.stance = 0;
						if (this.frameListener != null) {
							this.frameListener.finish();
						}
					}
				}
			}
		} else {
			this.stance = 0;
		}
	
	}

	public final void useSkill(int skill) {
		super.useSkill(skill);
	}
}

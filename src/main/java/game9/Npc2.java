/*
 * An actor that starts one-off effects when certain states begin and plays frame tables chosen by
 * its state. updateState lets the base class advance first, then acts only when row and column are
 * both 0, the start of an animation. States 15, 14 and 16 use the parallel objects list and labels
 * array, so labels needs an entry for each object index.
 */
package game9;

import game9.code.main.GameMain;

public final class Npc2 extends Actor {
	public Npc2() {
	}

	public Npc2(int type) {
		super(type);
	}

	@Override
	public final void tick() {
		super.tick();
	}

	@Override
	public final void updateState() {
		super.updateState();
		if (this.getState() == 15) {
			if (this.row == 0 && this.column == 0) {
				EffectList.addEffectActor(new SpriteEffect(14, this,
						this.objects, this.labels));

			}
		} else if (this.getState() == 14) {
			if (this.row == 0 && this.column == 0) {
				for (int i = 0; i < this.objects.size(); i++) {
					GameObject obj = (GameObject) this.objects.get(i);
					if (obj != null) {
						// State 14 shows "-" plus the object's label 35 pixels above each object.
						GameMain.floatingText.show("-" + this.labels[i],
								2, obj.x, obj.y - 35, -1, -2);
					}
				}
			}

		} else if (this.getState() == 16) {
			if (this.row == 0 && this.column == 0) {
				for (int i = 0; i < this.objects.size(); i++) {
					GameObject obj = (GameObject) this.objects.get(i);
					if (obj != null) {
						EffectList.addEffectActor(new FloatingLabel(obj, i + 5,
								this.labels[i]));
					}
				}

			}
		}
	}

	@Override
	public final void animate() {
		Object frames;
		short state = this.getState();
		byte[][] frameData;
		// Frame tables are found by the state's decimal string; useAlt 1 picks the alternate rows.
		// Each call shows one frame and advances the column, then the row; after the last row the
		// animation resets and the callback fires. With rows of 3 and 2 frames, the fifth call
		// does this and leaves currentFrame at 0.
		if ((frames = GameScreen.comboSoundB.get(String.valueOf(state))) != null) {
			frameData = ((FrameSet) frames).frames;
			if (this.useAlt == 1) {
				frameData = ((FrameSet) frames).altFrames;
			}
			byte[] frames2 = frameData[this.row];
			this.currentFrame = frames2[this.column];
			this.column++;
			if (this.column > frames2.length - 1) {
				this.row++;
				this.column = 0;
				if (this.row > frameData.length - 1) {
					if (state == 9) {
						// State 9 never finishes: it keeps the last row and restarts at its first
						// frame.
						this.row = frameData.length - 1;
						this.currentFrame = frames2[this.column];
						return;
					}
					this.row = 0;
					this.currentFrame = 0;
					this.animState = 0;
					if (this.callback != null) {
						this.callback.finish();
					}
				}
			}
		} else {
			// A state with no table simply stops animating.
			this.animState = 0;
		}
	}

	@Override
	public final void onKey(int direction) {
		super.onKey(direction);
	}
}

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
	 * Kinds 17, 18 and 19 fire their effects once per cycle, on the first column of row 0. amounts
	 * must hold at least as many entries as targets.
	 */
	public final void update() {
		super.update();
		Entity obj;
		if (getKind() == 17) {
			if (this.frameRow == 0 && this.frameCol == 0) {
				for (int i = 0; i < this.targets.size(); ++i) {
					obj = (Entity)this.targets.get(i);
					if (obj != null) {
						EffectList.addSpark(obj.x, obj.y - 35, 54);
						GameCanvas.mainScreen.addTimedMessage(new StringBuffer().append("-").append(this.amounts[i]).toString(), 2, obj.x, obj.y - 35, -1, -2);
					}
				}
			}
		} else if (getKind() == 18) {
			if (this.frameRow == 0 && this.frameCol == 0) {
				for (int i = 0; i < this.targets.size(); ++i) {
					obj = (Entity) this.targets.get(i);
					if (obj != null) {
						FloatingLabel label = new FloatingLabel(obj, this.amounts[i], this.x);
						EffectList.addForeSprite(label);
					}
				}
			}
		} else {
			if (getKind() == 19) {
				if (this.frameRow == 0 && this.frameCol == 0) {
					for (int i = 0; i < this.targets.size(); ++i) {
						obj = (Entity) this.targets.get(i);
						if (obj != null) {
							GameScreen.addShot(19, this, obj, this.x, this.y, this.amounts[i], 120);
						}
					}
				}

			}
		}
	}
	
	/**
	 * Steps one column per call and wraps to the next row. After the last row, kind 9 holds there;
	 * any other kind goes back to row 0, clears actionState and calls finishListener. With no
	 * cached data for the kind, actionState is cleared at once.
	 */
	public final void advanceFrame() {
		short kind = getKind();
		Object obj2;
		if ((obj2 = GameScreen.partTemplates.get(new StringBuffer(String.valueOf(kind)).toString())) != null) {
			FrameData2 stripFrame = (FrameData2) obj2;
			byte[][] frameData = stripFrame.frames;

			if(altMode == 1)
			{
				frameData = stripFrame.altFrames;
			}


			byte[] row = frameData[this.frameRow];
			this.frameValue = row[this.frameCol];
			++this.frameCol;
			if (this.frameCol > row.length - 1) {
				++this.frameRow;
				this.frameCol = 0;
				if (this.frameRow > frameData.length - 1) {
					// kind 9 stays on its last row
					if (kind == 9) {
						this.frameRow = frameData.length - 1;
						this.frameValue = row[this.frameCol];
					} else {
						this.frameRow = 0;
						this.frameValue = 0;
						this.actionState = 0;
						if (this.finishListener != null) {
							this.finishListener.update();
						}
					}
				}
			}
		} else {
			this.actionState = 0;
		}
	
	}

	public final void setAction(int actionId) {
		super.setAction(actionId);
	}
}

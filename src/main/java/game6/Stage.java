/*
 * An actor that runs frame-table animations keyed by its state and spawns effects when certain
 * states begin. spawnByState acts only when the animation is at row 0, column 0: state 15 adds an
 * effect sprite, state 14 puts a label over each object, and state 16 adds a damage popup per
 * object. advanceAnimation moves one cell through the table, wraps rows and calls the listener
 * when a cycle ends.
 */
package game6;

public final class Stage extends Actor {

	public Stage() {
	}

	public Stage(int step) {
		super(step);
	}

	public final void reset() {
		super.reset();
	}

	public final void spawnByState() {
		super.spawnByState();
		if (getState() == 15) {
			if (row == 0 && column == 0) {
				EffectSprite event;
				EffectList.addEffect(event = new EffectSprite(14, this, objects,
						labels));
			} else {
				return;
			}
		} else if (getState() == 14) {
			if (row == 0 && column == 0) {
				for (int i = 0; i < objects.size(); i++) {
					Entity entity;
					if ((entity = (Entity) objects.get(i)) != null) {
						// Labels are matched to objects by index, and each label is shown 35 units
						// above its entity.
						game6.code.main.GameCanvas.world.addMenuItem("-"
								+ labels[i], 2, entity.posX, entity.posY - 35,
								-1, -2);
					}
				}
			} else {
				return;
			}
		} else if (getState() == 16) {
			if (row == 0 && column == 0) {
				for (int i = 0; i < objects.size(); i++) {
					Entity entity;
					if ((entity = (Entity) objects.get(i)) != null) {
						DamagePopup popup;
						EffectList.addEffect(popup = new DamagePopup(entity,
								i + 5, labels[i]));
					}
				}
			} else {
				return;
			}
		} else {
			return;
		}
	}

	public final void advanceAnimation() {
		short state = getState();
		Object frameSet;
		// The table key is the state in decimal, so state 14 looks up "14". If no table exists,
		// animPhase is reset to 0.
		if ((frameSet = GameScreen.frameTables.get(new StringBuffer(String
				.valueOf(state)).toString())) != null) {
			FrameTable anim;
			byte[][] frames = (anim = (FrameTable) frameSet).normalFrames;
			if (variant == 1) {
				frames = anim.alternateFrames;
			}
			byte[] rowData = frames[row];
			frameValue = rowData[column];
			column++;
			// For a row of length 3, the columns read are 0, 1 and 2; the column then becomes 3,
			// which moves to the next row.
			if (column > rowData.length - 1) {
				row++;
				column = 0;
				if (row > frames.length - 1) {
					// state 9 holds on its last row instead of looping
					if (state == 9) {
						row = frames.length - 1;
						frameValue = rowData[column];
						return;
					}
					// At the end of the table every state except 9 goes back to the start, and the
					// listener is called if one is set.
					row = 0;
					frameValue = 0;
					animPhase = 0;
					if (listener != null) {
						listener.finish();
						return;
					}
				}
			}
		} else {
			animPhase = 0;
		}
	}

	public final void setStep(int step) {
		super.setStep(step);
	}
}

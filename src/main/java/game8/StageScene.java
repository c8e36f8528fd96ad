/*
 * An Actor that adds extra effects for particular animation ids and steps its animation through
 * frame tables looked up in GameScreen.bagB2. spawnEffects acts only when row and col are both 0.
 * advanceAnimation shows the frame at the current cell, then moves one cell on, wrapping row by
 * row. At the end of the table it loops back and notifies the listener, except animation 9, which
 * holds on its last row.
 */
package game8;

import game.code.main2.MainCanvas;

public final class StageScene extends Actor {
	public StageScene() {
	}

	public StageScene(int id) {
		super(id);
	}

	public final void reset() {
		super.reset();
	}

	public final void spawnEffects() {
		super.spawnEffects();
		if (this.getAnimationId() == 15) {
			// The row 0, col 0 check limits each spawn to the start of the animation.
			if (this.row == 0 && this.col == 0) {
				// Animation 15 queues an Event with id 14 that carries this scene's objects and
				// labels.
				ActorList.addFront(new Event(14, this, this.objects, this.labels));
			}
		} else if (this.getAnimationId() == 14) {
			if (this.row == 0 && this.col == 0) {
				for (int i = 0; i < this.objects.size(); ++i) {
					final GameObject object;
					if ((object = (GameObject) this.objects.get(i)) != null) {
						// labels is indexed in parallel with objects. Each non-null object gets
						// "-" plus its label, 35 pixels above it.
						MainCanvas.gameScreen.addMessage(new StringBuffer("-").append(this.labels[i]).toString(), 2, object.x,
								object.y - 35, -1, -2);
					}
				}
			}
		} else if (this.getAnimationId() == 16) {
			if (this.row == 0 && this.col == 0) {
				for (int i = 0; i < this.objects.size(); ++i) {
					final GameObject object;
					if ((object = (GameObject) this.objects.get(i)) != null) {
						// Each flash gets index i + 5 and the object's matching label.
						ActorList.addFront(new FlashEffect(object, i + 5, this.labels[i]));
					}
				}
			}
		}
	}

	public final void advanceAnimation() {
		final short id = this.getAnimationId();
		Object o;
		// The table key is the id in decimal. If no table is found, state becomes 0 and the
		// position is left unchanged.
		if ((o = GameScreen.bagB2.get(new StringBuffer(String.valueOf(id)).toString())) != null) {
			AnimationData data;
			byte[][] array = (data = (AnimationData) o).primaryFrames;
			// variant 1 uses the alternate frame table instead of the primary one.
			if (this.variant == 1) {
				array = data.alternateFrames;
			}
			final byte[] array2 = array[this.row];
			// The frame is read before col advances, so the cell just shown is the one at the old
			// position.
			this.currentFrame = array2[this.col];
			if (++this.col > array2.length - 1) {
				++this.row;
				this.col = 0;
				if (this.row > array.length - 1) {
					// animation 9 holds on its last row instead of looping
					if (id == 9) {
						this.row = (array.length - 1);
						// array2 is still the row just finished. col is now 0, so the frame shown
						// is that row's first cell.
						this.currentFrame = array2[this.col];
					} else {
						this.row = 0;
						this.currentFrame = 0;
						this.state = 0;
						if (this.listener != null) {
							this.listener.onFinished();
						}
					}
				}
			}
		} else {
			this.state = 0;
		}
	}

	public final void onStateChange(final int n) {
		super.onStateChange(n);
	}
}

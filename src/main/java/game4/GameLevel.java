/*
 * Actor subclass that fires one-shot visual effects when certain ids start an animation, and steps
 * frames from a table in GameScreen.frameSets. animate runs the parent's animate first. It then
 * acts only when both animFrame and animStep2 are zero. advanceFrame2 walks the cells of the
 * current row, then moves to the next row. At the end of the table it either holds or resets and
 * notifies frameListener.
 */
package game4;

import game4.code.main.GameMain;

public final class GameLevel extends Actor {

	// constructors
	public GameLevel(int id) {
		super(id);
	}
	public GameLevel() { }
	
	// methods
	public final void update() {
		super.update();
	}
	
	public final void animate() {
		
		super.animate();
		
		// Id 15 adds a BattleEffect. Id 14 shows "-label" 35 pixels above each non-null object. Id
		// 16 adds a DamagePopup per object with index i + 5. In both loops, labels is indexed in
		// step with objects.
		if (this.getId() == 15) {
		
			if (this.animFrame == 0 && this.animStep2 == 0) {
				BattleEffect bef;
				EffectLayers.addEffect(bef = new BattleEffect(14, this, this.objects, this.labels));
			}
		
		} else if (this.getId() == 14) {
			if (this.animFrame == 0 && this.animStep2 == 0) {
				for (int i = 0; i < this.objects.size(); i++) {
					Entity en;
					if ((en = (Entity) this.objects.get(i)) != null) {
						GameMain.popup.show("-" + this.labels[i], 2, en.posX, en.posY - 35, -1, -2);
					}
				}
			}
		
		} else if (this.getId() == 16) {
			if (this.animFrame == 0 && this.animStep2 == 0) {
				for (int i = 0; i < this.objects.size(); i++) {
					Entity en;
					if ((en = (Entity) this.objects.get(i)) != null) {
						DamagePopup dp;
						EffectLayers.addEffect(dp = new DamagePopup(en, i + 5, this.labels[i]));
					}
				}
			}
		}
		
	}
	
	public final void advanceFrame2() {
		
		short id = this.getId();
		
		// get frame data
		Object obj;
		// Frame sets are keyed by the id as text, so id 9 looks up "9".
		if ((obj = (Object) GameScreen.frameSets.get("" + id)) != null) {
			
			FrameSet frameSet = (FrameSet) obj;
			byte[][] frames = frameSet.normalFrames;
			byte[] row;
			
			// use alt frame set
			if (this.variant == 1) {
				frames = frameSet.alternateFrames;
			}
			
			// the row of frames for the current action
			row = frames[this.animFrame];
			
			// get the current frame
			this.frame = row[this.animStep2];
			
			// advance the cell
			this.animStep2++;
			
			// advance the row
			if (this.animStep2 > row.length - 1) {
				this.animFrame++;
				this.animStep2 = 0;
				
				// no more rows - stop animating
				if (this.animFrame > frames.length - 1) {
					
					switch (id) {
					case 9: // stays on the last row
						this.animFrame = frames.length - 1;
						this.frame = row[this.animStep2];
						break;
					
					default:
						this.animFrame = 0;
						this.frame = 0;
						this.stance = 0;
						
						if (this.frameListener != null) {
							this.frameListener.animate();
						}
					}
				}
			}
		} else {
			// Without a frame set there is nothing to animate, so the stance drops to 0.
			this.stance = 0;
		}
	}
	
	public final void onHit(int from) {
		super.onHit(from);
	}
	
}

/*
 * Monster variant whose animate spawns per-target feedback for kinds 17, 18 and 19, and whose
 * advanceFrame2 steps through the FrameSet stored in GameState.frameSets under its kind; other
 * kinds only run the inherited behaviour.
 */
package game4;

import game4.code.main.GameMain;

public final class Effect extends Monster {
    public Effect() {
        super();
    }

    public Effect(int kind) {
    	super(kind);
    }

    public final void update() {
    	super.update();
    }

    public final void animate() {
        super.animate();
        if (getKind() == 17) {
            // Fires only while both counters are zero, not on every step; values[i] is the amount
            // paired with targets entry i, and null targets are skipped.
            if (animFrame != 0 || animStep2 != 0) return;
            for (int i = 0; i < targets.size(); i++) {
                GameObject target;
                if ((target = (GameObject)targets.get(i)) == null) continue;
                EffectLayers.addEffect(target.posX, target.posY - 35, 54);
                GameMain.floatingText.show(new StringBuffer("-").append(values[i]).toString(), 2, target.posX, target.posY - 35, -1, -2);
            }
            return;
        }
        if (getKind() == 18) {
            if (animFrame != 0 || animStep2 != 0) return;
            for (int i = 0; i < targets.size(); i++) {
                GameObject target;
                if ((target = (GameObject)targets.get(i)) == null) continue;
                BurstEffect sp;
                EffectLayers.addSprite(sp = new BurstEffect(target, values[i], this.posX));
            }
            return;
        }
        else if (getKind() == 19) {
            if (animFrame != 0 || animStep2 != 0) return;
            for (int i = 0; i < targets.size(); i++) {
                GameObject target;
                if ((target = (GameObject)targets.get(i)) == null) continue;
                GameState.addAttackEffect(19, this, target, posX, posY, values[i], 120);
            }
            return;
        }
    }

    public final void advanceFrame2() {
		Object obj;
		FrameSet animFrames;
		short kind = (short) getKind();
		// Frame sets are keyed by the kind as a decimal string; with none found the stance drops
		// to 0 and nothing advances.
		if ((obj = GameState.frameSets.get(new StringBuffer().append(kind).toString())) != null) {
			animFrames = (FrameSet)obj;
			byte[][] frameBuffer = animFrames.normalFrames;
			if (useAlternate == 1) frameBuffer = animFrames.alternateFrames;
			// Rows are animations and animStep2 walks one row; for two rows of three steps,
			// animStep2 runs 0, 1, 2, animFrame moves to row 1, and after its third step the
			// sequence ends.
			byte[] curAnimation = frameBuffer[animFrame];
			frameIndex = curAnimation[animStep2];
			animStep2++;
			if (animStep2 > curAnimation.length - 1) {
				//start new animation
				animFrame++;
				animStep2 = 0;
				if (animFrame > frameBuffer.length - 1) {
					// Kind 9 holds on its last row showing that row's first frame, and never
					// resets or calls frameListener.
					if (kind == 9) {
						animFrame = frameBuffer.length - 1;
						frameIndex = curAnimation[animStep2];
						return;
					}
					animFrame = 0;
					frameIndex = 0;
					stance = 0;
					if (frameListener != null) {
						frameListener.onFinished();
					}
				}
				
			}
		} else {
			stance = 0;
		}
    }

    public final void onHit(int target) {
        super.onHit(target);
    }
}

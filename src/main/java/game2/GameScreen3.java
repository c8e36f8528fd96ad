/*
 * Monster subtype that adds effects at the start of certain animation states and advances its
 * frame from a per-state table. updateState runs the base logic first. Then, on the first frame of
 * the first row of state 15, 14 or 16, it spawns a SpriteEffect, floating damage text or one
 * ParticleBurst per entity. nextFrame looks up the current state's table in
 * GameScreen2.soundTrackB and walks its rows.
 */
package game2;

import game2.code.main.GameMain;

public final class GameScreen3 extends Monster {

	public GameScreen3() {
	}

	public GameScreen3(int kind) {
		super(kind);
	}

	public final void start() {
		super.start();
	}

	public final void updateState() {
		super.updateState();
		if (getState() == 15) {
			if (pathIndex == 0 && frameIndex2 == 0) {
				SpriteEffect spriteeffect;
				SpriteManager.add(spriteeffect = new SpriteEffect(14, this,
						entities, labels));
			}
		} else if (getState() == 14) {
			if (pathIndex == 0 && frameIndex2 == 0) {
				for (int i = 0; i < entities.size(); i++) {
					Entity entity;
					if ((entity = (Entity) entities.get(i)) != null)
						GameMain.GameScreen.addFloatingText((new StringBuffer(
								"-")).append(labels[i]).toString(), 2,
								entity.posX, entity.posY - 35, -1, -2);
				}
			}
		} else if (getState() == 16 && pathIndex == 0 && frameIndex2 == 0) {
			for (int j = 0; j < entities.size(); j++) {
				Entity entity1;
				if ((entity1 = (Entity) entities.get(j)) != null) {
					ParticleBurst particleburst;
					SpriteManager.add(particleburst = new ParticleBurst(
							entity1, j + 5, labels[j]));
				}
			}
		}
	}

	// Steps through the frame table of the current state; state 9 holds its last row
	public final void nextFrame() {
		short state;
		Object entry;
		// The table is keyed by the state number as a decimal string. Variant 1 uses the alternate
		// frame rows, and a missing entry only resets animState.
		if ((entry = GameScreen2.soundTrackB
				.get((new StringBuffer(String.valueOf(state = getState())))
						.toString())) != null) {
			byte frames[][];
			if (variant == 1)
				frames = ((SpriteFrames) entry).variantFrames;
			else
				frames = ((SpriteFrames) entry).frames;
			byte row[] = frames[pathIndex];
			frame = row[frameIndex2];
			// With rows of 3 frames, reading index 2 rolls frameIndex2 to 0 and moves on to the
			// next row. Passing the last row resets to row 0 and frame 0 and notifies the
			// listener, except in state 9.
			if (++frameIndex2 > row.length - 1) {
				frameIndex2 = 0;
				if (++pathIndex > frames.length - 1) {
					if (state == 9) {
						pathIndex = frames.length - 1;
						frame = row[frameIndex2];
					} else {
						pathIndex = 0;
						frame = 0;
						animState = 0;
						if (listener != null)
							listener.onAnimationEnd();
					}
					return;
				}
			}
		} else {
			animState = 0;
		}
	}

	public final void apply(int i) {
		super.apply(i);
	}
}

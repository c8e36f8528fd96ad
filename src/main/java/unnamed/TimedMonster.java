package unnamed;

/**
 * Extends a monster with action-specific effects after the base tick. Action 8 spawns a trail once
 * at frame (1,1) and marks the effect done at (2,9). Action 10 spawns a trail on every tick spent
 * at frame (1,7). Action 9 attaches a skill effect, waits 20 ticks and then fires one trail.
 * advanceFrame loops animations from a frame table keyed by action id, except that action 9 holds
 * its last row.
 */
public final class TimedMonster extends Monster {
	private int waitTimer;

	public TimedMonster() {
	}

	public TimedMonster(int state) {
		super(state);
	}

	public final void update() {
		/*
		 * SUPER UPDATE
		 */
		super.update();
	}

	public final void tick() {
		/*
		 * SUPER TICK
		 */
		super.tick();
		if (getAction() == 8) {
			waitTimer = 0;
			if (!effectStarted && frameRow == 1 && frameCol == 1) {
				TrailSprite eff = new TrailSprite(getAction(), this, projectileTarget, projectileData);
				EffectList.add(eff);
				effectStarted = true;
			}
			if (!effectDone && frameRow == 2 && frameCol == 9) {
				effectDone = true;
			}
		} else if (getAction() == 10) {
			waitTimer = 0;
			if (frameRow == 1 && frameCol == 7) {
				TrailSprite eff = new TrailSprite(getAction(), this, projectileTarget, projectileData);
				EffectList.add(eff);
			}
		} else if (getAction() == 9) {
			if (!effectStarted) {
				effectStarted = true;
				skillEffect = new SkillEffect(231, x, y, -1L);
				// The start time is pushed far into the future, so the attached effect stays
				// waiting until advanceFrame stops it.
				skillEffect.startTime = System.currentTimeMillis() + 1000000L;
				attachEffect(skillEffect, x, y);
				waitTimer = 20;
				new StringBuffer("Tao eff con doi " + effectDone).toString();
			}
			
			// waitTimer counts down once per tick, so the trail fires on the 21st tick after the
			// effect starts.
			if (!effectDone) {
				if (waitTimer <= 0) {
					effectDone = true;
					TrailSprite eff = new TrailSprite(getAction(), this, projectileTarget, projectileData);
					EffectList.add(eff);
					new StringBuffer("Time delay :" + waitTimer).toString();
				}
				
				waitTimer--;
			}
		}
	}

	public final void advanceFrame() {
		short id = getAction();
		Object obj = GameScreen2.musicPlayerB.get(new StringBuffer(String
				.valueOf(id)).toString());
		if (obj != null) {
			FrameData fd = (FrameData) obj;
			byte[][] data = fd.frames;
			// Variant 1 uses the alternate frame table.
			if (variant == 1) {
				data = fd.altFrames;
			}
			byte[] subs = data[frameRow];
			currentFrame = subs[frameCol];
			frameCol++;
			if (frameCol > subs.length - 1) {
				frameRow++;
				frameCol = 0;
				if (frameRow > data.length - 1) {
					// Action 9 holds on its last row by replaying that row from the first column
					// instead of ending the animation.
					if (id == 9) {
						frameRow = data.length - 1;
						currentFrame = subs[frameCol];
						return;
					}
					
					frameRow = 0;
					currentFrame = 0;
					animationMode = 0;
					if (skillEffect != null) {
						skillEffect.stop();
					}
				}
			}
		} else {
			animationMode = 0;
		}
	}

	public final void setState(int state) {
		super.setState(state);
		// Clears the action 9 countdown so a new state starts without a stale delay.
		waitTimer = 0;
	}
}

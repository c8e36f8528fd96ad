/*
 * Drives a frame-by-frame animation for an effect object and fires its gameplay effects on the
 * first frame. updateEffect runs the base update and then, for types 17, 18 and 19, spawns one
 * effect per non-null target, pairing each target with the damage at the same index. advanceFrame
 * looks up the FrameData for this type, steps through its frame sets, and either loops type 9 on
 * its last set or resets and notifies the listener when the sequence ends.
 */
package game10;

import game10.code.main.GameMain;

public final class AnimatedEffect extends BaseScreen {
  public AnimatedEffect() {
  }

  public AnimatedEffect(int type) {
    super(type);
  }

  public final void reset() {
    super.reset();
  }

  public final void updateEffect() {
    super.updateEffect();
    int i;
    // effects only fire on the very first frame of the animation
    if (this.getType() == 17) {
      if (this.frameSet == 0 && this.frameIndex == 0) {
        // damages is read with the same index as targets, so it must hold at least targets.size()
        // entries.
        for(i = 0; i < this.targets.size(); ++i) {
          GameObject target;
          if ((target = (GameObject)this.targets.get(i)) != null) {
            EffectManager.addHitEffect(target.x, target.y - 35, 54);
            GameMain.screen.addFloatingText("-" + this.damages[i], 2, target.x, target.y - 35, -1, -2);
          }
        }
      }
    } else if (this.getType() == 18) {
      if (this.frameSet == 0 && this.frameIndex == 0) {
        for(i = 0; i < this.targets.size(); ++i) {
          GameObject target;
          if ((target = (GameObject)this.targets.get(i)) != null) {
            ExplosionEffect effect;
            EffectManager.add(effect = new ExplosionEffect(target, this.damages[i], this.x));
          }
        }
      }
    } else if (this.getType() == 19 && this.frameSet == 0 && this.frameIndex == 0) {
      for(i = 0; i < this.targets.size(); ++i) {
        GameObject target;
        if ((target = (GameObject)this.targets.get(i)) != null) {
          GameScreen.addLineEffect(19, this, target, this.x, this.y, this.damages[i], 120);
        }
      }
    }

  }

  /**
   * The frame is read before frameIndex is incremented: for a set of length 3, calls show entries
   * 0, 1 and 2, and the fourth call moves on to the next set. When facing is 1, altFrames is used
   * instead of frames.
   */
  public final void advanceFrame() {
    short type = this.getType();
    Object data;
    if ((data = GameScreen.animationData.get("" + type)) != null) {
      FrameData frameData;
      byte[][] sets = (frameData = (FrameData)data).frames;
      if (this.facing == 1) {
        sets = frameData.altFrames;
      }

      byte[] set = sets[this.frameSet];
      this.frame = set[this.frameIndex];
      ++this.frameIndex;
      if (this.frameIndex > set.length - 1) {
        ++this.frameSet;
        this.frameIndex = 0;
        if (this.frameSet > sets.length - 1) {
          // type 9 holds on its last set instead of ending
          if (type == 9) {
            this.frameSet = sets.length - 1;
            // Because frameSet is clamped back to the last set, later calls replay that set in a
            // loop. The frame shown now is its first entry because frameIndex was just reset.
            this.frame = set[this.frameIndex];
            return;
          }

          // The position is reset before onFinish runs, so a listener that restarts the animation
          // starts from set 0.
          this.frameSet = 0;
          this.frame = 0;
          this.state = 0;
          if (this.listener != null) {
            this.listener.onFinish();
          }
        }
      }
    } else {
      // With no FrameData for this type, the animation ends at once without calling the listener.
      this.state = 0;
    }

  }

  public final void start(int type) {
    super.start(type);
  }
}

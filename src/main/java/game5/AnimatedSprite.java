/*
 * Plays a sprite's animation and fires a one-shot hit effect for states 17, 18 and 19. Each effect
 * fires on the first sub-frame and is applied to every non-null entry of the inherited targets
 * list, paired with damages at the same index. advanceFrame steps frameIndex and subIndex through
 * the AnimationData that GameState.dataMap stores under the state number. When it runs past the
 * last frame it rewinds and notifies finishListener, except in state 9, which holds.
 */
package game5;

import game5.code.main.MainCanvas;

public final class AnimatedSprite extends Actor {
    public AnimatedSprite() {
    }

    public AnimatedSprite(int state) {
        super(state);
    }

    public final void onInit() {
        super.onInit();
    }

    public final void onUpdate() {
        super.onUpdate();
        Entity target;
        int i;
        // Each branch runs only while frameIndex and subIndex are both 0, so it fires once per
        // pass through the animation. damages needs at least as many entries as targets, because
        // it is indexed by the same i.
        if (this.getState() == 17) {
            if (this.frameIndex == 0 && this.subIndex == 0) {
                for (i = 0; i < this.targets.size(); ++i) {
                    if ((target = (Entity) this.targets.get(i)) != null) {
                        // The effect and the damage text are placed 35 pixels above the target's
                        // position.
                        EffectList.addEffect(target.posX, target.posY - 35, 54);
                        MainCanvas.gameScreen.showText("-" + this.damages[i], 2, target.posX, target.posY - 35, -1, -2);
                    }
                }
            }
        } else if (this.getState() == 18) {
            if (this.frameIndex == 0 && this.subIndex == 0) {
                for (i = 0; i < this.targets.size(); ++i) {
                    if ((target = (Entity) this.targets.get(i)) != null) {
                        RisingEffect effect;
                        // State 18 hands the target, its damage and this sprite's x position to a
                        // RisingEffect drawable.
                        EffectList.addDrawable(effect = new RisingEffect(target, this.damages[i], this.posX));
                    }
                }
            }
        } else if (this.getState() == 19 && this.frameIndex == 0 && this.subIndex == 0) {
            for (i = 0; i < this.targets.size(); ++i) {
                if ((target = (Entity) this.targets.get(i)) != null) {
                    GameState.spawnEffect(19, this, target, this.posX, this.posY, this.damages[i], 120);
                }
            }
        }

    }

    public final void advanceFrame() {
        short state = this.getState();
        Object data;
        // The lookup key is the state written as decimal text, so state 17 looks up "17". A
        // missing entry stops playback.
        if ((data = GameState.dataMap.get(new StringBuffer(String.valueOf(state)).toString())) != null) {
            AnimationData animation;
            byte[][] frames = (animation = (AnimationData) data).frameData;
            // When useAltFrames is 1, the alternate table replaces the normal one for this step.
            if (this.useAltFrames == 1) {
                frames = animation.altFrameData;
            }

            byte[] frame = frames[this.frameIndex];
            this.frameValue = frame[this.subIndex];
            ++this.subIndex;
            // A frame of length 3 yields subIndex 0, 1 and 2, then moves on to the next frame at
            // subIndex 0.
            if (this.subIndex > frame.length - 1) {
                ++this.frameIndex;
                this.subIndex = 0;
                if (this.frameIndex > frames.length - 1) {
                    if (state != 9) {
                        this.frameIndex = 0;
                        this.frameValue = 0;
                        this.playing = 0;
                        if (this.finishListener != null) {
                            this.finishListener.onFinish();
                        }
                    } else {
                        // State 9 holds on its last frame
                        this.frameIndex = (byte) (frames.length - 1);
                        // subIndex is 0 here, so frameValue takes the first value of the final
                        // frame.
                        this.frameValue = frame[this.subIndex];
                    }

                }
            }
        } else {
            this.playing = 0;
        }
    }

    public final void setState(int state) {
        super.setState(state);
    }
}

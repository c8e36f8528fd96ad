/*
 * Game object that steps through per-type byte frames and reacts when a cycle restarts. Type 17
 * adds a front effect and floating text per target, 18 adds a burst sprite per target, and 19
 * fires a projectile per target. targets and values are read in parallel by index, so values needs
 * an entry for every target.
 */
package game3;

import game.code.main.MainCanvas;

public final class EffectSprite extends GameObject {
    public EffectSprite() {
    }

    public EffectSprite(int type) {
        super(type);
    }

    public final void reset() {
        super.reset();
    }

    public final void updateState() {
        super.updateState();
        if (getType() == 17) {
            // Both indices are 0 at the start of a cycle and right after advanceAnimation wraps,
            // which is when each reaction runs.
            if (frameIndex == 0 && byteIndex == 0) {
                for (int i = 0; i < targets.size(); i++) {
                    Actor target = (Actor) targets.get(i);
                    if (target != null) {
                        EffectList.addFrontEffect(target.posX, target.posY - 35, 54);
                        // The text is a minus sign followed by values[i], shown 35 pixels above
                        // the target.
                        MainCanvas.mainMenu.addFloatingText(new StringBuffer("-").append(values[i]).toString(), 2, target.posX, target.posY - 35, 0xFFFFFFFF, -2);
                    }
                }
            }
        } else if (getType() == 18) {
            if (frameIndex == 0 && byteIndex == 0) {
                for (int i = 0; i < targets.size(); i++) {
                    Actor target = (Actor) targets.get(i);
                    if (target != null) {
                        BurstEffect burst = new BurstEffect(target, values[i], posX);
                        EffectList.addFrontSpriteObject(burst);
                    }
                }
            }
        } else if (getType() == 19) {
            if (frameIndex == 0 && byteIndex == 0) {
                for (int i = 0; i < targets.size(); i++) {
                    Actor target = (Actor) targets.get(i);
                    if (target != null) {
                        GameScreen.addProjectile(19, this, target, posX, posY, values[i], 120);
                    }
                }
            }
        }
    }

    public final void advanceAnimation() {
        short type = getType();
        // The table is keyed by the type's decimal string, for example "17". A missing entry
        // simply stops the animation.
        Object animData = GameScreen.animDataTable.get(new StringBuffer(String.valueOf(type)).toString());
        if (animData != null) {
            AnimData anim = (AnimData) animData;
            byte[][] frames = anim.frames;
            if (altMode == 1) {
                frames = anim.altFrames;
            }
            // Each call consumes one byte into currentValue. A frame of 3 bytes therefore takes
            // three calls before frameIndex advances.
            byte[] frameData = frames[frameIndex];
            currentValue = frameData[byteIndex];
            byteIndex++;
            if (byteIndex > frameData.length - 1) {
                frameIndex++;
                byteIndex = 0;
                if (frameIndex > frames.length - 1) {
                    if (type != 9) {
                        frameIndex = 0;
                        currentValue = 0;
                        animating = 0;
                        // A finished cycle resets the animation to frame 0, clears animating and
                        // then notifies the listener, if one is set.
                        if (listener != null) {
                            listener.onFinished();
                        }
                    } else {
                        // type 9 holds on its last frame
                        frameIndex = frames.length - 1;
                        // byteIndex was just reset to 0, so this shows the last frame's first
                        // byte. Later calls keep cycling through that frame.
                        currentValue = frameData[byteIndex];
                    }
                }
            }
        } else {
            animating = 0;
        }
    }

    public final void setState(int state) {
        super.setState(state);
    }
}

/*
 * Extends GameScreen to add per-actor effects for types 17, 18 and 19, and to step a frame
 * animation whose tables are looked up by type. updateSlots runs the base update first. Only when
 * frameIndex and frameTick are both 0 does it pair each non-null actor with the entry of values at
 * the same index. advanceFrame reads a FrameData from GameScreen2.musicPlayerB, keyed by the type
 * as a decimal string. It walks that data one tick per call, and at the end it clears animState
 * and calls onFinish.
 */
package unnamed;

import code.main.Game;

public final class ItemSlotPanel extends GameScreen {
    public ItemSlotPanel() {
    }

    public ItemSlotPanel(int screenId) {
        super(screenId);
    }

    public final void reset() {
        super.reset();
    }

    public final void updateSlots() {
        super.updateSlots();
        // Type 17 puts a fire effect at y - 35 over each actor and pops up the value with a
        // leading minus, so a value of 12 shows as "-12".
        if (getType() == 17) {
            if (frameIndex == 0 && frameTick == 0) {
                for (int i = 0; i < actors.size(); i++) {
                    Actor actor;
                    if ((actor = (Actor) actors.get(i)) != null) {
                        EffectList.addFireEffect(actor.x, actor.y - 35, 54);
                        Game.popup.addText(new StringBuffer("-").append(values[i]).toString(), 2, actor.x, actor.y - 35, -1, -2);
                    }
                }
                return;
            }
        } else if (getType() == 18) {
            if (frameIndex == 0 && frameTick == 0) {
                for (int i = 0; i < actors.size(); i++) {
                    Actor actor;
                    if ((actor = (Actor) actors.get(i)) != null) {
                        Burst burst;
                        EffectList.addBurst(burst = new Burst(actor, values[i], x));
                    }
                }
                return;
            }
        } else if (getType() == 19) {
            if (frameIndex == 0 && frameTick == 0) {
                for (int i = 0; i < actors.size(); i++) {
                    Actor actor;
                    if ((actor = (Actor) actors.get(i)) != null) {
                        GameScreen2.queueAnimation(19, this, actor, x, y, values[i], 120);
                    }
                }
                return;
            }
        }
    }

    public final void advanceFrame() {
        short type;
        Object frameSet;
        // The lookup key is the type written as decimal text, for example "17". With no table for
        // the type, the else branch stops the animation.
        if ((frameSet = GameScreen2.musicPlayerB.get(new StringBuffer(String.valueOf(type = getType())).toString())) != null) {
            FrameData frameData;
            byte[][] frames = (frameData = (FrameData) frameSet).frames;
            if (altMode == 1) {
                frames = frameData.altFrames;
            }
            // frameTick walks one row, then frameIndex moves to the next row. With rows of length
            // 3 and 2, the calls visit (0,0), (0,1), (0,2), (1,0), (1,1), then reach the end case.
            byte[] row = frames[frameIndex];
            currentFrame = row[frameTick];
            frameTick++;
            if (frameTick > row.length - 1) {
                frameIndex++;
                frameTick = 0;
                if (frameIndex > frames.length - 1) {
                    // Type 9 does not restart. It stays on the last row with frameTick 0, so it
                    // shows that row's first entry and then replays the row on later calls.
                    if (type == 9) {
                        frameIndex = frames.length - 1;
                        currentFrame = row[frameTick];
                        return;
                    }
                    frameIndex = 0;
                    currentFrame = 0;
                    animState = 0;
                    if (onFinish != null) {
                        onFinish.invoke();
                        return;
                    }
                }
            }
        } else {
            animState = 0;
        }
    }

    public final void setIndex(int i) {
        super.setIndex(i);
    }
}

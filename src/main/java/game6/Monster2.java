/*
 * Actor subclass that fires effects at set points of its animation, with behavior picked by
 * getKind(): kinds 8, 10 and 9 queue an EffectSprite, and kind 9 first adds a long-lived Effect
 * and runs a countdown. advanceAnimation walks the FrameTable cached under the kind's decimal
 * string, row by row, and either loops to the start or, for kind 9, replays the last row.
 */
package game6;

public final class Monster2 extends Actor {

    public Monster2() {
    }

    public Monster2(int i) {
        super(i);
    }

    public final void update() {
        super.update();
    }

    public final void updateState() {
        super.updateState();
        if (getKind() == 8) {
            waitTimer = 0;
            // Kind 8 queues its sprite once, the first time row 1 column 1 is reached, and sets
            // done at row 2 column 9.
            if (!spawned && frameRow == 1 && frameCol == 1) {
                EffectList.queue(new EffectSprite(getKind(), this, ownerId, slot));
                spawned = true;
            }
            if (!done && frameRow == 2 && frameCol == 9) {
                done = true;
                return;
            }
        } else if (getKind() == 10) {
            waitTimer = 0;
            // No spawned guard here, so each call that finds the animation at row 1 column 7
            // queues another sprite.
            if (frameRow == 1 && frameCol == 7) {
                EffectList.queue(new EffectSprite(getKind(), this, ownerId, slot));
                return;
            }
        } else if (getKind() == 9) {
            if (!spawned) {
                spawned = true;
                effect = new Effect(231, posX, posY, -1L);
                effect.deadline = System.currentTimeMillis() + (long) 1000000;
                addEffect(effect, posX, posY);
                // The countdown is set to 20, checked, then decremented on each call, so the
                // sprite is queued on the 21st call.
                waitTimer = 20;
                new StringBuffer("Tao eff con doi ").append(done).toString();
            }
            if (!done) {
                if (waitTimer <= 0) {
                    done = true;
                    EffectList.queue(new EffectSprite(getKind(), this, ownerId, slot));
                    new StringBuffer("Time delay :").append(waitTimer).toString();
                }
                waitTimer--;
            }
        }
    }

    public final void advanceAnimation() {
        short spriteId = getKind();
        FrameTable tab = (FrameTable) GameScreen.spriteCache.get(spriteId + "");
        if (tab != null) {
            byte[][] animTable = tab.normalFrames;
            if (alternate == 1) {
                animTable = tab.alternateFrames;
            }
            byte[] row = animTable[frameRow];
            frameId = row[frameCol];
            frameCol++;
            if (frameCol > row.length - 1) {
                frameRow++;
                frameCol = 0;
                if (frameRow > animTable.length - 1) {
                    // Kind 9 holds on the last row; frameCol is 0 again, so later calls replay
                    // that row.
                    if (spriteId == 9) {
                        frameRow = animTable.length - 1;
                        frameId = row[frameCol];
                    } else {
                        frameRow = 0;
                        frameId = 0;
                        frameFlag = 0;
                        if (effect != null) {
                            effect.stop();
                        }
                    }
                }
            }
        } else {
            frameFlag = 0;
        }

    }

    public final void reset(int i) {
        super.reset(i);
        waitTimer = 0;
    }
    private int waitTimer;

}

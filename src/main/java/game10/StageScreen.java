/*
 * A BaseScreen subclass that plays frame sequences per action id and fires effects on the first
 * frame of some actions. updateStage runs the base update, then, while the frame position is at
 * row 0 column 0, reacts to action 15, 14 or 16 using the parallel targets and values lists.
 * advanceFrame steps through FrameData looked up in GameScreen.frameTable by the action id as a
 * string.
 */
package game10;

import game10.code.main.GameMain;

public final class StageScreen extends BaseScreen
{
    public StageScreen() {
    }
    
    public StageScreen(final int id) {
        super(id);
    }
    
    public final void reset() {
        super.reset();
    }
    
    public final void updateStage() {
        super.updateStage();
        if (this.getActionId() == 15) {
            if (super.frameRow == 0 && super.frameCol == 0) {
                EffectManager.add(new SpriteEffect(14, this, super.targets, super.values));
            }
        }
        else if (this.getActionId() == 14) {
            if (super.frameRow == 0 && super.frameCol == 0) {
                // targets and values are matched by index, and a null target is skipped but keeps
                // its index; a value of 12 shows "-12" 35 above the target.
                for (int i = 0; i < super.targets.size(); ++i) {
                    final GameObject gameObject;
                    if ((gameObject = (GameObject)super.targets.get(i)) != null) {
                        GameMain.hud.showText(new StringBuffer("-").append(super.values[i]).toString(), 2, gameObject.x, gameObject.y - 35, -1, -2);
                    }
                }
            }
        }
        else if (this.getActionId() == 16 && super.frameRow == 0 && super.frameCol == 0) {
            for (int i = 0; i < super.targets.size(); ++i) {
                final GameObject gameObject;
                if ((gameObject = (GameObject)super.targets.get(i)) != null) {
                    // Each Burst gets the target's index plus 5, so the first target passes 5.
                    EffectManager.add(new Burst(gameObject, i + 5, super.values[i]));
                }
            }
        }
    }
    
    public final void advanceFrame() {
        final short actionId = this.getActionId();
        Object entry;
        // An action id with no table entry stops playback at once.
        if ((entry = GameScreen.frameTable.get(new StringBuffer(String.valueOf(actionId)).toString())) != null) {
            final FrameData frameData;
            byte[][] rows = (frameData = (FrameData)entry).frames;
            // A variant of 1 plays the alternate frame rows of the same action.
            if (super.variant == 1) {
                rows = frameData.altFrames;
            }
            final byte[] row = rows[super.frameRow];
            super.currentFrame = row[super.frameCol];
            // frameCol moves along the current row, then wraps to the next row: for rows
            // {{1,2},{3}} successive calls set currentFrame to 1, 2, 3 and then finish with
            // currentFrame 0 and playing 0.
            ++super.frameCol;
            if (super.frameCol > row.length - 1) {
                ++super.frameRow;
                super.frameCol = 0;
                if (super.frameRow > rows.length - 1) {
                    // action 9 holds on its last frame instead of finishing
                    if (actionId == 9) {
                        // frameCol is already 0 here, so the last row replays from its first
                        // frame; a one-frame last row stays still, and the listener is never told.
                        super.frameRow = rows.length - 1;
                        super.currentFrame = row[super.frameCol];
                        return;
                    }
                    super.frameRow = 0;
                    super.currentFrame = 0;
                    super.playing = 0;
                    if (super.listener != null) {
                        super.listener.onFinished();
                    }
                }
            }
        }
        else {
            super.playing = 0;
        }
    }
    
    public final void setState(final int state) {
        super.setState(state);
    }
}

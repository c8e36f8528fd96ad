package unnamed;

import code.main.Game;

// --- Scripted animation sequence that spawns effects and popups at certain states ---
public final class LevelScreen extends ScriptedActor {

    public LevelScreen() {
    }

    public LevelScreen(int id) {
        super(id);
    }

    public final void update() {
        super.update();
    }

    // Spawn effects or popups when the current state's animation is at its first frame.
    public final void handleState() {
        super.handleState();
        if (getState() == 15) {
            // Start a trail effect towards the targets.
            if (row == 0 && col == 0) {
                TrailSprite trail;
                Effects.addBackground(trail = new TrailSprite(14, this, objects, labels));
            }
        } else if (getState() == 14) {
            // Show a "-" prefixed popup above each target.
            if (row == 0 && col == 0) {
                for (int i = 0; i < objects.size(); i++) {
                    Actor obj;
                    if ((obj = (Actor) objects.get(i)) != null) {
                        // Popups go 35 units above the target; labels must have at least as many
                        // entries as objects.
                        Game.popup.show((new StringBuffer("-")).append(labels[i]).toString(), 2, obj.x, obj.y - 35, -1, -2);
                    }
                }
            }
        } else if (getState() == 16) {
            // Spawn a damage text effect for each target.
            if (row == 0 && col == 0) {
                for (int i = 0; i < objects.size(); i++) {
                    Actor obj;
                    if ((obj = (Actor) objects.get(i)) != null) {
                        DamageText dText;
                        // The i + 5 argument gives each target's text a different value, starting
                        // at 5 for the first.
                        Effects.addBackground(dText = new DamageText(obj, i + 5, labels[i]));
                    }
                }
            }
        }
    }

    // Advance the frame cursor through the animation table of the current state.
    public final void advanceScript() {
        // Animation tables are looked up by the state number turned into a string key; a state
        // with no table stops the animation at once.
        short id = getState();

        Object obj;
        if ((obj = GameScreen2.musicPlayerB.get((new StringBuffer(String.valueOf(id))).toString())) != null) {
            AnimationFrames anim = (AnimationFrames) obj;
            byte[][] cacheArray = anim.frames;
            if (useAlt == 1) {
                cacheArray = anim.altFrames;
            }
            byte[] rowFrames = cacheArray[row];
            frame = rowFrames[col];
            col++;
            // Moving past the last column of a row starts the next row at column 0; moving past
            // the last row ends the sequence.
            if (col > rowFrames.length - 1) {
                row++;
                col = 0;
                if (row > cacheArray.length - 1) {
                    // State 9 holds on its last row instead of ending.
                    if (id == 9) {
                        // Row is clamped to the last row, and frame is re-read from that row's
                        // first entry, so state 9 keeps replaying it while animState stays set and
                        // the listener is never told.
                        row = cacheArray.length - 1;
                        frame = rowFrames[col];
                        return;
                    }
                    // Any other state rewinds to row 0, frame 0, clears animState and then
                    // notifies the listener, so the listener sees the reset state.
                    row = 0;
                    frame = 0;
                    animState = 0;
                    if (listener != null) {
                        listener.onEnd();
                    }
                }
            }
        } else {
            animState = 0;
        }
    }

    @Override
    public final void setStage(int a) {
        super.setStage(a);
    }
}

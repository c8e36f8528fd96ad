/*
 * Layer that paints nothing itself; in state 1 it steps frame between 0 and 1 on calls where
 * MainCanvas.frameCount is a multiple of 4, and in every other state defers to Layer's update.
 */
package game2;

import game.code.main.MainCanvas;

public final class WaitTab extends Layer {

    private byte frame;
    public WaitTab() {
        scaleMode = 2;
    }
    public void paint(ScaledGraphics g) {
    }
    public boolean isAnimated() {
        return true;
    }
    public void update() {
        switch(state)
        {
            default:
            {
                super.update();
            }
            break;
            case 1:
            {
                if(MainCanvas.frameCount % 4 == 0) {
                    frame++;
                }
                if(frame >= 2) {
                    frame = 0;
                }
            }
            break;
        }
    }

}
